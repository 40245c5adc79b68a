/*
 * Lists pending pushed orders with origin, goal and passenger phone, plus a button. The button
 * label shows the seconds left, or plain 接单 when no countdown is set. Button taps go to one static
 * ActionListener shared by every instance, so setActionListener changes the target for all lists
 * at once. A null listener makes taps do nothing.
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
import cn.elvero.entity.PushMessageEntity;

import java.util.ArrayList;

/**
 * 待抢订单列表：起点、终点、乘客电话，抢单按钮上显示剩余秒数
 */
public class PendingOrderAdapter extends BaseAdapter {

	public interface ActionListener {
		void onAction(PushMessageEntity entity);
	}

	// 静态，所有列表共用
	private static ActionListener actionListener;

	private Context mContext;
	private ArrayList<PushMessageEntity> mList;

	public PendingOrderAdapter(Context context, ArrayList<PushMessageEntity> list) {
		mContext = context;
		mList = list;
	}

	public static void setActionListener(ActionListener listener) {
		actionListener = listener;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_callcarlistadapter, parent, false);
		}
		final PushMessageEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_passager_start_point)).setText(entity.getOrigin());
		((TextView) convertView.findViewById(R.id.tv_passager_end_point)).setText(entity.getGoal());
		((TextView) convertView.findViewById(R.id.tv_passager_phone)).setText(entity.getUserPhone());
		Button grab = (Button) convertView.findViewById(R.id.jiedan);
		// 预约单没有倒计时
		grab.setText(entity.getDowmtime() > 0 ? "抢单(" + entity.getDowmtime() / 1000 + "秒)" : "接单");
		grab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction(entity);
				}
			}
		});
		return convertView;
	}
}
