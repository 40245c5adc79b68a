/*
 * Builds the /driver request that resets a password using a phone number and check code. The
 * password is encrypted when set, so the packet only ever holds the TripleDes output. The device
 * IMEI is read each time the packet is built.
 */
package cn.elvero.http.requestor;

import cn.elvero.common.AndroidUtils;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;
import cn.elvero.util.TripleDes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPwdRequestor extends BaseRequestor {

	private String phone;
	private String checkCode;
	private String pwd;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public void setUserPwd(String pwd) {
		// Encryption happens in the setter, so calling setUserPwd again replaces the stored value
		// with the encryption of the new plaintext rather than re-encrypting the old ciphertext.
		this.pwd = TripleDes.encrypt(pwd);
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/driver";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_RESET_PWD_ACTIONCODE);
			jsonObj.put("sign", getSign());
			jsonObj.put("phone", phone);
			// The JSON key is lower-case "checkcode", while the field is checkCode.
			jsonObj.put("checkcode", checkCode);
			jsonObj.put("pwd", pwd);
			jsonObj.put("imei", AndroidUtils.getIMEI());
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// The sign covers the phone number but neither the check code nor the password.
		return MD5.md5s(ActionCode.USER_RESET_PWD_ACTIONCODE + phone + "@YOUR_APP_KEY");
	}
}
