/* Stand-in for the AMap navigation SDK's AMapNaviInfo: route guidance data (none is produced). */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
