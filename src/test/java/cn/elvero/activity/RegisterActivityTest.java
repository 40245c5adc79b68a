/*
 * Covers driver registration against a BackendServer. RegisterActivity is reached from the login
 * screen or opened directly with an optional phoneNumber extra, fields are typed in, and the
 * title's right button submits. The tests check that a successful registration finishes with a
 * result that fills the login fields. It must also append a driver whose pwd is the TripleDes
 * encryption of the password. They also walk each validation toast in turn, check that a
 * registered phone is refused, and check that the agreement link opens LicensingActivity on the
 * configured page.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.ConfigerHelper;
import cn.elvero.util.TripleDes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private BackendServer server;
    /**
     * Base address of the server, kept so tests can build page URLs under the same /pinche/ path.
     */
    private String url;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        url = "http://127.0.0.1:" + server.getPort() + "/pinche/";
        Device.restartWith("localurl", url);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegisterActivity open(String phone) {
        // phone may be null, as the tests that open the screen directly pass.
        Intent intent = new Intent(App.getInstance(), RegisterActivity.class).putExtra("phoneNumber", phone);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersFromTheLoginScreenAndReturnsTheAccountToIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13900000009");
        login.findViewById(R.id.btn_register).performClick();
        // The register screen is started for a result; its intent is kept so receiveResult can
        // route the answer back to the login screen.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        type(register, R.id.et_register_psw, "qwerty12");
        type(register, R.id.et_nick_name, "赵师傅");
        type(register, R.id.et_identity_num, "110101199001010099");
        register.findViewById(R.id.ids_title_btn_right).performClick();
        // Registration is answered asynchronously, so the test waits for the success toast before
        // checking that the screen has finished.
        Wait.forToast("注册成功");
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13900000009", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("qwerty12", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        JsonArray drivers = server.getState().getAsJsonArray("drivers");
        // The new driver is expected as the last entry of the drivers array.
        JsonObject added = drivers.get(drivers.size() - 1).getAsJsonObject();
        assertEquals("13900000009", added.get("phone").getAsString());
        assertEquals("赵师傅", added.get("name").getAsString());
        assertEquals("110101199001010099", added.get("idcard").getAsString());
        // The server holds the password as TripleDes ciphertext, so it is compared by encrypting
        // the same text here.
        assertEquals(TripleDes.encrypt("qwerty12"), added.get("pwd").getAsString());
    }

    @Test
    public void checksTheFieldsAndRefusesARegisteredPhone() {
        RegisterActivity register = open(null);
        CheckBox agree = (CheckBox) register.findViewById(R.id.cb_agree_licensing);
        // With the agreement box unchecked the submit button is disabled, yet performClick still
        // runs its handler and raises the agreement toast.
        agree.setChecked(false);
        assertFalse(register.findViewById(R.id.ids_title_btn_right).isEnabled());
        register.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("同意条款", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);

        // Each submit stops at the first failing field, checked in the order phone, password,
        // name, ID number, so each field is filled only after its own error has shown.
        register.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone_number, "13800000001");
        // A 13-character password fails the check, while the 6-character one below passes it.
        type(register, R.id.et_register_psw, "1234567890123");
        register.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_psw, "123456");
        register.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_nick_name, "张师傅");
        // Sixteen digits fail the ID number check; the 18-character number ending in X passes it.
        type(register, R.id.et_identity_num, "1101011980010100");
        register.findViewById(R.id.ids_title_btn_right).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_identity_num, "11010119800101001X");
        register.findViewById(R.id.ids_title_btn_right).performClick();
        // 13800000001 is already in the server, so the reply is the already-registered toast. The
        // screen stays open, and the drivers array keeps its three entries.
        Wait.forToast("该手机号已注册，请直接登录。");
        assertFalse(register.isFinishing());
        assertNull(register.getSupportFragmentManager().findFragmentByTag("register"));
        assertEquals(3, server.getState().getAsJsonArray("drivers").size());
    }

    @Test
    public void theAgreementLinkShowsTheServiceProtocolPage() {
        // The protocol page URL is read from ConfigerHelper, so it has to be stored before the
        // screen opens.
        ConfigerHelper.getInstance(App.getInstance()).putKeyValue(ConfigerHelper.Airport_Minibus_Service_Protocol,
                url + "service_protocol.html");
        RegisterActivity register = open(null);
        register.findViewById(R.id.btn_licensing).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(LicensingActivity.class.getName(), next.getComponent().getClassName());

        LicensingActivity licensing = Robolectric.buildActivity(LicensingActivity.class, next).setup().get();
        assertEquals("服务协议", ((TextView) licensing.findViewById(R.id.ids_title_name)).getText().toString());
        WebView web = (WebView) licensing.findViewById(R.id.web_licensing);
        assertEquals(url + "service_protocol.html", shadowOf(web).getLastLoadedUrl());
    }
}
