/*
 * Shows a non-cancelable dialog for a pushed reservation order with the distance from the driver,
 * the origin and the goal. The activity passed to show must implement AppointmentPopupListener,
 * because it is cast to it. Each button dismisses the dialog first and then reports "1" or "2"
 * with the same entity.
 */
package cn.elvero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.entity.PushMessageEntity;
import cn.elvero.test.MyDialog;

/**
 * 预约订单弹窗：起点、终点、距离，接单或忽略
 */
public class AppointmentPopup {

	/** result: "1" 接单, "2" 忽略 */
	public interface AppointmentPopupListener {
		void onAppointmentResult(String result, PushMessageEntity entity);
	}

	private MyDialog dialog;

	/**
	 * The distance title reuses NewOrderPopup.distanceText with the driver's longitude and
	 * latitude strings. A second show call replaces the dialog field, so dismiss reaches only the
	 * latest dialog.
	 */
	public void show(Activity activity, final PushMessageEntity entity, String lng, String lat) {
		final AppointmentPopupListener listener = (AppointmentPopupListener) activity;
		dialog = new MyDialog(activity, R.style.MyDialogStyle);
		// 只能用按钮关闭，关闭时总会通知调用者
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.callcardialog, null);
		dialog.setContentView(contentView);
		((TextView) contentView.findViewById(R.id.callcartitle)).setText(NewOrderPopup.distanceText(
				entity.getOriginCoordinate(), lng, lat));
		((TextView) contentView.findViewById(R.id.origin)).setText(entity.getOrigin());
		((TextView) contentView.findViewById(R.id.goal)).setText(entity.getGoal());
		((TextView) contentView.findViewById(R.id.time)).setText("预约");
		contentView.findViewById(R.id.roborder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onAppointmentResult("1", entity);
			}
		});
		contentView.findViewById(R.id.callcarcancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onAppointmentResult("2", entity);
			}
		});
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
