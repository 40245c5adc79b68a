/*
 * Exercises the login screen against a local BackendServer. It covers prefilling from the
 * saved-accounts file, loading the account's cars into the plate spinner, input checks, the
 * server's refusals and picking accounts from the dropdown. It also checks that the shared
 * location controller stays alive. setUp stores only the server URL and sets ANDROID_ID; each test
 * builds its own LoginActivity and reads the server's drivers array to see what was sent.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.common.FileUtils;
import cn.elvero.http.response.CarListRsp;
import cn.elvero.util.Constants;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer server;
    private App app;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        // Only localurl is stored, so no driver is logged in at the start.
        app = Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/");
        // The secure ANDROID_ID set here is what the first test expects the login to send as imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the given JSON to the saved-accounts file; it must run before the activity is built
     * so the screen reads it at start.
     */
    private void saveAccounts(String json) {
        FileUtils.writeString2File(app, FileUtils.FILE_DATA_DIR, FileUtils.FILE_NAME_ACCOUNT, json, false);
    }

    /**
     * The account's cars arrive asynchronously; waits until the spinner holds three entries.
     */
    private void waitForCars(final Spinner plate) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return plate.getAdapter().getCount() == 3;
            }
        });
    }

    /**
     * Looks up drivers by array position, not by id, so index 1 is the second seeded driver.
     */
    private JsonObject driver(int index) {
        return server.getState().getAsJsonArray("drivers").get(index).getAsJsonObject();
    }

    @Test
    public void logsInWithTheLastSavedAccountAndItsDefaultCar() {
        // isCurrent 1 marks the account to prefill; both saved accounts feed the autocomplete
        // adapter.
        saveAccounts("[{\"account\":\"13800000001\",\"password\":\"123456\",\"isCurrent\":0,\"driverid\":1},"
                + "{\"account\":\"13800000002\",\"password\":\"654321\",\"isCurrent\":1,\"driverid\":2}]");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) activity.findViewById(R.id.et_account);
        assertEquals("13800000002", account.getText().toString());
        assertEquals("654321", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
        assertEquals(2, account.getAdapter().getCount());
        Spinner plate = (Spinner) activity.findViewById(R.id.et_plate_number);
        waitForCars(plate);
        // Once loaded, the spinner selects the account's default car.
        assertEquals("京B23456", ((CarListRsp.CarInfo) plate.getSelectedItem()).carname);

        // The login reply fills app.entity and the preferences; the stored account and password
        // are what the home screen reuses.
        activity.findViewById(R.id.btn_login).performClick();
        Wait.forToast("登录成功");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("李师傅", app.entity.getName());
        assertEquals(2, app.entity.getCarid());
        assertEquals("京B23456", app.entity.getPlatenum());
        assertEquals(driver(1).get("sid").getAsString(), app.entity.getSid());
        assertEquals("2", Constants.getSharedPreferences(app, "driverid", ""));
        assertEquals("李师傅", Constants.getSharedPreferences(app, "name", ""));
        assertEquals("京B23456", Constants.getSharedPreferences(app, "platenum", ""));
        // the home orders screen logs in again with these
        assertEquals("13800000002", Constants.getSharedPreferences(app, "account", ""));
        assertEquals("654321", Constants.getSharedPreferences(app, "password", ""));
        // no IMEI on this device: ANDROID_ID is sent
        assertEquals("9774d56d682e549c", driver(1).get("imei").getAsString());
    }

    @Test
    public void checksTheFieldsAndShowsTheServersRefusals() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) activity.findViewById(R.id.et_account);
        EditText password = (EditText) activity.findViewById(R.id.et_password);
        // Checks run in order (account, password, plate) and stop at the first failure with a
        // toast; the idled looper then shows that no dialog was opened.
        account.setText("1380000");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的帐号", ShadowToast.getTextOfLatestToast());
        account.setText("13800000001");
        password.setText("12345");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // the refresh icon fetches the cars of the account now in the field
        activity.findViewById(R.id.btn_refresh_plate).performClick();
        // The cars are fetched for the account now in the field; with password 654321 the server
        // refuses, and the toast carries code 11.
        waitForCars((Spinner) activity.findViewById(R.id.et_plate_number));
        activity.findViewById(R.id.btn_login).performClick();
        Wait.forToast("司机不存在或密码不正确11");

        // respcode 12: the account is in use on another device
        driver(0).addProperty("sid", "S1");
        // A sid plus a different imei on driver 0 makes the server answer 12, which the screen
        // shows in a DialogFragment tagged login_error_12 without starting any activity.
        driver(0).addProperty("imei", "another device");
        password.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        final FragmentManager fm = activity.getSupportFragmentManager();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return fm.findFragmentByTag("login_error_12") != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("login_error_12")).getDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("该帐号已在别的终端登录，请先在该终端退出", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Types into the account field and taps the first of the saved accounts the dropdown offers. */
    private void pickFirstSaved(final AutoCompleteTextView account, String typed, final int offered) {
        account.setText(typed);
        // Waits for the expected number of suggestions before opening the dropdown, since
        // AutoCompleteTextView filters off the main thread.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return account.getAdapter().getCount() == offered;
            }
        });
        account.showDropDown();
        // The dropdown is a popup window whose content view is the suggestion list; clicking row 0
        // with a real row view fires the item click listener.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void aSavedAccountPickedFromTheDropdownBringsItsPassword() {
        saveAccounts("[{\"account\":\"13800000001\",\"password\":\"123456\",\"isCurrent\":0,\"driverid\":1},"
                + "{\"account\":\"13800000002\",\"password\":\"654321\",\"isCurrent\":1,\"driverid\":2}]");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) activity.findViewById(R.id.et_account);
        EditText password = (EditText) activity.findViewById(R.id.et_password);
        // Typing 138 matches both saved accounts, and picking the first fills its password; the
        // full second account matches only itself.
        pickFirstSaved(account, "138", 2);
        assertEquals("13800000001", account.getText().toString());
        assertEquals("123456", password.getText().toString());
        pickFirstSaved(account, "13800000002", 1);
        assertEquals("654321", password.getText().toString());
    }

    @Test
    public void theScreenOnTopKeepsTheLocationWhenTheLoginBehindItIsDestroyed() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_register).performClick();
        // RegisterActivity is built from the intent the register button started, so it is on top
        // when login is destroyed; the static mGpsController must survive that destroy.
        Robolectric.buildActivity(RegisterActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();
        assertNotNull(BaseActivity.mGpsController);
    }
}
