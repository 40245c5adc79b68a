/*
 * Base for request controllers: subclasses post HTTP requests through the app's shared HTTP tool
 * and deliver each result Intent either to a weakly held ActionCallback or, when none was given,
 * as an app-wide broadcast.
 */
package cn.elvero.logic;

import android.content.Intent;

import cn.elvero.App;
import cn.elvero.common.interfaces.ActionCallback;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;

public abstract class BaseControl {

	/**
	 * Action执行完成后 将ActionCallback的 hashcode 放入  intent 中 的 key值
	 */
	public static final String EXTRA_ACTION_HASH_CODE = "com.android.npnt.EXTRA_ACTION_HASH_CODE";

	protected WeakReference<ActionCallback> mActionCallback;

	public BaseControl() {
		super();
	}

	public BaseControl(ActionCallback callback) {
		super();

		mActionCallback = new WeakReference<ActionCallback>(callback);
	}

	protected void sendCallback(Intent intent) {
		// If a callback was given but has since been garbage-collected, the result is dropped
		// rather than broadcast.
		if (mActionCallback != null) {
			ActionCallback callback = mActionCallback.get();
			if (callback != null) {
				callback.callback(intent);
			}
		} else {
			App.getInstance().sendBroadcast(intent);
		}
	}

	protected void postHttpRequest(String url, String key, RequestCallBack<String> requestCallBack) {
		App.getInstance().getHttpTool().post(url, key, requestCallBack);
	}

    public void destroy() {}

}
