/*
 * Lists service cities by area name. It uses the view-holder pattern, so each recycled row's
 * TextView is looked up only once.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.entity.CityEntity;

import java.util.List;

/**
 * 服务城市列表
 */
public class ChooseCityAdapter extends BaseAdapter {
	private List<CityEntity> list;
	private LayoutInflater inflater;

	public ChooseCityAdapter(Context context, List<CityEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of a crash.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.item_choosecityadapter, null);
			viewHolder = new ViewHolder();
			viewHolder.item_choosecity = (TextView) convertView
					.findViewById(R.id.item_choosecity);
			// The holder travels in the tag. Recycled rows reach the else branch and are cast
			// back, which assumes every row came from this method.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_choosecity.setText(list.get(position).getAreaName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView item_choosecity;
	}
}
