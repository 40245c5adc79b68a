/*
 * Runs the driver's main screen: it shows the driver's current orders, runs paid trips and takes
 * new ride requests. Orders, trips, logout and location uploads go through MainControl and
 * OrderControl, which report back through callback(Intent), where the action string picks the
 * branch. Work state, refusals, grabbing an order and the local price are posted directly with
 * AbHttpUtil. A trip begins with createTrip and a successful createtrip callback, which starts the
 * timer. While the trip runs, navigation location fixes add distance to the static allLength.
 * endTripInfo computes the fare that the end-trip confirmation then submits. Push messages arrive
 * through MessageReceiver and open grab-order or dispatch dialogs, with a ten-second countdown
 * driven by a background thread and countdownHandler.
 */
package cn.elvero.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.PassagerInfoAdapter;
import cn.elvero.common.AndroidUtils;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.common.interfaces.OnDialogClickListener;
import cn.elvero.entity.CallCarNowEntity;
import cn.elvero.entity.CommonCallCarEntity;
import cn.elvero.entity.CommonCallCarNowEntity;
import cn.elvero.entity.CommonEntity;
import cn.elvero.entity.CommonExecuteSendOrder;
import cn.elvero.entity.CommonFlagEntity;
import cn.elvero.entity.NotOnCarEntity;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.entity.PushMessageEntity;
import cn.elvero.http.LocationHttp;
import cn.elvero.http.OrderLocationHttp;
import cn.elvero.http.response.BaseRsp;
import cn.elvero.http.response.CreateTripRsp;
import cn.elvero.http.response.EndJourneyRsp;
import cn.elvero.http.response.EndTripRsp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.http.response.GetPriceListRsp;
import cn.elvero.http.response.GetTripRsp;
import cn.elvero.http.response.LocationRsp;
import cn.elvero.http.response.LogoutRsp;
import cn.elvero.http.response.OrderLocationRsp;
import cn.elvero.logic.MainControl;
import cn.elvero.logic.OrderControl;
import cn.elvero.model.TripOrderModel;
import cn.elvero.receiver.PushMessageReceiver;
import cn.elvero.test.MyDialog;
import cn.elvero.util.Constants;
import cn.elvero.util.MD5;
import cn.elvero.util.PopMenu;
import cn.elvero.widget.FragmentDialog;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, ActionCallback,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GeocodeSearch.OnGeocodeSearchListener,
		AMapNaviListener, AMapLocationListener {
	private String TAG = "MainActivity";
	// 接口签名密钥
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	/**
	 * Request code used when opening OrderListActivity; onActivityResult refreshes the trip orders
	 * when that screen returns RESULT_OK with data.
	 */
	public static final int REQUEST_CODE_ORDER_LIST = 101;
	public static final int REQUEST_CODE_TAXI_SERVICE_ORDER = 102;
	/**
	 * Each tag is passed to FragmentDialog.show and read back in onNegativeClick to decide which
	 * action the confirmation runs.
	 */
	private final static String DIALOG_TAG_LOGOUT = "LOGOUT";
	private final static String DIALOG_TAG_TRIP_CREATE = "TRIP_CREATE";
	private final static String DIALOG_TAG_TRIP_END = "TRIP_END";
	private final static String DIALOG_TAG_CHANGE_POINT = "CHANGE_POINT";
	private final static String DIALOG_TAG_UPDATE_ORDER_PAY_STATUS = "UPDATE_ORDER";
	private final static String DIALOG_TAG_DELETE_ORDER = "DELETE_ORDER";
	private final static String DIALOG_TAG_SET_NUM_TIP = "SET_NUM_TIP";
	/**
	 * The first upload is sent from initData. After that, each upload_location callback reposts
	 * mUploadLocationRunnable this many milliseconds later, so uploads keep repeating for as long
	 * as callbacks arrive.
	 */
	private final static int WHAT_UPLOAD_LOCATION = 3;
	private final static int UPLOAD_LOCATION_INTERVAL = 10000;
	/**
	 * Set when a trip is created, so that the next order-list callback schedules one delayed
	 * updatePsgNum; that callback clears it again.
	 */
	private boolean isRefreshList = false;
	/**
	 * True while a paid trip is running. startTimer sets it and stopTimer clears it, and it blocks
	 * the not-on-car action, the swap button and the choice between ending and creating a trip.
	 */
	private boolean isTripStart;
	/**
	 * Billable kilometres, rounded by endTripInfo; endTrip later sends this value to the server.
	 */
	private double mileageUpdate;
	/**
	 * Fare computed by endTripInfo when the end-trip dialog is built; submitLocalPrice and endTrip
	 * both send this value.
	 */
	private double priceUpdate;
	/**
	 * Set when the driver confirms logout, so the endtrip callback can tell a logout-driven trip
	 * end from a normal one.
	 */
	private boolean isLogout = false;
	/**
	 * When true, the logout callback skips the jump to the login screen, because the change-city
	 * path has already started ChooseCityActivity.
	 */
	private boolean isChangeCity = false;

	// 当前订单列表
	public static ArrayList<TripOrderModel> orderListHold = new ArrayList<TripOrderModel>();

	private GeocodeSearch geocodeSearch;
	/**
	 * Kept from the createtrip callback; its trip id is used by endTrip and submitLocalPrice,
	 * which send 0 when no trip was created.
	 */
	private CreateTripRsp createTripRsp;
	private MainControl mControl;
	private OrderControl orderControl;
	private PassagerInfoAdapter mAdapter;
	private FragmentDialog mDialog;

	private TextView mDriverName;
	private TextView mCarId;
	private GridView mPassagerList;
	private TextView mTvDistance;
	private TextView mPsgInfo;
	private Chronometer mTvTimer;
	private ImageView iv_order_location;
	private ImageView mBtnTrip;
	private ImageView mBtnChange;
	private LinearLayout driverstate;
	private TextView pointStart;
	private TextView tv_navi;
	// 司机待出车队列
	private TextView tv_driverqueue;

	private OrderLocationHttp orderlocationhttp;
	private PopMenu popMenu;
	private PopMenu popMenuLeft;

	/**
	 * Screen-bright wake lock, created once on the first startTimer and held while a trip runs.
	 * stopTimer releases it only if it is held.
	 */
	private PowerManager.WakeLock mWakeLock;
	private TripOrderModel currentOrder;

	private App myApplication;

	/**
	 * Metres driven in the current trip, accumulated from navigation fixes. It is static, so it
	 * survives a new instance of this screen, and it is reset to 0 only by a successful endtrip
	 * callback.
	 */
	private static int allLength;// 全局里程
	/**
	 * Previous navigation fix. Null means the next fix becomes the starting point and adds no
	 * distance.
	 */
	private static LatLng staticLatLng = null;// 上次位置

	/**
	 * Runs on the main thread. A WHAT_UPLOAD_LOCATION message triggers one location upload; it is
	 * sent from initData and after every successful AMap location fix.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPLOAD_LOCATION:
				uploadLocation();
				break;
			}
		}
	};

	/**
	 * Posted with a delay by the upload_location callback, which removes any pending copy first so
	 * that only one upload is ever queued.
	 */
	private Runnable mUploadLocationRunnable = new Runnable() {
		@Override
		public void run() {
			uploadLocation();
		}
	};

	/**
	 * Receives the result of OrderLocationHttp.recriving, sent when the order-location icon is
	 * tapped; it only logs whether respcode was 0.
	 */
	private ActionCallback mOrderLocationActionCallback = new ActionCallback() {
		@Override
		public void callback(Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				if ("com.android.npnt.common.get_appointment_order".equals(action)) {
					OrderLocationRsp rsp = (OrderLocationRsp) intent.getSerializableExtra("ok");
					if (rsp != null) {
						if (rsp.getRespcode() == 0) {
							Log.e("TAG", "发送成功");
						} else {
							Log.e("TAG", "发送失败");
						}
					}
				}
			}
		}
	};
	// 创建高德导航组件
	private AMapNavi mAmapNavi;

	@Override
	public void initView() {
		// The application object holds the logged-in driver entity; most requests read it and
		// treat null as not logged in.
		myApplication = (App) this.getApplication();
		// 初始化高德导航对象
		mAmapNavi = AMapNavi.getInstance(this);
		// Starts AMap network location updates before any views are bound. onLocationChanged fills
		// slatitude and slongitude, which navigation and the distance shown in push dialogs depend
		// on.
		init();
		popMenu = new PopMenu(this);
		popMenu.addItems(new String[] { "订单历史", "切换城市", "版本更新", "退出应用" });
		popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				switch (index) {
				case 0:
					Intent intentCollect = new Intent(MainActivity.this, OrderCollectActivity.class);
					startActivity(intentCollect);
					break;
				case 1:
					// Changing city logs the driver out, opens ChooseCityActivity and finishes
					// this screen right away. isChangeCity stops the later logout callback from
					// also opening the login screen.
					AlertDialog.Builder dialogChange = new AlertDialog.Builder(MainActivity.this);
					dialogChange.setTitle("提示");
					dialogChange.setMessage("切换城市后您将重新登录，是否继续？");
					dialogChange.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isChangeCity = true;
							doLogout();
							Intent intentc = new Intent(MainActivity.this, ChooseCityActivity.class);
							startActivity(intentc);
							finish();
						}
					});
					dialogChange.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					dialogChange.create().show();
					break;
				case 2:
					UmengUpdateAgent.update(MainActivity.this);
					break;
				case 3:
					String msg = "确定要退出吗？";
					// The logout confirmation warns when a trip is running, because confirming
					// ends the trip before logging out.
					if (isTripStart) {
						msg = "您有未结束的行程，确定要退出吗？";
					}

					showWarningDialog(DIALOG_TAG_LOGOUT, "提示", msg);
					break;
				}
			}
		});

		// 上班 下班操作
		popMenuLeft = new PopMenu(this);
		popMenuLeft.addItems(new String[] { "上班", "下班" });
		popMenuLeft.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				switch (index) {
				case 0:
					// workState 2 means on duty and 3 means off duty here. A change is sent only
					// when it differs from the current value, and the label updates only after the
					// server answers "00".
					if (workState == 2) {
						Toast.makeText(MainActivity.this, "您已是上班状态", Toast.LENGTH_SHORT).show();
					} else {
						workState = 2;
						submitDriverState();
					}
					break;
				case 1:
					if (workState == 3) {
						Toast.makeText(MainActivity.this, "您已是下班状态", Toast.LENGTH_SHORT).show();
					} else {
						workState = 3;
						submitDriverState();
					}
					break;
				default:
					break;
				}
			}
		});
		// Both the result callback and the views must be ready before registerMessageReceiver
		// runs, because a broadcast can arrive at once and touch mNewOrder or trigger
		// getTripOrders.
		orderlocationhttp = new OrderLocationHttp(mOrderLocationActionCallback);
		mDriverName = (TextView) findViewById(R.id.tv_driver_name);
		mCarId = (TextView) findViewById(R.id.tv_car_id);
		mPassagerList = (GridView) findViewById(R.id.gv_passager_info_list);
		mPassagerList.setOnItemClickListener(this);
		mPassagerList.setOnItemLongClickListener(this);
		mTvTimer = (Chronometer) findViewById(R.id.tv_main_timer);
		mTvDistance = (TextView) findViewById(R.id.tv_main_distance);
		mPsgInfo = (TextView) findViewById(R.id.tv_car_psg_info);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		mNewOrder = (TextView) findViewById(R.id.btn_new_order);
		mBtnTrip = (ImageView) findViewById(R.id.img_btn_start_route);
		mBtnTrip.setOnClickListener(this);
		mBtnChange = (ImageView) findViewById(R.id.img_btn_change);
		mBtnChange.setOnClickListener(this);
		iv_order_location = (ImageView) findViewById(R.id.iv_order_location);
		iv_order_location.setOnClickListener(this);
		driverstate = (LinearLayout) findViewById(R.id.driver_state);
		driverstate.setOnClickListener(this);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_driverqueue = (TextView) findViewById(R.id.tv_driverqueue);
		tv_order = (RelativeLayout) findViewById(R.id.tv_order);
		tv_navi = (TextView) findViewById(R.id.tv_navi);
		tv_driverqueue.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		tv_navi.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so push and order-list broadcasts reach
		// this screen for its whole lifetime, including while paused.
		registerMessageReceiver();
	}

	@Override
	protected void initData() {
		// HTTP calls made directly from this class time out after 10000 ms.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mControl = new MainControl(this);
		orderControl = new OrderControl(this);
		mAdapter = new PassagerInfoAdapter(this);
		mPassagerList.setAdapter(mAdapter);
		mAdapter.setClickListener(this);
		if (myApplication.entity != null) {
			mDriverName.setText(getString(R.string.str_title_driver_info, myApplication.entity.getName(),
					myApplication.entity.getDriverid()));
			mCarId.setText(myApplication.entity.getPlatenum());
		}

		// Starts the location upload loop. From here it keeps itself going through the
		// upload_location callback.
		mHandler.sendEmptyMessage(WHAT_UPLOAD_LOCATION);

		// Asks for the area at coordinate (0, 0); the get_area callback branch ignores the result.
		orderControl.getAreaByCoordinate(0, 0);

		initGeoCodeSearObj();
		showProcessDialog("img_btn_refresh", "正在刷新订单列表，请稍等");
		getTripOrders();
		// Sends the initial work state, which starts as 2 (on duty), so opening this screen marks
		// the driver on duty on the server.
		submitDriverState();
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_main;
	}

	private void refreshPsgInfo() {
		// When the adapter reports a charter ride type the label reads "包车". Otherwise it shows
		// the shared-ride count, or stays empty when no passengers are listed.
		String info = "";
		if (mAdapter != null) {
			int num = mAdapter.getPassageNum();
			if (mAdapter.updateRidingType()) {
				info = "包车";
			} else if (num > 0) {
				info = "合乘 " + mAdapter.getPassageNum() + " 人";
			}
		}
		mPsgInfo.setText(info);
	}

	private void jump2Login() {
		startActivity(new Intent(this, NewLoginActivity.class));
		finish();
	}

	@Override
	public void onClick(final View v) {
		// Some ids belong to views inside the passenger grid items, which the adapter routes here
		// through setClickListener; the view tag carries their TripOrderModel.
		switch (v.getId()) {
		case R.id.tv_passager_phone:
			if (v.getTag() != null) {
				currentOrder = (TripOrderModel) v.getTag();
				AndroidUtils.startTel(this, currentOrder.getUserPhone());
			}
			break;
		case R.id.btn_order_receiving:
			// A passenger cannot be marked as not on board once billing has started; only an idle
			// car may cancel boarding.
			if (isTripStart) {
				Toast.makeText(this, "订单已开始计费，不能执行此操作", Toast.LENGTH_SHORT).show();
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请确定乘客未上车");
			builder.setTitle("提示");

			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoga, int which) {
					// The order is read from the clicked view's tag when the positive button is
					// pressed, not when the dialog opens.
					TripOrderModel info = (TripOrderModel) v.getTag();
					executeNotOnCar(info);
					dialoga.dismiss();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoga, int which) {
					dialoga.dismiss();
				}
			});
			builder.show();

			break;
		case R.id.btn_pay_money:
			// Marking an order paid is offered only during a trip and only for an order whose pay
			// status is 0; the dialog confirmation then sets status 1 and pay type 3.
			if (isTripStart && v.getTag() != null) {
				currentOrder = (TripOrderModel) v.getTag();
				if (currentOrder.getPayStatus() == 0) {
					showWarningDialog(DIALOG_TAG_UPDATE_ORDER_PAY_STATUS, getString(R.string.dialog_title_tip),
							getString(R.string.dialog_content_update_order_pay_status));
				}
			}
			break;
		case R.id.driver_state:
			popMenuLeft.showAsDropDown(v);
			break;
		case R.id.btn_exit:
			popMenu.showAsDropDown(v);
			break;
		case R.id.tv_driverqueue:// 司机排队
			Intent intentb = new Intent(MainActivity.this, DriverQueueActivity.class);
			intentb.putExtra("driverId", myApplication.entity.getDriverid());
			startActivity(intentb);

			break;
		case R.id.tv_order:// 打开新订单列表
			// Dereferences myApplication.entity without a null check, so this path needs a
			// logged-in driver.
			int driverId = myApplication.entity.getDriverid();
			Intent intentc = new Intent(MainActivity.this, OrderListActivity.class);
			intentc.putExtra("carId", driverId);
			intentc.putExtra("isTripStart", isTripStart);

			// The first held order's ride type is passed along so the order list can match it to
			// the current ride.
			if (orderListHold.size() > 0) {
				intentc.putExtra("ridingType", orderListHold.get(0).getRidingType());
			}

			startActivityForResult(intentc, REQUEST_CODE_ORDER_LIST);
			mNewOrder.setVisibility(View.GONE);
			// Opening the list clears the new-order badge and resets the push counter that
			// showNewOrderCount displays.
			PushMessageReceiver.count = 0;
			break;
		case R.id.tv_navi:
			if (orderListHold.size() > 0) {
				// Navigation is refused for order types 1, 2 and 5, as the toasts say. For every
				// other type the first order's origin is the destination.
				if (orderListHold.get(0).getOrderType() == 1) {
					Toast.makeText(this, "半日租不支持导航！", Toast.LENGTH_SHORT).show();
				} else if (orderListHold.get(0).getOrderType() == 2) {
					Toast.makeText(this, "日租不支持导航！", Toast.LENGTH_SHORT).show();
				} else if (orderListHold.get(0).getOrderType() == 5) {
					Toast.makeText(this, "派单不支持导航！", Toast.LENGTH_SHORT).show();
				} else {
					// originCoordinate is split on ";" into two parts, which are passed as seconda
					// and secondb alongside the current longitude (firsta) and latitude (firstb).
					// Fewer than two parts, or no location fix yet, shows the coordinate error
					// toast.
					String[] first = orderListHold.get(0).getoriginCoordinate().split(";");
					if (first.length > 1) {
						if (slongitude != null && slatitude != null) {
							Intent intenta = new Intent(this, SimpleGPSNaviActivity.class);
							intenta.putExtra("firsta", slongitude);
							intenta.putExtra("firstb", slatitude);
							intenta.putExtra("seconda", first[0]);
							intenta.putExtra("secondb", first[1]);
							intenta.putExtra("origin", "您目前的位置");
							intenta.putExtra("goal", orderListHold.get(0).getOrigin());
							startActivity(intenta);
						} else {
							Toast.makeText(this, "坐标获取异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "坐标获取异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, "暂无订单,不能导航", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_btn_change:// 交换订单起点、终点
			showWarningDialog(DIALOG_TAG_CHANGE_POINT, "提示", "确定要交换起点、终点吗？");
			break;
		case R.id.ll_psg_create_order:// 新增订单
		case R.id.img_btn_create_order:
			startActivity(new Intent(this, CreateOrderActivity.class).putExtra("orderStatus", 0));
			break;
		case R.id.img_btn_refresh:// 刷新订单列表
			showProcessDialog("img_btn_refresh", "正在刷新订单列表，请稍等");
			getTripOrders();
			break;
		case R.id.iv_order_location:
			if (v.getTag() != null) {
				currentOrder = (TripOrderModel) v.getTag();
				// Built from the last AMap fix as latitude;longitude; before the first fix both
				// parts are the text "null".
				String location = slatitude + ";" + slongitude;
				orderlocationhttp.recriving(currentOrder.getOrderId(), location);
			}
			break;
		case R.id.img_btn_start_route:
			// The same button ends a running trip or starts one. The end dialog's text comes from
			// endTripInfo, which also fixes mileageUpdate and priceUpdate for the later
			// submission.
			if (isTripStart) {// 计费
				showWarningDialog(DIALOG_TAG_TRIP_END, "温馨提示", endTripInfo(null));
			} else {// 空车
				if (orderListHold.size() > 0) {
					showWarningDialog(DIALOG_TAG_TRIP_CREATE, "温馨提示", createTripInfo());
				} else {
					Toast.makeText(this, "无订单时无法启动行程！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	private void executeNotOnCar(final TripOrderModel info) {
		// Posts the not-on-car action for one order and, on response code "00", reloads the trip
		// orders so the grid drops or updates that passenger.
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1212");
		// Signed requests in this class hash the action code, a request-specific id, "@" and
		// SIGN_KEY with MD5; here the id is the order's user id.
		String md5s = "1212" + info.getuserId() + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("orderId", info.getOrderId() + "");
		params.put("userId", info.getuserId() + "");
		params.put("driverId", info.getDriverId() + "");
		params.put("driverName", myApplication.entity.getName());
		params.put("carId", myApplication.entity.getCarid() + "");
		params.put("terminalPhone", myApplication.entity.getPhone());
		params.put("plateNumber", myApplication.entity.getPlatenum());
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					NotOnCarEntity notOnCarEntity = gson.fromJson(content, NotOnCarEntity.class);
					// A null or unparsable body throws inside the try and is only logged; the
					// order list is not refreshed in that case.
					if (notOnCarEntity.getRespcode().equals("00")) {
						// 未上车成功后重新拉取一次数据
						getTripOrders();
					}
				} catch (Exception e) {
					Log.e(TAG, "未上车操作成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Only handles taps on the passenger grid; the selected order becomes currentOrder, which
		// the pay and delete confirmations act on.
		if (parent.getId() == R.id.gv_passager_info_list && mAdapter.getCount() > 0 && position >= 0
				&& position <= mAdapter.getCount()) {
			currentOrder = (TripOrderModel) mAdapter.getItem(position);
			if (currentOrder != null && currentOrder.getPayStatus() == 1) {
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	private void updatePsgNum() {
		if (myApplication.entity != null) {
			// Sends the adapter's passenger count for this car; the set_passager_num callback then
			// reloads the trip orders.
			mControl.updatePassagerNum(mAdapter.getPassageNum(), myApplication.entity.getCarid());
		}
	}

	/**
	 * Builds the create-trip confirmation text from the first held order's origin and goal through
	 * mControl.buildCreateTripInfo; an empty list gives two empty strings.
	 */
	private String createTripInfo() {
		String endPoint = "";
		String startPoint = "";
		if (MainActivity.orderListHold.size() > 0) {
			endPoint = MainActivity.orderListHold.get(0).getOrigin();
			startPoint = MainActivity.orderListHold.get(0).getGoal();
		}
		return mControl.buildCreateTripInfo(endPoint, startPoint);
	}

	/**
	 * Reloads the pricing parameters, works out billable kilometres and minutes, then adds base,
	 * distance, time, peak, night and empty-run parts into priceUpdate. It returns the
	 * confirmation text from mControl.buildEndTripInfoMore. The rsp argument is not read.
	 */
	private String endTripInfo(EndJourneyRsp rsp) {
		// 获取计价策略参数
		getPriceStrategyParams();
		// 计时
		boolean isIncludeM = false;
		boolean isIncludeE = false;
		boolean isIncludeYe = false;
		// Elapsed minutes are parsed from the chronometer text by AndroidUtils.getMinute.
		int time = AndroidUtils.getMinute(mTvTimer.getText().toString());
		// 计算公里数
		String distance = mTvDistance.getText().toString();
		// Strips the last two characters (the "公里" unit written by updateDistanceText) and parses
		// the rest. Below 1 km it bills 1 km; otherwise a fraction above 0.5 adds one before
		// truncation: 3.7 gives 4, 3.4 gives 3 and 0.8 gives 1.
		mileageUpdate = Double.parseDouble(distance.substring(0, distance.length() - 2));
		if (mileageUpdate < 1) {
			mileageUpdate = 1;
		} else {
			if ((mileageUpdate - (int) mileageUpdate) > 0.5) {
				mileageUpdate = mileageUpdate + 1;
			}
			mileageUpdate = (int) mileageUpdate;
		}

		// The component totals are reset on every call, so reopening the end dialog recomputes
		// everything from the current distance, time and clock.
		priceUpdate = 0;
		double morePrice = 0;
		double timePrice = 0;
		double peakPrice = 0;
		double nightPrice = 0;
		double emptyPrice = 0;
		// 获取当前系统时间
		if (!TextUtils.isEmpty(priceEntity.getPeakhour_mstart()) && !TextUtils.isEmpty(priceEntity.getPeakhour_mend())) {
			isIncludeM = Constants.getInclude(priceEntity.getPeakhour_mstart(), priceEntity.getPeakhour_mend(),
					Constants.parse(System.currentTimeMillis()));
		}
		if (!TextUtils.isEmpty(priceEntity.getPeakhour_estart()) && !TextUtils.isEmpty(priceEntity.getPeakhour_eend())) {
			isIncludeE = Constants.getInclude(priceEntity.getPeakhour_estart(), priceEntity.getPeakhour_eend(),
					Constants.parse(System.currentTimeMillis()));
		}
		if (!TextUtils.isEmpty(priceEntity.getNightadd_start()) && !TextUtils.isEmpty(priceEntity.getNightadd_end())) {
			isIncludeYe = Constants.getIncludeOvernight(priceEntity.getNightadd_start(), priceEntity.getNightadd_end(),
					Constants.parse(System.currentTimeMillis()));
		}
		// The base price covers lengthkm kilometres and baseminites minutes; each excess is billed
		// separately. For example, base 10, 3 km and 10 min included, 2 per extra km and 0.5 per
		// extra minute, with 5 km in 14 minutes: 10 + 2×2 + 4×0.5 = 16.
		if (mileageUpdate > priceEntity.getLengthkm() && time > priceEntity.getBaseminites()) {
			priceUpdate = priceEntity.getBaseprice() + (mileageUpdate - priceEntity.getLengthkm())
					* priceEntity.getExclength() + (time - priceEntity.getBaseminites()) * priceEntity.getOverminites();
			morePrice = (mileageUpdate - priceEntity.getLengthkm()) * priceEntity.getExclength();
			timePrice = (time - priceEntity.getBaseminites()) * priceEntity.getOverminites();
		} else if (mileageUpdate > priceEntity.getLengthkm() && time <= priceEntity.getBaseminites()) {
			priceUpdate = priceEntity.getBaseprice() + (mileageUpdate - priceEntity.getLengthkm())
					* priceEntity.getExclength();
			morePrice = (mileageUpdate - priceEntity.getLengthkm()) * priceEntity.getExclength();
		} else if (mileageUpdate <= priceEntity.getLengthkm() && time > priceEntity.getBaseminites()) {
			priceUpdate = priceEntity.getBaseprice() + (time - priceEntity.getBaseminites())
					* priceEntity.getOverminites();
			timePrice = (time - priceEntity.getBaseminites()) * priceEntity.getOverminites();
		} else {
			priceUpdate = priceEntity.getBaseprice();
		}

		// Being inside either the morning or the evening peak adds peakprice once; night adds
		// nightprice on top.
		if (isIncludeM || isIncludeE) {
			priceUpdate = priceUpdate + priceEntity.getPeakprice();
			peakPrice = priceEntity.getPeakprice();
		}
		if (isIncludeYe) {
			priceUpdate = priceUpdate + priceEntity.getNightprice();
			nightPrice = priceEntity.getNightprice();
		}

		// Kilometres beyond emptyrun are charged emptyrun_price on top. With emptyrun 3 and price
		// 1.5, 5 km adds 3.
		if (mileageUpdate > priceEntity.getEmptyrun()) {
			priceUpdate = priceUpdate + (mileageUpdate - priceEntity.getEmptyrun()) * priceEntity.getEmptyrun_price();
			emptyPrice = (mileageUpdate - priceEntity.getEmptyrun()) * priceEntity.getEmptyrun_price();
		}

		// 构建行程信息
		return mControl.buildEndTripInfoMore("", "", mTvDistance.getText().toString(), mTvTimer.getText().toString(),
				priceEntity.getBaseprice(), morePrice, timePrice, peakPrice, nightPrice, emptyPrice, priceUpdate + "");
	}

	private PriceStrategyEntity priceEntity = new PriceStrategyEntity();

	// 计价策略参数化
	private void getPriceStrategyParams() {
		// Loads every pricing parameter from the price-strategy preferences, with "0" as the
		// default for numbers. baseminites, lengthkm and emptyrun use Integer.parseInt, so a
		// stored decimal such as "2.5" throws NumberFormatException out of endTripInfo.
		priceEntity.setBaseprice(Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "baseprice", "0")));
		priceEntity.setBaseminites(Integer.parseInt(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "baseminites", "0")));
		priceEntity.setLengthkm(Integer.parseInt(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "lengthkm", "0")));
		priceEntity.setPermellige(Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "permellige", "0")));
		priceEntity.setExclength(Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "exclength", "0")));
		priceEntity.setOverminites(Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "overminites", "0")));
		priceEntity.setSlowrun_addprice(Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "slowprice", "0")));
		priceEntity
				.setNightprice(Double.parseDouble(Constants.getPriceStrategyPreferences(
						getApplicationContext(), "nightprice", "0")));
		priceEntity
				.setPeakprice((Double.parseDouble(Constants.getPriceStrategyPreferences(
						getApplicationContext(), "peakprice", "0"))));
		priceEntity.setEmptyrun(Integer.parseInt(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "emptyrun", "0")));
		priceEntity.setEmptyrun_price((Double.parseDouble(Constants.getPriceStrategyPreferences(
				getApplicationContext(), "emptyrun_price", "0"))));

		// Time-window bounds default to "", which endTripInfo treats as no window.
		priceEntity.setNightadd_start(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"nightadd_start", ""));
		priceEntity.setNightadd_end(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"nightadd_end", ""));
		priceEntity.setPeakhour_mstart(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"peakhour_mstart", ""));
		priceEntity.setPeakhour_mend(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"peakhour_mend", ""));
		priceEntity.setPeakhour_estart(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"peakhour_estart", ""));
		priceEntity.setPeakhour_eend(Constants.getPriceStrategyPreferences(getApplicationContext(),
				"peakhour_eend", ""));
	}

	// 执行注销操作
	private void doLogout() {
		// Without a logged-in driver the screen just closes. Otherwise the driver is first set off
		// duty (workState 3, which on success also leaves the queue) and then logged out; the
		// logout callback handles navigation.
		if (myApplication.entity == null) {
			finish();
		} else {
			workState = 3;
			submitDriverState();
			showProcessDialog("logout", "正在注销登录，请稍等...");
			mControl.doLogout(String.valueOf(myApplication.entity.getDriverid()), myApplication.entity.getSid());
		}
	}

	// 生成行程
	private void createTrip() {
		// Uses the first held order for origin, goal, ride type, car type and mileage, plus all
		// order ids and the passenger count from the adapter. orderListHold must be non-empty,
		// which the start button checks before showing this dialog.
		if (myApplication.entity != null) {
			showProcessDialog("createTrip", "正在创建行程，请稍等...");
			mControl.createTrip(myApplication.entity, orderListHold.get(0).getOrigin(),
					orderListHold.get(0).getGoal(), mAdapter.getOrderIds(), mAdapter.getPassageNum(),
					orderListHold.get(0).getRidingType(), orderListHold.get(0).getCartype(), orderListHold.get(0)
							.getMileage()
							+ "");
		}
	}

	// 关闭行程
	private void endTrip() {
		showProcessDialog("endTrip", "正在结束行程，请稍等...");
		// Falls back to trip id 0 when no createtrip response was kept; mileageUpdate and
		// priceUpdate are the values computed by the last endTripInfo call.
		int tripId = 0;
		if (createTripRsp != null) {
			tripId = createTripRsp.getTripId();
		}
		mControl.endTrip(tripId, mileageUpdate, priceUpdate);
	}

	// 获取行程订单
	private void getTripOrders() {
		if (myApplication.entity != null) {
			mControl.getTripOrders(myApplication.entity.getCarid());
		}
	}

	// 提交汽车位置信息
	private void uploadLocation() {
		if (myApplication.entity != null) {
			mControl.uploadLocation(myApplication.entity.getCarid());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 refreshes orders whatever the result code. The order-list code refreshes
		// only on RESULT_OK with data, and the taxi-service branches take no action.
		switch (requestCode) {
		case REQUEST_CODE_ORDER_LIST:// 接单列表返回值
			if (resultCode == RESULT_OK && data != null) {
				getTripOrders();
			}
			break;
		case 5:// 设置页面返回
			getTripOrders();
			break;
		case REQUEST_CODE_TAXI_SERVICE_ORDER:// 推荐订单列表返回值
			if (resultCode == RESULT_OK && data != null) {
				String result = data.getStringExtra("result");
				TripOrderModel order = (TripOrderModel) data.getSerializableExtra("TripOrderModel");
				if (TextUtils.equals(result, "accept") && order != null) {
				} else if (TextUtils.equals(result, "drop")) {
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册导航服务监听器
		mAmapNavi.startGPS();
		// The navigation listener is set on every resume, so onLocationChange keeps receiving GPS
		// fixes for distance counting while this screen is in front.
		mAmapNavi.setAMapNaviListener(this);
		isForeground = true;
		// Re-sends this car's push registration parameters on each resume once the controller
		// exists; the upload_baidu_param callback receives the result.
		if (mControl != null && myApplication.entity != null) {
			mControl.setBaiduPushParam(myApplication.entity.getCarid());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops AMap location updates and releases the proxy before clearing it, so no location
		// callback reaches a destroyed activity.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
		mHandler.removeCallbacks(logoutRunnable);
		mHandler.removeCallbacks(mUploadLocationRunnable);
		mHandler.removeMessages(WHAT_UPLOAD_LOCATION);
		stopTimer();
		// Ends the countdown thread's loop after its current one-second sleep; stopTimer above
		// also releases the wake lock.
		countdownRunning = false;
		mAmapNavi.destroy();
		isRefreshList = false;
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back does not close the screen directly. It opens the logout confirmation and consumes
		// the event, so leaving always goes through doLogout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String msg = "确定要退出吗？";
			if (isTripStart) {
				msg = "您有未结束的行程，确定要退出吗？";
			}

			showWarningDialog(DIALOG_TAG_LOGOUT, "提示", msg);

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void callback(Intent intent) {
		// Every controller result clears the progress dialog first. The Intent action then selects
		// the branch, and each branch reads its own serializable extra key.
		dismissProcessDialog();
		if (intent != null) {
			final String action = intent.getAction();
			// 创建行程回调
			if ("com.android.npnt.common.createtrip".equals(action)) {
				// A successful trip creation starts the chronometer and wake lock and reloads the
				// orders. isRefreshList makes that reload schedule one delayed passenger-count
				// update.
				this.createTripRsp = (CreateTripRsp) intent.getSerializableExtra("CreateTripRsp");
				if (createTripRsp != null && createTripRsp.getRespcode() == 0) {
					isTripStart = true;
					isRefreshList = true;
					startTimer();
					getTripOrders();
				} else {
					makeToast("行程创建失败");
				}
				// 更新计价行程回调
			} else if ("com.android.npnt.common.updatetrip".equals(action)) {
				// Replaces both the shared static order list and the adapter contents with the
				// server's current orders for the trip.
				GetTripRsp rspResult = (GetTripRsp) intent.getSerializableExtra("UpdateTripRsp");
				if (rspResult != null && rspResult.getRespcode() == 0) {
					orderListHold = rspResult.getOrders();
					mAdapter.setList(rspResult.getOrders());
				}
				// 结束行程回调
			} else if ("com.android.npnt.common.endtrip".equals(action)) {
				EndTripRsp rspResult = (EndTripRsp) intent.getSerializableExtra("EndTripRsp");
				// On success the timer stops, the accumulated distance and last navigation point
				// are cleared for the next trip, and the adapter is emptied. Grid visibility still
				// follows orderListHold, which this branch does not clear.
				if (rspResult != null && rspResult.getRespcode() == 0) {
					if (!isLogout) {
						isTripStart = false;
					}
					isRefreshList = false;
					stopTimer();
					allLength = 0;
					staticLatLng = null;
					mAdapter.clearList();
					if (orderListHold.size() > 0) {
						mPassagerList.setVisibility(View.VISIBLE);
					} else {
						mPassagerList.setVisibility(View.GONE);
					}
					refreshPsgInfo();
				} else {
					makeToast("行程结束失败");
				}
				// 获取行程订单列表回调
			} else if ("com.android.npnt.common.get_trip_order_list".equals(action)) {
				dismissProcessDialog();
				// Reached both from controller results and from MessageReceiver broadcasts.
				GetOrderRsp rspResult = (GetOrderRsp) intent.getSerializableExtra("GetOrderListRsp");
				if (rspResult != null && rspResult.getRespcode() == 0) {
					orderListHold = rspResult.getOrderList();
					// A null order list from the server is replaced by an empty list, so later
					// size() and get(0) checks on orderListHold do not meet null.
					if (orderListHold == null) {
						orderListHold = new ArrayList<TripOrderModel>();
					}
					mAdapter.setList(rspResult.getOrderList());
					// The location icon's tag is the first order, or null when there is none,
					// which makes its click do nothing.
					iv_order_location.setTag(orderListHold.size() > 0 ? orderListHold.get(0) : null);
					if (orderListHold.size() > 0) {
						mPassagerList.setVisibility(View.VISIBLE);
						if (isTripStart) {
							mBtnTrip.setImageResource(R.drawable.settlement);
						} else {
							mBtnTrip.setImageResource(R.drawable.valuation);
						}
					} else {
						mPassagerList.setVisibility(View.GONE);
						mBtnTrip.setImageResource(R.drawable.emptycar);
					}
					refreshPsgInfo();
					// Only the reload right after trip creation schedules updatePsgNum, five
					// seconds later; clearing the flag first stops every following reload from
					// doing the same.
					if (isRefreshList) {
						isRefreshList = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								updatePsgNum();
							}
						}, 5000);
					}
				}

				// 注销回调
			} else if ("com.android.npnt.account.logout".equals(action)) {
				// Logout finished, so a pending delayed jump to login is cancelled. Saved
				// credentials are cleared only on success, but the driver name is blanked either
				// way.
				mHandler.removeCallbacks(logoutRunnable);
				LogoutRsp lRsp = (LogoutRsp) intent.getSerializableExtra("LogoutRsp");
				if (lRsp != null && lRsp.getRespcode() == 0) {
					makeToast("注销成功");
					Constants.setSharedPreferences(this, "cartype", "-1");
					Constants.setSharedPreferences(this, "phone", "");
					Constants.setSharedPreferences(this, "name", "");
					Constants.setSharedPreferences(this, "platenum", "");
					Constants.setSharedPreferences(this, "sid", "");
					Constants.setSharedPreferences(this, "alias", "");
					myApplication.entity.setName("");
				} else {
					myApplication.entity.setName("");
				}
				// Both outcomes go to the login screen unless the change-city path already left
				// for ChooseCityActivity.
				if (!isChangeCity) {
					// 跳转到登录界面
					startActivity(new Intent(this, NewLoginActivity.class));
					finish();
				}
			} else if ("com.android.npnt.common.set_passager_num".equals(action)) {
				BaseRsp lRsp = (BaseRsp) intent.getSerializableExtra("BaseRsp");
				if (lRsp != null && lRsp.getRespcode() == 0) {
				}
				getTripOrders();
			} else if ("com.android.npnt.common.upload_location".equals(action)) {// 上传汽车位置信息
				// Each upload result schedules the next one UPLOAD_LOCATION_INTERVAL later; during
				// a trip it also refreshes the distance label.
				mHandler.removeCallbacks(mUploadLocationRunnable);
				mHandler.postDelayed(mUploadLocationRunnable, UPLOAD_LOCATION_INTERVAL);
				if (isTripStart) {// 开始计费时展示里程数
					updateDistanceText();
				}
			} else if ("com.android.npnt.common.get_area".equals(action)) {
			} else if ("com.android.npnt.common.get_price_list".equals(action)) {// 获取计价策略参数
				GetPriceListRsp rspResult = (GetPriceListRsp) intent.getSerializableExtra("GetPriceListRsp");
				if (rspResult != null && rspResult.getRespcode() == 0) {

				}
			} else if ("com.android.npnt.common.create_driver_order".equals(action)) {// 接受推荐订单的返回值
				// An accepted recommended order is added only when the response holds at least one
				// order, and then the passenger count is pushed and the label refreshed.
				GetOrderRsp rspResult = (GetOrderRsp) intent.getSerializableExtra("GetOrderRsp");
				if ((rspResult != null && rspResult.getRespcode() == 0)
						&& (rspResult.getOrderList() != null && rspResult.getOrderList().size() > 0)) {
					mAdapter.addItem(rspResult.getOrderList().get(0));
					updatePsgNum();
					refreshPsgInfo();
				}
			} else if ("com.android.npnt.common.create_taxi_service_order".equals(action)) {// 提交调度订单返回值
				BaseRsp rspResult = (BaseRsp) intent.getSerializableExtra("BaseRsp");
				if (rspResult != null && rspResult.getRespcode() == 0) {
					updatePsgNum();
				}
			} else if ("com.android.npnt.common.update_order".equals(action)) {
				// The adapter is redrawn whether or not the update succeeded, so local changes
				// such as a removed or paid order show immediately.
				GetOrderRsp rspResult = (GetOrderRsp) intent.getSerializableExtra("UpdateOrderRequestor");
				if (rspResult != null && rspResult.getRespcode() == 0) {
					updatePsgNum();
					refreshPsgInfo();
					mAdapter.updateRidingType();
				}
				mAdapter.notifyDataSetChanged();
			} else if ("com.android.npnt.common.upload_baidu_param".equals(action)) {// 上传推送参数回调
				BaseRsp rspResult = (BaseRsp) intent.getSerializableExtra("BaseRsp");
				if (rspResult != null && rspResult.getRespcode() == 0) {
				}
			}
		}
	}

	private void updateDistanceText() {
		// Converts allLength from metres to kilometres with up to two decimals and no trailing
		// zeros, for example 2500 m gives "2.5公里". endTripInfo later parses this text back.
		DecimalFormat fnum = new DecimalFormat("##.##");
		String relNumberText = fnum.format(allLength / 1000.0);

		mTvDistance.setText(relNumberText + "公里");
	}

	private void startTimer() {
		// Starting a trip keeps the screen on, sets the button to the settlement image and
		// restarts the chronometer from zero, using elapsedRealtime as its base. The swap-points
		// button is disabled so origin and goal cannot change during billing.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "StartTrip");
		}
		mWakeLock.acquire();
		isTripStart = true;
		mBtnTrip.setImageResource(R.drawable.settlement);
		long base = SystemClock.elapsedRealtime();
		mTvTimer.setBase(base);
		mTvTimer.start();
		mBtnChange.setClickable(false);
		mBtnChange.setEnabled(false);
	}

	private void stopTimer() {
		// Reverses startTimer and resets the static last coordinates and the distance label;
		// allLength itself is reset only by the endtrip callback.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		isTripStart = false;
		mBtnTrip.setImageResource(R.drawable.emptycar);
		mTvTimer.stop();
		mTvTimer.setText("00:00");
		mBtnChange.setClickable(true);
		mBtnChange.setEnabled(true);
		lastLat = 0;
		lastLng = 0;
		mTvDistance.setText(getString(R.string.journey_distance, 0.0));
	}

	private void showWarningDialog(final String tag, String title, String msg) {
		// An empty tag shows nothing. Each call replaces mDialog, and the click handler reads the
		// tag from mDialog, so it always acts for the most recently shown dialog.
		if (!TextUtils.isEmpty(tag)) {
			mDialog = FragmentDialog.createDialog(new OnDialogClickListener() {
				public void onPositiveClick(int type) {
				}

				public void onNegativeClick(int type) {// 每个dialog的确定（同意）都是在这里处理
					// Confirmations arrive through onNegativeClick; onPositiveClick is left empty.
					String tag = mDialog.getTag();
					if (DIALOG_TAG_LOGOUT.equals(tag)) {
						// A running trip is ended before logging out, so the server sees the trip
						// closed with the last computed mileage and price.
						if (isTripStart) {
							endTrip();
						}
						isLogout = true;
						doLogout();
					} else if (DIALOG_TAG_TRIP_CREATE.equals(tag)) {
						createTrip();
					} else if (DIALOG_TAG_TRIP_END.equals(tag)) {
						// 将本地计算的价格提交到服务平台
						submitLocalPrice();
						// The local fare is posted first and then the trip is closed, both using
						// priceUpdate from the endTripInfo call that built this dialog; pending
						// distance-label updates are then dropped.
						endTrip();
						mUpdateDistanceHandler.removeMessages(0);
					} else if (DIALOG_TAG_UPDATE_ORDER_PAY_STATUS.equals(tag)) {
						// currentOrder was set by the pay button click that opened this dialog; it
						// is marked paid with pay type 3 and sent as an update of kind 0.
						currentOrder.setPayStatus(1);
						currentOrder.setPayType(3);
						orderControl.updateOrder(0, currentOrder);
					} else if (DIALOG_TAG_DELETE_ORDER.equals(tag)) {
						// Removes the order locally before telling the server, so the grid changes
						// at once; the update_order callback later redraws the adapter.
						mAdapter.removeItem(currentOrder);
						orderControl.updateOrder(4, currentOrder);
					} else if (DIALOG_TAG_SET_NUM_TIP.equals(tag)) {

					} else if ("com.android.npnt.common.recommend_order".equals(tag)) {

					}
				}

				public void onDialogDismiss(int type) {

				}
			}, FragmentDialog.DIALOG_TYPE_WAITING, title, msg);
			mDialog.show(getSupportFragmentManager(), tag);
		}
	}

	private void makeToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	@Override
	protected boolean isShowGpsTip() {
		return true;
	}

	private void initGeoCodeSearObj() {
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	/**
	 * 获取city id
	 */
	private void buildCityCode(final LatLonPoint point) {
		// Starts an asynchronous reverse geocode; the result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success. The formatted address plus "附近" is posted to the main
		// thread and written only if pointStart is non-null.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				final String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						if (pointStart != null) {
							pointStart.setText(addressName);
						}
					}
				});

			}
		}
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	/**
	 * Signature for the work-state request. It uses driverIdState, so submitDriverState must set
	 * that field before calling this.
	 */
	public String getSign() {
		return MD5.md5s("0006" + driverIdState + "@" + SIGN_KEY);
	}
	/**
	 * Great-circle distance in metres between two longitude/latitude points, using the haversine
	 * form with an Earth radius of 6378137 m.
	 */
	public static double distanceByLngLat(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = (Math.PI * lat1 / 180.0);
		double radLat2 = (Math.PI * lat2 / 180.0);
		// 纬度
		double a = radLat1 - radLat2;
		// 经度
		double b = (Math.PI * lng1 / 180.0) - (Math.PI * lng2 / 180.0);
		// s is the central angle in radians; multiplying by the radius gives the arc length in
		// metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// 地球的半径为6378137
		s = s * 6378137;
		// Rounds to four decimal places, for example 123.456789 becomes 123.4568.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	// 高德导航坐标的获取
	public static double lastLat = 0;
	/**
	 * Reset to 0 by stopTimer; it has no other use in this class.
	 */
	public static double lastLng = 0;
	/**
	 * Message 0 refreshes the distance label on the main thread; onLocationChange sends it after
	 * each distance step.
	 */
	private Handler mUpdateDistanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				updateDistanceText();

				break;
			}
		}
	};

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
		// Distance is counted only while a trip is running and orders are held; fixes at other
		// times are ignored and do not move the reference point.
		if (orderListHold.size() > 0 && isTripStart) {
			LatLng latLng = new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord()
					.getLongitude());
			if (staticLatLng == null) {// 第一次定位,起点
				staticLatLng = latLng;
				Toast.makeText(this, "定位开始", Toast.LENGTH_SHORT).show();
			} else {
				// A fix identical to the previous one adds nothing. Otherwise the straight-line
				// distance between consecutive fixes is added and the new fix becomes the
				// reference.
				if (staticLatLng.latitude != latLng.latitude || staticLatLng.longitude != latLng.longitude) {
					float distance = AMapUtils.calculateLineDistance(staticLatLng, latLng);
					// The running total is cast to int after every step, so each step's fractional
					// metres are dropped: 10 steps of 4.9 m add 40 m.
					allLength = (int) (allLength + distance);
					staticLatLng = latLng;
					mUpdateDistanceHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

	}

	// 更新司机工作状态
	private CommonEntity commonEntity = new CommonEntity();
	/**
	 * Driver work state sent with action code 0006: 2 is on duty and 3 is off duty, with a branch
	 * for 4 (pause) in the response handler.
	 */
	private int workState = 2;
	private int driverIdState;

	private void submitDriverState() {
		if (myApplication.entity != null) {
			// When no driver is logged in, the id from the previous call (or 0) is sent.
			driverIdState = myApplication.entity.getDriverid();
		}
		String url = App.localUrl + "driver";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0006");
		params.put("sign", getSign());
		params.put("driverid", driverIdState + "");
		params.put("status", workState + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					commonEntity = gson.fromJson(content, CommonEntity.class);
					// Labels change only on response code "00", so a failed request leaves the old
					// label while workState already holds the new value.
					if (commonEntity.getRespcode().equals("00")) {
						switch (workState) {
						case 2:
							tv_state.setText("上班");
							break;
						case 3:
							tv_state.setText("下班");
							// Going off duty also leaves the queue, through submitQueue.
							submitQueue();
							break;
						case 4:
							tv_state.setText("暂停");
							break;
						}
					} else {
						Toast.makeText(MainActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "司机工作状态提交成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	// 极光推送代码--start

	// 是否在前台显示
	public static boolean isForeground = false;

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	// 新订单提示
	private TextView mNewOrder;

	// 注册监听机制
	public void registerMessageReceiver() {
		// Listens for JPush messages forwarded under MESSAGE_RECEIVED_ACTION and for order-list
		// refresh broadcasts, at priority 1000.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction("com.android.npnt.common.get_trip_order_list");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Handles both registered actions. An order-list broadcast just reloads orders. A push message
	 * is parsed into the entity field and then opens a grab dialog (appointType 2), a dispatch
	 * dialog (ordertype 5) or just the new-order badge.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction is compared by calling equals on the constants, so an Intent without an
			// action matches neither branch.
			if ("com.android.npnt.common.get_trip_order_list".equals(intent.getAction())) {
				getTripOrders();
			} else if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				try {
					Gson gson = new Gson();
					entity = gson.fromJson(message, PushMessageEntity.class);
					Log.e("", "消息成功推到主界面" + entity.getAppointType());
					// Ride-request pushes add their hid to hidList and open the grab dialog only
					// if none is showing; later requests wait in hidList for getCallList.
					if (entity.getAppointType() == 2) {
						int hidInt = entity.getHid();
						// Prefixing a comma lets every entry, the first included, be matched as
						// ",hid,". With hidListStr "112,5,", hid 12 is not found and gets
						// appended, while hid 5 is found and skipped.
						if (!(("," + hidListStr).contains("," + hidInt + ","))) {
							hidList.append(hidInt + ",");
						}
						hidListStr = hidList.toString();

						Log.e("", "推送过来的hidList" + hidListStr);

						// Only one grab dialog exists at a time; a second push while it is open
						// just queues its hid.
						if (dialog == null) {
							dialog = new MyDialog(MainActivity.this, R.style.MyDialogStyle);
							View contentView = LayoutInflater.from(MainActivity.this).inflate(
									R.layout.callcardialog, null);
							dialog.setContentView(contentView);
							TextView callcartitle = (TextView) contentView.findViewById(R.id.callcartitle);
							TextView origin = (TextView) contentView.findViewById(R.id.origin);
							TextView goal = (TextView) contentView.findViewById(R.id.goal);
							countdownText = (TextView) contentView.findViewById(R.id.time);
							ImageButton roborder = (ImageButton) contentView.findViewById(R.id.roborder);
							ImageView callcarcancel = (ImageView) contentView.findViewById(R.id.callcarcancel);
							// The countdown restarts from 10 for each new dialog. A thread is
							// started only when none is running, and the running one is reused.
							countdownSeconds = 10;
							countdownRunning = true;
							isSecondDialog = false;
							if (countdownThread == null) {
								countdownThread = new Thread(new CountdownTask());
								countdownThread.start();
								Log.e("", "启动了新线程");
							}

							// The origin coordinate is read as longitude;latitude. Distance is
							// shown in kilometres above 500 m (raw division, e.g. 1234.5 m gives
							// 1.2345) and in metres otherwise; without two parts or a location fix
							// it shows the no-distance text.
							String[] zuobiao = entity.getOriginCoordinate().split(";");
							if (zuobiao.length == 2 && slongitude != null && slatitude != null) {
								Double distance = distanceByLngLat(Double.parseDouble(slongitude),
										Double.parseDouble(slatitude), Double.parseDouble(zuobiao[0]),
										Double.parseDouble(zuobiao[1]));
								if (distance > 500) {
									callcartitle.setText("距您" + (distance / 1000) + "公里");
								} else {
									callcartitle.setText("距您" + distance + "米");
								}
							} else {
								callcartitle.setText("未获取到距离");
							}
							origin.setText(entity.getOrigin());
							goal.setText(entity.getGoal());
							roborder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									submitCallCarMessage(entity);
									dialog.dismiss();
								}
							});
							callcarcancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Cancelling stops the countdown and drops the dialog. It then
									// removes the first comma-terminated entry from hidList when
									// the shown hid appears in it, and asks getCallList for the
									// remaining requests.
									countdownRunning = false;
									countdownThread = null;
									if (dialog != null) {
										dialog.dismiss();
										dialog = null;
									}
									if (isSecondDialog) {
										Log.e("", "第二个dialog");
										if (callCarNowEntities.get(sendOrderNum) != null) {
											if (hidListStr.contains(callCarNowEntities.get(sendOrderNum).getHid()
													+ ",")) {
												hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
											}
										}

									} else {
										if (entity != null) {
											if (hidListStr.contains(entity.getHid() + ",")) {
												hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
											}
										}
									}
									// Fetches the requests still pending for the hids left in
									// hidListStr; getCallList opens the next dialog if any remain.
									getCallList();
								}
							});
							dialog.show();
						}
					} else {

						// Dispatch-type pushes replace any open dispatch dialog. Its call button
						// confirms the dispatch and then dials the passenger.
						if (entity.getOrdertype() == 5) {
							if (sendOrderDialog != null) {
								sendOrderDialog.dismiss();
							}
							sendOrderDialog = new MyDialog(MainActivity.this, R.style.MyDialogStyle);
							View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.sendorderdialog,
									null);
							sendOrderDialog.setContentView(contentView);
							TextView callcartitle = (TextView) contentView.findViewById(R.id.sendorderphone);
							// Masks the phone to its first three and last four characters, for
							// example "12345678901" becomes "123****8901". A number shorter than
							// three characters throws, and the outer catch only logs it.
							String sendOrderPhone = entity.getUserPhone().substring(0, 3)
									+ "****"
									+ entity.getUserPhone().substring(entity.getUserPhone().length() - 4,
											entity.getUserPhone().length());
							callcartitle.setText(sendOrderPhone);
							ImageButton sendordercall = (ImageButton) contentView.findViewById(R.id.sendordercall);
							sendordercall.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									executeSendOrder(entity);
									sendOrderDialog.dismiss();
								}
							});

							sendOrderDialog.show();

						} else {
							// Any other push only shows the badge with PushMessageReceiver.count.
							showNewOrderCount("");
						}

					}
				} catch (Exception e) {
					Log.e("产生异常", "" + e);
				}

				// Runs after every push message, whether or not parsing succeeded.
				JPushInterface.resumePush(getApplicationContext());
			}
		}
	}

	private void showNewOrderCount(String msg) {
		mNewOrder.setVisibility(View.VISIBLE);
		mNewOrder.setText(PushMessageReceiver.count + "");
	}

	// 极光推送代码--end

	// 抢单：提交立即叫车信息
	private void submitCallCarMessage(CallCarNowEntity entity) {
		// Grabs a pending ride request taken from the getCallList results. The parameters are the
		// same as the push-entity overload, with fixed city, passenger count, ride type and source
		// values.
		if (myApplication.entity != null) {
			driverIdState = myApplication.entity.getDriverid();
		}
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1102");
		// Signed with action code 1102 and the passenger's user id.
		String md5s = "1102" + entity.getUserId() + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("driverId", driverIdState + "");
		params.put("appointType", "2");
		params.put("sendType", "2");
		params.put("cartype", myApplication.entity.getCartype() + "");
		params.put("carId", myApplication.entity.getCarid() + "");
		params.put("plateNumber", myApplication.entity.getPlatenum());
		params.put("driverName", myApplication.entity.getName());
		params.put("terminalPhone", myApplication.entity.getPhone());
		params.put("cityId", "1");
		params.put("passengerNum", "1");
		params.put("ridingType", "1");
		params.put("userId", entity.getUserId() + "");
		params.put("userName", entity.getUserName());
		params.put("userPhone", entity.getUserPhone());

		params.put("origin", entity.getOrigin());
		params.put("goal", entity.getGoal());
		params.put("originCoordinate", entity.getOriginCoordinate());
		params.put("goalCoordinate", entity.getGoalCoordinate());

		params.put("mellige", "0");
		params.put("flightNo", "");
		params.put("src", "1");
		params.put("hid", entity.getHid() + "");

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "立即叫车返回的信息：" + content);
				try {
					Gson gson = new Gson();
					CommonCallCarEntity commonCallCarEntity = gson.fromJson(content, CommonCallCarEntity.class);
					// Response flag values under code "00": 0 accepted, which reloads orders; 1, 2
					// and 3 show the toasts for an unfinished order, a cancelled order and an
					// already taken order. Any other code shows nothing.
					if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 0) {
						Toast.makeText(MainActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
						getTripOrders();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 1) {
						Toast.makeText(MainActivity.this, "您有未完成的订单，暂时不能接单", Toast.LENGTH_SHORT).show();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 2) {
						Toast.makeText(MainActivity.this, "乘客已取消该订单", Toast.LENGTH_SHORT).show();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 3) {
						Toast.makeText(MainActivity.this, "订单已被接", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "提交立即叫车信息成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	// 抢单：提交推送过来的叫车信息
	private void submitCallCarMessage(PushMessageEntity entity) {
		// Same grab request as the other overload, built from a ride-request push message instead
		// of a listed request.
		if (myApplication.entity != null) {
			driverIdState = myApplication.entity.getDriverid();
		}
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1102");
		String md5s = "1102" + entity.getUserId() + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("driverId", driverIdState + "");
		params.put("appointType", "2");
		params.put("sendType", "2");
		params.put("cartype", myApplication.entity.getCartype() + "");
		params.put("carId", myApplication.entity.getCarid() + "");
		params.put("plateNumber", myApplication.entity.getPlatenum());
		params.put("driverName", myApplication.entity.getName());
		params.put("terminalPhone", myApplication.entity.getPhone());
		params.put("cityId", "1");
		params.put("passengerNum", "1");
		params.put("ridingType", "1");
		params.put("userId", entity.getUserId() + "");
		params.put("userName", entity.getUserName());
		params.put("userPhone", entity.getUserPhone());

		params.put("origin", entity.getOrigin());
		params.put("goal", entity.getGoal());
		params.put("originCoordinate", entity.getOriginCoordinate());
		params.put("goalCoordinate", entity.getGoalCoordinate());

		params.put("mellige", "0");
		params.put("flightNo", "");
		params.put("src", "1");
		params.put("hid", entity.getHid() + "");

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "立即叫车返回的信息：" + content);
				try {
					Gson gson = new Gson();
					CommonCallCarEntity commonCallCarEntity = gson.fromJson(content, CommonCallCarEntity.class);
					if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 0) {
						Toast.makeText(MainActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
						getTripOrders();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 1) {
						Toast.makeText(MainActivity.this, "您有未完成的订单，暂时不能接单", Toast.LENGTH_SHORT).show();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 2) {
						Toast.makeText(MainActivity.this, "乘客已取消该订单", Toast.LENGTH_SHORT).show();
					} else if (commonCallCarEntity.getRespcode().equals("00") && commonCallCarEntity.getFlag() == 3) {
						Toast.makeText(MainActivity.this, "订单已被接", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "提交立即叫车信息成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	// 本地计价价格提交
	private CommonFlagEntity flagEntity = new CommonFlagEntity();

	private void submitLocalPrice() {
		// Posts the locally computed fare for the current trip with action 0104, signed with the
		// trip id. Flag 1 in the response is logged as success.
		int tripId = 0;
		if (createTripRsp != null) {
			tripId = createTripRsp.getTripId();
		}
		String url = App.localUrl + "trip";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0104");
		String md5s = "0104" + tripId + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("tripId", tripId + "");
		// Reads the first held order, so orderListHold must be non-empty; the end-trip dialog is
		// only reachable after a trip was started with orders.
		params.put("orderId", orderListHold.get(0).getOrderId() + "");
		params.put("price", priceUpdate + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					flagEntity = gson.fromJson(content, CommonFlagEntity.class);
					if (flagEntity.getFlag() == 1) {
						Log.e(TAG, "本地价格提交成功！");
					} else {
						Log.e(TAG, "本地价格提交失败！");
					}
				} catch (Exception e) {
					Log.e(TAG, "本地价格提交成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * 高德定位
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private LocationHttp locationHttp;
	private ActionCallback mActionCallback = new ActionCallback() {
		@Override
		public void callback(Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();

				if ("com.android.npnt.account.cartrack".equals(action)) {
					LocationRsp rspResult = (LocationRsp) intent.getSerializableExtra("ok");
					if (rspResult != null) {
						if (rspResult.getRespcode() == 0) {
							Log.e("TAG", "发送成功");
						} else {
							Log.e("TAG", "发送失败");
						}
					}

				}
			}
		}
	};

	private void init() {
		// Location results go to onLocationChanged(AMapLocation); their uploads report through
		// mActionCallback.
		locationHttp = new LocationHttp(mActionCallback);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests network ("lbs") fixes at most every 60 seconds or 100 metres with GPS turned
		// off; GPS is used separately by the navigation object for trip distance.
		mLocationManagerProxy.requestLocationData("lbs", 1000 * 60, 100, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private String slatitude;
	private String slongitude;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// On a fix with error code 0, the coordinates are saved as strings, uploaded with a
		// timestamp through LocationHttp, and another car-location upload is triggered.
		// myApplication.entity must be non-null here.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			slatitude = Double.toString(amapLocation.getLatitude());
			slongitude = Double.toString(amapLocation.getLongitude());
			Integer driverid = myApplication.entity.getDriverid();
			int carid = myApplication.entity.getCarid();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			String ctimedate = formatter.format(curDate);
			locationHttp.location(carid, driverid, slatitude, slongitude, ctimedate);
			// This message adds an upload outside the 10-second loop, so fixes and the loop both
			// send uploads.
			mHandler.sendEmptyMessage(WHAT_UPLOAD_LOCATION);
		}

	}

	// 派单拒载接口
	private void driverSendRefused(int hid, String original, String goal) {
		// Posts a refusal for a dispatched request with action 1207, signed with the hid; "00" is
		// only logged.
		String url = App.localUrl + "push";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1207");
		String md5s = "1207" + hid + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("hid", hid + "");
		params.put("originCoordinate", original);
		params.put("goalCoordinate", goal);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					CommonEntity commonEntitya = gson.fromJson(content, CommonEntity.class);
					if (commonEntitya.getRespcode().equals("00")) {
						Log.e("", "拒载成功！");
					}

				} catch (Exception e) {
					Log.e(TAG, "本地价格提交成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	// 提交排队状态
	private void submitQueue() {
		// Takes this car out of the queue with action 0205 and area id "0"; the response body is
		// ignored.
		String url = App.localUrl + "car";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0205");
		params.put("carid", myApplication.entity.getCarid() + "");
		params.put("areaid", "0");

		Log.e("退出排队时上传到参数", params.toString());

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Background ticker for the grab dialog. It sends message 1 to countdownHandler once a second
	 * while countdownRunning is true and it is still the current countdownThread.
	 */
	public class CountdownTask implements Runnable {// 倒计时计算数据
		@Override
		public void run() {
			// Both fields are volatile, so a change made on the main thread stops this loop after
			// the sleep in progress; a new thread replacing countdownThread also stops the old
			// one.
			while (countdownRunning && countdownThread == Thread.currentThread()) {// 一秒发送一次信息
				try {
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
					Message message = new Message();// Message类是传递消息
					message.what = 1;// 将message的what值设为1
					countdownHandler.sendMessage(message);// 发送一个消息到消息队列
				} catch (Exception e) {
				}
			}
		}
	}

	// 执行派单点击接口
	private void executeSendOrder(final PushMessageEntity entity) {
		// Confirms a dispatched order with action 1103 and type 3, signed with the order id. On
		// "00" it reloads orders and opens the dialer with the passenger's phone.
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1103");
		String md5s = "1103" + entity.getOrderId() + "@" + SIGN_KEY;
		String sign = MD5.md5s(md5s);
		params.put("sign", sign);
		params.put("type", "3");
		params.put("orderId", entity.getOrderId() + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("主界面派单点击呼叫成功返回值：", content);
				try {
					Gson gson = new Gson();
					CommonExecuteSendOrder sendOrder = gson.fromJson(content, CommonExecuteSendOrder.class);
					if (sendOrder.getRespcode().equals("00")) {
						getTripOrders();
						AndroidUtils.startTel(MainActivity.this, entity.getUserPhone());
					}
				} catch (Exception e) {
					Log.e(TAG, "主界面派单点击呼叫提交成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Index of the request shown from callCarNowEntities. Nothing in this class changes it, so the
	 * first listed request is always shown.
	 */
	private int sendOrderNum = 0;

	// 获取立即叫车列表
	private boolean isSecondDialog = false;
	/**
	 * Queue of pending ride-request hids, each followed by a comma, for example "12,40,".
	 * hidListStr mirrors it for contains checks and for the hids parameter.
	 */
	private StringBuffer hidList = new StringBuffer();
	private String hidListStr = "";
	private List<CallCarNowEntity> callCarNowEntities = new ArrayList<CallCarNowEntity>();
	private MyDialog dialog = null;
	private MyDialog sendOrderDialog = null;
	/**
	 * Shared between the main thread and CountdownTask; setting it to null lets the running task
	 * see it is no longer current.
	 */
	private volatile Thread countdownThread = null;
	private volatile boolean countdownRunning = true;

	/**
	 * Sends the queued hids with action 1208. When requests remain, it rebuilds the queue from the
	 * response and opens the grab dialog for the first one with a new countdown.
	 */
	private void getCallList() {
		String url = App.localUrl + "push";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1208");
		params.put("hids", hidListStr);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					CommonCallCarNowEntity callCarNowEntity = gson.fromJson(content, CommonCallCarNowEntity.class);
					if (callCarNowEntity.getRespcode().equals("00")) {
						// The server's list replaces the local one, and its hids replace the
						// queue, so requests the server no longer returns drop out.
						callCarNowEntities = callCarNowEntity.getHicarList();
						if (callCarNowEntities.size() > 0) {
							// 拼接hidList
							hidList = new StringBuffer();
							for (int i = 0; i < callCarNowEntities.size(); i++) {
								hidList.append(callCarNowEntities.get(i).getHid() + ",");
							}
							hidListStr = hidList.toString();
							// Marks the dialog as coming from the fetched list, so cancel and
							// timeout match the listed request instead of the push entity.
							isSecondDialog = true;

							Log.e(TAG, "更新后的hidList" + hidListStr);

							// If a grab dialog is already open, the list is updated but no new
							// dialog is shown.
							if (dialog == null) {
								dialog = new MyDialog(MainActivity.this, R.style.MyDialogStyle);
								View contentView = LayoutInflater.from(MainActivity.this).inflate(
										R.layout.callcardialog, null);
								dialog.setContentView(contentView);
								TextView callcartitle = (TextView) contentView.findViewById(R.id.callcartitle);
								TextView origin = (TextView) contentView.findViewById(R.id.origin);
								TextView goal = (TextView) contentView.findViewById(R.id.goal);
								countdownText = (TextView) contentView.findViewById(R.id.time);
								ImageButton roborder = (ImageButton) contentView.findViewById(R.id.roborder);
								ImageView callcarcancel = (ImageView) contentView.findViewById(R.id.callcarcancel);

								countdownSeconds = 10;
								countdownRunning = true;
								// Distance to the listed request's origin is worked out the same
								// way as in the push dialog, longitude first.
								String[] zuobiao = callCarNowEntities.get(sendOrderNum).getOriginCoordinate()
										.split(";");
								if (zuobiao.length == 2 && slongitude != null && slatitude != null) {
									Double distance = distanceByLngLat(Double.parseDouble(slongitude),
											Double.parseDouble(slatitude), Double.parseDouble(zuobiao[0]),
											Double.parseDouble(zuobiao[1]));
									if (distance > 500) {
										callcartitle.setText("距您" + (distance / 1000) + "公里");
									} else {
										callcartitle.setText("距您" + distance + "米");
									}
								} else {
									callcartitle.setText("未获取到距离");
								}
								origin.setText(callCarNowEntities.get(sendOrderNum).getOrigin());
								goal.setText(callCarNowEntities.get(sendOrderNum).getGoal());
								roborder.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitCallCarMessage(callCarNowEntities.get(sendOrderNum));
										dialog.dismiss();
									}
								});
								callcarcancel.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										countdownRunning = false;
										countdownThread = null;
										if (dialog != null) {
											dialog.dismiss();
											dialog = null;
										}
										if (isSecondDialog) {
											Log.e("", "第二个dialog");
											if (callCarNowEntities.get(sendOrderNum) != null) {
												if (hidListStr.contains(callCarNowEntities.get(sendOrderNum).getHid()
														+ ",")) {
													hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
												}
											}
										} else {
											if (entity != null) {
												if (hidListStr.contains(entity.getHid() + ",")) {
													hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
												}
											}
										}
										getCallList();
									}
								});
								dialog.show();
								// The countdown thread starts after the dialog is shown, and only
								// if none is running.
								if (countdownThread == null) {
									countdownThread = new Thread(new CountdownTask());
									countdownThread.start();
								}
							}
						} else {
							isSecondDialog = false;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "获取立即叫车列表数据成功后数据处理异常！");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
		});
	}

	// 立即叫车相关代码
	private PushMessageEntity entity = null;
	/**
	 * Runs each countdown tick on the main thread and lowers the seconds shown. From 10 the label
	 * reads 9 down to 1, and on the following tick the dialog closes as if cancelled: the first
	 * hid leaves the queue and getCallList opens the next request.
	 */
	final Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 表示接受的消息
				// Values above 1 only count down; the closing branch runs once, because it sets
				// countdownSeconds to 0.
				if (countdownSeconds > 1) {
					countdownSeconds--;
					countdownText.setText(countdownSeconds + "");
				} else if (countdownSeconds == 1) {
					Log.e("", "叫车单子结束以后执行了操作" + countdownSeconds);
					// Dropping to 0 and clearing countdownThread stop the ticker thread; later
					// ticks already queued fall through both branches.
					countdownSeconds--;
					countdownRunning = false;
					countdownThread = null;
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}

					if (isSecondDialog) {
						Log.e("", "第二个dialog");
						if (callCarNowEntities.get(sendOrderNum) != null) {
							if (hidListStr.contains(callCarNowEntities.get(sendOrderNum).getHid() + ",")) {
								// Removes the first comma-terminated entry from hidList when the
								// timed-out hid appears anywhere in hidListStr.
								hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
							}
						}
					} else {
						if (entity != null) {
							if (hidListStr.contains(entity.getHid() + ",")) {
								hidListStr = hidList.delete(0, hidList.indexOf(",") + 1).toString();
							}
						}
					}
					getCallList();

				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView countdownText;
	private TextView tv_state;
	private RelativeLayout tv_order;
	/**
	 * Opens the login screen and finishes this one; the logout callback and onDestroy remove any
	 * pending post of it.
	 */
	private Runnable logoutRunnable = new Runnable() {
		@Override
		public void run() {
			jump2Login();
		}
	};
	/**
	 * Starts at 10 and is reset to 10 whenever a grab dialog opens.
	 */
	private int countdownSeconds = 10; // 倒计时秒数

}
