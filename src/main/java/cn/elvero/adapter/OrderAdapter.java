/*
 * Feeds a list view with trip orders, one row per TripOrderModel in mList, showing passenger,
 * route, appointment time, order type, fee and passenger count. For an order with status 1 the
 * row's receive button sends the order plus the logged-in driver's details through
 * OrderReceivingHttp and removes the row at once. The server's reply comes back later through
 * mActionCallback, which only shows a toast or logs. The phone, the route texts, refuse and start
 * all go to the one listener given to setOnClickListener, which finds the row's order in the
 * view's tag. setList, addItem, removeItem and clearList refresh the view after changing the list;
 * setInfos does not.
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
public class OrderAdapter extends BaseAdapter {
	/**
	 * Set in the constructor; the receive click reads the driver's id, name, car id, phone and
	 * plate from its entity field.
	 */
	private App myApplication;
    /**
     * getCount and getItem treat null as empty; getView indexes it directly because the list view
     * only asks for positions below getCount.
     */
    private ArrayList<TripOrderModel> mList;

    private Context mContext;

    /**
     * 接口OnClickListener的实现对象
     */
    private View.OnClickListener mClickListener;
    
    public static LoginRsp mLoginRsp;
    /**
     * Replaced on every getView call, so a receive click sends through the instance made by the
     * most recent bind; each instance shares mActionCallback.
     */
    private OrderReceivingHttp orderReceivingHttp;
    /** 定义接口回调，异步请求返回数据后，更新UI */
    private ActionCallback mActionCallback = new ActionCallback() {
		// Intents with a different action, or with no OrderReceivingRsp under the extra key "ok",
		// are dropped without any message.
		@Override
		public void callback(Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.android.npnt.common.order".equals(action)) {
					OrderReceivingRsp rspResult = (OrderReceivingRsp) intent.getSerializableExtra("ok");
					if (rspResult != null) {	
						// With respcode 0, flag 0 means another driver has the order and flag 1 that
						// it is now this driver's. Any other reply is only logged.
						if (rspResult.getRespcode()==0 && rspResult.getFlag()==0) {
							Log.e("TAG", "发送成功");
							Toast.makeText(mContext, "该单子已经被接！", Toast.LENGTH_SHORT).show();
							
						} else if (rspResult.getRespcode()==0 && rspResult.getFlag()==1) {
							Toast.makeText(mContext, "接单成功！", Toast.LENGTH_SHORT).show();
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
        // Only rows bound after this call get the listener; rows already on screen pick it up when
        // they are next bound.
        mClickListener = listener;
    }

    public OrderAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the application class is App.
        myApplication = (App) context.getApplicationContext();
        mList = new ArrayList<TripOrderModel>(6);
    }

    /**
     * 将信息列表传入适配器
     * 
     * @param infos
     */
    public void setInfos(ArrayList<TripOrderModel> infos) {
        // Keeps the caller's list object itself, so later add, remove and clear calls change that
        // list too; no refresh is triggered here.
        this.mList = infos;
    }

    /**
     * 在最前面插入一个item
     * 
     * @param info
     */
    public void addItem(TripOrderModel info) {
        if (mList == null) {
            mList = new ArrayList<TripOrderModel>(6);
        }

        // Duplicates are detected with TripOrderModel.equals, so an order already shown is not
        // inserted twice; the view is refreshed either way.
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
        	// Matches by order id rather than equals, so a different model object for the same
        	// order still removes its row.
        	int orderId = order.getOrderId();
            for (TripOrderModel item : mList) {
                if (orderId == item.getOrderId()) {
                    mList.remove(item);
                    // Leaving the loop straight after the removal keeps the for-each from stepping
                    // on and throwing ConcurrentModificationException; only the first match is
                    // removed.
                    break;
                }
            }
            // Refreshes even when no order matched.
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * 清空数据
     * */
    public void clearList() {
        if (mList != null) {
            // Empties the list in place, so a list handed in through setList or setInfos is
            // emptied for its owner as well.
            this.mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
    	orderReceivingHttp=new OrderReceivingHttp(mActionCallback);
        ViewHolder viewHolder;
        // 进行判断看View是否为空，为空的时候进行数据添加
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated only when there is no recycled row; later binds reuse this view and holder
            // for other positions, which is why every field below is set again on each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_info2, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_passager_name);
            viewHolder.orderType = (TextView) convertView.findViewById(R.id.tv_ordertype);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
            viewHolder.startPoint = (TextView) convertView.findViewById(R.id.tv_passager_start_point);
            viewHolder.endPoint = (TextView) convertView.findViewById(R.id.tv_passager_end_point);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.ridingType = (TextView) convertView.findViewById(R.id.tv_order_psg_count);
            viewHolder.money=(TextView) convertView.findViewById(R.id.tv_order_money);
            viewHolder.btnRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
            viewHolder.btnReceiving = (Button) convertView.findViewById(R.id.btn_order_receiving);
            viewHolder.btnStart=(Button)convertView.findViewById(R.id.btn_order_qd_receiving);

            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }
        else {
            // 取出holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TripOrderModel info = mList.get(pos);

        // A null entry returns the view as inflated or recycled, so a reused row keeps the
        // previous order's text and buttons.
        if (info != null) {
        	viewHolder.name.setText(info.getUserName());
        	// The fee is reset to "-元" and only order type 0 replaces it, e.g. an actual fee of
        	// 120 shows "120元"; the reset stops a recycled row showing another order's fee.
        	viewHolder.money.setText("-元");
        	// Types not listed here, such as 5, show no label.
        	viewHolder.orderType.setText("");
        	if(info.getOrderType()==0){
            	viewHolder.orderType.setText("订单类型：接送机");
            	viewHolder.money.setText(info.getactualFee()+"元");
            }else if(info.getOrderType()==1){
            	viewHolder.orderType.setText("订单类型：半日租");
            }else if(info.getOrderType()==2){
            	viewHolder.orderType.setText("订单类型：日租");
            }else if(info.getOrderType()==3){
            	viewHolder.orderType.setText("订单类型：包车");
            }else if(info.getOrderType()==4){
            	viewHolder.orderType.setText("订单类型：旅游包车");
            }else if(info.getOrderType()==6){
            	viewHolder.orderType.setText("订单类型：点对点");
            }
        	
            viewHolder.phone.setText(info.getUserPhone());
            viewHolder.startPoint.setText(info.getOrigin());
            viewHolder.endPoint.setText(info.getGoal());
            viewHolder.time.setText("预约用车时间："+info.getappointmentTime());

            // Riding type 1 shows the fixed label; 0 and every other value show the passenger
            // count, e.g. 3 passengers show "3".
            switch (info.getRidingType()) {
                case 0:
                	viewHolder.ridingType.setText(""+info.getPassengerNum());
                    break;
                case 1:
                	viewHolder.ridingType.setText("包车");
                    break;
                default:
                	viewHolder.ridingType.setText(""+info.getPassengerNum());
                    break;
            }

            // These views share one listener, which tells rows apart by the order stored as each
            // view's tag; the receive button is handled separately below.
            if (mClickListener != null) {
                viewHolder.btnRefuse.setOnClickListener(mClickListener);
                viewHolder.btnRefuse.setTag(info);
                viewHolder.phone.setOnClickListener(mClickListener);
                viewHolder.phone.setTag(info);
                viewHolder.startPoint.setOnClickListener(mClickListener);
                viewHolder.endPoint.setOnClickListener(mClickListener);
                viewHolder.startPoint.setTag(info);
                viewHolder.endPoint.setTag(info);
                viewHolder.btnStart.setOnClickListener(mClickListener);
                viewHolder.btnStart.setTag(info);
            }
            
            // A final copy lets the click handler relabel this row's button.
            final ViewHolder holder = viewHolder;
            // Status 1 shows only the receive button, and only it receives this row's order.
            // Status 6 shows refuse and start. Other statuses keep whatever visibility the
            // recycled view had.
            viewHolder.btnReceiving.setOnClickListener(null);
            if (info.getstatus()==1) {
            	viewHolder.btnRefuse.setVisibility(View.GONE);
            	viewHolder.btnStart.setVisibility(View.GONE);
            	viewHolder.btnReceiving.setVisibility(View.VISIBLE);
				viewHolder.btnReceiving.setText("接单");
				// The handler captures this row's order, and the next bind replaces or clears it,
				// so a recycled view never acts on an earlier order.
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

						// Passenger details come from the order and driver details from the
						// application entity; the result reaches mActionCallback later, not here.
						orderReceivingHttp.recriving(origin, goal, userId, userName, userPhone,
								orderId, driverId, driverName, carId, driverPhone, carPlateId);
						// The row is relabelled and removed before any reply, so it disappears
						// even if the reply later says another driver took the order or only logs
						// a failure.
						holder.btnReceiving.setText("已接单");
		            	// Removes by equals on the captured order, not by order id as removeItem
		            	// does, then refreshes so the row goes away.
		            	mList.remove(info);
		            	OrderAdapter.this.notifyDataSetChanged();

					}
				});
            }
            else if(info.getstatus()==6){
            	viewHolder.btnRefuse.setVisibility(View.VISIBLE);
            	viewHolder.btnStart.setVisibility(View.VISIBLE);
            	viewHolder.btnReceiving.setVisibility(View.GONE);
            }

        }
        return convertView;
    }
    /**
     * Keeps the row's views so each bind reuses them; money holds the fee text.
     */
    private static class ViewHolder {
    	// 姓名
        private TextView name;
        // 订单类型
        private TextView orderType;
        // 乘客电话号
        private TextView phone;
        // 上车地点
        private TextView startPoint;
        // 下车地点
        private TextView endPoint;
        // 乘车时间
        private TextView time;
        // 乘车方式
        private TextView ridingType;
        private TextView money;

        private Button btnReceiving;
        private Button btnRefuse;
        private Button btnStart;
    }
}
