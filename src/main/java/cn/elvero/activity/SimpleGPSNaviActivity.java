/*
 * Shows the straight-line distance between a start point and an end point passed as intent extras,
 * and starts the navigation GPS each time the screen resumes. initView sets up the title bar with
 * only a back button. initData parses the four coordinate strings, measures the distance with
 * AMapUtils and writes a route summary with both place names and coordinates.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.elvero.R;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;

import java.text.DecimalFormat;

/**
 * 导航：显示当前位置到订单起点的路线
 */
public class SimpleGPSNaviActivity extends BaseActivity {

	@Override
	protected void initView() {
		TextView titleTv = (TextView) findViewById(R.id.ids_title_name);
		titleTv.setText("导航");

		ImageButton leftImBu = (ImageButton) findViewById(R.id.ids_title_btn_left);
		leftImBu.setVisibility(View.VISIBLE);
		leftImBu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleGPSNaviActivity.this.finish();
			}
		});

		Button rightBu = (Button) findViewById(R.id.ids_title_btn_right);
		rightBu.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// 经度firsta/seconda，纬度firstb/secondb
		Intent intent = getIntent();
		String startLng = intent.getStringExtra("firsta");
		String startLat = intent.getStringExtra("firstb");
		String endLng = intent.getStringExtra("seconda");
		String endLat = intent.getStringExtra("secondb");
		// LatLng takes latitude first, so the b extras come first here. A missing or non-numeric
		// extra makes parseDouble throw, and the activity fails inside initData.
		LatLng start = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLng));
		LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
		float distance = AMapUtils.calculateLineDistance(start, end);

		TextView routeTv = (TextView) findViewById(R.id.tv_navi_route);
		// The distance is in metres, so dividing by 1000.0 gives kilometres. The ##.## pattern
		// keeps at most two decimals, e.g. 12345.6 m shows as 12.35公里.
		routeTv.setText(intent.getStringExtra("origin") + "（" + startLng + "，" + startLat + "）\n→ "
				+ intent.getStringExtra("goal") + "（" + endLng + "，" + endLat + "）\n直线距离："
				+ new DecimalFormat("##.##").format(distance / 1000.0) + "公里");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_simplegps_navi;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume rather than once, so the GPS is requested again whenever the
		// screen comes back to the foreground.
		AMapNavi.getInstance(this).startGPS();
	}
}
