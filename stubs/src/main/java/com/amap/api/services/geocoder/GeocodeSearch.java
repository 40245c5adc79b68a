/* Stand-in for the AMap search SDK's GeocodeSearch: with no map server, the address given back is the point itself. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		String address = String.format(Locale.US, "纬度 %.5f, 经度 %.5f", point.getLatitude(), point.getLongitude());
		// City, city code and ad code come back empty, where the AMap service fills them in.
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address, "", "", ""));
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
