/*
 * Prefixes a caller's suffix with one of two fixed base URLs; the suffix is joined as-is, so it
 * needs its own leading slash.
 */
package cn.elvero.util;

/**
 * 配置类
 */
public class ConfigUrlUtil
{
    final static String ROOT_URL = "https://www.carpool-service.example:8080";

    final static String BASE_URL = "https://www.carpool-service.example:8080/pinche";

    public static final String getRequestUrl(String pSuffix)
    {
        return BASE_URL + pSuffix;
    }

    public static final String getRootUrl(String pSuffix)
    {
        return ROOT_URL + pSuffix;
    }

}
