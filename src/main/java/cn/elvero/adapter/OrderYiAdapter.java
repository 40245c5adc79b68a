/*
 * Shows a list of trip orders, newest first, with the passenger, route, order type, fare, seat
 * info and action buttons for each row. addItem, removeItem, setList and clearList change the
 * backing list and call notifyDataSetChanged, so the list view redraws each row through getView.
 * Rows whose order has driver id 0 get a click handler on the receive button. That handler sends a
 * receive request with the order's details and the logged-in driver's details from the App entity.
 * The reply comes back through mActionCallback, which shows a toast when the response reports the
 * order as already taken.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.OrderReceivingHttp;
import cn.elvero.http.response.LoginRsp;
import cn.elvero.http.response.OrderReceivingRsp;
import cn.elvero.model.TripOrderModel;

import java.util.ArrayList;

public class OrderYiAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<TripOrderModel> mList;

	/**
	 * Shared listener for the phone, route, refuse and start views; each of those views is tagged
	 * with its row's order, so the listener can read the order back through getTag.
	 */
	private View.OnClickListener mClickListener;

	/**
	 * Replaced by a new instance on every getView call; the receive click handler reads this field
	 * at click time, so it uses the instance built by the latest getView.
	 */
	private OrderReceivingHttp orderReceivingHttp;

	public static LoginRsp mLoginRsp;

	private App myApplication;

	public OrderYiAdapter(Context ctx) {
		mContext = ctx;
		myApplication = (App) ctx.getApplicationContext();
		mList = new ArrayList<TripOrderModel>(6);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Puts the order at the top unless an equal one (by TripOrderModel.equals) is already present;
	 * the list is recreated if setList had set it to null.
	 */
	public void addItem(TripOrderModel info) {
		if (mList == null) {
			mList = new ArrayList<TripOrderModel>(6);
		}

		if (!mList.contains(info)) {
			mList.add(0, info);
		}

		notifyDataSetChanged();
	}

	public void removeItem(TripOrderModel info) {
		if (mList == null) {
			return;
		}

		int id = info.getOrderId();

		// Removes only the first order whose id matches; the loop breaks straight after the
		// removal, so the iterator is never advanced over the changed list.
		for (TripOrderModel item : mList) {
			if (id == item.getOrderId()) {
				mList.remove(item);
				break;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, so later addItem and removeItem calls change that same list;
	 * null gives an empty list view.
	 */
	public void setList(ArrayList<TripOrderModel> infos) {
		mList = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void clearList() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	static private class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView startPoint;
		private TextView endPoint;
		private TextView orderType;
		private TextView money;
		private TextView ridingType;
		private TextView time;
		private Button btnReceiving, btnRefuse, btnStart;
	}

	/**
	 * Handles replies from OrderReceivingHttp; only the order action is checked, and a response
	 * with respcode 0 or a non-zero flag shows the "order already taken" toast.
	 */
	private ActionCallback mActionCallback = new ActionCallback() {

		@Override
		public void callback(Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.android.npnt.common.order".equals(action)) {
					OrderReceivingRsp rspResult = (OrderReceivingRsp) intent.getSerializableExtra("ok");
					if (rspResult != null && (rspResult.getRespcode() == 0 || rspResult.getFlag() != 0)) {
						Toast.makeText(mContext, "该单子已经被接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold = null;
		orderReceivingHttp = new OrderReceivingHttp(mActionCallback);

		// Child views are looked up only for new rows; recycled rows reuse the holder stored in
		// the tag, so every field below must be set again or a recycled row keeps the previous
		// order's state.
		if (convertView == null) {
			viewHold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_info2, null);
			viewHold.name = (TextView) convertView.findViewById(R.id.tv_passager_name);
			viewHold.orderType = (TextView) convertView.findViewById(R.id.tv_ordertype);
			viewHold.phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
			viewHold.startPoint = (TextView) convertView.findViewById(R.id.tv_passager_start_point);
			viewHold.endPoint = (TextView) convertView.findViewById(R.id.tv_passager_end_point);
			viewHold.time = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHold.ridingType = (TextView) convertView.findViewById(R.id.tv_order_psg_count);
			viewHold.money = (TextView) convertView.findViewById(R.id.tv_order_money);
			viewHold.btnRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
			viewHold.btnReceiving = (Button) convertView.findViewById(R.id.btn_order_receiving);
			viewHold.btnStart = (Button) convertView.findViewById(R.id.btn_order_qd_receiving);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}

		TripOrderModel info = mList.get(position);
		if (info != null) {

			viewHold.name.setText(info.getUserName());

			// Placeholder fare; only order type 0 replaces it with the actual fee.
			viewHold.money.setText("-元");
			
			if (info.getOrderType() == 0) {
				viewHold.orderType.setText("订单类型：接送机");
				viewHold.money.setText(info.getactualFee() + "元");
			} else if (info.getOrderType() == 1) {
				viewHold.orderType.setText("订单类型：半日租");
			} else if (info.getOrderType() == 2) {
				viewHold.orderType.setText("订单类型：日租");
			} else if (info.getOrderType() == 3) {
				viewHold.orderType.setText("订单类型：包车");
			} else if (info.getOrderType() == 4) {
				viewHold.orderType.setText("订单类型：旅游包车");
			} else if (info.getOrderType() == 5) {
				viewHold.orderType.setText("订单类型：派单");
			} else if (info.getOrderType() == 6) {
				viewHold.orderType.setText("订单类型：点对点");
			}
			viewHold.phone.setText(info.getUserPhone());
			viewHold.startPoint.setText(info.getOrigin());
			viewHold.endPoint.setText(info.getGoal());
			// Order type 5 shows the order time instead of the appointment time and hides the seat
			// and fare views; the else branch makes them visible again for recycled rows.
			if (info.getOrderType() == 5) {
				viewHold.time.setText("预约用车时间：" + info.getorderTime());
				viewHold.ridingType.setVisibility(View.INVISIBLE);
				viewHold.money.setVisibility(View.INVISIBLE);
			} else {
				viewHold.time.setText("预约用车时间：" + info.getappointmentTime());
				viewHold.ridingType.setVisibility(View.VISIBLE);
				viewHold.money.setVisibility(View.VISIBLE);
			}
			// Riding type 1 shows the charter label; every other value, including 0, shows the
			// passenger count.
			switch (info.getRidingType()) {
			case 0:
				viewHold.ridingType.setText(info.getPassengerNum() + "");
				break;
			case 1:
				viewHold.ridingType.setText("包车");
				break;
			default:
				viewHold.ridingType.setText(info.getPassengerNum() + "");
			}

			if (mClickListener != null) {
				viewHold.btnRefuse.setOnClickListener(mClickListener);
				viewHold.btnRefuse.setTag(info);
				viewHold.phone.setOnClickListener(mClickListener);
				viewHold.phone.setTag(info);
				viewHold.startPoint.setOnClickListener(mClickListener);
				viewHold.endPoint.setOnClickListener(mClickListener);
				viewHold.startPoint.setTag(info);
				viewHold.endPoint.setTag(info);
				viewHold.btnStart.setOnClickListener(mClickListener);
				viewHold.btnStart.setTag(info);
			}
			int orderDriverId = info.getDriverId();
			// Driver id 0 hides all three buttons and sets up the receive handler; any other
			// driver id shows refuse and start and hides the receive button.
			if (orderDriverId == 0) {

				viewHold.btnRefuse.setVisibility(View.GONE);
				viewHold.btnStart.setVisibility(View.GONE);
				viewHold.btnReceiving.setVisibility(View.GONE);

				viewHold.btnReceiving.setText("接单");
				// Final copy so the anonymous listener can reach this row's button.
				final ViewHolder holder = viewHold;

				viewHold.btnReceiving.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String origin = info.getOrigin();
						String goal = info.getGoal();
						Integer userId = info.getuserId();
						String userName = info.getUserName();
						String userPhone = info.getUserPhone();
						Integer orderId = info.getOrderId();
						Integer driverId = myApplication.entity.getDriverid();
						String driverName = myApplication.entity.getName();
						Integer carId = myApplication.entity.getCarid();
						String terminalPhone = myApplication.entity.getPhone();
						String plateNumber = myApplication.entity.getPlatenum();
						// The button text changes to "已接单" at once, without waiting for the reply.
						orderReceivingHttp.recriving(origin, goal, userId, userName, userPhone, orderId, driverId, driverName, carId, terminalPhone,
								plateNumber);
						holder.btnReceiving.setText("已接单");
					}
				});
			} else {
				viewHold.btnRefuse.setVisibility(View.VISIBLE);
				viewHold.btnStart.setVisibility(View.VISIBLE);
				viewHold.btnReceiving.setText("已接单");
				viewHold.btnReceiving.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
