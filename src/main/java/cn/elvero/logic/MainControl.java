/*
 * Turns driver actions on the main screen into HTTP requests and reports each outcome back as an
 * Intent delivered through the ActionCallback held by BaseControl. Each network method builds a
 * requestor, fills its fields, and posts it together with an HttpCallBack that owns one Intent
 * tagged with that request's action string. On success the parsed response, if any, goes into the
 * Intent under a fixed extra key. On failure most handlers add "responseCode" and "ErrorMsg", but
 * the logout and create-trip handlers send the bare Intent. The build methods only produce dialog
 * text, and the price-list pair shares a cache file: getPriceList writes it through
 * cachePriceList, and getPriceByArea reads it back.
 */
package cn.elvero.logic;

import android.content.Intent;
import android.util.Log;

import cn.elvero.App;
import cn.elvero.activity.BaseActivity;
import cn.elvero.common.AndroidUtils;
import cn.elvero.common.DateUtils;
import cn.elvero.common.FileUtils;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.GetPriceListRequestor;
import cn.elvero.http.requestor.GetUnfinishedTripRequestor;
import cn.elvero.http.requestor.SetPassengerNumRequestor;
import cn.elvero.http.requestor.TripCreateRequestor;
import cn.elvero.http.requestor.TripEndRequestor;
import cn.elvero.http.requestor.TripGetRequestor;
import cn.elvero.http.requestor.TripUpdateRequestor;
import cn.elvero.http.requestor.UploadBaiduParamRequestor;
import cn.elvero.http.requestor.UploadLocationRequestor;
import cn.elvero.http.requestor.UserLogoutRequestor;
import cn.elvero.http.response.BaseRsp;
import cn.elvero.http.response.CreateTripRsp;
import cn.elvero.http.response.EndTripRsp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.http.response.GetPriceListRsp;
import cn.elvero.http.response.GetTripRsp;
import cn.elvero.http.response.LogoutRsp;
import cn.elvero.http.response.UnfinishedTripRsp;
import cn.elvero.location.GeoPoint;
import cn.elvero.model.PriceModel;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * Listeners tell results apart by the Intent action constants below. A missing response extra
 * means the parse returned null or the request failed.
 */
public class MainControl extends BaseControl {

	/**
	 * 主页-------关于创建订单控制
	 */
	public final static String ACTION_CREATE_TRIP = "com.android.npnt.common.createtrip"; // 创建订单
	public final static String ACTION_UPDATE_TRIP = "com.android.npnt.common.updatetrip"; // 更新订单
	public final static String ACTION_END_TRIP = "com.android.npnt.common.endtrip"; // 结束订单
	public final static String ACTION_SET_PASSAGER_NUM = "com.android.npnt.common.set_passager_num"; // 设置乘客数
	public final static String ACTION_GET_TRIP_ORDER_LIST = "com.android.npnt.common.get_trip_order_list"; // 获取指定车次的订单列表
	public final static String ACTION_UPLOAD_LOCATION = "com.android.npnt.common.upload_location"; // 更新司机坐标到服务器
	public final static String ACTION_RECOMMEND_ORDER = "com.android.npnt.common.recommend_order"; // 推荐订单
	/**
	 * The three deprecated actions are still emitted by getPriceList and getUnfinishedTrip. Their
	 * receivers must keep matching these exact strings.
	 */
	@Deprecated
	public final static String ACTION_GET_PRICE_LIST = "com.android.npnt.common.get_price_list"; // 获取价格表
	@Deprecated
	public final static String ACTION_GET_UNFINISHED_TRIP = "com.android.npnt.common.unfinished_trip"; // 获取未完成订单
	@Deprecated
	public final static String ACTION_GET_TRIP_ORDERS = "com.android.npnt.common.gettrip_orders"; // 获取
	// 根据车次选择的订单
	public final static String ACTION_UPLOAD_BAIDU_PARAM = "com.android.npnt.common.upload_baidu_param"; // 设置百度推送需要的参数

	public final static String ACTION_LOGOUT = "com.android.npnt.account.logout";

	/**
	 * 推送信息通知
	 */
	public final static String ACTION_PUSH_NOTIFY_TAXI_SERVICE = "cn.android.npnt.action.push_taxi_service";
	/**
	 * These push actions use a "cn.android" prefix instead of the "com.android" prefix used by the
	 * request actions above.
	 */
	public final static String ACTION_PUSH_NOTIFY_UPDATE_ORDER_LIST = "cn.android.npnt.action.push_order_update";
	public final static String ACTION_PUSH_NOTIFY_BUND_SUCCESS = "cn.android.npnt.action.bund_success";

	public final static String ACTION_PUSH_NOTIFY_NEW_ORDER = "cn.android.npnt.action.push_new_order";

	/**
	 * The callback is passed straight to BaseControl. Every sendCallback call in this class goes
	 * through it.
	 */
	public MainControl(ActionCallback callback) {
		super(callback);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 组装创建订单对话框提示信息
	 * 
	 * @param origin
	 *            获取到的出发地址
	 * @param goal
	 *            获取到的目的地址
	 * @return
	 */
	public String buildCreateTripInfo(String origin, String goal) {
		// The timestamp is taken when the dialog text is built, not when the trip is later
		// created, so the two can differ.
		return "您确定启动本次订单吗？" + "\n启动时间：" + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 组装结束订单对话框提示信息
	 * 
	 * @param origin
	 *            获取到的出发地址
	 * @param goal
	 *            获取到的目的地址
	 * @return
	 */
	public String buildEndTripInfoAddPrice(String origin, String goal,
			String dist, String timer, String priceStr) {
		// This variant shows the fare as a caller-formatted string. buildEndTripInfoMore is the
		// variant that itemizes fees instead.
		return "您确定结束本次订单吗？" + "\n结束时间："
				+ DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss") + "\n本次行程："
				+ dist + "\n本次时长：" + timer + "\n订单金额：" + priceStr;
	}

	/**
	 * 组装结束订单对话框提示信息
	 * 
	 * @param origin
	 *            获取到的出发地址
	 * @param goal
	 *            获取到的目的地址
	 * @return
	 */
	public String buildEndTripInfo(String origin, String goal, String dist,
			String timer) {
		// This is the same text as buildEndTripInfoAddPrice without the fare line.
		return "您确定结束本次订单吗？" + "\n结束时间："
				+ DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss") + "\n本次行程："
				+ dist + "\n本次时长：" + timer;
	}

	/**
	 * 组装结束订单对话框提示信息
	 * 
	 * @param origin
	 *            获取到的出发地址
	 * @param goal
	 *            获取到的目的地址
	 * @return
	 */
	public String buildEndTripInfoMore(String origin, String goal, String dist,
			String timer, double stand_price, double dist_price, double time_price,double high_price, double night_price, double empty_fee, String actualfee) {
		// The dialog always starts with end time, distance, duration, base fare and mileage fee.
		// The remaining fee lines appear only when the fee is above zero.
		StringBuilder builder = new StringBuilder();
		builder.append("您确定结束本次订单吗？");
		builder.append("\n结束时间：");
		builder.append(DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss"));
		builder.append("\n本次行程：");
		builder.append(dist);
		builder.append("\n本次时长：");
		builder.append(timer);
		builder.append("\n起步价：");
		// Concatenating a double keeps Java's default formatting, so a base fare of 10 shows as
		// "10.0元", not "10元".
		builder.append(stand_price + "元");
		builder.append("\n里程费：");
		builder.append(dist_price + "元");
		// A zero or negative fee drops the whole line. For example, time_price 0 with night_price
		// 5.5 shows only the "夜间费：5.5元" line of the two.
		if(time_price > 0){
			builder.append("\n时长费：");
			builder.append(time_price + "元");
		}
		if(high_price > 0){
			builder.append("\n高峰期费：");
			builder.append(high_price + "元");
		}
		if(night_price > 0){
			builder.append("\n夜间费：");
			builder.append(night_price + "元");
		}
		if(empty_fee > 0){
			builder.append("\n空驶费：");
			builder.append(empty_fee + "元");
		}
		builder.append("\n合计：");
		// The total is the actualfee string exactly as passed in. It is not computed from the
		// doubles above, so it can differ from their sum.
		builder.append(actualfee + "元");
		return builder.toString();
	}

	private void cachePriceList(ArrayList<PriceModel> dataList) {
		// A null or empty list returns before writing, so any earlier cached file stays in place.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// The list is stored as Gson JSON in the same file that getPriceByArea reads.
		FileUtils.writeString2File(App.getInstance(), FileUtils.FILE_DATA_DIR,
				FileUtils.FILE_NAME_PRICE_LIST,
				new Gson().toJson(dataList), false);
	}

	public ArrayList<PriceModel> getPriceByArea() {
		// The result depends on what getPriceList last cached. Parsing of the JSON text is left to
		// PriceModel.getPriceList.
		String json = FileUtils.readFile2String(App.getInstance(), FileUtils.FILE_DATA_DIR,
				FileUtils.FILE_NAME_PRICE_LIST);
	    return PriceModel
				.getPriceList(json);
	}

	public void doLogout(String driverId, String sid) {
		// The Intent is declared final so both anonymous handlers can fill and send the same
		// object.
		final Intent intent = new Intent(ACTION_LOGOUT);
		UserLogoutRequestor req = new UserLogoutRequestor();
		req.setDriveId(driverId);
		req.setSid(sid);
		req.setImei(AndroidUtils.getIMEI());
		HttpCallBack callBack = new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// If parsing yields null, the Intent goes out without a "LogoutRsp" extra, which a
				// listener reads the same way as a failure.
				LogoutRsp response = LogoutRsp.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("LogoutRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Unlike most handlers here, logout failure adds no responseCode or ErrorMsg
				// extras.
				sendCallback(intent);
			}
		};
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 创建订单
	 * 
	 * @param entity
	 *            获取到的用户的信息
	 * @param startname
	 *            起点的名字
	 * @param endname
	 * @param passNum
	 * @param typeRide
	 */
	public void createTrip(LoginInfoEntity entity, String startname,
			String endname, String ids, int passNum, int typeRide,
			String cartype, String mellige) {
		HttpCallBack callBack = new HttpCallBack() {
			// Because the Intent is a field of the anonymous callback, each createTrip call gets
			// its own Intent, so overlapping requests never share extras.
			Intent intent = new Intent(ACTION_CREATE_TRIP);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				CreateTripRsp tripRsp = new CreateTripRsp()
						.buildTripRsp(responseInfo.result);
				// The log output prints null when the response could not be built.
				Log.e("创建行程时返回的id\t", "???????????" + (tripRsp != null ? tripRsp.getTripId() : null));
				if (tripRsp != null) {
					intent.putExtra("CreateTripRsp", tripRsp);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Failure sends only the action, with no error code or message.
				sendCallback(intent);
			}
		};
		// The callback is built before the request, but it only runs after postHttpRequest returns
		// a result.
		TripCreateRequestor req = new TripCreateRequestor();
		req.setUserLoginEntry(entity);
		req.setOrigin(startname);
		req.setGoal(endname);
		req.setOrderIdList(ids);
		req.setPassengerNum(passNum);
		req.setRidingType(typeRide);
		req.setMellige(mellige);
		req.setCartype(cartype);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 结束订单
	 * 
	 * @param tripId
	 * @param currentMileage
	 * @param price 
	 */
	public void endTrip(int tripId, double currentMileage, final double price) {
		HttpCallBack callBack = new HttpCallBack() {
			// Unlike doLogout and createTrip, this handler does not call the super
			// onSuccess/onFailure methods.
			Intent intent = new Intent(ACTION_END_TRIP);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				EndTripRsp response = EndTripRsp.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("EndTripRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The exception code and message let the receiver tell a network or HTTP failure
				// apart from a parsed response.
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		TripEndRequestor req = new TripEndRequestor();
		
		req.setCurrentMileage(currentMileage);
		req.setPrice(price);
		req.setTripId(tripId);
		// The end time comes from the device clock at call time, in the same pattern the dialog
		// builders use.
		req.setEndTime(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
				System.currentTimeMillis()));
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 更新行程
	 */
	public void updateTrip(final int ridetype, int tripId) {
		// The request fields are set before the callback exists. Sending happens only at
		// postHttpRequest, so this order does not matter.
		final Intent intent = new Intent(ACTION_UPDATE_TRIP);
		TripUpdateRequestor req = new TripUpdateRequestor();
		req.setRidetype(ridetype);
		req.setTripId(tripId);
		HttpCallBack callBack = new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The update reply is parsed as a GetTripRsp but stored under the "UpdateTripRsp"
				// key, so receivers must read that key.
				GetTripRsp response = GetTripRsp.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("UpdateTripRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 获取未完成订单
	 */
	@Deprecated
	public void getUnfinishedTrip(int driverId) {
		// The driverId is passed straight to the requestor. The result arrives under
		// ACTION_GET_UNFINISHED_TRIP.
		final Intent intent = new Intent(ACTION_GET_UNFINISHED_TRIP);
		GetUnfinishedTripRequestor req = new GetUnfinishedTripRequestor();
		req.setDriverId(driverId);
		HttpCallBack callBack = new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UnfinishedTripRsp response = UnfinishedTripRsp
						.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("UnfinishedTripRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 获取订单信息列表
	 */
	public void getTripOrders(int carId) {
		HttpCallBack callBack = new HttpCallBack() {
			// The result is a GetOrderRsp stored under "GetOrderListRsp", even though the
			// requestor class is TripGetRequestor.
			Intent intent = new Intent(ACTION_GET_TRIP_ORDER_LIST);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 建立封装类
				GetOrderRsp response = GetOrderRsp.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("GetOrderListRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		TripGetRequestor req = new TripGetRequestor();
		req.setCarId(carId);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	public void uploadLocation(int carId) {
		// The callback is created first, even when no location is available and it is never used.
		final Intent intent = new Intent(ACTION_UPLOAD_LOCATION);
		HttpCallBack callBack = new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseRsp response = BaseRsp.fromJson(responseInfo.result);
				if (response != null) {
					intent.putExtra("BaseRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		UploadLocationRequestor req = new UploadLocationRequestor();
		req.setCarId(carId);
		// Both the shared GPS controller and its mLocation field must be set. The coordinates
		// themselves come from getLatestLocation.
		if (BaseActivity.mGpsController != null
				&& BaseActivity.mGpsController.mLocation != null) {
			GeoPoint gp = BaseActivity.mGpsController.getLatestLocation();
			if(gp!=null){
				// The longitude is logged before latitude, matching the order the request fields
				// are set.
				Log.e("", "上传的坐标，经度："+gp.lon+"纬度："+gp.lat);
				req.setLon(gp.lon);
				req.setLat(gp.lat);
				// The post happens only inside both checks. With no location, no request goes out
				// and no ACTION_UPLOAD_LOCATION Intent is ever sent, so callers cannot wait on
				// one.
				postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
			}
		}
	}

	/**
	 * 更新乘客数
	 */
	public void updatePassagerNum(int number, int car) {
		// The argument order is passenger count first, then car id, the reverse of how the
		// requestor fields are set below.
		HttpCallBack callBack = new HttpCallBack() {
			Intent intent = new Intent(ACTION_SET_PASSAGER_NUM);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Passenger updates, location uploads and push-parameter results all use the same
				// "BaseRsp" extra. The action string is what separates them.
				BaseRsp response = BaseRsp.fromJson(responseInfo.result);
				if (response != null) {
					intent.putExtra("BaseRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		SetPassengerNumRequestor req = new SetPassengerNumRequestor();
		req.setCarId(car);
		req.setCurrentPassengerNum(number);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 获取对应城市的价格
	 */
	@Deprecated
	public void getPriceList() {
		HttpCallBack callBack = new HttpCallBack() {
			// This is the only success path that also has a side effect: the parsed area list is
			// cached to disk before the Intent is sent.
			Intent intent = new Intent(ACTION_GET_PRICE_LIST);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetPriceListRsp response = GetPriceListRsp
						.parse(responseInfo.result);
				if (response != null) {
					intent.putExtra("GetPriceListRsp", response);
					// A response with a null or empty area list is still delivered, but the
					// previous cache is kept.
					cachePriceList(response.getAreaList());
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		GetPriceListRequestor req = new GetPriceListRequestor();
		req.setCityId(1);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callBack);
	}

	/**
	 * 准备推送需要的参数（请求未发送）
	 * 
	 * @param carId
	 */
	public void setBaiduPushParam(int carId) {
		HttpCallBack callBack = new HttpCallBack() {
			// This handler follows the same BaseRsp pattern as uploadLocation and
			// updatePassagerNum.
			Intent intent = new Intent(ACTION_UPLOAD_BAIDU_PARAM);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseRsp response = BaseRsp.fromJson(responseInfo.result);
				if (response != null) {
					intent.putExtra("BaseRsp", response);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		// The requestor gets only the car id. Nothing after this point in the method passes it to
		// postHttpRequest.
		UploadBaiduParamRequestor req = new UploadBaiduParamRequestor();
		req.setCarId(carId);
	}

}
