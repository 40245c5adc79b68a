/*
 * Drives driver login and vehicle lookup: it reads saved accounts from the app's account file to
 * prefill the login form, posts login and plate-number-list requests, and delivers each result as
 * an Intent through BaseControl. A successful login also rewrites the saved account file so that
 * the logged-in account is the one marked current. Login also sends the latest GPS fix when one is
 * available and records it in MainActivity's static coordinates.
 */
package cn.elvero.logic;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.elvero.App;
import cn.elvero.activity.BaseActivity;
import cn.elvero.activity.MainActivity;
import cn.elvero.common.FileUtils;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.UserGetPlateNumberListRequestor;
import cn.elvero.http.requestor.UserLoginRequestor;
import cn.elvero.http.response.CarListRsp;
import cn.elvero.http.response.LoginRsp;
import cn.elvero.location.GeoPoint;
import cn.elvero.model.Account;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

public class LoginControl extends BaseControl {

	public static final String ACTION_LOGIN = "com.android.npnt.account.login";
	public static final String ACTION_GET_CAR_LIST = "com.android.npnt.common.carlist";

	public LoginControl(ActionCallback callback) {
		super(callback);
	}

	/**
	 * 获得账号列表
	 * @param etAcc  账号输入框
	 * @param etPsw   密码输入框
	 * @return 返回保存的账号名数组
	 */
	public String[] getAccountList(ArrayList<Account> accountList, EditText etAcc, EditText etPsw) {
		String accountListData = FileUtils.readFile2String(App.getInstance(), FileUtils.FILE_DATA_DIR, FileUtils.FILE_NAME_ACCOUNT);
		ArrayList<Account> saved = Account.getAccountList(accountListData);
		// When the file yields no accounts, null is returned without touching the fields or the
		// caller's list; otherwise the saved accounts are appended to that list.
		if (saved == null || saved.size() == 0) {
			return null;
		}
		accountList.addAll(saved);

		int i = 0;
		// The name array is sized from accountList after the append, so if the caller passes a
		// non-empty list, its earlier entries are included too, in list order.
		String[] accounts = new String[accountList.size()];

		Account lastAcc = null;
		for (Account account : accountList) {
			// If several entries are marked current, the last one in the list wins.
			if (account.getIsCurrent() == 1) {
				lastAcc = account;
			}

			accounts[i++] = account.getAccount();
		}

		// With no current account, the first entry prefills the form; for example, accounts A(0)
		// and B(0) put A's name and password in the fields.
		if (lastAcc == null) {
			lastAcc = accountList.get(0);
		}

		if (lastAcc != null) {
			etAcc.setText(lastAcc.getAccount());
			etPsw.setText(lastAcc.getPassword());
		}

		return accounts;
	}

	/**
	 * 登陆
	 * @param account  用户名
	 * @param psw       密码
	 * @param plateNumber  车牌号
	 */
	public void login(String account, String psw, String plateNumber) {

		// 准备回调的Intent
		final Intent intent = new Intent(ACTION_LOGIN);
		// Account and password travel on the Intent so the success callback can rebuild the saved
		// account from them.
		intent.putExtra("account", account );
		intent.putExtra("password", psw );

		// http回调的Call Back
		final HttpCallBack callback = new HttpCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LoginRsp rspResult = LoginRsp.parse(responseInfo.result);
				// Only a parsed response updates the saved accounts; an unparsable body is still
				// delivered, without the UserLoginResult extra.
				if (rspResult != null) {
					intent.putExtra("UserLoginResult", rspResult);

					Account account = new Account();
					account.setDriverid(rspResult.getDriverid());
					account.setPassword(intent.getStringExtra("password"));
					account.setAccount(intent.getStringExtra("account"));
					account.setIsCurrent(1);

					updateAccountList(account);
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

		// 发送http请求
		final UserLoginRequestor req = new UserLoginRequestor();
		req.setUserName(account);
		req.setPwd(psw);
		req.setPlateNumber(plateNumber);

		// Coordinates are sent only when a GPS controller exists and has a location; otherwise the
		// request goes out without them.
		if (BaseActivity.mGpsController != null && BaseActivity.mGpsController.mLocation != null) {
			GeoPoint point = BaseActivity.mGpsController.getLatestLocation();
			if (point != null) {
				MainActivity.lastLat = point.lat;
				MainActivity.lastLng = point.lon;

				req.setLat(point.lat);
				req.setLon(point.lon);
			}
		}

		postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
	}


	/**
	 * 获取司机车牌号列表
	 * @param driver_id  司机id
	 */
	public void getPlateNumberList(String driver_id) {

		// 准备回调的Intent
		final Intent intent = new Intent(ACTION_GET_CAR_LIST);

		// http回调的Call Back
		final HttpCallBack callback = new HttpCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				CarListRsp cListRsp = CarListRsp.parse(responseInfo.result);
				if (cListRsp != null) {
					intent.putExtra("USER_GET_PLATE_NUMBER_RESULT", cListRsp);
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

		// 发送http请求
		final UserGetPlateNumberListRequestor req = new UserGetPlateNumberListRequestor();
		req.setCityCode("010");
		req.setDriverid(driver_id);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
	}

	/**
	 * 更新帐号信息, 比较帐号，比较驱动id  如果所有信息完全相同就删除本条记录，替换为新记录，否则仅更新启用状态
	 * @param current
	 */
	private void updateAccountList(Account current) {
		String account = current.getAccount();
		int driverid = current.getDriverid();

		if (current == null || TextUtils.isEmpty(account)) {
			return;
		}

		String accoutnListData = FileUtils.readFile2String(App.getInstance(), FileUtils.FILE_DATA_DIR, FileUtils.FILE_NAME_ACCOUNT);
		ArrayList<Account> accountArray = Account.getAccountList(accoutnListData);

		if (accountArray == null) {
			accountArray = new ArrayList<Account>(2);
		}

		Account ac = null;
		// Iterating backwards keeps indices valid while removing. An entry matching both driver id
		// and account name is dropped, every other entry is marked not current, and the new
		// account is appended as current; for example, saved [X(1), Y(0)] plus a fresh login as Y
		// gives [X(0), Y(1)].
		for (int i = accountArray.size() -1; i >=0; --i) {
			ac = accountArray.get(i);
			if (ac.getDriverid() == driverid && TextUtils.equals(account, ac.getAccount()) ) {
				// 相同的帐号直接删除，将本次更新的帐号放入
				accountArray.remove(i);
			}else{
				// 非本条更新的帐号都不启用
				ac.setIsCurrent(0);
			}
		}
		current.setIsCurrent(1);
		accountArray.add(current);
		String json = new Gson().toJson(accountArray);
		// The whole list is serialized with Gson and written back to the same file that
		// getAccountList reads.
		FileUtils.writeString2File(App.getInstance(), FileUtils.FILE_DATA_DIR, FileUtils.FILE_NAME_ACCOUNT, json, false);
	}
}
