/*
 * Shows a dialog for a pushed real-time order with distance, origin, goal and a ten-second
 * countdown, and reports how it closed to the hosting activity, which must implement
 * NewOrderPopupListener. The grab and give-up buttons go through dismiss, which stops the timer
 * before closing the dialog. A back-key cancel and the timer finishing both report "3".
 * distanceText is also used by AppointmentPopup for its title.
 */
package cn.elvero.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.entity.PushMessageEntity;
import cn.elvero.test.MyDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * 实时订单弹窗：起点、终点、距离，10秒倒计时抢单
 */
public class NewOrderPopup {

	/** result: "1" 抢单, "2" 放弃, "3" 超时或返回键关闭（订单留在待抢列表） */
	public interface NewOrderPopupListener {
		void onNewOrderResult(String result, PushMessageEntity entity);
	}

	private MyDialog dialog;
	private CountDownTimer timer;

	public void show(Activity activity, final PushMessageEntity entity, String lng, String lat) {
		final NewOrderPopupListener listener = (NewOrderPopupListener) activity;
		dialog = new MyDialog(activity, R.style.MyDialogStyle);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.callcardialog, null);
		dialog.setContentView(contentView);
		TextView title = (TextView) contentView.findViewById(R.id.callcartitle);
		TextView origin = (TextView) contentView.findViewById(R.id.origin);
		TextView goal = (TextView) contentView.findViewById(R.id.goal);
		final TextView time = (TextView) contentView.findViewById(R.id.time);
		title.setText(distanceText(entity.getOriginCoordinate(), lng, lat));
		origin.setText(entity.getOrigin());
		goal.setText(entity.getGoal());
		time.setText("10");
		contentView.findViewById(R.id.roborder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onNewOrderResult("1", entity);
			}
		});
		contentView.findViewById(R.id.callcarcancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onNewOrderResult("2", entity);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// timer is assigned before show, so it is set whenever the back key can reach this
				// listener.
				timer.cancel();
				listener.onNewOrderResult("3", entity);
			}
		});
		// Ticks once a second over ten seconds. Rounding the remaining time gives whole seconds
		// that do not drop early, e.g. 8997 ms left shows 9 rather than 8.
		timer = new CountDownTimer(10000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				time.setText("" + Math.round(millisUntilFinished / 1000.0));
			}

			@Override
			public void onFinish() {
				// dismiss, unlike cancel, does not fire the cancel listener, so a timeout reports
				// "3" once.
				dialog.dismiss();
				listener.onNewOrderResult("3", entity);
			}
		};
		dialog.show();
		timer.start();
	}

	public void dismiss() {
		if (timer != null) {
			timer.cancel();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 司机位置到订单起点（"经度;纬度"）的距离
	 */
	static String distanceText(String coordinate, String lng, String lat) {
		// Expects coordinate as "lng;lat". Anything that does not split into exactly two parts, or
		// a driver longitude or latitude of "0", returns the no-distance text. Non-numeric parts
		// still make parseDouble throw.
		String[] point = coordinate == null ? new String[0] : coordinate.split(";");
		if (point.length != 2 || "0".equals(lng) || "0".equals(lat)) {
			return "未获取到距离";
		}
		float distance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)),
				new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0])));
		// Above 500 m the distance is shown in kilometres with one decimal, e.g. 1234 m gives
		// 1.2公里. Otherwise it is shown in whole metres, e.g. 432.6 m gives 433米.
		if (distance > 500) {
			return "距您" + String.format("%.1f", distance / 1000) + "公里";
		}
		return "距您" + Math.round(distance) + "米";
	}
}
