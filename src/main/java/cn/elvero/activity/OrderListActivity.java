/*
 * Shows a car's appointment orders in two lists and lets the driver act on them. initData loads
 * the orders through OrderControl for the carId from the launching intent, and mActionCallback
 * splits the reply by status into mWeiOrders (status 1) and mYiOrders (status 6 or 7) for the two
 * adapters. Both adapters send their row buttons to onClick, which reads the order from the view
 * tag into the static currentOrder. Taking an order starts it through updateOrder and returns it
 * to the caller, reporting a no-show sends a request and closes, and tapping a phone number either
 * dials or first asks the server through mReceivingCallback.
 */
package cn.elvero.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.OrderAdapter;
import cn.elvero.adapter.OrderYiAdapter;
import cn.elvero.common.AndroidUtils;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.common.interfaces.OnDialogClickListener;
import cn.elvero.http.NoOrderReceivingHttp;
import cn.elvero.http.OrderReceivingHttp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.http.response.LoginRsp;
import cn.elvero.http.response.NoOrderReceivingRsp;
import cn.elvero.http.response.OrderReceivingRsp;
import cn.elvero.logic.OrderControl;
import cn.elvero.model.TripOrderModel;
import cn.elvero.widget.FragmentDialog;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private ListView mListviewYi;
    private OrderAdapter mAdapter;
    private OrderYiAdapter mYiAdapter;
    private OrderControl mControl;
    private FragmentDialog mDialog;
    /**
     * Car whose orders are loaded. When the intent has no "carId" this is 0, and getOrderList then
     * does nothing.
     */
    private int carId;
    /**
     * When true, the take-order and no-show buttons only show a toast and return.
     */
    private boolean isTripStart;
    /**
     * Riding type from the intent, -1 when absent. The take-order button compares it with the
     * tapped order's type; with -1 neither check matches, so any order can be taken.
     */
    private int ridingType;
    /**
     * Tags for showWarningDialog. The dialog's negative button reads its own tag back to choose
     * between starting and cancelling the order.
     */
    private final String DIALOG_TAG_GET_IN = "get_in";
    private final String DIALOG_TAG_GET_OFF = "get_off";
    private NoOrderReceivingHttp noOrderReceivingHttp;
    private OrderReceivingHttp orderReceivingHttp;
    private RadioGroup mRadioGroup;
    public static LoginRsp mLoginRsp;
    /**
     * Filled only by mActionCallback with status 1 orders, which mAdapter shows. Each successful
     * load replaces it with a new list.
     */
    private ArrayList<TripOrderModel> mWeiOrders = new ArrayList<TripOrderModel>();
    /**
     * Status 6 and 7 orders, shown by mYiAdapter. mReceivingCallback removes an order from this
     * list when the server refuses it.
     */
    private ArrayList<TripOrderModel> mYiOrders = new ArrayList<TripOrderModel>();
    /**
     * Static, so it is shared by every instance of this screen. Each row tap overwrites it, and
     * mReceivingCallback reads it when the server reply arrives. A second tap before that reply
     * changes which order gets dialled or removed.
     */
    private static TripOrderModel currentOrder;
    private App myApplication;

    @Override
    public void initView() {
        // myApplication.entity supplies the driver, car, phone and plate values sent with each
        // order request.
        myApplication = (App) getApplication();
        TextView tv = (TextView) findViewById(R.id.ids_title_name);
        tv.setText("预约单列表");
        ImageButton mBtnLeft = (ImageButton) findViewById(R.id.ids_title_btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);

        View mBtnRight = findViewById(R.id.ids_title_btn_right);
        mBtnRight.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.lv_order_list);
        mListviewYi = (ListView) findViewById(R.id.lv_order_list_yi);
        // mListviewYi is shown first; the radio group switches which of the two lists is visible.
        mListView.setVisibility(View.GONE);
        mListviewYi.setVisibility(View.VISIBLE);
        initRadioGroup();
    }

    private void initRadioGroup() {

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_order);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.rb_order_wei:
                            mListView.setVisibility(View.VISIBLE);
                            mListviewYi.setVisibility(View.GONE);
                            // Each switch reloads from the server. The new lists reach the
                            // adapters only when mActionCallback handles the reply.
                            getOrderList();
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.rb_order_yi:
                            mListView.setVisibility(View.GONE);
                            mListviewYi.setVisibility(View.VISIBLE);
                            getOrderList();
                            mAdapter.notifyDataSetChanged();
                            break;

                        default:
                            break;
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // mControl must exist before the getOrderList call at the end of this method, which uses
        // it.
        mControl = new OrderControl(mActionCallback);
        noOrderReceivingHttp = new NoOrderReceivingHttp(mNoReceivingCallback);
        Intent intent = getIntent();
        // carId selects the orders to load, and the other two extras gate the take-order button.
        carId = intent.getIntExtra("carId", 0);
        isTripStart = intent.getBooleanExtra("isTripStart", false);
        this.ridingType = intent.getIntExtra("ridingType", -1);
        // initListView and initListViewYi use the list views found in initView, so initView must
        // have run before this.
        initListView();
        // List Yi
        initListViewYi();
        // Get OrderList
        getOrderList();
    }

    private void initListView() {
        mAdapter = new OrderAdapter(this);
        // This activity is the click listener for the adapter's buttons, so they reach onClick,
        // which reads the order from the view's tag.
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    // Listview_yi
    private void initListViewYi() {
        mYiAdapter = new OrderYiAdapter(this);
        mYiAdapter.setOnClickListener(this);
        mListviewYi.setAdapter(mYiAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ids_title_btn_left:
            finish();
            break;
        // Reports that the passenger never boarded. The screen finishes right after sending,
        // without waiting for the reply, and mNoReceivingCallback only logs the result.
        case R.id.btn_refuse:// 未上车
            // Checked before the tag is read, so no dialog opens once a trip has started.
            if (this.isTripStart) {
                Toast.makeText(this, "行程已启动，不能处理预约订单", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // A view without a tag is ignored.
            if (v.getTag() != null) {
                currentOrder = (TripOrderModel) v.getTag();

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("请确定乘客未上车");
                dialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // currentOrder is read when the user confirms, not when the row
                                // was tapped.
                                Integer userId = currentOrder.getuserId();
                                Integer orderId = currentOrder.getOrderId();
                                Integer driverId = myApplication.entity
                                        .getDriverid();
                                String driverName = myApplication.entity
                                        .getName();
                                // This local carId comes from the logged-in entity and hides the
                                // carId field read from the intent.
                                Integer carId = myApplication.entity.getCarid();
                                String terminalPhone = myApplication.entity
                                        .getPhone();

                                String plateNumber = myApplication.entity
                                        .getPlatenum();
                                noOrderReceivingHttp.recriving(userId, orderId,
                                        driverId, driverName, carId,
                                        terminalPhone, plateNumber);
                                finish();
                            }
                        });
                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        });
                dialog.create().show();
            }
            break;

        case R.id.tv_passager_phone:
            if (v.getTag() != null) {
                currentOrder = (TripOrderModel) v.getTag();
                Log.e("", "打电话状态" + currentOrder.getstatus());
                // For status 7, the server is asked first whether this driver still holds the
                // order. The call is placed only if mReceivingCallback gets respcode 0 and a flag
                // above 0. Any other status dials the passenger straight away.
                if (currentOrder.getstatus() == 7) {
                    // A new request object is created for each tap and is bound to
                    // mReceivingCallback.
                    orderReceivingHttp = new OrderReceivingHttp(
                            mReceivingCallback);

                    String origin = currentOrder.getOrigin();
                    String goal = currentOrder.getGoal();
                    Integer userId = currentOrder.getuserId();
                    String userName = currentOrder.getUserName();
                    String userPhone = currentOrder.getUserPhone();
                    Integer orderId = currentOrder.getOrderId();
                    Integer driverId = myApplication.entity.getDriverid();
                    String driverName = myApplication.entity.getName();
                    Integer carId = myApplication.entity.getCarid();
                    String terminalPhone = myApplication.entity.getPhone();
                    String plateNumber = myApplication.entity.getPlatenum();

                    orderReceivingHttp.recriving(origin, goal, userId,
                            userName, userPhone, orderId, driverId, driverName,
                            carId, terminalPhone, plateNumber);
                } else {
                    // No server check here: AndroidUtils.startTel gets the passenger's phone
                    // directly.
                    AndroidUtils.startTel(this, currentOrder.getUserPhone());
                }
            }
            break;
        case R.id.btn_order_qd_receiving:
            if (this.isTripStart) {
                Toast.makeText(this, "行程已启动，不能处理预约订单", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setMessage("请看清订单预约时间，建议在您确定立即开往乘客预约地点时在点击确定，否则请取消！");
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tag is read only when the user confirms. A missing tag makes
                            // confirm do nothing.
                            if (v.getTag() != null) {
                                currentOrder = (TripOrderModel) v.getTag();

                                // Example: ridingType 1 with an order of type 1 gives the first
                                // toast, and ridingType 0 with an order of type 1 gives the
                                // second. ridingType 0 with an order of type 0, or -1 with any
                                // order, goes on to start the order.
                                if (ridingType == 1
                                        && currentOrder.getRidingType() == ridingType) {
                                    Toast.makeText(OrderListActivity.this,
                                            "包车订单只能执行一个！", Toast.LENGTH_LONG)
                                            .show();
                                } else if (ridingType == 0 && currentOrder
                                        .getRidingType() == 1) {
                                    Toast.makeText(OrderListActivity.this,
                                            "订单类型不一致，不能执行！", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    // The update is started and the screen closes at once. The
                                    // caller gets the order under "TripOrderModel" with RESULT_OK.
                                    mControl.updateOrder(OrderControl.ORDER_UPDATE_TYPE_START_ORDER, currentOrder);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("TripOrderModel",
                                            currentOrder);
                                    setResult(RESULT_OK, mIntent);
                                    finish();
                                }

                            }

                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.create().show();
            break;
        default:
            break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_order_list;
    }

    private PoiItem buildPoiItem(TripOrderModel order, boolean useGoal) {
        int idx = 0;
        LatLonPoint point = new LatLonPoint(order.getLat(), order.getLon());
        String s = "";
        if (useGoal) {
            s = order.getGoal();
        } else {
            s = order.getOrigin();
        }
        idx++;
        return new PoiItem("", point, s, "Address" + idx);
    }

    private void getOrderList() {
        // With carId 0 no request is sent and no progress dialog appears.
        if (this.carId != 0) {
            mControl.getAppointmentOrderList(this.carId);
            // Shown after the request is issued. mActionCallback closes it on any callback, even
            // one with a null intent.
            showProcessDialog("getorderlist", "正在获取订单列表");
        }
    }

    private ActionCallback mActionCallback = new ActionCallback() {

        @Override
        public void callback(Intent intent) {
            dismissProcessDialog();
            if (intent != null) {
                String action = intent.getAction();
                if ("com.android.npnt.common.get_appointment_order".equals(action)) {
                    GetOrderRsp rsp = (GetOrderRsp) intent
                            .getSerializableExtra("GetAppointmentOrderListRsp");
                    // A missing reply, a nonzero respcode or a null order list all lead to the
                    // no-orders toast, and the adapters keep what they showed before.
                    if (rsp != null && rsp.getRespcode() == 0
                            && rsp.getOrderList() != null) {
                        // New lists each time, so orders from an earlier load do not stay.
                        // Statuses other than 1, 6 and 7 are dropped: orders with statuses 1, 6, 3
                        // and 7 give one order in mWeiOrders and two in mYiOrders, and the status
                        // 3 order is in neither.
                        mWeiOrders = new ArrayList<TripOrderModel>();
                        mYiOrders = new ArrayList<TripOrderModel>();
                        for (int i = 0; i < rsp.getOrderList().size(); i++) {

                            if (rsp.getOrderList().get(i).getstatus() == 1) {// 未接单
                                mWeiOrders.add(rsp.getOrderList().get(i));
                            } else if (rsp.getOrderList().get(i).getstatus() == 6
                                    || rsp.getOrderList().get(i).getstatus() == 7) {// 已接单
                                mYiOrders.add(rsp.getOrderList().get(i));
                            }

                        }
                        // 查看List_YES
                        if (mYiOrders.size() > 0) {
                            // Logs each status 6 or 7 order.
                            for (int i = 0; i < mYiOrders.size(); i++) {
                                Log.e("已接单", mYiOrders.get(i).toString());
                            }
                        }

                        // The lists are handed to the adapters only here, after both are fully
                        // built.
                        mAdapter.setList(mWeiOrders);
                        mYiAdapter.setList(mYiOrders);

                    } else {
                        Toast.makeText(OrderListActivity.this, "暂时没有预约订单",
                                Toast.LENGTH_LONG).show();
                    }
                } else if ("com.android.npnt.common.update_order".equals(action)) {
                }
            }
        }
    };

    private ActionCallback mNoReceivingCallback = new ActionCallback() {

        @Override
        public void callback(Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.android.npnt.common.order".equals(action)) {
                    NoOrderReceivingRsp rspResult = (NoOrderReceivingRsp) intent
                            .getSerializableExtra("ok");
                    // A reply missing under "ok" is ignored, and either result is only logged.
                    if (rspResult != null) {
                        if (rspResult.getRespcode() == 0) {// 发送成功
                            Log.e("TAG", "未上车发送成功");
                        } else {// 发送失败
                            Log.e("TAG", "发送失败");
                        }
                    }
                }
            }
        }
    };
    /**
     * Uses the same action string as mNoReceivingCallback. The two stay apart because each is bound
     * to a different request object.
     */
    private ActionCallback mReceivingCallback = new ActionCallback() {

        @Override
        public void callback(Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.android.npnt.common.order".equals(action)) {
                    OrderReceivingRsp rspResult = (OrderReceivingRsp) intent
                            .getSerializableExtra("ok");
                    if (rspResult != null) {
                        Log.e("",
                                "输出内容" + rspResult.getRespcode() + "aaa"
                                        + rspResult.getFlag());
                        // Both conditions must hold before the call is placed. respcode 0 with
                        // flag 0 still counts as refused.
                        if (rspResult.getRespcode() == 0 && rspResult.getFlag() > 0) {
                            // 派单可执行，拨打乘客电话
                            Log.e("TAG", "派单可执行");
                            AndroidUtils.startTel(OrderListActivity.this,
                                    currentOrder.getUserPhone());
                        } else {
                            // 如果已经被别的司机接单了，则删除这条数据
                            Toast.makeText(OrderListActivity.this,
                                    "该单子已派给别的司机！", Toast.LENGTH_SHORT).show();
                            // ArrayList.remove(Object) drops the first element equal to
                            // currentOrder, and does nothing if none matches.
                            mYiOrders.remove(currentOrder);
                            mYiAdapter.notifyDataSetChanged();
                            Log.e("TAG", "派单不可执行");
                        }

                    }
                }
            }
        }
    };

    private void showWarningDialog(String tag, String title, String message) {
        // An empty or null tag shows no dialog.
        if (!TextUtils.isEmpty(tag)) {
            mDialog = FragmentDialog.createDialog(
                    new OnDialogClickListener() {

                        @Override
                        public void onNegativeClick(int id) {
                            // mDialog is a field, so this reads the dialog most recently created
                            // by this method.
                            String tag = mDialog.getTag();
                            if (DIALOG_TAG_GET_IN.equals(tag)) {
                                // For the get-in tag the order is started and returned with result
                                // "accept". The extras are added to the intent that launched this
                                // screen, and that intent is handed back as the result.
                                mControl.updateOrder(OrderControl.ORDER_UPDATE_TYPE_START_ORDER, currentOrder);
                                Intent intent = getIntent();
                                intent.putExtra("TripOrderModel", currentOrder);
                                intent.putExtra("result", "accept");
                                setResult(RESULT_OK, intent);
                                mAdapter.removeItem(currentOrder);
                                finish();
                            } else if (DIALOG_TAG_GET_OFF.equals(tag)) {
                                // For the get-off tag the order is cancelled and returned the same
                                // way, with result "refuse".
                                mControl.updateOrder(OrderControl.ORDER_UPDATE_TYPE_CANCEL, currentOrder);
                                Intent intent = getIntent();
                                intent.putExtra("TripOrderModel", currentOrder);
                                intent.putExtra("result", "refuse");
                                setResult(RESULT_OK, intent);
                                mAdapter.removeItem(currentOrder);
                                finish();
                            }

                        }

                        @Override
                        public void onPositiveClick(int id) {
                            // The positive button takes no action.
                            @SuppressWarnings("unused")
                            String tag = mDialog.getTag();

                        }

                        @Override
                        public void onDialogDismiss(int id) {

                        }
                    }, FragmentDialog.DIALOG_TYPE_WAITING, title, message);
            // The tag passed to show is what mDialog.getTag returns in the listener above.
            mDialog.show(getSupportFragmentManager(), tag);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
