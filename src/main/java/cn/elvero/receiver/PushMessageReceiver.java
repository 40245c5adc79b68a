/*
 * Handles JPush broadcasts by their action. Registration ids, received or opened notifications,
 * rich-push callbacks and connection changes are only logged. A custom message increments the
 * static count, brings up HomeOrdersActivity and rebroadcasts the message inside the app. The
 * extras of every incoming intent are first flattened into a log line by bundleToString.
 * forwardMessage puts the message text into an app-private broadcast, and adds its extras when
 * they form a non-empty JSON object.
 */
package cn.elvero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.elvero.activity.HomeOrdersActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    /**
     * Incremented once per custom message and never reset here. Because it is public and static,
     * it lasts for the life of the process and can be read from other classes.
     */
    public static int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("PushMessageReceiver", "[PushMessageReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e(TAG, "[PushMessageReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            count++;
            Intent new_intent = new Intent(context, HomeOrdersActivity.class);
            // A receiver's context is not an activity, so starting an activity from here requires
            // FLAG_ACTIVITY_NEW_TASK.
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(new_intent);
            forwardMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each value is read with the type JPush uses for its key: the notification id as an int,
        // the connection state as a boolean and everything else as a String. For example, an id of
        // 7 adds a line ending in "value:7".
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 将自定义消息以广播转发
    private void forwardMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (message != null) {
            try {
                Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
                // setPackage limits delivery to receivers inside this app.
                msgIntent.setPackage(context.getPackageName());
                msgIntent.putExtra("message", message);
                if (!TextUtils.isEmpty(extras)) {
                    try {
                        JSONObject extraJson = new JSONObject(extras);
                        // Extras are attached only when they parse as a JSON object with at least
                        // one key. "{}" or text that is not JSON leaves them off, but the message
                        // is still sent.
                        if (null != extraJson && extraJson.length() > 0) {
                            msgIntent.putExtra("extras", extras);
                        }
                    } catch (JSONException e) {

                    }

                }
                // If anything fails while building or sending the broadcast, the exception is
                // swallowed and nothing is forwarded.
                context.sendBroadcast(msgIntent);
            } catch (Exception e) {
            }
        }
    }
}
