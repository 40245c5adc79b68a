/*
 * Runs a driver's main order screen. It announces pushed ride orders, lets the driver grab or
 * accept them, and takes an accepted order through starting and ending a trip with a fare.
 * Requester objects send each server call, and the replies come back to callback(Intent), which
 * branches on the intent action and updates shared state such as routeState, hasTrip, tripOrders
 * and the two push lists. MessageReceiver turns push broadcasts into popups, voice prompts and
 * pending-list rows that expire after a countdown. initData runs location, views, components and
 * the driver-state call in that order, because later steps read views and app set by earlier ones.
 */
package cn.elvero.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.R;
import cn.elvero.activity.fragment.OrderFragment;
import cn.elvero.activity.fragment.ReservationFragment;
import cn.elvero.activity.fragment.SettingsFragment;
import cn.elvero.activity.fragment.ShareFragment;
import cn.elvero.activity.fragment.UpdateFragment;
import cn.elvero.adapter.AppointmentListAdapter;
import cn.elvero.adapter.AppointmentPopup;
import cn.elvero.adapter.MenuAdapter;
import cn.elvero.adapter.NewOrderPopup;
import cn.elvero.adapter.OrderListAdapter;
import cn.elvero.adapter.OrderNotifier;
import cn.elvero.adapter.OrderPagerAdapter;
import cn.elvero.adapter.PendingOrderAdapter;
import cn.elvero.application.DriverApplication;
import cn.elvero.db.OrderStore;
import cn.elvero.entity.CommonCallCarEntity;
import cn.elvero.entity.CommonExecuteSendOrder;
import cn.elvero.entity.CommonPriceStrategyEntity;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.common.AndroidUtils;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.entity.PushMessageEntity;
import cn.elvero.model.TripOrderModel;
import cn.elvero.receiver.AMapLocationService;
import cn.elvero.receiver.AlarmReceiver;
import cn.elvero.logic.OrderControl;
import cn.elvero.request.CallCarAcceptRequester;
import cn.elvero.logic.MainControl;
import cn.elvero.request.DriverStateRequester;
import cn.elvero.http.NoOrderReceivingHttp;
import cn.elvero.http.LocationHttp;
import cn.elvero.request.LoginRequester;
import cn.elvero.http.OrderReceivingHttp;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.common.interfaces.OnDialogClickListener;
import cn.elvero.request.PriceStrategyRequester;
import cn.elvero.request.SendOrderRequester;
import cn.elvero.request.TrackUploadRequester;
import cn.elvero.widget.FragmentDialog;
import cn.elvero.request.UpdateOrderRequester;
import cn.elvero.http.response.CreateTripRsp;
import cn.elvero.http.response.EndTripRsp;
import cn.elvero.http.response.LogoutRsp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.http.response.OrderReceivingRsp;
import cn.elvero.http.response.NoOrderReceivingRsp;
import cn.elvero.util.AppFlags;
import cn.elvero.util.Constants;
import cn.elvero.util.DialogHelper;
import cn.elvero.util.FareCalculator;
import cn.elvero.util.SessionManager;
import cn.elvero.util.TabSwitcher;
import cn.elvero.util.TrackUtil;
import cn.elvero.util.TripTextFormatter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velvono.dzbase.common.DeviceHelper;
import com.lidroid.xutils.util.LogUtils;
import cn.jpush.android.api.JPushInterface;
import com.velvono.dzbase.location.LocationCallback;
import com.velvono.dzbase.location.LocationRequester;
import com.velvono.dzbase.util.PreferenceUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager, click, popup, notifier and requester callback interfaces itself, so every
 * popup and requester reports back to this one object. The nested static listener classes keep a
 * reference to it and reach its package-private fields directly.
 */
public class HomeOrdersActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AppointmentPopup.AppointmentPopupListener,
		NewOrderPopup.NewOrderPopupListener,
		OrderNotifier.OrderNotifierListener,
		ActionCallback {
	/**
	 * Both are overwritten by each successful login reply in callback, and other classes can read
	 * them without an instance; they hold the values of the last driver who logged in.
	 */
	public static int carType = 0;
	public static int driverId = 0;
	private ViewPager orderPager;
	/**
	 * Holds the two pager pages in tab order: index 0 is the new-order page and index 1 the
	 * appointment page. The same indexes drive tabSwitcher and onPageSelected.
	 */
	private List<View> pageViews;
	private TextView missOrderText;
	private TextView receiveOrderText;
	private RelativeLayout missOrdersLayout;
	private RelativeLayout receiveOrdersLayout;
	private TextView missTabLine;
	private TextView receiveTabLine;
	private View newOrdersView;
	private View appointmentView;
	private TabSwitcher tabSwitcher;
	private ImageView leftImage;
	private TextView titleText;
	private TextView commitText;
	private TextView numberText;
	DriverApplication app;
	/**
	 * Broadcast to AlarmReceiver, built once in initAlarm. ScreenStateReceiver schedules it while
	 * the screen is off and cancels it when the screen comes back on.
	 */
	PendingIntent alarmPendingIntent;
	private ImageView routeButton;
	private PriceStrategyRequester priceStrategyRequester;
	private SendOrderRequester sendOrderRequester;
	private MessageReceiver messageReceiver;
	/**
	 * Non-null only while that popup is open. MessageReceiver opens a new popup only when this is
	 * null, so later pushes wait in the pending list. The result callbacks set it back to null for
	 * the results they handle.
	 */
	private NewOrderPopup newOrderPopup;
	private AppointmentPopup appointmentPopup;
	TextView distanceText;
	private PowerManager.WakeLock wakeLock;
	FragmentDialog confirmDialog;
	/**
	 * Kept from the last trip-creation reply so that endTrip can send its trip id; while it is
	 * null, endTrip sends trip id 0.
	 */
	private CreateTripRsp createTripResponse;
	private Chronometer tripTimer;
	/**
	 * Last driver id that updateDriverState read from app.entity; it keeps its previous value when
	 * app.entity is null.
	 */
	private int currentDriverId;
	private AppointmentListAdapter appointmentAdapter;
	private ListView appointmentListView;
	private RelativeLayout menuLayout;
	private ListView menuListView;
	private MenuAdapter menuAdapter;
	AlarmManager alarmManager;
	private String speechText;
	private SpeechSynthesizer speechSynthesizer;
	private LocationHttp locationUploadRequester;
	LocationRequester locationRequester;
	HomeOrdersActivity.PositionListener positionListener;
	/**
	 * Metres between the newest fix and the last uploaded track point, computed in
	 * PositionListener with AMapUtils.calculateLineDistance.
	 */
	private double movedDistance;
	CallCarAcceptRequester callCarAcceptRequester;
	private UpdateOrderRequester updateOrderRequester;
	private MainControl tripOrderRequester;
	private MainControl createTripRequester;
	private MainControl endTripRequester;
	private MainControl logoutRequester;
	private OrderReceivingHttp orderReceivingRequester;
	private DriverStateRequester driverStateRequester;
	private OrderControl appointmentOrderRequester;
	NoOrderReceivingHttp notOnCarRequester;
	private OrderListAdapter tripOrderAdapter;
	private ListView tripOrderListView;
	ListView pendingOrderListView;
	PendingOrderAdapter pendingOrderAdapter;
	/**
	 * True once an order is accepted or a trip is running. It is read only by the back key to
	 * choose the exit prompt, and it is cleared by resetTrip, by an empty trip list and by a
	 * finished trip.
	 */
	boolean hasTrip;
	private TrackUploadRequester trackUploadRequester;
	private FragmentTransaction fragmentTransaction;
	private FareCalculator fareCalculator;
	private DialogHelper dialogHelper;
	private LoginRequester loginRequester;
	private String account;
	private String password;
	private String tag = "HomeOrdersActivity";
	/**
	 * Fragment tags for the confirm dialog. ConfirmDialogListener compares the shown dialog's tag
	 * with these three to choose logout, trip start or trip end.
	 */
	private final String logoutTag;
	private final String tripCreateTag;
	private final String tripEndTag;
	/**
	 * Filled in initPager with the missed-order entry first and the receive-order entry second, so
	 * indexes 0 and 1 match the pager pages.
	 */
	private ArrayList<View> tabLines;
	private ArrayList<TextView> tabTexts;
	/**
	 * The push that MessageReceiver decoded most recently, or the row picked from the pending
	 * list. sendOrder and the accept reply branches act on it, so a newer push replaces the order
	 * they refer to.
	 */
	private PushMessageEntity currentPush;
	/**
	 * Last realtime push that was announced by voice; it is set only while voice prompts are on.
	 * Types 2 and 5 skip a push with the same hid, and type 3 runs its duplicate scan once this is
	 * set.
	 */
	private PushMessageEntity spokenPush;
	/**
	 * Kept as strings, "0" until the first fix, and handed to every popup together with longitude.
	 */
	String latitude;
	String longitude;
	boolean stateFlag;
	/**
	 * Orders of the car's current trip from the last trip-list reply. That branch of callback
	 * replaces the whole list, so it also rebuilds tripOrderAdapter around the new list.
	 */
	public ArrayList<TripOrderModel> tripOrders;
	/**
	 * Pushes enter both lists together. pendingPushes backs the pending list view, while
	 * timedPushes is the set scanned when a grab clears the other realtime pushes, when
	 * resetPopups discards them, or when a type 3 duplicate is checked.
	 */
	public ArrayList<PushMessageEntity> timedPushes;
	public ArrayList<PushMessageEntity> pendingPushes;
	/**
	 * Track anchors for PositionListener: lastLatLng is the last uploaded track point, and
	 * currentLatLng is the newest fix.
	 */
	private LatLng lastLatLng;
	private LatLng currentLatLng;
	/**
	 * Set when a grab or a dispatch accept succeeds, so that the next non-empty trip-list reply
	 * saves its first order to OrderStore once and then clears the flag.
	 */
	private boolean justAccepted;
	/**
	 * Set after the first trip-list request in initComponents. The next non-empty trip-list reply
	 * moves the route button into the accepted state and clears the flag; an empty reply leaves it
	 * set.
	 */
	private boolean firstLoad;
	private CommonPriceStrategyEntity priceStrategyResponse;
	/**
	 * First entry of the last price-strategy reply. It is null until a reply arrives and is reset
	 * after a finished trip or a not-on-car success; while it is null the end-trip dialog shows no
	 * fare text.
	 */
	private PriceStrategyEntity priceStrategy;
	// "0" empty car, "1" order accepted, "2" trip running
	private String routeState;
	private ArrayList<TripOrderModel> appointmentOrders;
	/**
	 * Remember which order a not-on-car or appointment-accept request was about. The reply
	 * branches in callback carry only a status code and use these fields to drop that order from
	 * the appointment list.
	 */
	TripOrderModel notOnCarOrder;
	TripOrderModel updatingOrder;
	private boolean menuShown;
	private OrderFragment orderFragment;
	private SettingsFragment settingsFragment;
	private ReservationFragment reservationFragment;
	private UpdateFragment updateFragment;
	private ShareFragment shareFragment;
	/**
	 * String flags: isPrice "1" means the order carries a fixed amount in price, which endTrip
	 * sends instead of the computed fare. Both return to "0" when a trip ends.
	 */
	private String isPrice;
	private String price;
	private LoginInfoEntity loginInfo;
	/**
	 * Created in the constructor so that it already exists when initAlarm registers it and when
	 * onDestroy unregisters it.
	 */
	private final BroadcastReceiver screenReceiver;
	/**
	 * Drives the one-second redraw of the pending-list countdowns; see OrderListHandler.
	 */
	Handler handler;

	/**
	 * Sets defaults only. Views, requesters and app are assigned later in initData, so nothing
	 * here may touch them.
	 */
	public HomeOrdersActivity() {
		logoutTag = "LOGOUT";
		tripCreateTag = "TRIP_CREATE";
		tripEndTag = "TRIP_END";
		tabLines = new ArrayList<>();
		tabTexts = new ArrayList<>();
		currentPush = null;
		spokenPush = null;
		latitude = "0";
		longitude = "0";
		stateFlag = false;
		tripOrders = new ArrayList<>();
		timedPushes = new ArrayList<>();
		pendingPushes = new ArrayList<>();
		lastLatLng = null;
		currentLatLng = null;
		justAccepted = false;
		firstLoad = false;
		priceStrategyResponse = null;
		priceStrategy = null;
		routeState = "0";
		appointmentOrders = new ArrayList<>();
		notOnCarOrder = null;
		updatingOrder = null;
		menuShown = false;
		orderFragment = null;
		settingsFragment = null;
		reservationFragment = null;
		updateFragment = null;
		shareFragment = null;
		isPrice = "0";
		price = "0";
		loginInfo = null;
		screenReceiver = new ScreenStateReceiver(this);
		handler = new OrderListHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created once and reused. Each onStart acquires the screen-bright lock and onStop
		// releases it, so the screen stays lit only while the activity is visible and acquire and
		// release stay paired.
		if (wakeLock == null) {
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "StartTrip");
		}
		wakeLock.acquire();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The isHeld check keeps a release from running without a matching acquire, which a
		// reference-counted wake lock rejects with an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this instance as the current activity; the grab and dispatch handlers start
		// HomeOrdersActivity again from DriverApplication.currentActivity.
		SessionManager.getInstance(this).refresh();
		DriverApplication.currentActivity = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers, resets the trip display, stops location updates and frees
		// the speech engine. screenReceiver is final and always set; messageReceiver is set in
		// initComponents.
		app.destroyActivity(this);
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		resetTrip();
		if (locationRequester != null) {
			locationRequester.stop(positionListener);
			locationRequester = null;
		}
		if (speechSynthesizer != null) {
			speechSynthesizer.stopSpeaking();
			speechSynthesizer.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back closes the side menu when it is open. Otherwise it opens the logout confirmation,
		// choosing one of two prompt texts by hasTrip. Returning true in both cases stops the
		// system from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuLayout.getVisibility() == View.VISIBLE) {
				menuLayout.setVisibility(View.GONE);
				leftImage.setBackgroundResource(R.drawable.icon_perpleleft);
				menuShown = false;
			} else {
				showConfirmDialog(logoutTag, "\u63d0\u793a",
						hasTrip
						? "\u60a8\u6709\u672a\u7ed3\u675f\u7684\u884c\u7a0b\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f"
						: "\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f");
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Inflates the two order pages, attaches them to the pager, wires the tab headers and the
	 * route button to this listener, and selects page 0. initListViews has to run last because it
	 * looks up lists inside the inflated pages.
	 */
	private void initPager() {
		LayoutInflater layoutInflater = getLayoutInflater();
		orderPager = (ViewPager) findViewById(R.id.orderPager);
		newOrdersView = layoutInflater.inflate(R.layout.new_orders, null);
		appointmentView = layoutInflater.inflate(R.layout.appointment_view, null);
		pageViews = new ArrayList<>();
		pageViews.add(newOrdersView);
		pageViews.add(appointmentView);
		orderPager.setAdapter(new OrderPagerAdapter(pageViews));
		orderPager.setCurrentItem(0);
		orderPager.setOnPageChangeListener(this);
		missOrdersLayout = (RelativeLayout) findViewById(R.id.miss_ordersll);
		receiveOrdersLayout = (RelativeLayout) findViewById(R.id.orderreceversll);
		missOrdersLayout.setOnClickListener(this);
		receiveOrdersLayout.setOnClickListener(this);
		missOrderText = (TextView) findViewById(R.id.miss_ordertext);
		receiveOrderText = (TextView) findViewById(R.id.recever_text);
		missTabLine = (TextView) findViewById(R.id.miss_tv);
		receiveTabLine = (TextView) findViewById(R.id.recever_tv);
		routeButton = (ImageView) findViewById(R.id.img_startroute);
		routeButton.setOnClickListener(this);
		distanceText = (TextView) findViewById(R.id.tv_main_distance);
		tripTimer = (Chronometer) findViewById(R.id.tv_main_timer);
		tabTexts.add(missOrderText);
		tabTexts.add(receiveOrderText);
		tabLines.add(missTabLine);
		tabLines.add(receiveTabLine);
		// TabSwitcher takes the parallel line and text lists; select(i) marks the entry at index
		// i, matching pager page i.
		tabSwitcher = new TabSwitcher(tabLines, tabTexts);
		tabSwitcher.select(0);
		initListViews();
	}

	private void initListViews() {
		tripOrderListView = (ListView) newOrdersView.findViewById(R.id.listview_noworder);
		pendingOrderListView = (ListView) newOrdersView.findViewById(R.id.listview_showorder);
		appointmentListView = (ListView) appointmentView.findViewById(R.id.lv_order_list_yi);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	/**
	 * Selecting page 1 first rebuilds the appointment list from the cached orders and then asks
	 * the server for a fresh list, whose reply rebuilds it again. Page 0 needs no request.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				tabSwitcher.select(0);
				orderPager.setCurrentItem(0);
				break;
			case 1:
				tabSwitcher.select(1);
				orderPager.setCurrentItem(1);
				showAppointments();
				requestAppointmentOrders();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// showMenuPage(0) runs on every tap, so opening the menu always lands on the order
			// page, and closing it also resets the menu fragment.
			case R.id.left_image:
				showMenuPage(0);
				if (menuShown) {
					menuLayout.setVisibility(View.GONE);
					leftImage.setBackgroundResource(R.drawable.icon_perpleleft);
					menuShown = false;
					break;
				}
				menuLayout.setVisibility(View.VISIBLE);
				menuShown = true;
				leftImage.setBackgroundResource(R.drawable.icon_homeleft);
				break;
			case R.id.commit_text:
				{
					// Opens DriverQueueActivity with a fixed "workstate" extra.
					Intent intent = new Intent(this, DriverQueueActivity.class);
					intent.putExtra("workstate", "\u4e0a\u73ed");
					startActivity(intent);
					break;
				}
			case R.id.miss_ordersll:
				orderPager.setCurrentItem(0);
				break;
			case R.id.orderreceversll:
				orderPager.setCurrentItem(1);
				break;
			// The route button follows routeState: in "1" it checks GPS and asks to start the
			// trip, in "2" it asks to end the trip with a fare summary, and in "0" it does
			// nothing.
			case R.id.img_startroute:
				if (routeState.equals("1")) {
					// Without the GPS provider no trip is started. The dialog offers the system
					// location settings instead, and the driver has to tap the button again
					// afterwards.
					if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(R.string.gps_tip);
						builder.setPositiveButton(R.string.sure, new GpsSettingsClickListener(this))
								.setNegativeButton(R.string.cancel, new GpsCancelClickListener(this)).show();
						break;
					}
					showConfirmDialog(tripCreateTag, "\u6e29\u99a8\u63d0\u793a", buildTripStartText());
					break;
				}
				if (routeState.equals("2")) {
					// With a strategy whose base price is 0 and no fixed price, the dialog shows
					// only distance and time. Otherwise FareCalculator builds the text from the
					// strategy, the shown distance and timer, and the fixed-price fields.
					if (priceStrategy != null) {
						if (priceStrategy.getBaseprice() == 0.0 && price.equals("0")) {
							showConfirmDialog(tripEndTag, "\u6e29\u99a8\u63d0\u793a",
									TripTextFormatter.endTripText(distanceText.getText().toString(), tripTimer.getText().toString()));
							break;
						}
						showConfirmDialog(tripEndTag, "\u6e29\u99a8\u63d0\u793a",
								fareCalculator.fareText(priceStrategy, distanceText.getText().toString(),
										tripTimer.getText().toString(), isPrice, price));
						break;
					}
					// No price strategy has arrived yet, so only distance and time are shown.
					showConfirmDialog(tripEndTag, "\u6e29\u99a8\u63d0\u793a",
							TripTextFormatter.endTripText(distanceText.getText().toString(), tripTimer.getText().toString()));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Takes the first trip order's origin and goal, or empty strings when no trip order is loaded.
	 */
	private String buildTripStartText() {
		String origin = "";
		String goal = "";
		if (tripOrders.size() > 0) {
			origin = tripOrders.get(0).getOrigin();
			goal = tripOrders.get(0).getGoal();
		}
		return TripTextFormatter.startTripText(origin, goal);
	}

	@Override
	protected int getContentView() {
		// Android accepts requestWindowFeature only before content is added to the window, so it
		// is called here rather than after setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.homeordersactivity;
	}

	@Override
	protected void initData() {
		initLocation();
		initPager();
		initComponents();
		initAlarm();
		initSpeech();
		// Reports driver state "2" once at startup; logout later sends "3". It reads app.entity,
		// which has to be set by this point.
		updateDriverState("2");
	}

	/**
	 * Registers the push receiver, reads app, creates one requester per kind of server call and
	 * fires the first trip-list and login requests, whose replies arrive in callback.
	 */
	private void initComponents() {
		registerMessageReceiver();
		app = (DriverApplication) getApplication();
		app.addActivity(this);
		leftImage = (ImageView) findViewById(R.id.left_image);
		titleText = (TextView) findViewById(R.id.text_title);
		// The title uses the plate number from the app.entity already held by the application; the
		// login reply below replaces that entity later.
		titleText.setText(app.entity.getPlatenum());
		commitText = (TextView) findViewById(R.id.commit_text);
		numberText = (TextView) findViewById(R.id.text_number);
		commitText.setText("\u53f8\u673a\u6392\u961f");
		commitText.setTextSize(20.0F);
		commitText.setOnClickListener(this);
		// The stored account and password, empty when absent, are sent again in the login request
		// below and copied into the new entity when the reply arrives.
		account = Constants.getSharedPreferences(this, "account", "");
		password = Constants.getSharedPreferences(this, "password", "");
		leftImage.setBackgroundResource(R.drawable.icon_perpleleft);
		leftImage.setOnClickListener(this);
		fareCalculator = new FareCalculator();
		dialogHelper = new DialogHelper();
		callCarAcceptRequester = new CallCarAcceptRequester(this);
		tripOrderRequester = new MainControl(this);
		priceStrategyRequester = new PriceStrategyRequester(this);
		sendOrderRequester = new SendOrderRequester(this);
		updateOrderRequester = new UpdateOrderRequester(this);
		createTripRequester = new MainControl(this);
		endTripRequester = new MainControl(this);
		logoutRequester = new MainControl(this);
		orderReceivingRequester = new OrderReceivingHttp(this);
		appointmentOrderRequester = new OrderControl(this);
		driverStateRequester = new DriverStateRequester(this);
		notOnCarRequester = new NoOrderReceivingHttp(this);
		loginRequester = new LoginRequester(this);
		// The adapter wraps the current tripOrders list; the trip-list reply builds a new adapter
		// whenever it replaces that list.
		tripOrderAdapter = new OrderListAdapter(this, tripOrders);
		tripOrderListView.setAdapter(tripOrderAdapter);
		refreshTripOrders();
		// Set after the request is sent; the trip-list branch of callback reads it when the reply
		// comes back.
		firstLoad = true;
		// Logs in again with the stored credentials, a fixed "0;0" position and the app version
		// name. The login branch of callback then stores the returned profile and replaces
		// app.entity.
		loginRequester.request(account, password, "", "0;0", getVersionName());
	}

	private void initAlarm() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on later
		// calls, so the cancel in ScreenStateReceiver matches the alarm it set.
		alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Listens for screen on and off from now on; onDestroy unregisters it.
		registerReceiver(screenReceiver, filter);
	}

	@Override
	protected void initView() {
		menuLayout = (RelativeLayout) findViewById(R.id.mycerter_view);
		menuListView = (ListView) findViewById(R.id.mycerter_listview);
		int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhi, R.drawable.icon_yys,
				R.drawable.icon_share, R.drawable.icon_update};
		// Five icons in menu order, with a parallel flag array in which the single 1 marks the
		// highlighted entry, here the first one.
		menuAdapter = new MenuAdapter(this, icons, new int[]{1, 0, 0, 0, 0});
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Closes both popups and discards every timed push except appointment pushes (type "4"), which
	 * stay in the pending list, then rebuilds the pending adapter. Example: timed pushes of types
	 * 2, 4 and 5 leave only the type 4 row shown, and timedPushes ends up empty.
	 */
	private void resetPopups() {
		if (appointmentPopup != null) {
			appointmentPopup.dismiss();
			appointmentPopup = null;
		}
		if (newOrderPopup != null) {
			newOrderPopup.dismiss();
			newOrderPopup = null;
		}
		// Removes from pendingPushes while iterating timedPushes; the loop and the removal use
		// different lists.
		if (timedPushes.size() > 0) {
			for (PushMessageEntity entity : timedPushes) {
				if (!entity.getCreateOrderType().equals("4")) {
					pendingPushes.remove(entity);
				}
			}
		}
		timedPushes.clear();
		pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
		pendingOrderListView.setAdapter(pendingOrderAdapter);
		pendingOrderAdapter.notifyDataSetChanged();
	}

	private void registerPendingOrderListener() {
		// Called after each pending-list rebuild in MessageReceiver, so a tap on a row reopens the
		// matching popup through PendingOrderActionListener.
		PendingOrderAdapter.setActionListener(new PendingOrderActionListener(this));
	}

	@Override
	public void onDispatchResult(String result) {
		// Result "1" accepts a dispatched order: back to page 0, stop speech, send the accept for
		// currentPush and start this activity again from the current one. Any other result does
		// nothing.
		if (result.equals("1")) {
			tabSwitcher.select(0);
			orderPager.setCurrentItem(0);
			speechSynthesizer.stopSpeaking();
			sendOrder(currentPush);
			startActivity(new Intent(DriverApplication.currentActivity, HomeOrdersActivity.class));
		}
	}

	@Override
	public void onNewOrderResult(String result, PushMessageEntity entity) {
		// Result "1" grabs the order, "2" drops it from both push lists, and "3" only forgets the
		// popup; any other value is ignored.
		if (result.equals("1")) {
			// Corp type "2" drivers have a counted quota. With zero left the grab is refused on
			// the device, a message dialog is shown, and every timed realtime push (types 2, 3 and
			// 5) leaves the pending list, since none of them can be taken.
			if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")) {
				if (app.entity.getSurplusNumber() != null && app.entity.getSurplusNumber().intValue() == 0) {
					newOrderPopup.dismiss();
					tabSwitcher.select(0);
					orderPager.setCurrentItem(0);
					speechSynthesizer.stopSpeaking();
					newOrderPopup = null;
					if (timedPushes.size() > 0) {
						for (PushMessageEntity timedPush : timedPushes) {
							if (!timedPush.getCreateOrderType().equals("2") && !timedPush.getCreateOrderType().equals("3")
									&& !timedPush.getCreateOrderType().equals("5")) {
								continue;
							}
							pendingPushes.remove(timedPush);
						}
					}
					pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
					pendingOrderListView.setAdapter(pendingOrderAdapter);
					dialogHelper.showMessage(this, "\u63d0\u793a",
							"\u60a8\u7684\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u5de5\u4f5c\uff0c\u8bf7\u5145\u503c\uff01\uff01\uff01");
				} else {
					newOrderPopup.dismiss();
					tabSwitcher.select(0);
					orderPager.setCurrentItem(0);
					speechSynthesizer.stopSpeaking();
					// The reply arrives in the call_car_accept branch of callback, which moves
					// routeState to "1" and refreshes the trip list.
					callCarAcceptRequester.accept(entity, app);
					newOrderPopup = null;
					// The grabbed push leaves the pending list now and does not wait for the
					// server reply; it stays in timedPushes until its countdown ends.
					pendingPushes.remove(entity);
					pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
					pendingOrderListView.setAdapter(pendingOrderAdapter);
					startActivity(new Intent(DriverApplication.currentActivity, HomeOrdersActivity.class));
				}
			} else {
				newOrderPopup.dismiss();
				tabSwitcher.select(0);
				orderPager.setCurrentItem(0);
				speechSynthesizer.stopSpeaking();
				callCarAcceptRequester.accept(entity, app);
				newOrderPopup = null;
				pendingPushes.remove(entity);
				pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
				pendingOrderListView.setAdapter(pendingOrderAdapter);
				startActivity(new Intent(DriverApplication.currentActivity, HomeOrdersActivity.class));
			}
		} else if (result.equals("2")) {
			// A refused order leaves both lists, so its countdown finishing later removes nothing.
			timedPushes.remove(entity);
			pendingPushes.remove(entity);
			pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
			pendingOrderListView.setAdapter(pendingOrderAdapter);
			newOrderPopup = null;
			speechSynthesizer.stopSpeaking();
		} else if (result.equals("3")) {
			newOrderPopup = null;
		}
	}

	@Override
	public void onAppointmentResult(String result, PushMessageEntity entity) {
		// endsWith accepts any result string whose last character is "1"; every other result takes
		// the decline branch below.
		if (result.endsWith("1")) {
			if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")) {
				// With an empty quota the appointment is dropped from both lists without any
				// request and a message dialog is shown.
				if (app.entity.getSurplusNumber() != null && app.entity.getSurplusNumber().intValue() == 0) {
					appointmentPopup = null;
					speechSynthesizer.stopSpeaking();
					timedPushes.remove(entity);
					pendingPushes.remove(entity);
					// notifyDataSetChanged is enough here because the adapter was built on the
					// same pendingPushes list that was just changed.
					pendingOrderAdapter.notifyDataSetChanged();
					dialogHelper.showMessage(this, "\u63d0\u793a",
							"\u60a8\u7684\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u5de5\u4f5c\uff0c\u8bf7\u5145\u503c\uff01\uff01\uff01");
				} else {
					appointmentPopup = null;
					speechSynthesizer.stopSpeaking();
					// The reply arrives in callback as the order action with an OrderReceivingRsp
					// extra.
					receiveAppointment(entity);
					timedPushes.remove(entity);
					pendingPushes.remove(entity);
					pendingOrderAdapter.notifyDataSetChanged();
				}
			} else {
				appointmentPopup = null;
				speechSynthesizer.stopSpeaking();
				receiveAppointment(entity);
				timedPushes.remove(entity);
				pendingPushes.remove(entity);
				pendingOrderAdapter.notifyDataSetChanged();
			}
		} else {
			appointmentPopup = null;
			speechSynthesizer.stopSpeaking();
			timedPushes.remove(entity);
			pendingPushes.remove(entity);
			pendingOrderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Combines the push's passenger and route fields with the logged-in driver's name, car and
	 * plate in one request. All driver values come from app.entity, so a completed login is
	 * needed.
	 */
	private void receiveAppointment(PushMessageEntity entity) {
		String origin = entity.getOrigin();
		String goal = entity.getGoal();
		Integer userId = entity.getUserId();
		String userName = entity.getUserName();
		String userPhone = entity.getUserPhone();
		Integer orderId = entity.getOrderId();
		Integer driverIdValue = app.entity.getDriverid();
		String name = app.entity.getName();
		Integer carId = app.entity.getCarid();
		String phone = app.entity.getPhone();
		String platenum = app.entity.getPlatenum();
		orderReceivingRequester.recriving(origin, goal, userId, userName, userPhone, orderId, driverIdValue, name, carId,
				phone, platenum);
	}

	private void initSpeech() {
		// Configures one synthesizer for cloud synthesis at speed 40 and volume 100.
		// MessageReceiver reuses it for every prompt, and onDestroy stops and destroys it.
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
		speechSynthesizer.setParameter("voice_name", "xiaoyan");
		speechSynthesizer.setParameter("speed", "40");
		speechSynthesizer.setParameter("volume", "100");
		speechSynthesizer.setParameter("engine_type", "cloud");
	}

	private void sendOrder(PushMessageEntity entity) {
		speechSynthesizer.stopSpeaking();
		// Appointment pushes (type "4") send type "5", and every other push sends "3". The ids are
		// turned into strings by concatenation, so a null id becomes the text "null".
		String type = "4".equals(entity.getCreateOrderType()) ? "5" : "3";
		String orderId = "" + entity.getOrderId();
		String carId = "" + app.entity.getCarid();
		String driverIdValue = "" + app.entity.getDriverid();
		sendOrderRequester.send(type, orderId, carId, driverIdValue);
	}

	private void initLocation() {
		// The two upload requesters get no context argument. Position updates flow into
		// positionListener until onDestroy stops them.
		locationUploadRequester = new LocationHttp(null);
		trackUploadRequester = new TrackUploadRequester(null);
		locationRequester = new LocationRequester(this);
		positionListener = new HomeOrdersActivity.PositionListener();
		locationRequester.start(positionListener, 20, 100);
	}

	/**
	 * Requests the car's trip orders only when app.entity is set. The reply reaches the
	 * get_trip_order_list branch of callback, which rebuilds the list and the route state.
	 */
	final void refreshTripOrders() {
		if (app.entity != null) {
			tripOrderRequester.getTripOrders(app.entity.getCarid());
		}
	}

	private void requestPriceStrategy(String cityCode, String carTypeValue, String corpId) {
		priceStrategyRequester.request(cityCode, carTypeValue, corpId);
	}

	@Override
	public void callback(Intent intent) {
		// Every requester reply arrives here as an intent whose action picks the branch. JSON
		// replies come in the "response" extra and typed replies as serializable extras. index
		// serves only the appointment-list loop.
		int index = 0;
		if (intent != null) {
			String action = intent.getAction();
			String responseText = intent.getStringExtra("response");
			// flag 0 means the grab succeeded; flags 1, 2 and 3 only show a toast. A respcode
			// other than "00", or a parse error, shows nothing because the exception is swallowed.
			if ("com.android.npnt.common.call_car_accept".equals(action)) {
				try {
					CommonCallCarEntity entity = new Gson().fromJson(responseText, CommonCallCarEntity.class);
					if (entity.getRespcode().equals("00") && entity.getFlag() == 0) {
						Toast.makeText(this, "\u63a5\u5355\u6210\u529f", Toast.LENGTH_SHORT).show();
						justAccepted = true;
						// Spends one use of a counted quota and shows what is left. Example: 3
						// remaining becomes 2 and the label shows 2. The > 0 test keeps the count
						// from going below zero.
						if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
								&& app.entity.getSurplusNumber() != null && app.entity.getSurplusNumber().intValue() > 0) {
							numberText.setVisibility(View.VISIBLE);
							int surplus = app.entity.getSurplusNumber().intValue() - 1;
							app.entity.setSurplusNumber(surplus);
							numberText.setText("\u8fd8\u6709\uff1a" + surplus + "\u6b21");
						}
						// Once the driver holds an order, every other timed realtime push (types
						// 2, 3 and 5) leaves the pending list.
						if (timedPushes.size() > 0) {
							for (PushMessageEntity timedPush : timedPushes) {
								if (!timedPush.getCreateOrderType().equals("2")
										&& !timedPush.getCreateOrderType().equals("3")
										&& !timedPush.getCreateOrderType().equals("5")) {
									continue;
								}
								pendingPushes.remove(timedPush);
							}
						}
						// currentPush is removed too, which covers a grabbed push that was never
						// among the timed pushes.
						pendingPushes.remove(currentPush);
						pendingOrderAdapter = new PendingOrderAdapter(this, pendingPushes);
						pendingOrderListView.setAdapter(pendingOrderAdapter);
						hasTrip = true;
						routeState = "1";
						routeButton.setImageResource(R.drawable.valuation);
						refreshTripOrders();
					} else if (entity.getRespcode().equals("00") && entity.getFlag() == 1) {
						Toast.makeText(this,
								"\u60a8\u6709\u672a\u5b8c\u6210\u7684\u8ba2\u5355\uff0c\u6682\u65f6\u4e0d\u80fd\u63a5\u5355",
								Toast.LENGTH_SHORT).show();
					} else if (entity.getRespcode().equals("00") && entity.getFlag() == 2) {
						Toast.makeText(this, "\u4e58\u5ba2\u5df2\u53d6\u6d88\u8be5\u8ba2\u5355", Toast.LENGTH_SHORT).show();
					} else if (entity.getRespcode().equals("00") && entity.getFlag() == 3) {
						Toast.makeText(this, "\u8ba2\u5355\u5df2\u88ab\u63a5", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {}
			} else if ("com.android.npnt.common.get_trip_order_list".equals(action)) {
				GetOrderRsp response = (GetOrderRsp) intent.getSerializableExtra("GetOrderListRsp");
				if (response != null && response.getRespcode() == 0) {
					// The reply's list replaces tripOrders, and a null list becomes empty, so the
					// code below can always call size().
					tripOrders = response.getOrderList();
					if (tripOrders == null) {
						tripOrders = new ArrayList<>();
					}
					tripOrderAdapter = new OrderListAdapter(this, tripOrders);
					tripOrderListView.setAdapter(tripOrderAdapter);
					if (tripOrders.size() > 0) {
						// The fixed-price fields are taken from the first order only when it
						// carries isPrice; otherwise the earlier values stay.
						if (tripOrders.get(0).getIsPrice() != null) {
							isPrice = tripOrders.get(0).getIsPrice();
							price = tripOrders.get(0).getPrice();
						}
						// Saves the newly accepted order once, right after a grab or dispatch;
						// justAccepted is cleared so later refreshes do not save it again.
						if (justAccepted) {
							OrderStore.getInstance(this).save(tripOrders.get(0));
							justAccepted = false;
						}
						// On the first load after start, an existing order means the driver
						// already has an accepted order, so the route button switches to the
						// accepted state.
						if (firstLoad) {
							hasTrip = true;
							routeState = "1";
							routeButton.setImageResource(R.drawable.valuation);
							firstLoad = false;
						}
						tripOrderAdapter.setCallListener(new TripOrderCallListener(this));
						tripOrderAdapter.setActionListener(new TripOrderActionListener(this));
						// A price strategy is requested only when the first order has a non-empty
						// city code; its reply sets priceStrategy.
						if (tripOrders.get(0).getCityCode() != null && !tripOrders.get(0).getCityCode().equals("")) {
							requestPriceStrategy(tripOrders.get(0).getCityCode(), tripOrders.get(0).getCartype(),
									tripOrders.get(0).getCorpId());
						}
					} else {
						// An empty list means there is no order: routeState returns to "0" and the
						// button shows the empty-car icon.
						tripOrderAdapter = new OrderListAdapter(this, tripOrders);
						tripOrderListView.setAdapter(tripOrderAdapter);
						tripOrderAdapter.notifyDataSetChanged();
						routeState = "0";
						hasTrip = false;
						routeButton.setImageResource(R.drawable.emptycar);
					}
				}
			} else if ("com.android.npnt.common.order".equals(action)
					&& intent.getSerializableExtra("ok") instanceof NoOrderReceivingRsp) {
				// Not-on-car reply, which shares the order action with the appointment-accept
				// reply further down; the class of the "ok" extra tells the two apart.
				try {
					NoOrderReceivingRsp entity = (NoOrderReceivingRsp) intent.getSerializableExtra("ok");
					// Code 0 refreshes trips, drops the reported order from the appointments and
					// clears the price strategy; 3001 and 3002 refresh and show a toast. Any
					// exception is only logged.
					if (entity.getRespcode() == 0) {
						refreshTripOrders();
						if (notOnCarOrder != null) {
							removeAppointment(notOnCarOrder);
							notOnCarOrder = null;
						}
						priceStrategy = null;
						if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
								&& app.entity.getSurplusNumber() != null
								&& app.entity.getSurplusNumber().intValue() == 0) {
							dialogHelper.showMessage(this, "\u63d0\u793a",
									"\u60a8\u7684\u6b21\u6570\u7528\u5b8c\u4e86\uff0c\u5df2\u7ecf\u88ab\u7981\u8fd0\uff01\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u5de5\u4f5c\uff0c\u8bf7\u5145\u503c\uff01\uff01\uff01");
						}
					} else if (entity.getRespcode() == 3001) {
						refreshTripOrders();
						Toast.makeText(this, "\u8ba2\u5355\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
					} else if (entity.getRespcode() == 3002) {
						refreshTripOrders();
						Toast.makeText(this, "\u4e58\u5ba2\u5df2\u723d\u7ea6", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.d(
							"\u672a\u4e0a\u8f66\u64cd\u4f5c\u6210\u529f\u540e\u6570\u636e\u5904\u7406\u5f02\u5e38\uff01");
				}
			} else if ("com.android.npnt.common.createtrip".equals(action)) {
				createTripResponse = (CreateTripRsp) intent.getSerializableExtra("CreateTripRsp");
				// Code 0 starts the trip: routeState becomes "2", the timer restarts from zero and
				// the distance service begins feeding distanceText. Code 7 clears
				// AppFlags.tripStarted and refreshes; anything else shows a toast.
				if (createTripResponse != null && createTripResponse.getRespcode() == 0) {
					hasTrip = true;
					routeState = "2";
					routeButton.setImageResource(R.drawable.settlement);
					startTimer();
					startDistanceService();
					tripOrderAdapter.notifyDataSetChanged();
					refreshTripOrders();
				} else if (createTripResponse != null && createTripResponse.getRespcode() == 7) {
					// Undoes the flag that ConfirmDialogListener set before it sent the request.
					AppFlags.tripStarted = false;
					refreshTripOrders();
					Toast.makeText(this, "\u4e58\u5ba2\u5df2\u53d6\u6d88\u8ba2\u5355", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "\u884c\u7a0b\u521b\u5efa\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			} else if ("com.android.npnt.common.get_price_strategy".equals(action)) {
				LogUtils.d("\u6210\u529f\uff1a\u4ef7\u683c\u7b56\u7565" + responseText);
				try {
					priceStrategyResponse = new Gson().fromJson(responseText, CommonPriceStrategyEntity.class);
					// Only a "00" reply with a non-empty price list is used, and its first entry
					// becomes priceStrategy. A failed reply keeps the previous strategy.
					if (priceStrategyResponse != null && priceStrategyResponse.getRespcode() != null
							&& priceStrategyResponse.getRespcode().equals("00")
							&& priceStrategyResponse.getPricelist().size() > 0) {
						priceStrategy = priceStrategyResponse.getPricelist().get(0);
					}
				} catch (Exception e) {
					LogUtils.d(
							"\u83b7\u53d6\u4ef7\u683c\u7b56\u7565\u6210\u529f\u540e\u6570\u636e\u5904\u7406\u5f02\u5e38\uff01");
				}
			} else if ("com.android.npnt.common.endtrip".equals(action)) {
				EndTripRsp response = (EndTripRsp) intent.getSerializableExtra("EndTripRsp");
				// On success every piece of trip state goes back to the empty-car defaults before
				// the trip list is requested again; on failure the trip keeps running and a toast
				// is shown.
				if (response != null && response.getRespcode() == 0) {
					resetTrip();
					AppFlags.tripStarted = false;
					routeButton.setImageResource(R.drawable.emptycar);
					stopDistanceService();
					routeState = "0";
					hasTrip = false;
					// Clearing the list the adapter already holds lets notifyDataSetChanged show
					// an empty list before the refresh reply arrives.
					tripOrders.clear();
					isPrice = "0";
					price = "0";
					priceStrategy = null;
					tripOrderAdapter.notifyDataSetChanged();
					refreshTripOrders();
					if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
							&& app.entity.getSurplusNumber() != null
							&& app.entity.getSurplusNumber().intValue() == 0) {
						dialogHelper.showMessage(this, "\u63d0\u793a",
								"\u60a8\u7684\u6b21\u6570\u7528\u5b8c\u4e86\uff0c\u5df2\u7ecf\u88ab\u7981\u8fd0\uff01\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u5de5\u4f5c\uff0c\u8bf7\u5145\u503c\uff01\uff01\uff01");
					}
				} else {
					Toast.makeText(this, "\u884c\u7a0b\u7ed3\u675f\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			} else if ("com.android.npnt.common.send_order".equals(action)) {
				LogUtils.d(
						"\u6d3e\u5355\u63a5\u5355\u6210\u529f\u540e\u8fd4\u56de\u6570\u636e" + responseText);
				try {
					// A "00" reply to a dispatch accept spends one quota use, moves to the
					// accepted state and then dials the passenger of currentPush.
					if (new Gson().fromJson(responseText, CommonExecuteSendOrder.class).getRespcode().equals("00")) {
						if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
								&& app.entity.getSurplusNumber() != null && app.entity.getSurplusNumber().intValue() > 0) {
							numberText.setVisibility(View.VISIBLE);
							int surplus = app.entity.getSurplusNumber().intValue() - 1;
							app.entity.setSurplusNumber(surplus);
							numberText.setText("\u8fd8\u6709\uff1a" + surplus + "\u6b21");
						}
						routeState = "1";
						hasTrip = true;
						routeButton.setImageResource(R.drawable.valuation);
						justAccepted = true;
						refreshTripOrders();
						AndroidUtils.startTel(this, currentPush.getUserPhone());
					}
				} catch (Exception e) {
					LogUtils.d(
							"\u6d3e\u5355\u63a5\u5355\u6210\u529f\u540e\u6570\u636e\u5904\u7406\u5f02\u5e38\uff01");
				}
			} else if ("com.android.npnt.account.logout".equals(action)) {
				LogoutRsp response = (LogoutRsp) intent.getSerializableExtra("LogoutRsp");
				// Whatever the reply, the name is cleared, the login screen opens, the push alias
				// is cleared and this activity finishes. Only a successful reply also resets the
				// stored car type, name, plate, sid and alias preferences.
				if (response != null && response.getRespcode() == 0) {
					Toast.makeText(this, "\u6ce8\u9500\u6210\u529f", Toast.LENGTH_SHORT).show();
					Constants.setSharedPreferences(this, "cartype", "-1");
					Constants.setSharedPreferences(this, "name", "");
					Constants.setSharedPreferences(this, "platenum", "");
					Constants.setSharedPreferences(this, "sid", "");
					Constants.setSharedPreferences(this, "alias", "");
					app.entity.setName("");
				} else {
					app.entity.setName("");
				}
				startActivity(new Intent(this, LoginActivity.class));
				JPushInterface.setAliasAndTags(this, "", null, null);
				finish();
			} else if ("com.android.npnt.common.get_appointment_order".equals(action)) {
				GetOrderRsp response = (GetOrderRsp) intent.getSerializableExtra("GetAppointmentOrderListRsp");
				// Only orders with status 3 are kept as appointments. The list is redrawn for each
				// match and once more after the loop, so an empty result still leaves an empty
				// list on screen.
				if (response != null && response.getRespcode() == 0 && response.getOrderList() != null) {
					appointmentOrders = new ArrayList<>();
					for (; index < response.getOrderList().size(); index++) {
						if (response.getOrderList().get(index).getstatus() == 3) {
							appointmentOrders.add(response.getOrderList().get(index));
							showAppointments();
						}
					}
					showAppointments();
				} else {
					appointmentOrders.clear();
					showAppointments();
					Toast.makeText(this, "\u6682\u65f6\u6ca1\u6709\u9884\u7ea6\u8ba2\u5355", Toast.LENGTH_LONG).show();
				}
			} else if ("com.android.npnt.common.order".equals(action)
					&& intent.getSerializableExtra("ok") instanceof OrderReceivingRsp) {
				OrderReceivingRsp response = (OrderReceivingRsp) intent.getSerializableExtra("ok");
				// flag 1 is the accepted case: it spends one quota use and reloads the appointment
				// list. Flags 0, 33 and 11 only show a toast, and other flags do nothing.
				if (response != null && response.getRespcode() == 0) {
					if (response.getFlag() == 0) {
						Toast.makeText(this, "\u8ba2\u5355\u5df2\u88ab\u63a5\uff01", Toast.LENGTH_SHORT).show();
					} else if (response.getFlag() == 1) {
						if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
								&& app.entity.getSurplusNumber() != null && app.entity.getSurplusNumber().intValue() > 0) {
							numberText.setVisibility(View.VISIBLE);
							int surplus = app.entity.getSurplusNumber().intValue() - 1;
							app.entity.setSurplusNumber(surplus);
							numberText.setText("\u8fd8\u6709\uff1a" + surplus + "\u6b21");
						}
						requestAppointmentOrders();
						Toast.makeText(this, "\u63a5\u5355\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
					} else if (response.getFlag() == 33) {
						Toast.makeText(this, "\u4e58\u5ba2\u5df2\u53d6\u6d88\uff01", Toast.LENGTH_SHORT).show();
					} else if (response.getFlag() == 11) {
						Toast.makeText(this, "\u60a8\u5df2\u88ab\u7981\u8fd0\uff01", Toast.LENGTH_SHORT).show();
					}
				}
			} else if ("com.android.npnt.common.update_order".equals(action)) {
				try {
					// respcode is read with JSONObject; a missing key or malformed text throws
					// JSONException, which is only printed.
					String respcode = new JSONObject(responseText).getString("respcode");
					if (respcode.equals("00")) {
						tabSwitcher.select(0);
						orderPager.setCurrentItem(0);
						// The accepted appointment becomes the current order: it leaves the
						// appointment list and the route button moves to the accepted state.
						removeAppointment(updatingOrder);
						hasTrip = true;
						routeState = "1";
						routeButton.setImageResource(R.drawable.valuation);
						refreshTripOrders();
					} else if (respcode.equals("3001")) {
						removeAppointment(updatingOrder);
						Toast.makeText(this, "\u8ba2\u5355\u53f7\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
					} else if (respcode.equals("3002")) {
						removeAppointment(updatingOrder);
						Toast.makeText(this, "\u8ba2\u5355\u5df2\u53d6\u6d88", Toast.LENGTH_SHORT).show();
					} else if (respcode.equals("99")) {
						Toast.makeText(this, "\u6267\u884c\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("com.android.npnt.common.login".equals(action)) {
				dismissProcessDialog();
				LogUtils.d("\u6210\u529f\uff1a\u767b\u5f55\u8fd4\u56de\u4fe1\u606f");
				try {
					loginInfo = new Gson().fromJson(responseText, LoginInfoEntity.class);
					// A "00" reply stores the driver profile in preferences and the static fields,
					// then replaces app.entity with the reply, copying the account and password
					// into it so the next login can reuse them.
					if (loginInfo != null && loginInfo.getRespcode().equals("00")) {
						carType = loginInfo.getCartype();
						driverId = loginInfo.getDriverid();
						Constants.setSharedPreferences(this, "cartype", "" + loginInfo.getCartype());
						Constants.setSharedPreferences(this, "driverid", "" + loginInfo.getDriverid());
						Constants.setSharedPreferences(this, "phone", loginInfo.getPhone());
						Constants.setSharedPreferences(this, "name", loginInfo.getName());
						Constants.setSharedPreferences(this, "citycode", loginInfo.getCitycode());
						Constants.setSharedPreferences(this, "platenum", loginInfo.getPlatenum());
						Constants.setSharedPreferences(this, "sid", loginInfo.getSid());
						Constants.setSharedPreferences(this, "carid", "" + loginInfo.getCarid());
						Constants.setSharedPreferences(this, "port", "" + loginInfo.getPort());
						Constants.setSharedPreferences(this, "runtype", "" + loginInfo.getRuntype());
						Constants.setSharedPreferences(this, "enterpriseNumber", loginInfo.getEnterpriseNumber());
						Constants.setSharedPreferences(this, "ditchNumber", loginInfo.getDitchNumber());
						loginInfo.setAccount(account);
						loginInfo.setPassword(password);
						app.entity = loginInfo;
						app.driverId = loginInfo.getDriverid();
						if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")) {
							// The count is unboxed without a null test; a null count throws, and
							// the catch below only logs it, leaving the label unchanged.
							if (app.entity.getSurplusNumber().intValue() > 0) {
								numberText.setVisibility(View.VISIBLE);
								numberText.setText("\u8fd8\u6709\uff1a" + app.entity.getSurplusNumber() + "\u6b21");
							} else {
								numberText.setVisibility(View.VISIBLE);
								if (app.entity.getCorptype() != null && app.entity.getCorptype().equals("2")
										&& app.entity.getSurplusNumber() != null
										&& app.entity.getSurplusNumber().intValue() == 0) {
									numberText.setText("\u8fd8\u6709\uff1a" + app.entity.getSurplusNumber() + "\u6b21");
									dialogHelper.showMessage(this, "\u63d0\u793a",
											"\u60a8\u7684\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u5de5\u4f5c\uff0c\u8bf7\u5145\u503c\uff01\uff01\uff01");
								}
							}
						}
					}
				} catch (Exception e) {
					LogUtils.d(
							"\u767b\u5f55\u6210\u529f\u540e\u6570\u636e\u5904\u7406\u5f02\u5e38\uff01");
				}
			}
		}
	}

	/**
	 * Rebuilds the appointment adapter with its third argument false, unlike showAppointments, and
	 * sets no accept or detail listener on it.
	 */
	private void removeAppointment(TripOrderModel order) {
		appointmentOrders.remove(order);
		appointmentAdapter = new AppointmentListAdapter(this, appointmentOrders, false);
		appointmentListView.setAdapter(appointmentAdapter);
		appointmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the adapter from appointmentOrders and attaches the accept and detail listeners
	 * each time, since a new adapter starts without them.
	 */
	private void showAppointments() {
		appointmentAdapter = new AppointmentListAdapter(this, appointmentOrders, true);
		appointmentListView.setAdapter(appointmentAdapter);
		appointmentAdapter.setAcceptListener(new AppointmentAcceptListener(this));
		appointmentAdapter.setDetailListener(new AppointmentDetailListener(this));
	}

	public void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A priority of 1000 puts this receiver high among the receivers of an ordered broadcast
		// for the message action.
		filter.setPriority(1000);
		filter.addAction(MainActivity.MESSAGE_RECEIVED_ACTION);
		registerReceiver(messageReceiver, filter);
	}

	// Drops the city and district prefix of an address
	private String stripDistrict(String address) {
		// When a marker is missing, indexOf returns -1 and the +1 turns it into 0, so that step
		// keeps the whole string; each step cuts at the first occurrence only.
		String afterCity = address.substring(address.indexOf("\u5e02") + 1, address.length());
		return afterCity.substring(afterCity.indexOf("\u533a") + 1, afterCity.length());
	}

	/**
	 * Sends an appointment acceptance with the order's ids and the driver's name, car and plate.
	 * The update_order branch of callback handles the reply and reads updatingOrder.
	 */
	private void updateOrder(TripOrderModel order) {
		String orderId = "" + order.getOrderId();
		String orderType = "" + order.getOrderType();
		String userId = "" + order.getuserId();
		String name = app.entity.getName();
		String carId = "" + app.entity.getCarid();
		String phone = app.entity.getPhone();
		String platenum = app.entity.getPlatenum();
		updateOrderRequester.request(orderId, orderType, userId, name, carId, phone, platenum);
	}

	private void startDistanceService() {
		startService(new Intent(this, AMapLocationService.class));
		// The listener is set through a static method on the service class, after the start
		// request.
		AMapLocationService.setDistanceListener(new DistanceUpdateListener(this));
	}

	private void stopDistanceService() {
		stopService(new Intent(this, AMapLocationService.class));
	}

	/**
	 * An empty tag shows nothing. confirmDialog is replaced on each call, and
	 * ConfirmDialogListener reads the tag of the latest dialog to choose its action.
	 */
	private void showConfirmDialog(String dialogTag, String title, String message) {
		if (!TextUtils.isEmpty(dialogTag)) {
			confirmDialog = FragmentDialog.createDialog(new ConfirmDialogListener(this), FragmentDialog.DIALOG_TYPE_WAITING, title, message);
			confirmDialog.show(getSupportFragmentManager(), dialogTag);
		}
	}

	/**
	 * Needs at least one trip order, because the route, passenger count, riding type and car type
	 * come from the first one. All order ids are joined with ";": ids 12 and 34 give "12;34".
	 */
	final void createTrip() {
		if (app.entity != null) {
			String orderIds = "";
			for (TripOrderModel order : tripOrders) {
				orderIds += (orderIds.length() > 0 ? ";" : "") + order.getOrderId();
			}
			createTripRequester.createTrip(app.entity, tripOrders.get(0).getOrigin(), tripOrders.get(0).getGoal(),
					orderIds, tripOrders.get(0).getPassengerNum(), tripOrders.get(0).getRidingType(),
					tripOrders.get(0).getCartype(), tripOrderAdapter.getTotalMileage());
		}
	}

	final void endTrip() {
		int tripId = 0;
		if (createTripResponse != null) {
			tripId = createTripResponse.getTripId();
		}
		// Distance and fare are parsed from the texts on screen, which DistanceUpdateListener and
		// the timer keep current.
		double distance = fareCalculator.parseDistance(distanceText.getText().toString());
		double fare = fareCalculator.calculateFare(priceStrategy, distanceText.getText().toString(),
				tripTimer.getText().toString());
		// A fixed-price order sends price parsed as a double; otherwise the fare computed from the
		// strategy, distance and time is sent.
		if (isPrice.equals("1")) {
			endTripRequester.endTrip(tripId, distance, Double.parseDouble(price));
		} else {
			endTripRequester.endTrip(tripId, distance, fare);
		}
	}

	private void startTimer() {
		routeButton.setImageResource(R.drawable.settlement);
		// Setting the base to now restarts the displayed time at zero for every new trip.
		tripTimer.setBase(SystemClock.elapsedRealtime());
		tripTimer.start();
	}

	/**
	 * Resets the button, the timer and the distance text and clears hasTrip, but leaves
	 * routeState, tripOrders and the price fields untouched; the callers change those themselves.
	 */
	private void resetTrip() {
		hasTrip = false;
		routeButton.setImageResource(R.drawable.emptycar);
		tripTimer.stop();
		tripTimer.setText("00:00");
		distanceText.setText(getString(R.string.journey_distance, 0.0));
	}

	/**
	 * Rounds to one decimal: 3.456 becomes 34.56, then 35, then 3.5. A null argument throws when
	 * unboxed.
	 */
	public Double roundDistance(Double distance) {
		return Math.round(distance * 10.0) / 10.0;
	}

	final void logout() {
		// Without a logged-in entity the activity only finishes. Otherwise it reports state "3"
		// and asks the server to log out; the logout branch of callback opens the login screen.
		if (app.entity == null) {
			finish();
		} else {
			updateDriverState("3");
			logoutRequester.doLogout(String.valueOf(app.entity.getDriverid()), app.entity.getSid());
		}
	}

	private void updateDriverState(String state) {
		if (app.entity != null) {
			currentDriverId = app.entity.getDriverid();
		}
		// The car id is read straight from app.entity, so this method needs a logged-in entity
		// even though the driver id has a fallback.
		String driverIdValue = "" + currentDriverId;
		String carId = "" + app.entity.getCarid();
		driverStateRequester.request(driverIdValue, state, carId);
	}

	final void requestAppointmentOrders() {
		// The reply goes to the get_appointment_order branch of callback, which keeps only status
		// 3 orders.
		appointmentOrderRequester.getAppointmentOrderList(app.entity.getDriverid());
	}

	/**
	 * Clears the highlight, hides the menu fragments that exist, then for pages 0 to 4 highlights
	 * one icon and replaces the container with a fresh fragment added to the back stack. Any other
	 * page only clears the highlight.
	 */
	private void showMenuPage(int page) {
		resetMenu();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		hideFragments(fragmentTransaction);
		switch (page) {
			case 0:
				{
					int[] icons = {R.drawable.icon_orderac, R.drawable.icon_shezhi,
							R.drawable.icon_yys, R.drawable.icon_share, R.drawable.icon_update};
					menuAdapter = new MenuAdapter(this, icons, new int[]{1, 0, 0, 0, 0});
					menuListView.setAdapter(menuAdapter);
					orderFragment = new OrderFragment();
					fragmentTransaction.replace(R.id.mycerter_frament, orderFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				}
			case 1:
				{
					int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhiac,
							R.drawable.icon_yys, R.drawable.icon_share, R.drawable.icon_update};
					menuAdapter = new MenuAdapter(this, icons, new int[]{0, 1, 0, 0, 0});
					menuListView.setAdapter(menuAdapter);
					settingsFragment = new SettingsFragment();
					fragmentTransaction.replace(R.id.mycerter_frament, settingsFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				}
			case 2:
				{
					int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhi,
							R.drawable.icon_yysac, R.drawable.icon_share,
							R.drawable.icon_update};
					menuAdapter = new MenuAdapter(this, icons, new int[]{0, 0, 1, 0, 0});
					menuListView.setAdapter(menuAdapter);
					reservationFragment = new ReservationFragment();
					fragmentTransaction.replace(R.id.mycerter_frament, reservationFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				}
			case 3:
				{
					int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhi,
							R.drawable.icon_yys, R.drawable.icon_shareac,
							R.drawable.icon_update};
					menuAdapter = new MenuAdapter(this, icons, new int[]{0, 0, 0, 1, 0});
					menuListView.setAdapter(menuAdapter);
					shareFragment = new ShareFragment();
					fragmentTransaction.replace(R.id.mycerter_frament, shareFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				}
			case 4:
				{
					int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhi,
							R.drawable.icon_yys, R.drawable.icon_share,
							R.drawable.icon_updateac};
					menuAdapter = new MenuAdapter(this, icons, new int[]{0, 0, 0, 0, 1});
					menuListView.setAdapter(menuAdapter);
					updateFragment = new UpdateFragment();
					fragmentTransaction.replace(R.id.mycerter_frament, updateFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				}
			default:
				break;
		}
	}

	/**
	 * All-zero flags show every menu icon without a highlight before showMenuPage sets the chosen
	 * one.
	 */
	private void resetMenu() {
		int[] icons = {R.drawable.icon_order, R.drawable.icon_shezhi, R.drawable.icon_yys,
				R.drawable.icon_share, R.drawable.icon_update};
		menuAdapter = new MenuAdapter(this, icons, new int[]{0, 0, 0, 0, 0});
		menuListView.setAdapter(menuAdapter);
	}

	/**
	 * Hides each menu fragment created so far; null entries have not been shown yet and are
	 * skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (settingsFragment != null) {
			transaction.hide(settingsFragment);
		}
		if (shareFragment != null) {
			transaction.hide(shareFragment);
		}
		if (reservationFragment != null) {
			transaction.hide(reservationFragment);
		}
	}

	/**
	 * Returns null when the package lookup fails, and that value is passed on to the login
	 * request.
	 */
	private String getVersionName() {
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = null;
		}
		return versionName;
	}

	// Keeps a pushed order in the pending list for a limited time
	class OrderCountDownTimer extends CountDownTimer {
		PushMessageEntity entity;

		/**
		 * Stores the full duration on the push before the first tick, so the pending list shows a
		 * countdown at once.
		 */
		public OrderCountDownTimer(long millisInFuture, long countDownInterval, PushMessageEntity pushEntity) {
			super(millisInFuture, countDownInterval);
			entity = pushEntity;
			pushEntity.setDowmtime(millisInFuture);
		}

		@Override
		public void onFinish() {
			// An expired push leaves both lists. The handler pass already queued still redraws the
			// list before its loop stops on an empty list.
			entity.setDowmtime(0L);
			timedPushes.remove(entity);
			pendingPushes.remove(entity);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Stores the remaining milliseconds on the push; OrderListHandler redraws the list
			// each second to show them.
			entity.setDowmtime(millisUntilFinished);
		}
	}

	class PositionListener extends LocationCallback {
		/**
		 * Times of the last uploaded track point and of the newest one, used to compute the
		 * interval sent with each track segment.
		 */
		private String lastTime;
		private String currentTime;

		private PositionListener() {}

		@Override
		public void onLocationChanged(String lat, String lng, String extra) {
			// Each fix updates the shared coordinates used by the popups, and every fix is
			// uploaded as a plain position. A track segment is uploaded only after real movement.
			latitude = lat;
			longitude = lng;
			currentLatLng = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			Integer driverIdValue = app.entity.getDriverid();
			int carid = app.entity.getCarid();
			// The first fix only seeds the anchor, so its measured distance is 0 and no track
			// segment is sent.
			if (lastLatLng == null) {
				lastTime = TrackUtil.now();
				lastLatLng = new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
			}
			movedDistance = AMapUtils.calculateLineDistance(currentLatLng,
					lastLatLng);
			// Uploads a track segment once the car has moved more than a metre
			if (movedDistance > 1.0) {
				currentTime = TrackUtil.now();
				// The segment carries the time since the last anchor and the previous point as
				// "lat;lng"; the new fix then becomes the anchor.
				String interval = TrackUtil.interval(lastTime, currentTime);
				trackUploadRequester.request(carid, driverIdValue,
						latitude, longitude, extra, interval,
						lastLatLng.latitude + ";" + lastLatLng.longitude);
				lastLatLng = new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
				lastTime = currentTime;
			}
			locationUploadRequester.location(carid, driverIdValue,
					latitude, longitude, extra);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {
		/**
		 * Set by the type 3 duplicate scan and cleared right after a duplicate is skipped, so
		 * every scan starts from false.
		 */
		private boolean duplicate = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MainActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messageText = intent.getStringExtra(MainActivity.KEY_MESSAGE);
				try {
					JSONObject messageJson = new JSONObject(messageText);
					// Any incoming message closes the side menu so the popups and dialogs it
					// raises are visible.
					if (menuLayout.getVisibility() == View.VISIBLE) {
						menuLayout.setVisibility(View.GONE);
						leftImage.setBackgroundResource(R.drawable.icon_perpleleft);
						menuShown = false;
					}
					// isMessage picks the case: "0" updates the quota label, "2" and "4" show
					// cancellation dialogs that refresh trips or appointments, "3" shows the sent
					// text, and "1" is a new order. A missing key throws JSONException, which ends
					// this message.
					if (messageJson.getString("isMessage") != null && messageJson.getString("isMessage").equals("0")) {
						app.entity.setSurplusNumber(Integer.parseInt(messageJson.getString("surplusNumber")));
						numberText.setVisibility(View.VISIBLE);
						numberText.setText("\u8fd8\u6709\uff1a" + messageJson.getString("surplusNumber")
								+ "\u6b21");
					} else if (messageJson.getString("isMessage") != null && messageJson.getString("isMessage").equals("2")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeOrdersActivity.this);
						builder.setTitle("\u63d0\u793a");
						builder.setMessage("\u4e58\u5ba2\u5df2\u53d6\u6d88\u8be5\u8ba2\u5355");
						builder.setPositiveButton("\u786e\u5b9a", new OrderCancelledClickListener(this));
						builder.create().show();
					} else if (messageJson.getString("isMessage") != null && messageJson.getString("isMessage").equals("3")) {
						DialogHelper helper = new DialogHelper();
						String message = messageJson.getString("message");
						helper.showMessage(HomeOrdersActivity.this, "\u63d0\u793a", message);
					} else if (messageJson.getString("isMessage") != null && messageJson.getString("isMessage").equals("4")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeOrdersActivity.this);
						builder.setTitle("\u63d0\u793a");
						builder.setMessage("\u4e58\u5ba2\u53d6\u6d88\u4e86\u9884\u7ea6\u8ba2\u5355");
						builder.setPositiveButton("\u786e\u5b9a", new AppointmentCancelledClickListener(this));
						builder.create().show();
					} else if (messageJson.getString("isMessage") != null && messageJson.getString("isMessage").equals("1")) {
						// createOrderType picks how the order is offered: "0" and "1" go to
						// OrderNotifier, "2", "3" and "5" are timed realtime pushes, and "4" is an
						// appointment.
						currentPush = new Gson().fromJson(messageText, PushMessageEntity.class);
						if (currentPush.getCreateOrderType().equals("0")) {
							// Types "0" and "1" first clear every popup and timed push, then
							// prompt, copy any fixed price and show the order through
							// OrderNotifier.
							resetPopups();
							// The "state" preference defaults to 1, meaning voice prompts; any
							// other value plays a sound instead.
							if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
								speechText = "\u6d3e\u5355\u8bf7\u8054\u7cfb\u4e58\u5ba2";
								// Concatenating the text with itself makes the synthesizer say the
								// prompt twice.
								speechSynthesizer.startSpeaking(speechText
										+ speechText, null);
							} else {
								DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.new_message);
							}
							if (currentPush.getIsPrice() != null
									&& currentPush.getIsPrice().equals("1")) {
								isPrice = currentPush.getIsPrice();
								price = currentPush.getPrice();
							}
							new OrderNotifier().show(HomeOrdersActivity.this, currentPush);
						} else if (currentPush.getCreateOrderType().equals("1")) {
							resetPopups();
							if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
								speechText = "\u6d3e\u5355\u8bf7\u8054\u7cfb\u4e58\u5ba2";
								speechSynthesizer.startSpeaking(speechText
										+ speechText, null);
							} else {
								DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.new_message);
							}
							if (currentPush.getIsPrice() != null
									&& currentPush.getIsPrice().equals("1")) {
								isPrice = currentPush.getIsPrice();
								price = currentPush.getPrice();
							}
							new OrderNotifier().show(HomeOrdersActivity.this, currentPush);
						} else if (currentPush.getCreateOrderType().equals("2")) {
							// A push whose hid matches the last announced push is ignored.
							// Otherwise it joins both lists with a two-minute countdown (120000
							// ms, ticking every 1000 ms) and the per-second redraw starts.
							if (spokenPush == null
									|| spokenPush.getHid() != currentPush.getHid()) {
								timedPushes.add(currentPush);
								pendingPushes.add(currentPush);
								new OrderCountDownTimer(120000L, 1000L, currentPush).start();
								pendingOrderAdapter = new PendingOrderAdapter(HomeOrdersActivity.this,
										pendingPushes);
								pendingOrderListView.setAdapter(pendingOrderAdapter);
								handler.sendEmptyMessage(0);
								registerPendingOrderListener();
								// The popup opens only when no grab popup is showing. An open
								// appointment popup is closed to make room, while the push itself
								// waits in the pending list either way.
								if (newOrderPopup == null) {
									if (appointmentPopup != null) {
										appointmentPopup.dismiss();
										appointmentPopup = null;
									}
									if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
										speechText = "\u6d3e\u5355\u8bf7\u8054\u7cfb\u4e58\u5ba2";
										spokenPush = currentPush;
										speechText = "\u5b9e\u65f6\u8d77\u70b9"
												+ stripDistrict(currentPush.getOrigin());
										speechSynthesizer.startSpeaking(speechText
												+ speechText, null);
									} else {
										DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.jiaoche);
									}
									if (currentPush.getIsPrice() != null
											&& currentPush.getIsPrice().equals("1")) {
										isPrice = currentPush.getIsPrice();
										price = currentPush.getPrice();
									}
									newOrderPopup = new NewOrderPopup();
									newOrderPopup.show(HomeOrdersActivity.this, currentPush,
											longitude, latitude);
								}
							}
						} else if (currentPush.getCreateOrderType().equals("3")) {
							// Until any push has been announced, a type 3 push is handled like
							// type 2. Afterwards it is accepted only if its hid is not already
							// among the timed pushes.
							if (spokenPush == null) {
								timedPushes.add(currentPush);
								pendingPushes.add(currentPush);
								new OrderCountDownTimer(120000L, 1000L, currentPush).start();
								pendingOrderAdapter = new PendingOrderAdapter(HomeOrdersActivity.this,
										pendingPushes);
								pendingOrderListView.setAdapter(pendingOrderAdapter);
								handler.sendEmptyMessage(0);
								registerPendingOrderListener();
								if (newOrderPopup == null) {
									if (appointmentPopup != null) {
										appointmentPopup.dismiss();
										appointmentPopup = null;
									}
									if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
										spokenPush = currentPush;
										speechText = "\u5b9e\u65f6\u8d77\u70b9"
												+ stripDistrict(currentPush.getOrigin());
										speechSynthesizer.startSpeaking(speechText
												+ speechText, null);
									} else {
										DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.jiaoche);
									}
									newOrderPopup = new NewOrderPopup();
									newOrderPopup.show(HomeOrdersActivity.this, currentPush,
											longitude, latitude);
								}
							} else {
								for (PushMessageEntity timedPush : timedPushes) {
									if (timedPush.getHid() == currentPush.getHid()) {
										duplicate = true;
									}
								}
								if (!duplicate) {
									timedPushes.add(currentPush);
									pendingPushes.add(currentPush);
									new OrderCountDownTimer(120000L, 1000L, currentPush).start();
									pendingOrderAdapter = new PendingOrderAdapter(HomeOrdersActivity.this,
											pendingPushes);
									pendingOrderListView.setAdapter(pendingOrderAdapter);
									handler.sendEmptyMessage(0);
									registerPendingOrderListener();
									if (newOrderPopup == null) {
										if (appointmentPopup != null) {
											appointmentPopup.dismiss();
											appointmentPopup = null;
										}
										if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
											spokenPush = currentPush;
											speechText = "\u5b9e\u65f6\u8d77\u70b9"
													+ stripDistrict(currentPush.getOrigin());
											speechSynthesizer.startSpeaking(speechText
													+ speechText, null);
										} else {
											DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.jiaoche);
										}
										newOrderPopup = new NewOrderPopup();
										newOrderPopup.show(HomeOrdersActivity.this, currentPush,
												longitude, latitude);
									}
								} else {
									duplicate = false;
								}
							}
						} else if (currentPush.getCreateOrderType().equals("4")) {
							// Appointment pushes get no countdown, so they stay pending until
							// accepted, declined or cleared. Their popup opens only when neither
							// popup is showing.
							timedPushes.add(currentPush);
							pendingPushes.add(currentPush);
							pendingOrderAdapter = new PendingOrderAdapter(HomeOrdersActivity.this,
									pendingPushes);
							pendingOrderListView.setAdapter(pendingOrderAdapter);
							registerPendingOrderListener();
							if (newOrderPopup == null && appointmentPopup == null) {
								if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
									speechText = "\u9884\u7ea6\u8d77\u70b9"
											+ stripDistrict(currentPush.getOrigin());
									speechSynthesizer.startSpeaking(speechText
											+ speechText, null);
								} else {
									DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.new_message);
								}
								appointmentPopup = new AppointmentPopup();
								appointmentPopup.show(HomeOrdersActivity.this, currentPush,
										longitude, latitude);
							}
						} else if (currentPush.getCreateOrderType().equals("5")
								&& (spokenPush == null
								|| spokenPush.getHid() != currentPush.getHid())) {
							timedPushes.add(currentPush);
							pendingPushes.add(currentPush);
							new OrderCountDownTimer(120000L, 1000L, currentPush).start();
							pendingOrderAdapter = new PendingOrderAdapter(HomeOrdersActivity.this,
									pendingPushes);
							pendingOrderListView.setAdapter(pendingOrderAdapter);
							handler.sendEmptyMessage(0);
							registerPendingOrderListener();
							if (newOrderPopup == null && appointmentPopup == null) {
								if (PreferenceUtil.getInt(HomeOrdersActivity.this, "state", 1) == 1) {
									speechText = "\u6d3e\u5355\u8bf7\u8054\u7cfb\u4e58\u5ba2";
									spokenPush = currentPush;
									speechText = "\u5b9e\u65f6\u8d77\u70b9"
											+ stripDistrict(currentPush.getOrigin());
									speechSynthesizer.startSpeaking(speechText
											+ speechText, null);
								} else {
									DeviceHelper.playSound(HomeOrdersActivity.this, R.raw.jiaoche);
								}
								if (currentPush.getIsPrice() != null
										&& currentPush.getIsPrice().equals("1")) {
									isPrice = currentPush.getIsPrice();
									price = currentPush.getPrice();
								}
								newOrderPopup = new NewOrderPopup();
								newOrderPopup.show(HomeOrdersActivity.this, currentPush,
										longitude, latitude);
							}
						}
					}
				} catch (JSONException e) {
					// A message that is not valid JSON, or lacks a key read above, is dropped
					// after printing the trace.
					e.printStackTrace();
				}
			}
		}
	}

	// 熄屏时定时唤醒上报位置，亮屏时取消
	static class ScreenStateReceiver extends BroadcastReceiver {
		private final HomeOrdersActivity activity;

		ScreenStateReceiver(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// While the screen is off, a repeating wake-up alarm fires every 60000 ms (one
				// minute), starting now, and sends the AlarmReceiver broadcast.
				activity.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000L,
						activity.alarmPendingIntent);
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// Turning the screen on cancels the alarm through the same PendingIntent.
				activity.alarmManager.cancel(activity.alarmPendingIntent);
			}
		}
	}

	// 每秒刷新待抢订单的倒计时
	static class OrderListHandler extends Handler {
		private final HomeOrdersActivity activity;

		OrderListHandler(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Redraws the pending list and schedules itself one second later while any push is
			// pending, so the countdowns move.
			if (msg.what == 0) {
				activity.pendingOrderAdapter.notifyDataSetChanged();
				// Dropping queued messages first keeps a single chain: two pushes in the same
				// second still give one redraw per second and not two.
				removeMessages(0);
				if (!activity.pendingPushes.isEmpty()) {
					sendEmptyMessageDelayed(0, 1000L);
				}
			}
		}
	}

	static class GpsSettingsClickListener implements DialogInterface.OnClickListener {
		private final HomeOrdersActivity activity;

		GpsSettingsClickListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the system location settings in a new task; any failure to start it is
			// ignored.
			try {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	static class GpsCancelClickListener implements DialogInterface.OnClickListener {
		/**
		 * Ignores the activity argument; the button only closes the dialog.
		 */
		GpsCancelClickListener(HomeOrdersActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeOrdersActivity activity;

		MenuItemClickListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position maps directly to the showMenuPage cases 0 to 4, in icon order.
			activity.showMenuPage(position);
		}
	}

	// 点击待抢列表中的订单：重新打开抢单（预约单为接单）弹窗
	static class PendingOrderActionListener implements PendingOrderAdapter.ActionListener {
		private final HomeOrdersActivity activity;

		PendingOrderActionListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAction(PushMessageEntity entity) {
			// Only one popup may be open, so both are closed before the tapped push is offered
			// again.
			if (activity.newOrderPopup != null) {
				activity.newOrderPopup.dismiss();
				activity.newOrderPopup = null;
			}
			if (activity.appointmentPopup != null) {
				activity.appointmentPopup.dismiss();
				activity.appointmentPopup = null;
			}
			// Making the tapped push current means a later dispatch accept or grab reply acts on
			// this order.
			activity.currentPush = entity;
			// Appointment pushes reopen the appointment popup; every other type reopens the grab
			// popup.
			if ("4".equals(entity.getCreateOrderType())) {
				activity.appointmentPopup = new AppointmentPopup();
				activity.appointmentPopup.show(activity, entity, activity.longitude, activity.latitude);
			} else {
				activity.newOrderPopup = new NewOrderPopup();
				activity.newOrderPopup.show(activity, entity, activity.longitude, activity.latitude);
			}
		}
	}

	static class TripOrderCallListener implements OrderListAdapter.CallListener {
		private final HomeOrdersActivity activity;

		TripOrderCallListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCall(TripOrderModel order) {
			// Dials the phone number stored on the trip order.
			AndroidUtils.startTel(activity, order.getUserPhone());
		}
	}

	// 乘客未上车：计费中不可操作，确认后提交
	static class TripOrderActionListener implements OrderListAdapter.ActionListener {
		private final HomeOrdersActivity activity;

		TripOrderActionListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onNotOnCar(final TripOrderModel order) {
			// Once billing has started (routeState "2"), the not-on-car report is refused with a
			// toast.
			if (activity.routeState.equals("2")) {
				Toast.makeText(activity, "\u8ba2\u5355\u5df2\u5f00\u59cb\u8ba1\u8d39\uff0c\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("\u8bf7\u786e\u5b9a\u4e58\u5ba2\u672a\u4e0a\u8f66");
			builder.setTitle("\u63d0\u793a");
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Records the order before sending, so the not-on-car reply branch in callback
					// can drop it from the appointment list.
					activity.notOnCarOrder = order;
					activity.notOnCarRequester.recriving(order.getuserId(), order.getOrderId(), order.getDriverId(),
							activity.app.entity.getName(), activity.app.entity.getCarid(), activity.app.entity.getPhone(),
							activity.app.entity.getPlatenum());
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

	static class AppointmentAcceptListener implements AppointmentListAdapter.AcceptListener {
		private final HomeOrdersActivity activity;

		AppointmentAcceptListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAccept(TripOrderModel order) {
			// Records the order before sending, so the update_order reply branch in callback can
			// act on it.
			activity.updatingOrder = order;
			activity.updateOrder(order);
		}
	}

	static class AppointmentDetailListener implements AppointmentListAdapter.DetailListener {
		private final HomeOrdersActivity activity;

		AppointmentDetailListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDetail(TripOrderModel order) {
			// Order type 5 shows the order time, and every other type shows the appointment time.
			activity.dialogHelper.showMessage(activity, "\u8ba2\u5355\u8be6\u60c5",
					"\u4e58\u5ba2\uff1a" + order.getUserName() + "\n\u7535\u8bdd\uff1a" + order.getUserPhone()
					+ "\n\u8d77\u70b9\uff1a" + order.getOrigin() + "\n\u7ec8\u70b9\uff1a" + order.getGoal()
					+ "\n\u7528\u8f66\u65f6\u95f4\uff1a"
					+ (order.getOrderType() == 5 ? order.getorderTime() : order.getappointmentTime()));
		}
	}

	// 行程里程（米）显示为公里
	static class DistanceUpdateListener implements AMapLocationService.DistanceListener {
		private final HomeOrdersActivity activity;

		DistanceUpdateListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDistanceChanged(String total) {
			// Turns the service's metre total into kilometres with one decimal: "2345" becomes
			// 2.345, which is shown as 2.3.
			activity.distanceText.setText(activity.getString(R.string.journey_distance,
					activity.roundDistance(Double.parseDouble(total) / 1000.0)));
		}
	}

	// 确认对话框的“确定”
	static class ConfirmDialogListener implements OnDialogClickListener {
		private final HomeOrdersActivity activity;

		ConfirmDialogListener(HomeOrdersActivity activity) {
			this.activity = activity;
		}

		/**
		 * The positive button has no action.
		 */
		@Override
		public void onPositiveClick(int type) {
		}

		@Override
		public void onNegativeClick(int type) {
			// The logout, trip start and trip end actions run from the negative button, chosen by
			// the tag of the latest confirm dialog.
			String dialogTag = activity.confirmDialog.getTag();
			if (activity.logoutTag.equals(dialogTag)) {
				activity.logout();
			} else if (activity.tripCreateTag.equals(dialogTag)) {
				// The flag is set before the request, and a create-trip reply with code 7 sets it
				// back to false.
				AppFlags.tripStarted = true;
				activity.createTrip();
			} else if (activity.tripEndTag.equals(dialogTag)) {
				activity.endTrip();
			}
		}

		@Override
		public void onDialogDismiss(int type) {
		}
	}

	class OrderCancelledClickListener implements DialogInterface.OnClickListener {
		OrderCancelledClickListener(MessageReceiver receiver) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reloads the trip orders after the driver confirms the cancellation notice, so the
			// cancelled order leaves the list.
			refreshTripOrders();
		}
	}

	class AppointmentCancelledClickListener implements DialogInterface.OnClickListener {
		AppointmentCancelledClickListener(MessageReceiver receiver) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reloads the appointment list after the driver confirms the appointment cancellation
			// notice.
			requestAppointmentOrders();
		}
	}
}
