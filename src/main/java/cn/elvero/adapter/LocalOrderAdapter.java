/*
 * Lists past orders, one row per entry with a masked passenger phone, a formatted date, the start
 * and end points and the actual fee. Rows are inflated against the parent without being attached
 * to it, and their views are cached in a ViewHolder stored in the tag. The date comes from the
 * appointment time string. It is read as milliseconds since the epoch and formatted by the static
 * formatDate with the pattern held in datePattern.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.entity.OrderHistoryEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocalOrderAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderHistoryEntity> orderHistoryEntities;
	private String datePattern = "yyyy-MM-dd HH:mm:ss";

	public LocalOrderAdapter(Context context,
			List<OrderHistoryEntity> orderHistoryEntities) {
		mContext = context;
		this.orderHistoryEntities = orderHistoryEntities;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orderHistoryEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return orderHistoryEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Passing the parent with false lets the row take the parent's layout parameters,
			// while the list still attaches it.
			convertView = mInflater.inflate(R.layout.item_orderhistoryadapter,
					parent, false);
			holder = new ViewHolder();

			holder.tv_passager_phone = (TextView) convertView
					.findViewById(R.id.tv_passager_phone);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_passager_start_point = (TextView) convertView
					.findViewById(R.id.tv_passager_start_point);
			holder.tv_passager_end_point = (TextView) convertView
					.findViewById(R.id.tv_passager_end_point);

			holder.actualfee = (TextView) convertView
					.findViewById(R.id.actualfee);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		String phone = orderHistoryEntities.get(position).getTerminalPhone();

		// Keeps the first three and last four characters around four asterisks, so "13812345678"
		// shows as "138****5678"; the phone needs at least four characters, or substring throws.
		holder.tv_passager_phone.setText(phone.substring(0, 3) + "****"
				+ phone.substring(phone.length() - 4, phone.length()));
		// getAppointmentTime() must be a decimal string of epoch milliseconds; otherwise
		// Long.parseLong throws NumberFormatException.
		holder.tv_order_time.setText("日期："
				+ formatDate(datePattern,
						Long.parseLong(orderHistoryEntities.get(position)
								.getAppointmentTime())));
		// An origin of "无" or an empty string shows the phone-dispatch placeholder instead; the
		// goal below follows the same rule.
		if (orderHistoryEntities.get(position).getOrigin().equals("无")
				|| orderHistoryEntities.get(position).getOrigin().equals("")) {

			holder.tv_passager_start_point
					.setText("电话派单(无)");

		} else {
			holder.tv_passager_start_point.setText(orderHistoryEntities.get(
					position).getOrigin());
		}
		if (orderHistoryEntities.get(position).getGoal().equals("无")
				|| orderHistoryEntities.get(position).getGoal().equals("")) {

			holder.tv_passager_end_point.setText("电话派单(无)");

		} else {
			holder.tv_passager_end_point.setText(orderHistoryEntities.get(
					position).getGoal());
		}
		holder.actualfee.setText("实际费用：" + orderHistoryEntities.get(position).getActualFee()+"元");

		return convertView;
	}

	/**
	 * Builds a new SimpleDateFormat on each call, using the device's default locale and time zone.
	 */
	public static String formatDate(String pattern, long time) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date = new Date(time);
		return format.format(date);
	}

	public static class ViewHolder {

		TextView tv_passager_start_point;// 乘客上车点

		TextView tv_passager_end_point;// 乘客目的地

		TextView tv_passager_phone;// 乘客电话

		TextView tv_order_time;// 预定时间

		TextView actualfee;
	}

}
