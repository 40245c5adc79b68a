/*
 * Requests price strategy parameters for a city code, car type and corp id by posting to /price,
 * and passes the raw response to the ActionCallback under ACTION_GET_PRICE_STRATEGY.
 */
package cn.elvero.request;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.NetworkParam;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取价格策略参数（0304）
 */
public class PriceStrategyRequester extends BaseControl {

	public final static String ACTION_GET_PRICE_STRATEGY = "com.android.npnt.common.get_price_strategy";

	public PriceStrategyRequester(ActionCallback callback) {
		super(callback);
	}

	public void request(String cityCode, String carType, String corpId) {
		JSONObject json = new JSONObject();
		try {
			// Unlike the other requests here, this body has no "sign" key. Any null argument is
			// simply left out of the JSON by put.
			json.put("actioncode", "0304");
			json.put("citycode", cityCode);
			json.put("cartype", carType);
			json.put("corpId", corpId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only success is forwarded; failure is only logged by the inherited onFailure.
		postHttpRequest(NetworkParam.getBaseUrl() + "/price", json.toString(), new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Intent intent = new Intent(ACTION_GET_PRICE_STRATEGY);
				intent.putExtra("response", responseInfo.result);
				sendCallback(intent);
			}
		});
	}
}
