/*
 * Adapts trip orders to a list view in one of two modes fixed by the constructor used. The
 * one-argument constructor gives the order-list mode: each row shows the passenger phone with
 * receive and start buttons, and for a status 1 order the receive button sends the order through
 * OrderReceivingHttp and drops the row, while replies arrive at mActionCallback. The two-argument
 * constructor gives trip mode, where getTripView fills a passenger row and passes phone taps and
 * the row's button to the CallListener and ActionListener set on the adapter. getTotalMileage adds
 * up mileage over the same list in either mode.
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
import android.widget.ImageView;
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
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Its entity supplies the driver's id, name, car id, phone and plate for a receive request.
	 */
	private App myApplication;
	private ArrayList<TripOrderModel> mList;
    private Context mContext;
    
    public static LoginRsp mLoginRsp;
    /**
     * Created only on order-list binds; in trip mode it stays null.
     */
    private OrderReceivingHttp orderReceivingHttp;

    /**
     * 接口OnClickListener的实现对象
     */
    private View.OnClickListener mClickListener;
    
    /** 定义接口回调，异步请求返回数据后，更新UI */
    private ActionCallback mActionCallback = new ActionCallback() {
		// Shared by every order-list row; it changes neither the list nor any row, since the row
		// was already removed on click.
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
        mClickListener = listener;
    }

    /**
     * Order-list mode: tripList stays false and the list starts empty.
     */
    public OrderListAdapter(Context context) {
        mContext = context;
        myApplication=(App) context.getApplicationContext();
        mList = new ArrayList<TripOrderModel>(6);
    }

    /** 点击乘客电话 */
    public interface CallListener {
        /**
         * Called from getTripView with the row's order when its phone text is tapped, so only in
         * trip mode.
         */
        void onCall(TripOrderModel order);
    }

    /** 点击“未上车” */
    public interface ActionListener {
        /**
         * Called from getTripView with the row's order when the row's btn_order_receiving button
         * is tapped, only in trip mode.
         */
        void onNotOnCar(TripOrderModel order);
    }

    /**
     * Both stay null until set, and the trip-row handlers check for null, so taps before then do
     * nothing.
     */
    private CallListener callListener;
    private ActionListener actionListener;
    // 行程订单列表：行使用 adapter_passager_info
    private boolean tripList;

    /**
     * Trip mode: keeps the caller's list object itself and sends every getView call to
     * getTripView.
     */
    public OrderListAdapter(Context context, ArrayList<TripOrderModel> orders) {
        this(context);
        mList = orders;
        tripList = true;
    }

    public void setCallListener(CallListener listener) {
        callListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * 创建行程时上报的里程（mellige）：列表中订单里程之和
     */
    public String getTotalMileage() {
        // Summed into an int, e.g. orders with mileage 12 and 30 give "42"; a null or empty list
        // gives "0".
        int mileage = 0;
        if (mList != null) {
            for (TripOrderModel order : mList) {
                mileage += order.getMileage();
            }
        }
        return "" + mileage;
    }

    /**
     * Uses no holder, so each bind looks every view up again and replaces both click handlers,
     * which keeps a recycled row from acting on its previous order.
     */
    private View getTripView(int pos, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_passager_info, null);
        }
        final TripOrderModel info = mList.get(pos);
        // Indexed by order type, so 0 is 接送机 and 6 is 点对点; here type 5 gets the label 派单, and a
        // value below 0 or above 6 shows no label.
        String[] types = {"接送机", "半日租", "日租", "包车", "旅游包车", "派单", "点对点"};
        // The fee shows only for type 0, e.g. 80 becomes "80元", other types show "-元"; pay status
        // 0 shows the unpaid flag and any other value the paid flag.
        int type = info.getOrderType();
        ((TextView) convertView.findViewById(R.id.tv_passager_name)).setText(info.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_ordertype)).setText(type >= 0 && type < types.length
                ? "订单类型：" + types[type] : "");
        ((TextView) convertView.findViewById(R.id.tv_passager_start_point)).setText(info.getOrigin());
        ((TextView) convertView.findViewById(R.id.tv_passager_end_point)).setText(info.getGoal());
        ((TextView) convertView.findViewById(R.id.tv_order_psg_count)).setText(info.getRidingType() == 1 ? "包车"
                : "" + info.getPassengerNum());
        ((TextView) convertView.findViewById(R.id.tv_order_money)).setText(type == 0 ? info.getactualFee() + "元" : "-元");
        ((ImageView) convertView.findViewById(R.id.img_payment_status)).setImageResource(info.getPayStatus() == 0
                ? R.drawable.flag_nopayed : R.drawable.flag_payed);
        // The pay button is hidden on every trip row.
        convertView.findViewById(R.id.btn_pay_money).setVisibility(View.GONE);
        TextView phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
        phone.setText(info.getUserPhone());
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    callListener.onCall(info);
                }
            }
        });
        // The same view id that receives orders in the order-list layout here reports the
        // passenger as not on the car.
        convertView.findViewById(R.id.btn_order_receiving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onNotOnCar(info);
                }
            }
        });
        return convertView;
    }

    /**
     * 将信息列表传入适配器
     * 
     * @param infos
     */
    public void setInfos(ArrayList<TripOrderModel> infos) {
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
        // Trip mode returns before the HTTP helper is made or any holder is used; since the mode
        // never changes after construction, recycled views always come from the same layout.
        if (tripList) {
            return getTripView(pos, convertView);
        }
    	// Replaced on each bind, so a receive click uses the instance from the most recent getView
    	// call.
    	orderReceivingHttp=new OrderReceivingHttp(mActionCallback);
        ViewHolder viewHolder;
        // 进行判断看View是否为空，为空的时候进行数据添加
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder keeps only the three views this mode binds, and the tag lets recycled
            // views skip the lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlistadapter, null);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_passager_phone);
            viewHolder.btnReceiving = (Button) convertView.findViewById(R.id.btn_order_receiving);
            viewHolder.btnStart=(Button)convertView.findViewById(R.id.btn_order_qd_receiving);
            convertView.setTag(viewHolder);
        }
        else {
            // 取出holder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TripOrderModel info = mList.get(pos);
        // A null entry leaves the recycled row as it was.
        if (info != null) {
        	viewHolder.phone.setText(info.getUserPhone());
            // The shared listener tells rows apart by the order stored as tag; while none is set,
            // phone and start get no handler from this adapter.
            if (mClickListener != null) {
                viewHolder.phone.setOnClickListener(mClickListener);
                viewHolder.phone.setTag(info);
                viewHolder.btnStart.setOnClickListener(mClickListener);
                viewHolder.btnStart.setTag(info);
            }
            final ViewHolder holder = viewHolder;
            // Status 1 shows receive only, and only it receives this row's order. Status 6 shows
            // start only. Other statuses keep the recycled visibility.
            viewHolder.btnReceiving.setOnClickListener(null);
            if (info.getstatus()==1) {
            	viewHolder.btnStart.setVisibility(View.GONE);
            	viewHolder.btnReceiving.setVisibility(View.VISIBLE);
				viewHolder.btnReceiving.setText("接单");
				// Captures this row's order; the next bind replaces or clears the handler.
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

						// Driver details come from the application entity, and the reply reaches
						// mActionCallback later.
						orderReceivingHttp.recriving(origin, goal, userId, userName, userPhone,
								orderId, driverId, driverName, carId, driverPhone, carPlateId);
						// The row is relabelled and removed at once, before any reply, so it goes
						// even if the reply later says another driver took the order.
						holder.btnReceiving.setText("已接单");

						// Removes by equals on the captured order, not by order id as removeItem
						// does.
						mList.remove(info);
						OrderListAdapter.this.notifyDataSetChanged();

					}
				});
            }
            else if(info.getstatus()==6){
            	viewHolder.btnStart.setVisibility(View.VISIBLE);
            	viewHolder.btnReceiving.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Caches only the views this mode changes; the layout's other views keep their inflated
     * content.
     */
    private static class ViewHolder {
    	// 乘客电话号
        private TextView phone;
        private Button btnReceiving;
        private Button btnStart;
    }
}
