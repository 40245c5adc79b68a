/*
 * Binds trip orders to list rows that show the passenger phone plus buttons chosen by whether the
 * order already has a driver. For an order with driver id 0 the receive button sends the order and
 * the logged-in driver's details through OrderReceivingHttp and relabels itself, but the row stays
 * in the list. The server's reply arrives at mActionCallback, which only shows a toast or logs.
 * Orders with a driver show refuse and start, which, like the phone, go to the listener from
 * setOnClickListener with the order stored as the view's tag.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

/**
 * Order列表适配器
 */
public class OrderListYiAdapter extends BaseAdapter {

	/**
	 * Its entity supplies the driver's id, name, car id, phone and plate for receive requests.
	 */
	private App myApplication;
	private ArrayList<TripOrderModel> mList;
    private Context mContext;
    
    public static LoginRsp mLoginRsp;
    /**
     * Replaced on every getView call, so each receive click goes through the instance from the
     * latest bind.
     */
    private OrderReceivingHttp orderReceivingHttp;

    /**
     * 接口OnClickListener的实现对象
     */
    private View.OnClickListener mClickListener;
    
    /** 定义接口回调，异步请求返回数据后，更新UI */
    private ActionCallback mActionCallback = new ActionCallback() {
		// There is no separate success message here: any reply passing the test below shows the
		// already-taken toast.
		@Override
		public void callback(Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.android.npnt.common.order".equals(action)) {
					OrderReceivingRsp rspResult = (OrderReceivingRsp) intent.getSerializableExtra("ok");
					if (rspResult != null) {	
						// Respcode 0 or any non-zero flag takes the first branch. When neither part
						// holds, nothing is shown and the result is only logged.
						if (rspResult.getRespcode()==0 || rspResult.getFlag()!=0) {
							Log.e("TAG", "发送成功");
							Toast.makeText(mContext, "该单子已经被接！", Toast.LENGTH_SHORT).show();
							
						} else {
							Log.e("TAG", "发送失败");
						}
					}
				}
			}
		}
	};

    /**
     * 设置接口OnClickListener实现对象
     * 
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public OrderListYiAdapter(Context context) {
        mContext = context;
        myApplication=(App) context.getApplicationContext();
        mList = new ArrayList<TripOrderModel>(6);
    }

    /**
     * 在最前面插入一个item
     * 
     * @param info
     */
    public void addItem(TripOrderModel info) {
        // A null list is replaced by an empty one before the order is inserted at position 0.
        if (mList == null) {
            mList = new ArrayList<TripOrderModel>(6);
        }

        if (!mList.contains(info)) {
            mList.add(0, info);
        }

        notifyDataSetChanged();
    }

    /**
     * 将一条订单根据orderId删除
     * 
     * @param order
     */
    public void removeItem(TripOrderModel order) {
        if (mList != null) {
        	int orderId = order.getOrderId();
            for (TripOrderModel item : mList) {
                // Matches by order id, so any model object with that id removes the row; the break
                // leaves the for-each loop before it could throw ConcurrentModificationException.
                if (orderId == item.getOrderId()) {
                    mList.remove(item);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 将模型数据传入适配器
     * 
     * @param infos
     */
    public void setList(ArrayList<TripOrderModel> infos) {
        this.mList = infos;
        this.notifyDataSetChanged();
    }

    /**
     * 获得mList.size
     * */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 获得mList.get(position)
     */
    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    /**
     * 获得id
     */
    @Override
    public long getItemId(int pos) {
        // Every row has id 0.
        return 0;
    }

    /**
     * 清空数据
     * */
    public void clearList() {
        if (mList != null) {
            this.mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
    	orderReceivingHttp=new OrderReceivingHttp(mActionCallback);
        ViewHolder viewHolder;
        // 进行判断看View是否为空，为空的时候进行数据添加
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlistadapter, null);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
            viewHolder.btnReceiving = (Button) convertView.findViewById(R.id.btn_order_receiving);
            viewHolder.btnStart=(Button)convertView.findViewById(R.id.btn_order_qd_receiving);
            // This holder also keeps the refuse button, since rows here show or hide it.
            viewHolder.btnRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
            convertView.setTag(viewHolder);
        }
        else {
            // 取出holder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only positions below getCount reach here, so the list is non-null.
        final TripOrderModel info = mList.get(pos);
        if (info != null) {
        	viewHolder.phone.setText(info.getUserPhone());
            if (mClickListener != null) {
            	viewHolder.btnRefuse.setOnClickListener(mClickListener);
                viewHolder.btnRefuse.setTag(info);
                viewHolder.phone.setOnClickListener(mClickListener);
                viewHolder.phone.setTag(info);
                viewHolder.btnStart.setOnClickListener(mClickListener);
                viewHolder.btnStart.setTag(info);
            }
            final ViewHolder holder = viewHolder;
            // The buttons are chosen by this driver id, not by the order status.
            int orderDriverId=info.getDriverId();
            // 未分配司机的订单可接单
            if (orderDriverId==0) {
            	viewHolder.btnRefuse.setVisibility(View.GONE);
            	viewHolder.btnStart.setVisibility(View.GONE);
            	viewHolder.btnReceiving.setVisibility(View.VISIBLE);
				viewHolder.btnReceiving.setText("接单");
				// Set on each bind for an unassigned order, while assigned ones clear it below, so
				// a recycled view never keeps a handler for an earlier order.
				viewHolder.btnReceiving.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String origin=info.getOrigin();// 上车地点
						String goal=info.getGoal();// 目的地
						Integer userId=info.getuserId();// 乘客id
						String userName=info.getUserName();// 乘客姓名
						String userPhone=info.getUserPhone();// 乘客手机
						Integer orderId=info.getOrderId();// 订单id
						Integer driverId=myApplication.entity.getDriverid();// 司机id
						String driverName=myApplication.entity.getName();// 司机姓名
						Integer carId=myApplication.entity.getCarid();// 车辆id
						String driverPhone=myApplication.entity.getPhone();// 司机手机
						String carPlateId=myApplication.entity.getPlatenum();// 车牌号

						// Driver details come from the application entity; the reply reaches
						// mActionCallback later.
						orderReceivingHttp.recriving(origin, goal, userId, userName, userPhone,
								orderId, driverId, driverName, carId, driverPhone, carPlateId);
						// Only the label changes: the order stays in the list with its local
						// driver id still 0, so the next bind of this row shows 接单 again until new
						// data replaces it.
						holder.btnReceiving.setText("已接单");

					}
				});
            }
            else{
            	// Assigned orders show refuse and start and relabel the receive button, which no
            	// longer receives. Its visibility is left as the recycled view had it.
            	viewHolder.btnRefuse.setVisibility(View.VISIBLE);
            	viewHolder.btnStart.setVisibility(View.VISIBLE);
            	viewHolder.btnReceiving.setText("已接单");
            	viewHolder.btnReceiving.setOnClickListener(null);
            }
        }
        return convertView;
    }
    /**
     * Holds the four views that each bind changes.
     */
    private static class ViewHolder {
    	// 乘客电话号
        private TextView phone;
        private Button btnReceiving;
        private Button btnStart;
        private Button btnRefuse;
    }
}
