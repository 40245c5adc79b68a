/*
 * Exposes two methods to a WebView page. One stores a parameter sent by the page and opens the
 * camera. The other tells the hosting screen to finish by sending a message to the Handler given
 * at construction.
 */
package cn.elvero.javascript;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.elvero.util.CameraLauncher;
import cn.elvero.util.SharedPrefs;

public class JavaScriptInterface {
    private Context mContext;
    private Handler handler;

    public JavaScriptInterface(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void fromCamera(String parameter){
        // The parameter is stored under the key "parameter" before the camera launches, and the
        // same Handler is handed to CameraLauncher.
        SharedPrefs.putString(mContext, "parameter", parameter);
        CameraLauncher.getInstance(mContext,handler).launch();
    }

    @JavascriptInterface
    public void finish(){
        // JavaScript-interface calls run off the main thread, so the result code "1" is sent
        // through the Handler instead of acting on the screen directly.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("resultcode", "1");
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
