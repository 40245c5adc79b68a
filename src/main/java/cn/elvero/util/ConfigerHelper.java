/*
 * Loads key=value settings from a bundled asset file into a map and serves them by key, choosing
 * the test or release file from the app's debuggable flag. getInstance builds one shared instance
 * whose constructor runs readConfiger once, so only the first caller's Context decides which file
 * is read. getKeyValue and its named wrappers read the map, and putKeyValue overwrites entries.
 * readConfigUrlFromUmeng can replace the base URL and protocol entries with MobclickAgent online
 * parameters. createDialog is a static helper that does not touch the map.
 */
package cn.elvero.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.elvero.R;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConfigerHelper {
	private static ConfigerHelper instance = null;
	private static final String configer_test_file = "airport_minibus_configer_test.data";
	private static final String configer_release_file = "airport_minibus_configer_release.data";
	public static String Base_Url_Key = "airport_minibus_base_url";
	public static String Root_Url_Key = "airport_minibus_root_url";
	public static String url_magazinelist = "url_magazinelist";
	public static String umeng_key = "umeng_key";
	public static String channel_id = "channel_id";
	public static String Airport_Minibus_Service_Protocol = "service_protocol";

	HashMap<String, String> con_str_list = new HashMap<String, String>();

	public static ConfigerHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigerHelper(context);
		}
		return instance;
	}

	private ConfigerHelper(Context context) {
		readConfiger(context);
	}

	private void readConfiger(Context context) {
		// 读取本地配置文件
		InputStream tmpStream = null;
		try {
			if (isDebugMode(context)) {
				tmpStream = context.getResources().getAssets()
						.open(configer_test_file);
			} else {
				tmpStream = context.getResources().getAssets()
						.open(configer_release_file);
			}
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(tmpStream, "UTF-8"));
			// Blank lines and lines starting with # are skipped; a line needs at least one = to
			// count, and the name is everything before the first =.
			while (true) {
				String str = bufReader.readLine();
				if (str == null)
					break;
				if (str != null && str.length() > 0 && !str.startsWith("#")) {
					String[] tmp = str.split("=");
					if (tmp != null && tmp.length >= 2) {
						String name = tmp[0];
						String value = tmp[1];
						// 针对值含有=的处理
						for (int i = 0; i < tmp.length - 2; i++) {
							// split drops the = signs, so they are put back between the remaining
							// pieces: "url = a=b" splits into "url ", " a", "b" and becomes name
							// "url", value "a=b" after trimming.
							value += "=";
							value += tmp[2 + i];
						}
						if (name != null && value != null) {
							name = name.trim();
							value = value.trim();
							// Entries whose name or value is empty after trimming are dropped, and
							// a later duplicate name replaces an earlier one.
							if (name.length() > 0 && value.length() > 0) {
								con_str_list.put(name, value);
							}
						}
					}
				}
			}
			bufReader.close();
			tmpStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tmpStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getUmengKey() {
		return getKeyValue(umeng_key);
	}

	public String getChannelId() {
		return getKeyValue(channel_id);
	}

	/**
	 * 
	 * @param key
	 * @return 对应的值，不存在时为空字符串
	 */
	public String getKeyValue(String key) {
		// Unknown keys and entries stored as null both come back as an empty string, so this
		// method never returns null.
		String val = con_str_list.get(key);
		if (val == null) {
			val = "";
		}
		return val;
	}

	public void putKeyValue(String key, String value) {
		if (con_str_list == null) {
			con_str_list = new HashMap<String, String>();
		}
		con_str_list.put(key, value);
	}

	public String getSericeProtocolKey() {
		return getKeyValue(Airport_Minibus_Service_Protocol);
	}

	public final boolean isDebugMode(Context context) {
		boolean ret = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			// True only when the FLAG_DEBUGGABLE bit is set in the app's flags; a failed package
			// lookup counts as a release build.
			ret = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/***
	 * 从友盟读取配置文件
	 */
	@SuppressWarnings("unused")
	private final boolean readConfigUrlFromUmeng(Context context) {
		String strDebugUrl = "";
		String strReleaseUrl = "";
		String strServiceProtocol = "";
		boolean ret = false;
		// 读取地址
		strDebugUrl = MobclickAgent.getConfigParams(context,
				"DEBUG_PARAM_API_URL");
		// All three parameters must be non-empty before anything is written, so a partial set
		// leaves the map untouched.
		if (TextUtils.isEmpty(strDebugUrl))
			return false;
		strReleaseUrl = MobclickAgent.getConfigParams(context,
				"RELEASE_PARAM_API_URL");
		strServiceProtocol = MobclickAgent.getConfigParams(context,
				"PARAM_AGREEMENT_URL");
		if (TextUtils.isEmpty(strReleaseUrl)
				|| TextUtils.isEmpty(strServiceProtocol))
			return false;
		// 更新参数
		if (isDebugMode(context)) {
			// Only the URL for the current build type is stored; the other one is read just to
			// check that it is present.
			putKeyValue(Base_Url_Key, strDebugUrl);
		} else {
			putKeyValue(Base_Url_Key, strReleaseUrl);
		}
		putKeyValue(Airport_Minibus_Service_Protocol, strServiceProtocol);
		return true;
	}
	
	
	/**
	 * 创建一个对话框
	 * @param mContext 上下文
	 * @param mView 对话框的内容
	 * @return Dialog
	 */
	public static Dialog createDialog(Context mContext,View mView){
		
		Dialog mDialog = null;

		mDialog = new Dialog(mContext, R.style.DialogStyle); // 创建自定义样式dialog
		mDialog.setContentView(mView);
		DisplayMetrics mMetrics = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(mMetrics);
		WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
		// Dialog width is the screen width minus 80 pixels, for example 1000 on a 1080-pixel-wide
		// screen; mContext must be an Activity for the cast above.
		mParams.width = mMetrics.widthPixels - 80;
		mDialog.getWindow().setAttributes(mParams);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		
		return mDialog;
		
	}
}
