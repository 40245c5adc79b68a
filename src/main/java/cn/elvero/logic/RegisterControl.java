/*
 * Sends a user registration request and reports the outcome as an ACTION_REGISTER Intent through
 * the ActionCallback given at construction.
 */
package cn.elvero.logic;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.UserRegisterRequestor;
import cn.elvero.http.response.RegisterRsp;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class RegisterControl extends BaseControl {
    public static final String ACTION_REGISTER = "com.android.npnt.account.register";

    public RegisterControl(ActionCallback callback) {
        super(callback);
    }

    /**
     * 注册
     */
    public void doRegister(String phone, String psw, String name,
                           String licenseId) {
        // Failure adds no extras, so that Intent looks the same as a success whose body failed to
        // parse; only the presence of USER_REGISTER_RESULT marks a usable reply.
        HttpCallBack callback = new HttpCallBack() {
            Intent intent = new Intent(ACTION_REGISTER);

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RegisterRsp rspResult = RegisterRsp.parse(responseInfo.result);
                if (rspResult != null) {
                    intent.putExtra("USER_REGISTER_RESULT", rspResult);
                }
                sendCallback(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // No responseCode or ErrorMsg is attached here, unlike the failure handlers in the
                // other controls.
                sendCallback(intent);
            }
        };

        // All four fields are passed on as given, with no checks for empty or null before posting.
        UserRegisterRequestor req = new UserRegisterRequestor();
        req.setUserPhone(phone);
        req.setUserPwd(psw);
        req.setUserName(name);
        req.setUserLicenseID(licenseId);

        postHttpRequest(req.getUrl(), req.getRequestPackets(), callback);

    }

}
