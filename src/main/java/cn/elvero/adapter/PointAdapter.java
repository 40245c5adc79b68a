/*
 * Lists PointInfo entries by name, one text view per row, from a list that setList replaces and
 * then redraws. getPosition returns the index of the first entry whose name equals the given text,
 * or -1 for an empty list, an empty name or no match.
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
import cn.elvero.http.response.LoginRsp.PointInfo;

import java.util.ArrayList;

public class PointAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<PointInfo> mList;

	public PointAdapter(Context ctx) {
		mContext = ctx;
		mList = new ArrayList<PointInfo>(32);
	}

	public void setList(ArrayList<PointInfo> infos) {
		mList = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null || mList.size() == 0 ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getPosition(String name) {
		if (mList == null || mList.size() == 0) {
			return -1;
		}

		if (TextUtils.isEmpty(name)) {
			return -1;
		}

		for (int i = 0; i < mList.size(); i++) {
			PointInfo info = mList.get(i);
			if (name.equals(info.name)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plate_list, null);
		}

		// With an empty list the row is returned without setting any text.
		if (mList != null && mList.size() != 0) {
			TextView pointName = (TextView) convertView.findViewById(R.id.tv_plate_car_name);
			PointInfo info = mList.get(position);
			pointName.setText(info.name);
		}

		return convertView;
	}

}
