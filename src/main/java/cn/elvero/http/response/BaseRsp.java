/*
 * Holds the status fields that every server reply shares: flag, actioncode, respcode and message.
 * It also maps numeric respcode values to Chinese error texts for the user. fromJson fills these
 * fields through Gson reflection, while the subclasses parse with org.json and hide fromJson and
 * getType behind their own static versions.
 */
package cn.elvero.http.response;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseRsp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int flag;
	private int actioncode;
	private int respcode;
	private String message;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getActioncode() {
		return actioncode;
	}

	public void setActioncode(int actioncode) {
		this.actioncode = actioncode;
	}

	public int getRespcode() {
		return respcode;
	}

	public void setRespcode(int respcode) {
		this.respcode = respcode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gson fills the fields by name. A JsonSyntaxException is swallowed and the method returns
	 * null, as it also does for null or empty input, so callers must check for null.
	 */
	public static BaseRsp fromJson(String result) {
		BaseRsp rsp = null;
		try {
			rsp = new Gson().fromJson(result, BaseRsp.getType());
		} catch (JsonSyntaxException e) {
		}
		return rsp;
	}

	/**
	 * The anonymous TypeToken subclass captures BaseRsp as a runtime Type for Gson.
	 */
	public static Type getType() {
		TypeToken<BaseRsp> token = new TypeToken<BaseRsp>() {
		};
		return token.getType();
	}

	/**
	 * Uses the argument, not the stored respcode. Codes 1 to 18 and 95 to 99 have texts; any other
	 * value, including 0, gives null.
	 */
	public String getErrorMsg(int respcode) {
		String errorStr = null;
		switch (respcode) {
		case 1:
			errorStr = "请输入您的手机号码";
			break;
		case 2:
			errorStr = "手机号码格式不正确，请重新输入";
			break;
		case 3:
			errorStr = "请输入密码";
			break;
		case 4:
			errorStr = "密码格式不正确，请重新输入（6-12位数字或字母）";
			break;
		case 5:
			errorStr = "请输入有效身份证件";
			break;
		case 6:
			errorStr = "请输入您的真实姓名";
			break;
		case 7:
			errorStr = "该手机号已注册，请直接登录。";
			break;
		case 8:
			errorStr = "注册失败";
			break;
		case 9:
			errorStr = "用户名不能为空";
			break;
		case 10:
			errorStr = "登录失败";
			break;
		case 11:
			errorStr = "司机不存在或密码不正确";
			break;
		case 12:
			errorStr = "用户已在别的终端登录，请重新登录";
			break;
		case 13:
			errorStr = "imei不能为空";
			break;
		case 14:
			errorStr = "注销失败";
			break;
		case 15:
			errorStr = "司机不存在";
			break;
		case 16:
			errorStr = "验证码不正确";
			break;
		case 17:
			errorStr = "验证码已失效";
			break;
		case 18:
			errorStr = "密码重置失败";
			break;
		case 95:
			errorStr = "请求参数有误";
			break;
		case 96:
			errorStr = "请输入鉴权参数sign";
			break;
		case 97:
			errorStr = "接口鉴权失败";
			break;
		case 98:
			errorStr = "请求接口不存在";
			break;
		case 99:
			errorStr = "服务器异常";
			break;

		default:
			errorStr = null;
			break;
		}
		return errorStr;
	}
}
