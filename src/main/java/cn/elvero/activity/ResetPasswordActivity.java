/*
 * Runs a reset-password screen where the user enters a phone number, asks for an SMS code, then
 * submits the code and a new password twice. Input is checked locally before each request goes to
 * ResetPasswordControl, and the replies come back later through mActionCallback, told apart by
 * intent action. Asking for a code starts a countdown: a Timer thread sends one message per second
 * to a UI-thread Handler, which relabels and locks the code button. stopTimer tears down the
 * timer, task and handler, and is reached from the timer itself, from a failed SMS reply and from
 * onDestroy. A successful reset hands the phone number and new password back to the caller as the
 * activity result.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.R;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.response.GetSmsRsp;
import cn.elvero.http.response.ResetPwdRsp;
import cn.elvero.logic.ResetPasswordControl;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText mPhone;
    private EditText mVCode;
    private EditText mNewPsw;
    private EditText mNewPsw2;
    private Button btnVCode;

    private ResetPasswordControl mControl;

    /**
     * Created by startTimer and set back to null by stopTimer; a null mHandler means no countdown
     * is active.
     */
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Countdown length in one-second ticks; the code button stays locked for about this many
     * seconds after a request.
     */
    private final int VERIFY_CODE_TIMEOUT = 120;
    /**
     * Remaining ticks, decremented on the Timer thread and read on the UI thread by the Handler.
     */
    private int count;

    /**
     * Uses mPhone, so initView must already have run; prefills the phone field from the
     * phoneNumber extra.
     */
    @Override
    public void initData() {
        mControl = new ResetPasswordControl(mActionCallback);
        mPhone.setText(getIntent().getStringExtra("phoneNumber"));
    }

    @Override
    public void initView() {

        // Wires the title's back and submit buttons to this listener, alongside the code button
        // below.
        initTitleView();
        mPhone = (EditText) findViewById(R.id.et_reset_psw_phone);
        mVCode = (EditText) findViewById(R.id.et_reset_psw_verification);
        mNewPsw = (EditText) findViewById(R.id.et_reset_psw_new);
        mNewPsw2 = (EditText) findViewById(R.id.et_reset_psw_new_again);
        btnVCode = (Button) findViewById(R.id.btn_reset_psw_get_verify_code);
        btnVCode.setOnClickListener(this);
    }

    private void initTitleView() {

        TextView title = (TextView) findViewById(R.id.ids_title_name);
        title.setText("重置密码");
        ImageButton back = (ImageButton) findViewById(R.id.ids_title_btn_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        Button submit = (Button) findViewById(R.id.ids_title_btn_right);
        submit.setVisibility(View.VISIBLE);
        submit.setText("提交");
        submit.setOnClickListener(this);

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the title's right button submits the form, and the code button
        // requests an SMS.
        switch (v.getId()) {
            case R.id.ids_title_btn_left:
                finish();
                break;

            case R.id.ids_title_btn_right:
                check2Reset();
                break;

            case R.id.btn_reset_psw_get_verify_code:
                getVCode();
                break;
        }

    }

    private void startTimer() {
        count = VERIFY_CODE_TIMEOUT;

        // Created here, on the UI thread that handled the click, so the no-argument Handler binds
        // to the main looper and its messages may touch the button.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.d("vcodetimer", "mHandler is handleMessage count : "
                                + count);
                        // count reaches 0 on the last decrement that still sends a message, so
                        // that final message restores the button.
                        if (count == 0) {
                            btnVCode.setClickable(true);
                            btnVCode.setEnabled(true);
                            btnVCode.setText("获取验证码");
                        } else {
                            btnVCode.setClickable(false);
                            btnVCode.setEnabled(false);
                            btnVCode.setText(count + "s 后重新获取");
                        }
                        break;
                }
            }
        };

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("vcodetimer", "mTimerTask is run count : " + count);
                // Post-decrement: with count 120 the first run sends and leaves 119. The run that
                // sees 1 sends with count 0, and the next run finds 0, sets -1 and stops the
                // timer, which makes 121 runs in all.
                if (count-- > 0) {
                    // Read once: stopTimer on the UI thread may clear the field meanwhile.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    stopTimer();
                }
            }
        };

        // Zero initial delay makes the first tick immediate, so the button switches to the
        // countdown at once.
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 1000); // 每间隔1s方法会被调用，并发送消息通知mHandler更新画面
    }

    /**
     * Cancels the timer and task, drops pending handler messages and clears all three fields. The
     * null guards let it be called again after an earlier call, and a null mHandler makes a tick
     * already in progress skip sending.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the countdown so no further ticks post to this screen after it is destroyed.
        stopTimer();
    }

    private void getVCode() {

        String temp = mPhone.getText().toString();
        // A valid phone here is non-empty, starts with 1 and is exactly 11 characters; e.g.
        // 12345678901 passes, while 2345678901 fails on both the first digit and the length.
        if (TextUtils.isEmpty(temp) || !temp.startsWith("1") || temp.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return;
        }

        // The request goes out before the countdown starts; a failure reply later stops the
        // countdown through mActionCallback.
        mControl.getVerifyCode(temp, 2);
        startTimer();
        // Locks the button right away, because the Handler's first relabel arrives asynchronously.
        btnVCode.setClickable(false);
        btnVCode.setEnabled(false);
    }

    /**
     * Checks the fields in screen order and stops at the first problem with a toast: phone format,
     * a non-empty code, then each password non-empty and at least 6 characters, and finally the
     * two passwords equal.
     */
    private void check2Reset() {

        String temp = mPhone.getText().toString();
        if (TextUtils.isEmpty(temp) || !temp.startsWith("1") || temp.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return;
        }
        temp = mVCode.getText().toString();
        if (TextUtils.isEmpty(temp)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        temp = mNewPsw.getText().toString();
        if (TextUtils.isEmpty(temp)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (temp.length() < 6) {
            Toast.makeText(this, "请输入6~12位密码", Toast.LENGTH_LONG).show();
            return;
        }
        temp = mNewPsw2.getText().toString();
        if (TextUtils.isEmpty(temp)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (temp.length() < 6) {
            Toast.makeText(this, "请输入6~12位密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (!(temp.equals(mNewPsw.getText().toString()))) {
            Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        resetPsw();
    }

    /**
     * The progress dialog stays up until the resetPsw reply reaches mActionCallback, which
     * dismisses it.
     */
    private void resetPsw() {
        showProcessDialog("resetPsw", R.string.dialog_loading_reset_psw);
        mControl.resetPassword(mPhone.getText().toString(),
                mVCode.getText().toString(), mNewPsw.getText().toString());
    }

    /**
     * Receives both replies from ResetPasswordControl; the intent action tells which request is
     * being answered, and a null intent is ignored.
     */
    private ActionCallback mActionCallback = new ActionCallback() {
        public void callback(Intent intent) {
            if (intent == null)
                return;

            String action = intent.getAction();
            if ("com.android.npnt.account.verifyCode".equals(action)) {
                GetSmsRsp smsResult = (GetSmsRsp) intent
                        .getSerializableExtra("SmsResult");
                // A null result or respcode 0 leaves the countdown running. Only a failure stops it
                // and unlocks the button so the user can ask again.
                if (smsResult != null && smsResult.getRespcode() != 0) {
                    Toast.makeText(ResetPasswordActivity.this,
                            smsResult.getErrorMsg(smsResult.getRespcode()),
                            Toast.LENGTH_LONG).show();

                    stopTimer();
                    btnVCode.setText("获取验证码");
                    btnVCode.setClickable(true);
                    btnVCode.setEnabled(true);
                }
            } else if ("com.android.npnt.account.resetPsw".equals(action)) {
                // Dismissed before the payload is read, so a reply with no ResetPwdRsp still
                // clears the dialog but shows nothing.
                dismissProcessDialog();
                ResetPwdRsp rsp = (ResetPwdRsp) intent
                        .getSerializableExtra("ResetPwdRsp");
                if (rsp != null) {
                    if (rsp.getRespcode() == 0) {
                        Toast.makeText(ResetPasswordActivity.this, "密码修改成功",
                                Toast.LENGTH_LONG).show();

                        // The reply intent itself becomes the result, so the caller receives the
                        // phone number under account and the new password under psw.
                        intent.putExtra("account", mPhone.getText().toString());
                        intent.putExtra("psw", mNewPsw.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this,
                                rsp.getErrorMsg(rsp.getRespcode()),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    };
}
