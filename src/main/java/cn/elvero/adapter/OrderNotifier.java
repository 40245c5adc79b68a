/*
 * Shows a dispatch dialog with the passenger's masked phone number. Its call button closes the
 * dialog and reports "1" to the activity, which must implement OrderNotifierListener.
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
 * 派单提示：乘客电话（中间隐藏）和拨打按钮
 */
public class OrderNotifier {

	/** result: "1" 联系乘客 */
	public interface OrderNotifierListener {
		void onDispatchResult(String result);
	}

	public void show(Activity activity, PushMessageEntity entity) {
		final OrderNotifierListener listener = (OrderNotifierListener) activity;
		final MyDialog dialog = new MyDialog(activity, R.style.MyDialogStyle);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.sendorderdialog, null);
		dialog.setContentView(contentView);
		// Keeps the first three and last four characters, so an 11-digit number shows as three
		// digits, four stars, then four digits. A null number, or one shorter than four
		// characters, makes this throw.
		String phone = entity.getUserPhone();
		((TextView) contentView.findViewById(R.id.sendorderphone)).setText(phone.substring(0, 3) + "****"
				+ phone.substring(phone.length() - 4, phone.length()));
		contentView.findViewById(R.id.sendordercall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onDispatchResult("1");
			}
		});
		dialog.show();
	}
}
