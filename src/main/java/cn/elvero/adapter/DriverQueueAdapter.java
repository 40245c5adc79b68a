/*
 * Shows a list of driver queues, one row per entry with its 1-based position, its name and its car
 * count against its maximum. The row whose id matches the areaid given at construction is
 * highlighted and labelled as the current queue, and shows rownum as the driver's place in it.
 * Every other row offers to join. A shared click listener is attached to each row's button, and
 * the button's tag holds that row's entity for the listener to read.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.entity.DriverQueueEntity;

import java.util.List;

public class DriverQueueAdapter extends BaseAdapter {
	private Context context;
	private App myApplication;
	private List<DriverQueueEntity> list;
	/**
	 * Id of the queue the driver is in; it is compared with each entry's getId() to pick the
	 * highlighted row.
	 */
	private int areaid;
	/**
	 * The driver's place within that queue; it is shown only on the highlighted row.
	 */
	private int rownum;
	private LayoutInflater inflater;
	private View.OnClickListener mClickListener;

	public DriverQueueAdapter(Context context, List<DriverQueueEntity> list,
			int areaid, int rownum) {
		this.context = context;
		myApplication = (App) context.getApplicationContext();
		this.list = list;
		this.areaid = areaid;
		this.rownum = rownum;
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
			convertView = inflater.inflate(R.layout.item_driverqueueadapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.driverqueue_rl = (RelativeLayout) convertView
					.findViewById(R.id.driverqueue_rl);
			viewHolder.driverqueue_name = (TextView) convertView
					.findViewById(R.id.driverqueue_name);
			viewHolder.driverqueue_number = (TextView) convertView
					.findViewById(R.id.driverqueue_number);
			viewHolder.driverqueue_nownum = (TextView) convertView
					.findViewById(R.id.driverqueue_nownum);

			viewHolder.driverqueue_add = (Button) convertView
					.findViewById(R.id.driverqueue_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DriverQueueEntity entity = list.get(position);
		// Numbering starts at 1, so the entry at position 0 shows as "1." followed by its name.
		viewHolder.driverqueue_name.setText((position + 1) + "."
				+ list.get(position).getName());
		// Example: getCarcount() 4 and getWaitmax() 10 show as "4/10".
		viewHolder.driverqueue_number.setText(list.get(position).getCarcount()
				+ "/" + list.get(position).getWaitmax());
		// Both branches set the label, the background and the visibility, so a recycled row never
		// keeps the highlight of the entry it showed before. Example: with areaid 3 and rownum 2,
		// the entry whose id is 3 shows "您目前排在第2位".
		if (areaid == list.get(position).getId()) {
			viewHolder.driverqueue_add.setText("所在队列");
			viewHolder.driverqueue_rl
					.setBackgroundResource(R.drawable.shape_driverqueueadapter_itemcheck);
			viewHolder.driverqueue_nownum.setVisibility(View.VISIBLE);

			viewHolder.driverqueue_nownum.setText("您目前排在第" + rownum + "位");
		} else {
			viewHolder.driverqueue_add.setText("加入队列");
			viewHolder.driverqueue_rl
					.setBackgroundResource(R.drawable.shape_driverqueueadapter_item);
			viewHolder.driverqueue_nownum.setVisibility(View.GONE);
		}
		if (mClickListener != null) {
			viewHolder.driverqueue_add.setOnClickListener(mClickListener);
			viewHolder.driverqueue_add.setTag(entity);
		}

		return convertView;
	}

	public static class ViewHolder {
		public RelativeLayout driverqueue_rl;
		public TextView driverqueue_name;
		public TextView driverqueue_number;
		public TextView driverqueue_nownum;
		public Button driverqueue_add;

	}
}
