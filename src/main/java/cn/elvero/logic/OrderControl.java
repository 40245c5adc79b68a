/*
 * Sends the driver's order-related server calls: fetching appointment orders, dropping an order,
 * creating one directly or through the taxi service, updating one, and looking up an area from
 * coordinates. Each public method fills a requestor, posts it with postHttpRequest along with an
 * anonymous HttpCallBack, and returns right away. The result arrives later as an Intent handed to
 * sendCallback, and the Intent's action names the operation. On success the parsed response goes
 * under an extra key chosen per operation; on failure responseCode and ErrorMsg go in instead.
 * Successful create and update calls also broadcast MainControl.ACTION_GET_TRIP_ORDER_LIST to the
 * whole app.
 */
package cn.elvero.logic;

import android.content.Intent;

import cn.elvero.App;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.CreateOrderRequestor;
import cn.elvero.http.requestor.DropOrderRequestor;
import cn.elvero.http.requestor.GetAppointmentOrderRequestor;
import cn.elvero.http.requestor.GetAreaRequestor;
import cn.elvero.http.requestor.TaxiServiceOrderRequestor;
import cn.elvero.http.requestor.UpdateOrderRequestor;
import cn.elvero.http.response.BaseRsp;
import cn.elvero.http.response.GetAreaRsp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.model.TripOrderModel;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Each call builds its own callback and Intent, so the extras of separate calls never mix, even
 * when several requests are outstanding.
 */
public class OrderControl extends BaseControl {

    /**
     * 获取预约单列表
     */
    public static final String ACTION_GET_APPOINTMENT_ORDER_LIST = "com.android.npnt.common.get_appointment_order";
    /**
     * 出租车司机创建订单
     */
    public static final String ACTION_CREATE_DRIVER_ORDER = "com.android.npnt.common.create_driver_order";
    /**
     * 通过租车服务接口生单
     */
    public static final String ACTION_CREATE_TAXI_SERVICE_ORDER = "com.android.npnt.common.create_taxi_service_order";
    /**
     * 订单更新
     */
    public static final String ACTION_UPDATE_ORDER = "com.android.npnt.common.update_order";
    /**
     * 根据坐标获取区域
     */
    public static final String ACTION_GET_AREA_BY_COORDINATE = "com.android.npnt.common.get_area";
    /**
     * Action of the Intent sent for dropOrder results; on success it carries a BaseRsp under the
     * key BaseRsp.
     */
    public static final String ACTION_DROP_ORDER = "com.android.npnt.common.drop_order";
    /**
     * 删除订单（已废弃）
     */
    @Deprecated
    public static final String ACTION_DELETE_ORDER = "com.android.npnt.common.detele_order";

    /**
     * 订单类型为info
     */
    public static final int ORDER_UPDATE_TYPE_INFO = 0;
    /**
     * 取消订单
     */
    public static final int ORDER_UPDATE_TYPE_CANCEL = 1;
    /**
     * 删除订单
     */
    public static final int ORDER_UPDATE_TYPE_DELETE = 4;
    /**
     * 开始执行订单
     */
    public static final int ORDER_UPDATE_TYPE_START_ORDER = 3;


    private App myApplication;

    /**
     * Results of every method below reach the caller through this callback by way of sendCallback.
     */
    public OrderControl(ActionCallback callback) {
        super(callback);
    }


    /**
     * 获取预约单列表
     */
    public void getAppointmentOrderList(int carId) {
        // The Intent is a field of the anonymous callback, so it is built together with the
        // callback and filled only when the server answers, by whichever handler runs.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_GET_APPOINTMENT_ORDER_LIST);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // When parsing yields null the Intent is still sent, just without the
                // GetAppointmentOrderListRsp extra, so a receiver has to treat a missing extra as
                // an unusable reply.
                GetOrderRsp rspResult = GetOrderRsp.parse(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("GetAppointmentOrderListRsp", rspResult);
                }
                sendCallback(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure replies carry the xUtils exception code under responseCode and the
                // message under ErrorMsg, and never a parsed response.
                intent.putExtra("responseCode", error.getExceptionCode());
                intent.putExtra("ErrorMsg", msg);
                sendCallback(intent);
            }
        };

        GetAppointmentOrderRequestor req = new GetAppointmentOrderRequestor();
        req.setDriverId(carId);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }

    /**
     * Asks the server to drop the order with the given tid for the given car; the reply is parsed
     * as a plain BaseRsp rather than an order response.
     */
    public void dropOrder(final TripOrderModel order, int carId) {
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_DROP_ORDER);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseRsp rspResult = BaseRsp.fromJson(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("BaseRsp", rspResult);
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

        DropOrderRequestor req = new DropOrderRequestor();
        req.setCarId(carId);
        // order must be non-null, because its tid is read here before the request is posted.
        req.setTid(order.getTid());

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }

    /**
     * 通过租车服务接口生单
     */
    public void createTaxiServiceOrder(final TripOrderModel order,
                                       String sid, int driverId) {
        // The flow matches createOrder, except that the request goes through
        // TaxiServiceOrderRequestor and also carries the sid and the driver id.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_CREATE_TAXI_SERVICE_ORDER);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetOrderRsp rspResult = GetOrderRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("GetOrderRsp", rspResult);
                }
                sendCallback(intent);

                // The broadcast goes out only on success and only after the caller's callback has
                // run; a failed request does not trigger it.
                Intent i = new Intent(MainControl.ACTION_GET_TRIP_ORDER_LIST);
                App.getInstance().sendBroadcast(i);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                intent.putExtra("responseCode", error.getExceptionCode());
                intent.putExtra("ErrorMsg", msg);
                sendCallback(intent);
            }
        };

        // All fields are set before getRequestPackets is called, because the request body is taken
        // from the requestor at that point.
        TaxiServiceOrderRequestor req = new TaxiServiceOrderRequestor();
        req.setOrder(order);
        req.setDriverId(driverId);
        req.setSid(sid);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);

    }

    /**
     * 出租车司机订单的创建
     */
    public void createOrder(LoginInfoEntity entity, TripOrderModel order) {
        // On success the parsed order is stored under GetOrderRsp, the same key
        // createTaxiServiceOrder uses, and the Intent actions tell the two apart.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_CREATE_DRIVER_ORDER);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetOrderRsp rspResult = GetOrderRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("GetOrderRsp", rspResult);
                }
                sendCallback(intent);

                // As with the other order-changing calls, this broadcast follows sendCallback and
                // happens only when the server answered.
                Intent i = new Intent(MainControl.ACTION_GET_TRIP_ORDER_LIST);
                App.getInstance().sendBroadcast(i);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                intent.putExtra("responseCode", error.getExceptionCode());
                intent.putExtra("ErrorMsg", msg);
                sendCallback(intent);
            }
        };

        CreateOrderRequestor req = new CreateOrderRequestor();
        req.setOrder(order);
        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }

    /**
     * 订单更新
     *
     */
    public void updateOrder(int type, final TripOrderModel order) {
        // type reaches the requestor unchecked; the ORDER_UPDATE_TYPE_* constants above are 0, 1,
        // 3 and 4, and this class defines no value 2.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_UPDATE_ORDER);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetOrderRsp rspResult = GetOrderRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    // The parsed GetOrderRsp is stored under the key UpdateOrderRequestor, and a
                    // receiver must use that key to read it.
                    intent.putExtra("UpdateOrderRequestor", rspResult);
                }
                sendCallback(intent);

                // A successful update broadcasts the same trip order list action as the create
                // calls do.
                Intent i = new Intent(MainControl.ACTION_GET_TRIP_ORDER_LIST);
                App.getInstance().sendBroadcast(i);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                intent.putExtra("responseCode", error.getExceptionCode());
                intent.putExtra("ErrorMsg", msg);
                sendCallback(intent);
            }
        };
        UpdateOrderRequestor req = new UpdateOrderRequestor();
        req.setOrder(order);
        req.setType(type);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }

    /**
     * 根据坐标获取区域
     */
    public void getAreaByCoordinate(double lon, double lat) {
        // On success the parsed area goes under GetAreaRsp, and parse failure leaves the extra
        // out, as in the other methods.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_GET_AREA_BY_COORDINATE);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetAreaRsp rspResult = GetAreaRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("GetAreaRsp", rspResult);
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

        GetAreaRequestor req = new GetAreaRequestor();
        // The city id is always 1 here, whatever the coordinates are. Longitude goes to x and
        // latitude to y, so getAreaByCoordinate(116.4, 39.9) sends x = 116.4 and y = 39.9.
        req.setCityId(1);
        req.setX(lon);
        req.setY(lat);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }

}
