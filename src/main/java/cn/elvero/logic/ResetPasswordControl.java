/*
 * Runs the password reset flow: getVerifyCode asks the server to send an SMS code to a phone
 * number, and resetPassword submits that phone, the code and the new password. Both methods post
 * through postHttpRequest and report back later with an Intent carrying their own action. On
 * success the Intent holds the parsed response; on failure it holds responseCode and ErrorMsg. The
 * class itself does not check that the two calls happen in order.
 */
package cn.elvero.logic;

import android.content.Intent;
import android.text.TextUtils;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.ResetPwdRequestor;
import cn.elvero.http.requestor.SmsRequestor;
import cn.elvero.http.response.GetSmsRsp;
import cn.elvero.http.response.ResetPwdRsp;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class ResetPasswordControl extends BaseControl {

    public static final String ACTION_RESET_PSW = "com.android.npnt.account.resetPsw";
    public static final String ACTION_GET_VERIFY_CODE = "com.android.npnt.account.verifyCode";

    public ResetPasswordControl(ActionCallback callback) {
        super(callback);
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(String phone, int type) {
        // An empty or null phone returns at once with no request and no callback, so a caller
        // waiting for ACTION_GET_VERIFY_CODE receives nothing in that case.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_GET_VERIFY_CODE);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetSmsRsp rspResult = GetSmsRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    // If the SMS reply cannot be parsed, the Intent is sent without SmsResult, and
                    // the receiver must handle that missing extra.
                    intent.putExtra("SmsResult", rspResult);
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

        SmsRequestor req = new SmsRequestor();
        req.setPhone(phone);
        // type is forwarded unchanged to SmsRequestor; this class defines no values for it.
        req.setType(type);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);

    }

    /**
     * 清零/重置 密码
     */
    public void resetPassword(String phone, String verify, String newPsw) {
        // Unlike getVerifyCode, this method checks none of its arguments, so an empty phone or
        // code still goes to the server.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_RESET_PSW);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResetPwdRsp rspResult = ResetPwdRsp
                        .parse(responseInfo.result);
                if (rspResult != null) {
                    // The parsed reply is stored under ResetPwdRsp; a parse failure still sends
                    // the Intent, just without this extra.
                    intent.putExtra("ResetPwdRsp", rspResult);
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

        ResetPwdRequestor req = new ResetPwdRequestor();

        req.setPhone(phone);
        req.setCheckCode(verify);
        req.setUserPwd(newPsw);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);
    }
}
