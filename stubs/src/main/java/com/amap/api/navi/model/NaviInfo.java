/* Stand-in for the AMap navigation SDK's NaviInfo: route guidance data (none is produced). */
package com.amap.api.navi.model;

public class NaviInfo {
}
