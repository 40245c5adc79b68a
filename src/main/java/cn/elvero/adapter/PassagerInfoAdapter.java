/*
 * Holds the orders of the current trip, capped at ORDER_MAX_SIZE (6), and shows them as rows
 * followed by an extra create-order row while more orders may be added. Every method that changes
 * the list calls updateRidingType. It sets isShowAdd to false when any order has riding type 1 or
 * the passengers add up to 6 or more, and getCount and getView both read that flag to decide
 * whether the last row is the create row. Other methods derive data from the orders: a ";"-joined
 * id string, the next "贵宾" name, the passenger total and map PoiItems for start or end points.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.model.TripOrderModel;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PassagerInfoAdapter extends BaseAdapter {

	private static final int ORDER_MAX_SIZE = 6; // 当前最大订单数
	private Context mContext;

	private ArrayList<TripOrderModel> mList;

	private boolean isShowAdd = true; // 是否显示新增订单

	private View.OnClickListener clickListener; // 事件监听

	private String billPayStr;

	public PassagerInfoAdapter(Context ctx) {
		mContext = ctx;
		mList = new ArrayList<TripOrderModel>(ORDER_MAX_SIZE);
	}

	/**
	 * 订单列表是否存在包车
	 */
	public boolean updateRidingType() {
		// Returns true when the create row must be hidden. Example: with no charter order,
		// passenger counts 2, 3 and 1 add up to 6, so isShowAdd becomes false and the method
		// returns true; an empty list returns false.
		this.isShowAdd = true;
		if (mList == null || mList.size() == 0) {
			isShowAdd = true;// 如果当前列表为空表示可以增加订单 就是可以显示增加订单行
			return !isShowAdd;
		} else {
			for (TripOrderModel item : mList) {
				if (item.getRidingType() == 1) {
					isShowAdd = false;// 有一个订单是包车则不能加入新的订单
					break;
				}
			}
			if (isShowAdd) {// 如果不存在包车订单
				if (getPassageNum() >= ORDER_MAX_SIZE) {// 如果订单中乘客人数大于等于6个则不能新增订单，就是不显示添加行
					isShowAdd = false;
				} else {
					isShowAdd = true;
				}

			}
		}
		return !isShowAdd;
	}

	/**
	 * 修改点击事件
	 */
	public void setClickListener(android.view.View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	static private class ViewHolder {
		private ImageView avatar;
		private ImageView status;
		private TextView name;
		private TextView phone;
		private TextView startPoint;
		private TextView endPoint;
		private TextView orderType;
		private TextView money;
		private TextView riding;
		private TextView btnPay;
		private Button btn_order_receiving;
		private View viewInfo;
		private View viewCreate;
	}

	/**
	 * 增加订单 （如果订单数已经等于最大值，则不增加）
	 */
	public void addItem(TripOrderModel info) {
		if (mList == null) {
			mList = new ArrayList<TripOrderModel>(ORDER_MAX_SIZE);
		}
		// A list already holding ORDER_MAX_SIZE orders is left untouched and nothing is redrawn.
		if (mList.size() != ORDER_MAX_SIZE) {
			if (!mList.contains(info)) {
				mList.add(0, info);
			}
			updateRidingType();// 检查包车标识
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除订单
	 */
	public void removeItem(TripOrderModel info) {
		if (mList == null) {
			return;
		}
		if (info == null) {
			return;
		}
		int id = info.getOrderId();
		for (TripOrderModel item : mList) {
			if (id == item.getOrderId()) {
				mList.remove(item);
				break;
			}
		}

		updateRidingType();// 检查包车标识
		notifyDataSetChanged();
	}

	/**
	 * 更新单行数据（使用原有id更新）
	 */
	public void updateItem(TripOrderModel info) {
		if (mList == null) {
			return;
		}
		if (info == null) {
			return;
		}
		int id = info.getOrderId();
		// Searching from the end, the matching order is replaced at the same index, so the row
		// keeps its place; with no match the list is unchanged but the view is still refreshed.
		for (int i = mList.size() - 1; i >= 0; i--) {
			TripOrderModel item = mList.get(i);
			if (id == item.getOrderId()) {
				// 进行替换
				mList.remove(i);
				mList.add(i, info);
				break;
			}
		}

		updateRidingType();
		notifyDataSetChanged();
	}

	/**
	 * 获取所有订单id
	 */
	public String getOrderIds() {
		if (mList == null || mList.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (TripOrderModel item : mList) {
			builder.append(item.getOrderId());
			builder.append(";");
		}
		// Drops the trailing ";": ids 12 and 7 build "12;7;" and return "12;7".
		return builder.toString().substring(0, builder.length() - 1);
	}

	public int getOrderCount() {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		return mList.size();
	}

	/**
	 * Counts existing names made of "贵宾" plus exactly one character and returns the next number:
	 * "贵宾1", "张三" and "贵宾2" give count 3 and "贵宾3"; a name such as "贵宾10" is four characters long
	 * and is not counted.
	 */
	public String getNextVipName() {
		if (mList == null || mList.size() == 0) {
			return "贵宾1";
		}

		int count = 1;

		for (TripOrderModel item : mList) {
			String name = item.getUserName().trim();
			if (!TextUtils.isEmpty(name) && name.startsWith("贵宾") && name.length() == 3) {
				count++;
			}
		}

		return "贵宾" + count;
	}

	/**
	 * 获取经纬度关联list
	 */
	public ArrayList<PoiItem> getLatLonList(boolean isEndPoint) {
		// Builds one PoiItem per order in list order, titled with the goal or the origin, with
		// snippets "Address1", "Address2" and so on; an empty list gives an empty result.
		ArrayList<PoiItem> latlons = new ArrayList<PoiItem>(ORDER_MAX_SIZE);

		if (mList != null && mList.size() != 0) {
			int index = 0;
			for (TripOrderModel item : mList) {
				LatLonPoint point = buildPoint(item, isEndPoint);
				String title = isEndPoint ? item.getGoal() : item.getOrigin();
				PoiItem poiItem = new PoiItem("", point, title, "Address" + (++index));
				latlons.add(poiItem);
			}
		}

		return latlons;
	}

	/**
	 * 获取订单全部数据
	 */
	public ArrayList<TripOrderModel> getOrders() {
		// Returns the live list, so changes made through it skip updateRidingType and
		// notifyDataSetChanged.
		return mList;
	}

	/**
	 * 生成LatLonPoint
	 */
	private LatLonPoint buildPoint(TripOrderModel item, boolean isEndPoint) {
		// The order's own lon and lat are used first; the coordinate string, read as "lon;lat"
		// with exactly two parts, fills in only a component that is 0. Example: lon 0, lat 0 and
		// "120.5;30.2" give LatLonPoint(30.2, 120.5), since LatLonPoint takes latitude first.
		double lon = item.getLon(), lat = item.getLat();
		String[] lonLat = null;
		if (isEndPoint) {
			if (!TextUtils.isEmpty(item.getgoalCoordinate())) {
				lonLat = item.getgoalCoordinate().split(";");
			}
		} else {
			if (!TextUtils.isEmpty(item.getoriginCoordinate())) {
				lonLat = item.getoriginCoordinate().split(";");
			}
		}

		if (lonLat != null && lonLat.length == 2) {
			if (lon == 0) {
				lon = Double.parseDouble(lonLat[0]);
			}

			if (lat == 0) {
				lat = Double.parseDouble(lonLat[1]);
			}
		}

		return new LatLonPoint(lat, lon);
	}

	/**
	 * 获取当前订单总乘车人数
	 */
	public int getPassageNum() {
		int amount = 0;

		if (mList != null && mList.size() != 0) {
			for (TripOrderModel item : mList) {
				amount += item.getPassengerNum();
			}
		}
		return amount;
	}

	/**
	 * 设置订单列表
	 */
	public void setList(ArrayList<TripOrderModel> infos) {
		// A null argument empties the current list instead of storing null, so later calls still
		// find a list.
		if (infos == null) {
			mList.clear();
		} else {
			mList = infos;
		}
		updateRidingType();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 如果不存在包车订单则增加 订单创建行 ；否则不添加此行 存在包车订单则不添加此行
		int amount = mList == null ? 0 : mList.size();
		// Adds the create row. Example: three orders with four passengers and no charter give 4
		// rows, the last being the create row; six orders give exactly 6.
		if (amount < ORDER_MAX_SIZE && isShowAdd) {
			amount += 1;
		}

		return amount;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the orders, such as the create row, map to null here and to id 0 in
		// getItemId.
		return mList == null || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null || position >= mList.size() ? 0 : mList.get(position).getid();
	}

	public void clearList() {
		if (mList != null) {
			mList.clear();
			updateRidingType();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold = null;
		if (convertView == null) {
			viewHold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_passager_info, null);
			viewHold.avatar = (ImageView) convertView.findViewById(R.id.img_passager);
			viewHold.status = (ImageView) convertView.findViewById(R.id.img_payment_status);
			viewHold.name = (TextView) convertView.findViewById(R.id.tv_passager_name);
			viewHold.orderType = (TextView) convertView.findViewById(R.id.tv_ordertype);
			viewHold.phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
			viewHold.startPoint = (TextView) convertView.findViewById(R.id.tv_passager_start_point);
			viewHold.endPoint = (TextView) convertView.findViewById(R.id.tv_passager_end_point);
			viewHold.btnPay = (TextView) convertView.findViewById(R.id.btn_pay_money);
			viewHold.riding = (TextView) convertView.findViewById(R.id.tv_order_psg_count);
			viewHold.money = (TextView) convertView.findViewById(R.id.tv_order_money);
			viewHold.btn_order_receiving = (Button) convertView.findViewById(R.id.btn_order_receiving);
			viewHold.viewInfo = convertView.findViewById(R.id.ll_psg_info);
			viewHold.viewCreate = convertView.findViewById(R.id.ll_psg_create_order);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		// 添加判断 如果订单最大或者存在包车订单则不能点击新增订单
		if (isShowAdd && mList.size() < ORDER_MAX_SIZE && position == getCount() - 1) {// 添加一行按钮新增订单行
			viewHold.viewCreate.setVisibility(View.VISIBLE);
			viewHold.viewInfo.setVisibility(View.INVISIBLE);

			if (clickListener != null) {
				viewHold.viewCreate.setOnClickListener(clickListener);
				// Both the container and its image button get the listener, so a tap on either
				// reaches it.
				convertView.findViewById(R.id.img_btn_create_order).setOnClickListener(clickListener);
			}

			viewHold.viewInfo.setTag(Integer.valueOf(position));
		} else {// 最后存在包车或者订单数已经达到最大值，则此行不显示
			// Rows are recycled, so the create row's visibility must be reset here for order rows.
			viewHold.viewCreate.setVisibility(View.GONE);
			viewHold.viewInfo.setVisibility(View.VISIBLE);
			if (position < 0 || position > getCount()) {
				return convertView;
			}
			TripOrderModel info = mList.get(position);
			if (info != null) {
				// Placeholder fare; only order type 0 shows the actual fee.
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
				viewHold.status.setImageResource(info.getPayStatus() == 0 ? R.drawable.flag_nopayed : R.drawable.flag_payed);
				viewHold.name.setText(info.getUserName());
				viewHold.phone.setText(info.getUserPhone());
				if (clickListener != null) {
					viewHold.phone.setOnClickListener(clickListener);
					viewHold.phone.setTag(info);

					viewHold.btn_order_receiving.setOnClickListener(clickListener);
					viewHold.btn_order_receiving.setTag(info);
				}
				viewHold.startPoint.setText(info.getOrigin());
				viewHold.endPoint.setText(info.getGoal());
				// Unpaid orders (pay status 0) get a red "付款" button tagged with the order; paid
				// ones get a green "已付" button whose listener is removed, so a recycled row does
				// not keep the pay handler.
				if (info.getPayStatus() == 0) {
					if (clickListener != null) {
						viewHold.btnPay.setOnClickListener(clickListener);
					}
					viewHold.btnPay.setTag(info);
					viewHold.btnPay.setText("付款");
					viewHold.btnPay.setBackgroundColor(mContext.getResources().getColor(R.color.color_red));
				} else {
					viewHold.btnPay.setOnClickListener(null);
					viewHold.btnPay.setText("已付");
					viewHold.btnPay.setBackgroundColor(mContext.getResources().getColor(R.color.color_green));
				}
				viewHold.btnPay.setGravity(Gravity.CENTER);
				if (info.getRidingType() == 1) {
					viewHold.riding.setText("包车");
				} else {
					viewHold.riding.setText(info.getPassengerNum() + "");
				}
			}
		}
		return convertView;
	}

}
