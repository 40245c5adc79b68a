/*
 * Presents one incoming trip order to a driver, filled from intent extras, and ends with the
 * driver accepting or dropping it. Either choice is reported to OrderControl and returned to the
 * caller as a result extra of accept or drop. A five-button radio group picks a price range:
 * labels come from a five-entry PriceModel list when one is known, otherwise from fixed strings,
 * and setAreaName and getAreaName convert between an area name and the checked button. A task
 * posted on a view drops the order automatically after 45 seconds and is removed in onDestroy.
 * When a location is available, the area for that coordinate is requested, and the reply either
 * selects a button or replaces the labels.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.R;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.response.GetAreaRsp;
import cn.elvero.location.GeoPoint;
import cn.elvero.logic.OrderControl;
import cn.elvero.model.PriceModel;
import cn.elvero.model.TripOrderModel;

import java.util.ArrayList;

/**
 * 
 * 司机接单Activity
 * 
 */
public class TaxiServiceActivity extends BaseActivity implements View.OnClickListener {

    // 订单电话
    private TextView orderPhone;
    // 订单联系人
    private TextView orderName;
    // 用车类型信息（打车或者包车）
    private TextView ridingInfo;
    // 订单起点
    private TextView origin;
    // 订单终点
    private TextView goal;
    // 订单基本对象
    private TripOrderModel taxiServiceOrder;
    // 选择费用区间
    private RadioGroup radioGroup;
    // 费用区间
    private ArrayList<PriceModel> areaNameList;

    private OrderControl mOrderControl;

    // 超时自动拒绝任务
    private Runnable orderHoldTask;

    /**
     * Does nothing beyond creating mOrderControl when the taxiServiceOrder extra is missing: no
     * views are filled, no auto-drop task is posted and no area is requested.
     */
    @Override
    protected void initData() {
        mOrderControl = new OrderControl(mActionCallback);
        taxiServiceOrder = (TripOrderModel) getIntent().getSerializableExtra(
                "taxiServiceOrder");
        if (taxiServiceOrder != null) {
            // The list extra may be null or of any size; only a list of exactly five entries is
            // used for labels and names.
            areaNameList = (ArrayList<PriceModel>) getIntent()
                    .getSerializableExtra("areaNameList");
            orderPhone.setText(taxiServiceOrder.getUserPhone());
            orderName.setText(taxiServiceOrder.getUserName());
            origin.setText(taxiServiceOrder.getOrigin());
            goal.setText(taxiServiceOrder.getGoal());
            String info = "";
            if (taxiServiceOrder.getRidingType() == 0) {// 合乘类型
                info = "合乘" + taxiServiceOrder.getPassengerNum() + "人";
            } else {
                info = "包车";
            }
            ridingInfo.setText(info);
            initAreaName();
            // Selects a button from the order's own area name before any server reply arrives.
            setAreaName(radioGroup, taxiServiceOrder.getAreaName());

            // 当界面显示之后，启动定时器，如果45秒之后仍然没有接单或拒绝，则自动执行拒绝操作
            orderHoldTask = new Runnable() {

                @Override
                public void run() {
                    // carId defaults to 0 when the extra is absent; the result is the launching
                    // intent with result set to drop.
                    mOrderControl.dropOrder(taxiServiceOrder, getIntent()
                            .getIntExtra("carId", 0));
                    setResult(RESULT_OK, getIntent().putExtra("result", "drop"));
                    finish();
                }
            };
            // Posted on orderPhone so that onDestroy can remove it through the same view;
            // orderHoldTime is 45000 ms.
            orderPhone.postDelayed(orderHoldTask, orderHoldTime);

            // Asks the server for the area only when a location fix exists; otherwise the
            // selection taken from the order stays.
            if (mGpsController != null && mGpsController.mLocation != null) {
                GeoPoint gp = mGpsController.getLatestLocation();
                if (gp != null) {
                    mOrderControl.getAreaByCoordinate(gp.lon, gp.lat);
                }
            }
        }
    }

    /**
     * Relabels the five buttons in list order, and only when the list has exactly five entries;
     * otherwise the layout's labels stay.
     */
    private void initAreaName() {
        if (radioGroup != null && areaNameList != null
                && areaNameList.size() == 5) {
            ((RadioButton) radioGroup.findViewById(R.id.rbtn_price_1))
                    .setText(areaNameList.get(0).areaName);
            ((RadioButton) radioGroup.findViewById(R.id.rbtn_price_2))
                    .setText(areaNameList.get(1).areaName);
            ((RadioButton) radioGroup.findViewById(R.id.rbtn_price_3))
                    .setText(areaNameList.get(2).areaName);
            ((RadioButton) radioGroup.findViewById(R.id.rbtn_price_4))
                    .setText(areaNameList.get(3).areaName);
            ((RadioButton) radioGroup.findViewById(R.id.rbtn_price_5))
                    .setText(areaNameList.get(4).areaName);
        }
    }

    /**
     * Checks the button whose label is contained in areaName, testing buttons 1 to 5 in order so
     * the first match wins. With no match or an empty name, button 1 is checked. Returns the
     * checked id, or 0 when rg is null and nothing is checked.
     */
    private int setAreaName(RadioGroup rg, String areaName) {
        int id = R.id.rbtn_price_1;
        if (rg == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(areaName)) {
            if (areaNameList != null && areaNameList.size() == 5) {
                if (areaName.contains(areaNameList.get(0).areaName)) {
                    id = R.id.rbtn_price_1;
                } else if (areaName.contains(areaNameList.get(1).areaName)) {
                    id = R.id.rbtn_price_2;
                } else if (areaName.contains(areaNameList.get(2).areaName)) {
                    id = R.id.rbtn_price_3;
                } else if (areaName.contains(areaNameList.get(3).areaName)) {
                    id = R.id.rbtn_price_4;
                } else if (areaName.contains(areaNameList.get(4).areaName)) {
                    id = R.id.rbtn_price_5;
                }
            } else {
                // Without a five-entry list, the fixed strings are matched instead; e.g. a name
                // containing 250 but neither 150 nor 200 checks button 3.
                if (areaName.contains("150")) {
                    id = R.id.rbtn_price_1;
                } else if (areaName.contains("200")) {
                    id = R.id.rbtn_price_2;
                } else if (areaName.contains("250")) {
                    id = R.id.rbtn_price_3;
                } else if (areaName.contains("300")) {
                    id = R.id.rbtn_price_4;
                } else if (areaName.contains("400")) {
                    id = R.id.rbtn_price_5;
                }
            }
        }

        rg.check(id);
        return id;
    }

    /**
     * Maps the checked button to an index from 0 to 4 and a fixed name. With nothing checked,
     * getCheckedRadioButtonId returns -1, so the defaults of index 0 and 150 apply.
     */
    private String getAreaName() {
        int areaIndex = 0;
        String areaName = "150";
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbtn_price_1:
                areaName = "150";
                areaIndex = 0;
                break;
            case R.id.rbtn_price_2:
                areaName = "200";
                areaIndex = 1;
                break;
            case R.id.rbtn_price_3:
                areaName = "250";
                areaIndex = 2;
                break;
            case R.id.rbtn_price_4:
                areaName = "300";
                areaIndex = 3;
                break;
            case R.id.rbtn_price_5:
                areaName = "400";
                areaIndex = 4;
                break;
        }
        // A five-entry list replaces the fixed name with its entry at the same index, matching the
        // labels set by initAreaName.
        if (areaNameList != null && areaNameList.size() == 5) {
            areaName = areaNameList.get(areaIndex).areaName;
        }
        return areaName;
    }

    @Override
    public void initView() {
        orderPhone = (TextView) findViewById(R.id.tv_order_phone);
        orderName = (TextView) findViewById(R.id.tv_order_name);
        ridingInfo = (TextView) findViewById(R.id.tv_order_riding_info);
        origin = (TextView) findViewById(R.id.tv_order_start_point);
        goal = (TextView) findViewById(R.id.tv_order_end_point);
        findViewById(R.id.btn_create_order).setOnClickListener(this);
        findViewById(R.id.btn_create_order_cancel).setOnClickListener(this);
        initRadioButtonView();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_order_notify;
    }

    private void initRadioButtonView() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_notify_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_order:
                // 点击接单按钮
                Toast.makeText(this, "您已经接单了！", Toast.LENGTH_LONG).show();
                // The chosen range is written into the order before it is sent, in both the accept
                // and drop branches.
                taxiServiceOrder.setAreaName(getAreaName());
                // sid and driverId come from the launching intent; driverId defaults to 0 when
                // absent.
                mOrderControl.createTaxiServiceOrder(taxiServiceOrder,
                        getIntent().getStringExtra("sid"), getIntent()
                                .getIntExtra("driverId", 0));
                // 返回上一级Activity
                Intent intent = getIntent();
                // The launching intent is reused as the result, so the caller gets its own extras
                // back plus result.
                intent.putExtra("result", "accept");
                setResult(RESULT_OK, intent);
                // 关闭本级Activity
                finish();
                break;
            case R.id.btn_create_order_cancel:
                // 点击拒绝按钮
                Toast.makeText(this, "您拒绝了订单！", Toast.LENGTH_LONG).show();
                taxiServiceOrder.setAreaName(getAreaName());
                mOrderControl.dropOrder(taxiServiceOrder, getIntent()
                        .getIntExtra("carId", 0));
                // 返回上一级Activity
                Intent result = getIntent();
                result.putExtra("result", "drop");
                setResult(RESULT_OK, result);
                // 关闭本级Activity
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auto-drop task may still be pending after a manual accept or drop, and removing it
        // here keeps it from running dropOrder and finish after the screen is gone.
        if (orderPhone != null && orderHoldTask != null) {
            orderPhone.removeCallbacks(orderHoldTask);
        }
    }

    /**
     * 45 seconds expressed in milliseconds, the delay before the automatic drop.
     */
    private final int orderHoldTime = 1000 * 45;

    private ActionCallback mActionCallback = new ActionCallback() {
        @Override
        public void callback(Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("com.android.npnt.common.update_order".equals(action)) {
            } else if ("com.android.npnt.common.get_area".equals(action)) {
                // 获取费用区间
                GetAreaRsp rspResult = (GetAreaRsp) intent
                        .getSerializableExtra("GetAreaRsp");
                // Only a successful reply, with respcode 0 and a list, is used; anything else
                // leaves the current selection unchanged.
                if (rspResult != null && rspResult.getRespcode() == 0) {
                    ArrayList<PriceModel> list = rspResult.getAreaList();
                    if (list != null) {
                        String areaName = "";
                        // A list of other than five entries only picks a button: the first entry
                        // flagged 1 wins, otherwise the first entry. An empty list leaves the name
                        // empty, so button 1 ends up checked.
                        if (list.size() != 5) {
                            for (PriceModel price : list) {
                                if (price.flag == 1) {
                                    areaName = price.areaName;
                                    break;
                                }
                            }
                            if (list.size() > 0 && TextUtils.isEmpty(areaName)) {
                                areaName = list.get(0).areaName;
                            }
                            setAreaName(radioGroup, areaName);
                        } else {
                            // A 5-entry list relabels the buttons, and getAreaName reads its
                            // names from now on.
                            areaNameList = list;
                            // Relabels the buttons but leaves the checked button as it was.
                            initAreaName();
                        }
                    }
                }
            }
        };
    };
}
