/*
 * Holds up to six trip orders for one ride and feeds them to a list, appending an extra add row
 * after them while more orders may be taken. The add, remove, update, set and clear methods each
 * recompute the add row's visibility through updateRidingType and then notify the list to redraw.
 * The same list also answers queries: the joined order ids, the total passengers, the next VIP
 * placeholder name and map points for every start or end. getOrders and setList share the list
 * object with the caller rather than copying it.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.model.TripOrderModel;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<TripOrderModel> mList;
	private View.OnClickListener clickListener;
	/**
	 * True while the add row should be appended; only updateRidingType changes it.
	 */
	private boolean isShowAdd = true;
	
	/**
	 * Caps both the number of orders addItem accepts and the passenger total at which the add row
	 * is hidden.
	 */
	private static final int ORDER_MAX_SIZE = 6;
	
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public MainAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<TripOrderModel>(ORDER_MAX_SIZE);
	}
	
	public void addItem(TripOrderModel info) {
		if (mList == null)
			mList = new ArrayList<TripOrderModel>(ORDER_MAX_SIZE);
		// When the list is full, the new order is dropped without a notify. An order already
		// present by equals is not added twice. New orders go to the front.
		if (mList.size() == ORDER_MAX_SIZE)
			return;
		if (!mList.contains(info))
			this.mList.add(0, info);
		updateRidingType();
		this.notifyDataSetChanged();
	}

	public void removeItem(TripOrderModel info) {
		if (mList == null || info == null)
			return;
		int id = info.getOrderId();
		for (TripOrderModel o : mList) {
			if (id == o.getOrderId()) {
				mList.remove(o);
				break;
			}
		}
		updateRidingType();
		this.notifyDataSetChanged();
	}

	public void updateItem(TripOrderModel info) {
		if (mList == null || info == null)
			return;
		int id = info.getOrderId();
		// Replaces the first match found from the end, in place, so the order keeps its position
		// in the list.
		for (int i = mList.size() - 1; i >= 0; i--) {
			TripOrderModel o = mList.get(i);
			if (id == o.getOrderId()) {
				mList.remove(i);
				mList.add(i, info);
				break;
			}
		}
		updateRidingType();
		this.notifyDataSetChanged();
	}

	public String getOrderIds() {
		if (mList == null || mList.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (TripOrderModel o : mList) {
			sb.append(o.getOrderId());
			sb.append(";");
		}
		// Drops the trailing separator: ids 5 and 7 build "5;7;" and return "5;7".
		return sb.toString().substring(0, sb.length() - 1);
	}
	
	/**
	 * 拼车单数
	 */
	public int getOrderCount(){
		if(mList==null ||mList.size()==0){
			return 0;
		}else{
			return mList.size();
		}
	}

	/**
	 * 计算贵宾数量，返回下一个贵宾名称
	 */
	public String getNextVipName() {
		if (mList == null || mList.size() == 0) {
			return "贵宾1";
		} else {
			// Counts trimmed names of exactly three characters that start with 贵宾, plus one: names
			// 贵宾1, 贵宾2 and one other name give "贵宾3".
			int vipcount = 1;
			for (TripOrderModel o : mList) {
				String name = o.getUserName().trim();
				if (!TextUtils.isEmpty(name) && name.startsWith("贵宾")
						&& name.length() == 3) {
					vipcount++;
				}
			}
			return "贵宾" + vipcount;
		}
	}

	/**
	 * 获得所有起点或者终点的经纬度
	 * 
	 * @param isDest true 取终点，false 取起点
	 */
	public ArrayList<PoiItem> getLatLonList(boolean isDest) {
		ArrayList<PoiItem> llps = new ArrayList<PoiItem>(ORDER_MAX_SIZE);
		if (mList != null && mList.size() != 0) {

			int index = 0;
			for (TripOrderModel o : mList) {
				LatLonPoint llp = buildPoint(o, isDest);
				String address = isDest ? o.getGoal() : o.getOrigin();
				// Each point is titled with its address and labelled Address1, Address2 and so on,
				// in list order.
				PoiItem item = new PoiItem("", llp, address, "Address"
						+ (++index));
				llps.add(item);
			}
		}

		return llps;
	}

	/**
	 * 获取所有订单列表
	 */
	public ArrayList<TripOrderModel> getOrders() {
		return mList;
	}

	/**
	 * 生成一个LatLonPoint，如果TripOrderModel中的lon为0或者Lat为0，则用相应的String进行补充
	 */
	private LatLonPoint buildPoint(TripOrderModel o, boolean isDest) {
		double lon = o.getLon();
		double lat = o.getLat();
		String[] lonLat = null;
		if (isDest) {
			if (!TextUtils.isEmpty(o.getgoalCoordinate())) {
				lonLat = o.getgoalCoordinate().split(";");
			}
		} else {
			if (!TextUtils.isEmpty(o.getoriginCoordinate())) {
				lonLat = o.getoriginCoordinate().split(";");
			}
		}
		// Coordinate strings are read as "lon;lat", and only a zero lon or lat is replaced.
		// Example: lon 0, lat 30.2 and "120.1;30.2" give lon 120.1 and lat 30.2. LatLonPoint takes
		// latitude first.
		if (lonLat != null && lonLat.length == 2) {
			if (lon == 0)
				lon = Double.parseDouble(lonLat[0]);
			if (lat == 0)
				lat = Double.parseDouble(lonLat[1]);
		}
		return new LatLonPoint(lat, lon);
	}

	/**
	 * 计算接送人数
	 */
	public int getPassageNum() {
		int sum = 0;
		if (mList == null || mList.size() == 0)
			return sum;
		for (TripOrderModel o : mList) {
			sum += o.getPassengerNum();
		}
		return sum;
	}

	/**
	 * 更新订单数据
	 */
	public void setList(ArrayList<TripOrderModel> list) {
		if (list == null) {
			mList.clear();
		} else {
			this.mList = list;
		}
		updateRidingType();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = mList == null ? 0 : mList.size();
		// Example: two orders carrying three passengers, with no riding type 1, give a count of 3;
		// the last row is the add row.
		if (count < ORDER_MAX_SIZE && isShowAdd)
			return count + 1;// 加载界面时,多加一个添加的item

		return count;
	}
	
	public boolean updateRidingType() {
		isShowAdd = true;
		if (mList == null || mList.size() == 0) {
			isShowAdd = true;
		} else {
			for (TripOrderModel o : mList) {
				if (o.getRidingType() == 1) {
					isShowAdd = false;
					break;
				}
			}
			// The add row is hidden when any order has riding type 1 or the passengers total six
			// or more; the return value is true exactly when it is hidden.
			if (isShowAdd && getPassageNum() >= ORDER_MAX_SIZE)
				isShowAdd = false;
		}
		if (!isShowAdd)
			return true;
		else
			return false;
	}

	@Override
	public Object getItem(int position) {
		// Returns null, not an exception, for the add row.
		return mList == null || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the order's getid(), not getOrderId(), as the row id; it is 0 for the add row.
		return mList == null || position >= mList.size() ? 0 : mList.get(position)
				.getid();
	}

	public void clearList() {
		if (this.mList != null) {
			mList.clear();
			updateRidingType();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mainadapter, null);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_passager_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The phone view carries its order in the tag for the click listener. With no listener
		// set, the phone view is hidden. The add row binds no order.
		if (position < mList.size()) {
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText(mList.get(position).getUserPhone());
			if (clickListener != null) {
				holder.phone.setOnClickListener(clickListener);
				holder.phone.setTag(mList.get(position));
			} else {
				holder.phone.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView phone;

	}

}
