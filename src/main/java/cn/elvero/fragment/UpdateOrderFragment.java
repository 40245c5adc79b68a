/*
 * Lets the user create or edit a trip order whose one end is an airport terminal, driven by extras
 * on the hosting activity's intent. onCreate reads the order status, VIP name and any existing
 * order, and prepares a reverse-geocode search. onCreateView builds the form, prefills the
 * terminal, passenger-count and price radio groups from that order, and wires the buttons. On
 * confirm, the chosen terminal's coordinates and the form values either build a new order sent
 * through createOrder or patch the passed order sent through updateOrder. OrderControl reports
 * back through callback, which toasts and closes the activity on success, while reverse-geocode
 * results overwrite the origin text.
 */
package cn.elvero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.activity.BaseActivity;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.location.AirpotLocation;
import cn.elvero.location.GeoPoint;
import cn.elvero.logic.OrderControl;
import cn.elvero.model.LatLonModel;
import cn.elvero.model.TripOrderModel;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class UpdateOrderFragment extends Fragment implements ActionCallback, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * 0 means create and 1 means edit; a missing extra defaults to 0, and any other value skips
     * the label setup but still takes the update path on confirm.
     */
    private int orderStatus;
    /**
     * origin is pointed at the first point view in initView, and onRegeocodeSearched writes the
     * looked-up address into it.
     */
    public TextView origin, goal;
    public Button ok, cancel;
    private App myApplication;
    public TextView title;
    public RadioGroup rgAirpot;
    public RadioGroup rgArea;
    public RadioGroup rgPsgNum;
    public ImageView imgAirpot;
    /**
     * Null when no order extra was passed; on the create path it is replaced by a freshly built
     * model.
     */
    private TripOrderModel currentOrder;
    private OrderControl orderControl;
    private String vipName;
    public CheckBox ridingType;
    /**
     * Built in onCreate so it already exists when initView starts a reverse geocode.
     */
    private GeocodeSearch geocodeSearch;
    // true: 起点为机场航站楼; false: 终点为机场航站楼
    private boolean tripDirection = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The application's entity field is handed to both the new order model and createOrder.
        myApplication = (App) getActivity().getApplication();
        // Passing this lets OrderControl deliver create and update results through
        // callback(Intent).
        orderControl = new OrderControl(this);
        orderStatus = getActivity().getIntent().getIntExtra("orderStatus", 0);
        vipName = getActivity().getIntent().getStringExtra("vipName");
        currentOrder = (TripOrderModel) getActivity().getIntent().getSerializableExtra("TripOrderModel");
        // Must run here, before onCreateView, because initView may call buildCityCode, which needs
        // geocodeSearch.
        initData();
    }

    public void initData() {
        initGeoCodeSearObj();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container passed in is not used.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_order, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        // These locals, not the same-named public fields, are what the click listener below reads.
        RadioGroup rgAirpot = (RadioGroup) rootView.findViewById(R.id.rg_airpot);
        CheckBox ridingType = (CheckBox) rootView.findViewById(R.id.tv_order_type);
        RadioGroup rgNumber = (RadioGroup) rootView.findViewById(R.id.rg_order_psg_number);
        RadioGroup rgPrice = (RadioGroup) rootView.findViewById(R.id.rg_order_price);

        final TextView orderPoint1 = (TextView) rootView.findViewById(R.id.tv_order_point_1);
        final TextView orderPoint3 = (TextView) rootView.findViewById(R.id.tv_order_point_3);
        // Aliasing the first point view lets the geocode callback fill it later.
        origin = orderPoint1;

        ImageView imgPoint = (ImageView) rootView.findViewById(R.id.img_end_point);

        // Prefill only happens for a passed order; otherwise the radio groups keep whatever the
        // layout checks by default.
        if (currentOrder != null ) {
        	orderPoint1.setText(currentOrder.getOrigin());
        	orderPoint3.setText(currentOrder.getGoal());
        	setPassageNumber(rgNumber, currentOrder.getPassengerNum());
        	setAreaName(rgPrice, currentOrder.getAreaName());
        }

        // When true, the origin is the terminal picked in the radio group, so the free-text origin
        // view is hidden and the terminal choice is derived from the order's origin text.
        if (tripDirection) {
            orderPoint1.setVisibility(View.GONE);
            imgPoint.setImageResource(R.drawable.icon_startpoint);

            orderPoint3.setVisibility(View.VISIBLE);

            if(currentOrder != null) {
            	setAirpot(rgAirpot, currentOrder.getOrigin());
            }
        } else {

            // Origin comes from the latest GPS fix, shown first as raw coordinates, then replaced
            // once the reverse geocode returns, while the area is fetched for the same point.
            if (BaseActivity.mGpsController != null && BaseActivity.mGpsController.mLocation != null) {
                GeoPoint gp = BaseActivity.mGpsController.getLatestLocation();
                if (gp != null) {
                    // For example, lat 31.2 and lon 121.4 show "31.2;121.4" until the address
                    // arrives.
                    orderPoint1.setText(gp.lat + ";" + gp.lon);
                    LatLonPoint point = new LatLonPoint(gp.lat, gp.lon);

                    buildCityCode(point);

                    orderControl.getAreaByCoordinate(gp.lat, gp.lon);
                }
            }

            orderPoint1.setVisibility(View.VISIBLE);
            imgPoint.setImageResource(R.drawable.icon_stoppoint);
            orderPoint3.setVisibility(View.GONE);

            if (currentOrder == null ) {
            	orderPoint3.setText("");
            } else {
            	setAirpot(rgAirpot, currentOrder.getGoal());
            }
        }

        Button btnOK = (Button) rootView.findViewById(R.id.btn_create_order);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_create_order_cancel);

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 获取机场位置
                if (rgAirpot.getCheckedRadioButtonId() == -1) {
                    makeToast("请选择" + (tripDirection ? "起点" : "终点") + "位置！");
                    return;
                }

                // Stays 0 and is passed to both buildModle and updateOrder.
                int orderId = 0;
                // A checked box gives riding type 1, unchecked gives 0.
                int type = ridingType.isChecked()  ? 1 : 0;

                // 获取乘客人数
                int psgNumRbtnId = rgNumber.getCheckedRadioButtonId();
                int psgNum = 1;
                if (psgNumRbtnId == -1) {
                    makeToast("请选择乘客人数！");
                    return;
                }

                psgNum = getPassageNumber(psgNumRbtnId);

                // 获取订单价格
                int priceRbtnId = rgPrice.getCheckedRadioButtonId();
                // The initial value is always overwritten, because an unchecked group returns
                // first.
                String price = "150";
                if (priceRbtnId == -1) {
                    makeToast("请选择订单价格！");
                    return;
                }

                price = getAreaName(priceRbtnId);

                // 获取机场坐标
                String origin;
                String goal;

                // The terminal's name becomes the terminal-side endpoint text and its lat/lon the
                // "lat;lon" coordinate string.
                LatLonModel point = getAirpot(rgAirpot.getCheckedRadioButtonId());

                // With tripDirection true, origin is the terminal name and goal is the text of the
                // third point view.
                origin = tripDirection ? point.name : orderPoint1.getText().toString();
                goal = tripDirection ? orderPoint3.getText().toString() : point.name;

                if (orderStatus == 0) {

                    currentOrder = new TripOrderModel();
                    currentOrder.buildModle(myApplication.entity, price, 2, psgNum, orderId, origin, goal, vipName);
                    currentOrder.setRidingType(type);

                    if (tripDirection) {
                        currentOrder.setoriginCoordinate(point.lat + ";" + point.lon);
                    } else {
                        currentOrder.setgoalCoordinate(point.lat + ";" + point.lon);
                    }

                    orderControl.createOrder(myApplication.entity, currentOrder);

                } else {

                    if (tripDirection) {
                        currentOrder.setOrigin(origin);
                        currentOrder.setoriginCoordinate(point.lat + ";" + point.lon);
                    } else {
                        currentOrder.setGoal(goal);
                        currentOrder.setgoalCoordinate(point.lat + ";" + point.lon);
                    }

                    currentOrder.setPassengerNum(psgNum);
                    currentOrder.setAreaName(price);
                    orderControl.updateOrder(orderId, currentOrder);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // A status other than 0 or 1 leaves the layout's own button text and title.
        if (orderStatus == 1) {
            btnOK.setText("更新");

            TextView title = (TextView) rootView.findViewById(R.id.tv_create_order_title);
            title.setText("修改订单");
        } else if (orderStatus == 0) {
            btnOK.setText("保存");

            TextView title = (TextView) rootView.findViewById(R.id.tv_create_order_title);
            title.setText("创建订单");
        }
    }

    /**
     * Picks the terminal button by substring, e.g. text containing "2号航站楼" checks the second
     * button; null, empty or unmatched text falls back to the first, and the checked id is
     * returned.
     */
    private int setAirpot(RadioGroup rg, String airpot) {

        int rbtnPoint = R.id.rbtn_end_point_1;

        if (!TextUtils.isEmpty(airpot)) {

            if (airpot.contains("1号航站楼")) {
                rbtnPoint = R.id.rbtn_end_point_1;
            } else if (airpot.contains("2号航站楼")) {
                rbtnPoint = R.id.rbtn_end_point_2;
            } else if (airpot.contains("3号航站楼")) {
                rbtnPoint = R.id.rbtn_end_point_3;
            }
        }

        rg.check(rbtnPoint);

        return rbtnPoint;
    }

    /**
     * Maps a button to a zero-based terminal index, so the second button asks for terminal 1; an
     * unknown id yields index 0.
     */
    private LatLonModel getAirpot(int rbtnId) {
        LatLonModel model;

        switch (rbtnId) {
            case R.id.rbtn_end_point_2:
                model = AirpotLocation.getInstance().getTerminal(1);
                break;
            case R.id.rbtn_end_point_3:
                model = AirpotLocation.getInstance().getTerminal(2);
                break;
            case R.id.rbtn_end_point_1:
            default:
                model = AirpotLocation.getInstance().getTerminal(0);
                break;
        }

        return model;
    }

    /**
     * Counts 1 to 6 map to their buttons; any other count checks the one-passenger button.
     */
    private int setPassageNumber(RadioGroup rg, int psgNum) {
        int rbtnId = R.id.rbtn_passenger_1;

        switch (psgNum) {
            case 2:
                rbtnId = R.id.rbtn_passenger_2;
                break;
            case 3:
                rbtnId = R.id.rbtn_passenger_3;
                break;
            case 4:
                rbtnId = R.id.rbtn_passenger_4;
                break;
            case 5:
                rbtnId = R.id.rbtn_passenger_5;
                break;
            case 6:
                rbtnId = R.id.rbtn_passenger_6;
                break;
            case 1:
            default:
                rbtnId = R.id.rbtn_passenger_1;
                break;
        }

        rg.check(rbtnId);

        return rbtnId;
    }

    /**
     * Inverse of setPassageNumber; an unknown id gives 1 passenger.
     */
    private int getPassageNumber(int rbtnId) {

        int psgNum = 1;

        switch (rbtnId) {
            case R.id.rbtn_passenger_2:
                psgNum = 2;
                break;
            case R.id.rbtn_passenger_3:
                psgNum = 3;
                break;
            case R.id.rbtn_passenger_4:
                psgNum = 4;
                break;
            case R.id.rbtn_passenger_5:
                psgNum = 5;
                break;
            case R.id.rbtn_passenger_6:
                psgNum = 6;
                break;
            case R.id.rbtn_passenger_1:
                psgNum = 1;
                break;
            default:
                psgNum = 1;
                break;
        }

        return psgNum;
    }

    /**
     * Substrings are tested in a fixed order and the first match wins, so "1500" contains "150"
     * and checks the first price button; null, empty or unmatched text also checks the first.
     */
    private int setAreaName(RadioGroup rg, String areaName) {
        int rbtnId = R.id.rbtn_price_1;

        if (!TextUtils.isEmpty(areaName)) {

            if (areaName.contains("150")) {
                rbtnId = R.id.rbtn_price_1;
            } else if (areaName.contains("200")) {
                rbtnId = R.id.rbtn_price_2;
            } else if (areaName.contains("250")) {
                rbtnId = R.id.rbtn_price_3;
            } else if (areaName.contains("300")) {
                rbtnId = R.id.rbtn_price_4;
            } else if (areaName.contains("400")) {
                rbtnId = R.id.rbtn_price_5;
            }
        }

        rg.check(rbtnId);

        return rbtnId;
    }

    /**
     * The returned price string is what gets stored as the order's area name; unknown ids give
     * "150".
     */
    private String getAreaName(int rbtnId) {

        String areaName = "150";

        switch (rbtnId) {
            case R.id.rbtn_price_2:
                areaName = "200";
                break;
            case R.id.rbtn_price_3:
                areaName = "250";
                break;
            case R.id.rbtn_price_4:
                areaName = "300";
                break;
            case R.id.rbtn_price_5:
                areaName = "400";
                break;
            case R.id.rbtn_price_1:
            default:
                areaName = "150";
                break;
        }

        return areaName;
    }

    /**
     * Registers this fragment so both geocode callbacks arrive here.
     */
    private void initGeoCodeSearObj() {
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void buildCityCode(LatLonPoint point) {

        // Searches within 200 around the point; the lookup is asynchronous and its result arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    // 知道地址 获取经纬度坐标
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    // 知道经纬度坐标, 获取地址
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a zero rCode with a non-null formatted address updates the origin; any other
        // outcome leaves the raw coordinate text in place.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String cityCode = result.getRegeocodeAddress().getCityCode();

                Log.e("orderdbg", "CityCode " + cityCode);
                Log.e("orderdbg", "CityCode  getCity " + result.getRegeocodeAddress().getCity());
                Log.e("orderdbg", "CityCode  getAdCoder " + result.getRegeocodeAddress().getAdCode());

                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                Log.e("orderdbg", "addressName " + addressName);

                // The formatted address with "附近" appended replaces the coordinate text.
                origin.setText(addressName);
            }
        }
    }

    @Override
    public void callback(Intent params) {
        // The extra key depends on the mode: create reads "GetOrderRsp", any other status reads
        // "UpdateOrderRequestor"; a missing extra gives null and takes the failure branch.
        GetOrderRsp rsp = (GetOrderRsp) params.getSerializableExtra(orderStatus == 0 ? "GetOrderRsp" : "UpdateOrderRequestor");
        // A response code of 0 counts as success, which closes the hosting activity after the
        // toast.
        if (rsp != null && rsp.getRespcode() == 0) {
            makeToast(orderStatus == 0 ? "订单创建成功" : "订单更新成功");
            getActivity().finish();
        } else {
            makeToast(orderStatus == 0 ? "订单创建失败" : "订单更新失败");
        }
    }

    /**
     * Shows a long-duration toast in the hosting activity's context.
     */
    private void makeToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }
}
