/*
 * Registration screen: collects a phone number, password, name and identity number, checks them
 * locally and sends them through RegisterControl. The agreement checkbox enables or disables the
 * submit button. Submit runs check2Register, which calls doRegister to show a progress dialog and
 * send the request. mActionCallback handles the server reply; on success it returns the entered
 * phone number and password to the caller under "account" and "psw" and closes.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.R;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.response.RegisterRsp;
import cn.elvero.logic.RegisterControl;
import cn.elvero.util.ConfigerHelper;

/**
 * 注册界面
 * */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText mPhoneNum;
    private EditText mEtPsw;
    private EditText mEtName;
    private EditText mEtIdentityNum;
    private Button btnRight;
    private CheckBox mCbLicensing;
    private TextView mBtnLicensing;

    /**
     * Built in initData with mActionCallback, which receives the registration reply.
     */
    private RegisterControl mControl;

    /**
     * 注册接口回调
     * */
    private ActionCallback mActionCallback = new ActionCallback() {

        // The server reply is accepted only under the register action, and its result only under
        // "USER_REGISTER_RESULT". A missing result shows nothing; the reply closes the progress
        // dialog.
        @Override
        public void callback(Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.android.npnt.account.register".equals(action)) {
                    dismissProcessDialog();
                    RegisterRsp rspResult = (RegisterRsp) intent
                            .getSerializableExtra("USER_REGISTER_RESULT");
                    if (rspResult != null) {
                        if (rspResult.getRespcode() == 0) {// 注册成功
                            Toast.makeText(RegisterActivity.this, "注册成功",
                                    Toast.LENGTH_LONG).show();
                            // The reply intent itself is reused as the result, with the phone
                            // number and password added.
                            intent.putExtra("account", mPhoneNum.getText()
                                    .toString());
                            intent.putExtra("psw", mEtPsw.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {// 注册失败
                            // The toast text comes from the reply's getErrorMsg for its own
                            // respcode. The screen stays open so the user can try again.
                            Toast.makeText(
                                    RegisterActivity.this,
                                    rspResult.getErrorMsg(rspResult
                                            .getRespcode()), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void initView() {

        mPhoneNum = (EditText) findViewById(R.id.et_phone_number);
        mEtPsw = (EditText) findViewById(R.id.et_register_psw);
        mEtName = (EditText) findViewById(R.id.et_nick_name);
        mEtIdentityNum = (EditText) findViewById(R.id.et_identity_num);
        mCbLicensing = (CheckBox) findViewById(R.id.cb_agree_licensing);
        // Checked before the listener is attached, so onCheckedChanged does not run yet; at this
        // point initTitleView has not set btnRight.
        mCbLicensing.setChecked(true);
        mCbLicensing.setOnCheckedChangeListener(this);

        mBtnLicensing = (TextView) findViewById(R.id.btn_licensing);
        mBtnLicensing.setOnClickListener(this);

        initTitleView();
    }

    @Override
    protected void initData() {
        mControl = new RegisterControl(mActionCallback);
        // Prefills the phone number from the "phoneNumber" extra of the launching intent.
        mPhoneNum.setText(getIntent().getStringExtra("phoneNumber"));
    }

    private void initTitleView() {
        TextView tv = (TextView) findViewById(R.id.ids_title_name);
        tv.setText("注册");
        ImageButton mBtnLeft = (ImageButton) findViewById(R.id.ids_title_btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);

        btnRight = (Button) findViewById(R.id.ids_title_btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("提交");
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ids_title_btn_left:
            finish();
            break;
        case R.id.ids_title_btn_right:// 提交注册信息
            check2Register();
            break;
        case R.id.btn_licensing:// 查看用户协议
            // The agreement screen opens only if ConfigerHelper holds a non-empty service protocol
            // key; otherwise the tap does nothing.
            if (!TextUtils.isEmpty(ConfigerHelper.getInstance(this)
                    .getSericeProtocolKey())) {
                startActivity(new Intent(RegisterActivity.this,
                        LicensingActivity.class));
            }
            break;
        default:
            break;
        }
    }

    /**
     * 勾选服务协议
     * */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking disables the submit button, so check2Register cannot be reached from it until
        // the box is checked again.
        btnRight.setClickable(isChecked);
        btnRight.setEnabled(isChecked);
    }

    /**
     * 检查用户信息是否有效 是否勾选服务协议
     * */
    private void check2Register() {

        // The checks run in order and stop at the first failure, so only one toast is shown.
        if (!mCbLicensing.isChecked()) {
            Toast.makeText(this, "同意条款", Toast.LENGTH_LONG).show();
            return;
        }

        String temp = mPhoneNum.getText().toString();
        // 检查用户输入手机号的是否正确
        if (TextUtils.isEmpty(temp) || !temp.startsWith("1")
                || temp.length() != 11) {
            Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
                    Toast.LENGTH_LONG).show();
            return;
        }
        temp = mEtPsw.getText().toString();
        // Length must be 6 to 12 inclusive: 5 characters fail and 12 pass.
        if (TextUtils.isEmpty(temp) || temp.length() < 6 || temp.length() > 12) {
            Toast.makeText(RegisterActivity.this, "请输入正确的密码",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(mEtName.getText().toString())) {// 检查输入的姓名是否合法
            Toast.makeText(RegisterActivity.this, "姓名不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }
        temp = mEtIdentityNum.getText().toString();
        // 检查输入身份证是否合法
        if (TextUtils.isEmpty(temp) || temp.length() < 17) {
            Toast.makeText(RegisterActivity.this, "请输入正确的身份证号",
                    Toast.LENGTH_LONG).show();
            return;
        }

        doRegister(); // 提交注册

    }

    /**
     * 提交注册信息
     * */
    private void doRegister() {
        // The dialog is shown before the request is sent and closed by the reply.
        showProcessDialog("register", R.string.dialog_loading_register);
        // The field text is sent as typed, without trimming.
        mControl.doRegister(mPhoneNum.getText().toString(), mEtPsw.getText()
                .toString(), mEtName.getText().toString(), mEtIdentityNum
                .getText().toString());
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_register;
    }

}
