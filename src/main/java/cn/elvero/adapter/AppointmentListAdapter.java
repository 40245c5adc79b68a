/*
 * Backs a ListView of accepted reservation orders. Each row shows passenger, type, booked time,
 * route, passenger count and fee. Rows are inflated once and reused, but every field and both
 * click listeners are rebound on each getView call. Taps go through two optional callbacks set
 * after construction: the start button, visible only when the adapter was built with acceptable
 * true, calls AcceptListener, and tapping the row calls DetailListener. With no listener set, a
 * tap does nothing.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.model.TripOrderModel;

import java.util.ArrayList;

/**
 * 已接的预约订单列表，可开始订单或查看详情
 */
public class AppointmentListAdapter extends BaseAdapter {

	/**
	 * Indexed by getOrderType(); positions 0 and 5 are also special-cased in getView for the fee
	 * and the time.
	 */
	private static final String[] ORDER_TYPES = {"接送机", "半日租", "日租", "包车", "旅游包车", "派单", "点对点"};

	public interface AcceptListener {
		void onAccept(TripOrderModel order);
	}

	public interface DetailListener {
		void onDetail(TripOrderModel order);
	}

	private Context mContext;
	private ArrayList<TripOrderModel> mList;
	/**
	 * Fixed at construction and applied to the start button of every row alike.
	 */
	private boolean acceptable;
	private AcceptListener acceptListener;
	private DetailListener detailListener;

	public AppointmentListAdapter(Context context, ArrayList<TripOrderModel> list, boolean acceptable) {
		mContext = context;
		mList = list;
		this.acceptable = acceptable;
	}

	public void setAcceptListener(AcceptListener listener) {
		acceptListener = listener;
	}

	public void setDetailListener(DetailListener listener) {
		detailListener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_info2, parent, false);
		}
		// Final so the listeners set below capture the order at this exact position. When the row
		// is recycled, the next getView replaces those listeners.
		final TripOrderModel info = mList.get(position);
		// The type drives three choices below. An out-of-range type leaves the type line blank
		// instead of indexing past ORDER_TYPES. Type 5 shows the order time rather than the
		// appointment time. Only type 0 shows actualFee; others show "-元". Separately, riding type
		// 1 shows 包车 in place of the passenger count.
		int type = info.getOrderType();
		((TextView) convertView.findViewById(R.id.tv_passager_name)).setText(info.getUserName());
		((TextView) convertView.findViewById(R.id.tv_passager_phone)).setText(info.getUserPhone());
		((TextView) convertView.findViewById(R.id.tv_ordertype)).setText(type >= 0 && type < ORDER_TYPES.length
				? "订单类型：" + ORDER_TYPES[type] : "");
		((TextView) convertView.findViewById(R.id.tv_order_time)).setText("预约用车时间："
				+ (type == 5 ? info.getorderTime() : info.getappointmentTime()));
		((TextView) convertView.findViewById(R.id.tv_passager_start_point)).setText(info.getOrigin());
		((TextView) convertView.findViewById(R.id.tv_passager_end_point)).setText(info.getGoal());
		((TextView) convertView.findViewById(R.id.tv_order_psg_count)).setText(info.getRidingType() == 1 ? "包车"
				: "" + info.getPassengerNum());
		((TextView) convertView.findViewById(R.id.tv_order_money)).setText(type == 0 ? info.getactualFee() + "元" : "-元");
		// The shared row layout also has refuse and accept buttons. Both are hidden here, so the
		// start button is the only action on a row.
		convertView.findViewById(R.id.btn_refuse).setVisibility(View.GONE);
		convertView.findViewById(R.id.btn_order_receiving).setVisibility(View.GONE);
		View start = convertView.findViewById(R.id.btn_order_qd_receiving);
		start.setVisibility(acceptable ? View.VISIBLE : View.GONE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acceptListener != null) {
					acceptListener.onAccept(info);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailListener != null) {
					detailListener.onDetail(info);
				}
			}
		});
		return convertView;
	}
}
