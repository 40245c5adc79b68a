/*
 * Writes an info-level log line through xUtils LogUtils, wrapping the content in brackets and
 * appending the current time with milliseconds.
 */
package cn.elvero.test;

import cn.elvero.common.DateUtils;

import com.lidroid.xutils.util.LogUtils;

public class TestUtils
{
    /**
     * 输出日志
     * @param content
     */
    public static void printLog(String content)
    {
        String state = "devlog：【" + content + "】" + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS");
        LogUtils.i(state);
    }
}
