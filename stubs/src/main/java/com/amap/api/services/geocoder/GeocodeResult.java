/* Stand-in for the AMap search SDK's GeocodeResult: the result of an address lookup (never made here). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
