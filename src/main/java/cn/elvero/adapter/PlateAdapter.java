/*
 * Lists vehicles by car name. It starts empty, and setList swaps in a new list and refreshes the
 * view.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.http.response.CarListRsp.CarInfo;

import java.util.ArrayList;

/**
 * 车牌号列表
 */
public class PlateAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<CarInfo> mList;

	public PlateAdapter(Context ctx) {
		mContext = ctx;
		mList = new ArrayList<CarInfo>();
	}

	public void setList(ArrayList<CarInfo> infos) {
		mList = infos;
		// The new list is held by reference, so later changes by the caller show after the next
		// refresh. Passing null makes the list empty.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list. For a non-empty list, an out-of-range position
		// still throws.
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plate_list, null);
		}
		TextView carname = (TextView) convertView.findViewById(R.id.tv_plate_car_name);
		carname.setText(mList.get(position).carname);
		return convertView;
	}
}
