/*
 * Tests the password reset screen against a BackendServer that records each issued SMS code in its
 * smsCodes state. The success test opens the screen, requests a code, reads it back with
 * issuedCode, fills both password fields and submits. It then returns the new password to the
 * login screen and logs in with it. The failure test walks the field checks in order, then tries
 * an unknown driver and a wrong code. Each test opens the screen through open, which keeps the
 * ActivityController so tearDown can destroy the screen before stopping the server.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import backend.BackendServer;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.TripleDes;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    private BackendServer server;
    /**
     * Set by open, which every test must call before tearDown runs; otherwise destroy would be
     * called on null.
     */
    private ActivityController<ResetPasswordActivity> controller;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/");
    }

    @After
    public void tearDown() {
        // stops the countdown timer
        controller.destroy();
        server.stop();
    }

    private ResetPasswordActivity open(Intent intent) {
        controller = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup();
        return controller.get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls until the server has stored a code for the phone, then returns it, since the code
     * request is sent after the click returns.
     */
    private String issuedCode(final String phone) {
        final JsonObject codes = server.getState().getAsJsonObject("smsCodes");
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return codes.has(phone);
            }
        });
        return codes.get(phone).getAsString();
    }

    @Test
    public void resetsWithTheSmsCodeAndLogsInWithTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000001");
        login.findViewById(R.id.btn_reset_password).performClick();
        // The phone typed on the login screen travels in this intent, which is why the reset
        // screen shows it prefilled.
        Intent toReset = shadowOf(login).getNextStartedActivity();
        ResetPasswordActivity reset = open(toReset);
        assertEquals("13800000001",
                ((EditText) reset.findViewById(R.id.et_reset_psw_phone)).getText().toString());

        final Button getCode = (Button) reset.findViewById(R.id.btn_reset_psw_get_verify_code);
        getCode.performClick();
        // The button is disabled as soon as it is clicked, and its label then counts down in
        // seconds.
        assertFalse(getCode.isEnabled());
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return getCode.getText().toString().endsWith("s 后重新获取");
            }
        });
        type(reset, R.id.et_reset_psw_verification, issuedCode("13800000001"));
        type(reset, R.id.et_reset_psw_new, "abcdef");
        type(reset, R.id.et_reset_psw_new_again, "abcdef");
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        Wait.forToast("密码修改成功");
        // the posted body, with the new password, is in no log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Encrypts the new password into the form sent to the server and checks that no log
            // message contains it.
            assertFalse(item.msg, item.msg.contains(TripleDes.encrypt("abcdef")));
        }
        assertTrue(reset.isFinishing());
        // The first driver entry in the server now holds the encrypted new password.
        assertEquals(TripleDes.encrypt("abcdef"), server.getState().getAsJsonArray("drivers")
                .get(0).getAsJsonObject().get("pwd").getAsString());

        // back on the login screen with the phone and the new password
        shadowOf(login).receiveResult(toReset, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        assertEquals("abcdef", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // Login is tried only after the plate spinner has entries loaded from the server.
        login.findViewById(R.id.btn_refresh_plate).performClick();
        final Spinner plate = (Spinner) login.findViewById(R.id.et_plate_number);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return plate.getAdapter().getCount() > 0;
            }
        });
        login.findViewById(R.id.btn_login).performClick();
        Wait.forToast("登录成功");
    }

    @Test
    public void checksTheFieldsAndRefusesAWrongCode() throws InterruptedException {
        ResetPasswordActivity reset = open(new Intent());
        Button getCode = (Button) reset.findViewById(R.id.btn_reset_psw_get_verify_code);
        type(reset, R.id.et_reset_psw_phone, "23800000001");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_psw_phone, "13800009999");
        getCode.performClick();
        // 13800009999 is not among the server's drivers.
        Wait.forToast("司机不存在");
        // the countdown stops: the next second leaves the button free
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(reset, R.id.et_reset_psw_phone, "13800000002");
        // Each submit stops at the first failing check, in the order code, password, length,
        // match, and the toast shows before the test continues.
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_psw_verification, "000000");
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_psw_new, "abcde");
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        // Five characters fall short of the 6 to 12 rule.
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_psw_new, "abcdef");
        type(reset, R.id.et_reset_psw_new_again, "abcdeg");
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        String code = issuedCode("13800000002");
        // Picks a six-digit code that differs from the issued one, whatever the server drew.
        type(reset, R.id.et_reset_psw_verification, code.equals("000000") ? "000001" : "000000");
        type(reset, R.id.et_reset_psw_new_again, "abcdef");
        reset.findViewById(R.id.ids_title_btn_right).performClick();
        Wait.forToast("验证码不正确");
        assertFalse(reset.isFinishing());
        assertNull(reset.getSupportFragmentManager().findFragmentByTag("resetPsw"));
        // The second driver's password is still the encryption of 654321, so the refused reset
        // changed nothing on the server.
        assertEquals(TripleDes.encrypt("654321"), server.getState().getAsJsonArray("drivers")
                .get(1).getAsJsonObject().get("pwd").getAsString());
    }
}
