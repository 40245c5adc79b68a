/*
 * Fills a list with one row per call-car entity, showing its origin, goal and user phone next to
 * an accept button. Each row is inflated once and then reused through a ViewHolder kept in the
 * view's tag. The click listener set through setOnClickListener is shared by every row's button,
 * and each button's tag carries that row's entity so the listener can tell which entry was
 * clicked.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.entity.CallCarNowEntity;

import java.util.List;

/**
 * 所有电召列表
 * 
 */
public class CallCarAdaper extends BaseAdapter {
	private Context context;
	private List<CallCarNowEntity> list;
	private LayoutInflater inflater;
	/**
	 * Shared by all row buttons; rows bound before it is set keep no listener until they are bound
	 * again.
	 */
	private View.OnClickListener mClickListener;

	public CallCarAdaper(Context context, List<CallCarNowEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.item_callcarlistadapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_passager_start_point = (TextView) convertView
					.findViewById(R.id.tv_passager_start_point);
			viewHolder.tv_passager_end_point = (TextView) convertView
					.findViewById(R.id.tv_passager_end_point);
			viewHolder.tv_passager_phone = (TextView) convertView
					.findViewById(R.id.tv_passager_phone);

			viewHolder.jiedan = (Button) convertView.findViewById(R.id.jiedan);
			// Keeping the holder in the tag lets a recycled view skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CallCarNowEntity entity = list.get(position);
		viewHolder.tv_passager_start_point
				.setText(list.get(position).getOrigin());
		viewHolder.tv_passager_end_point.setText(list.get(position).getGoal());
		viewHolder.tv_passager_phone.setText(list.get(position).getUserPhone());
		if (mClickListener != null) {
			viewHolder.jiedan.setOnClickListener(mClickListener);
			// The tag is reset on every bind, so a recycled button always hands the listener the
			// entity at its current position.
			viewHolder.jiedan.setTag(entity);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_passager_start_point;
		public TextView tv_passager_end_point;
		public TextView tv_passager_phone;
		public Button jiedan;

	}
}
