/*
 * Builds the JSON body for driver registration and sends it to the same "/driver" path as logout.
 * The setters fill in phone, name, ID card number and password, and getRequestPackets then
 * serializes them with the action code, the signature and the device IMEI.
 */
package cn.elvero.http.requestor;

import cn.elvero.common.AndroidUtils;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;
import cn.elvero.util.TripleDes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 * 
 */
public class UserRegisterRequestor extends BaseRequestor implements
		Serializable {
	/** 电话号码 */
	String phone;
	/** 密码 */
	String pwd;
	/** 纬度 */
	double lat;
	/** 经度 */
	double lon;
	/** 姓名 */
	String userName;
	/** 司机身份证号 */
	String licenseId;

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(NetworkParam.getBaseUrl()).append("/driver");
		return sb.toString();
	}

	/**
	 * Returns null if JSONObject.put throws. The signature is computed here, so phone must be set
	 * before this call.
	 */
	public String getRequestPackets() {
		String packet = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_REGISTER_ACTIONCODE);
			jsonObj.put("sign", getSign());
			jsonObj.put("idcard", licenseId);
			jsonObj.put("name", userName);
			jsonObj.put("phone", phone);
			jsonObj.put("imei", AndroidUtils.getIMEI());
			jsonObj.put("pwd", pwd);

			packet = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packet;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Keeps only the TripleDes-encrypted form, so the packet never carries the plain text. Calling
	 * it again encrypts the new input, not the earlier ciphertext.
	 */
	public void setUserPwd(String pwd) {
		this.pwd = TripleDes.encrypt(pwd);
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * Signs with the phone number, not the ID card or the name. A null phone goes into the hash as
	 * the text "null".
	 */
	@Override
	protected String getSign() {
		// MD5 over action code, phone and the app secret
		return MD5.md5s(ActionCode.USER_REGISTER_ACTIONCODE + phone + "@YOUR_APP_SECRET");
	}

	public void setUserLicenseID(String licenseID) {
		this.licenseId = licenseID;
	}
}
