/*
 * Runs the login screen. initView wires the account, password and plate-spinner widgets to click
 * and selection handlers. initData then builds a LoginControl around mActionCallback, fills the
 * account drop-down from saved accounts and asks for the plate list when the account field already
 * has text. Both network results come back through mActionCallback and are told apart by intent
 * action: a car-list result fills the spinner and picks a default plate, and a login result either
 * saves the session fields and opens MainActivity or shows an error. The register and
 * reset-password screens return account and password through onActivityResult.
 */
package cn.elvero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.PlateAdapter;
import cn.elvero.common.AndroidUtils;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.common.interfaces.OnDialogClickListener;
import cn.elvero.entity.CommonPriceStrategyEntity;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.http.response.CarListRsp;
import cn.elvero.http.response.LoginRsp;
import cn.elvero.logic.LoginControl;
import cn.elvero.model.Account;
import cn.elvero.util.Constants;
import cn.elvero.widget.FragmentDialog;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult treats both the same way.
	 */
	private static final int REQUEST_CODE_REGISTER = 1;
	private static final int REQUEST_CODE_RESET_PSW = 2;

	private String TAG = "LoginActivity";

	private LoginControl mControl;

	private AutoCompleteTextView mAccount;
	private ArrayAdapter<String> mAccAdapter;
	private EditText mPassword;
	/**
	 * Filled by mControl.getAccountList in loadAccount and searched by the drop-down click handler
	 * to find the password for a picked account.
	 */
	private ArrayList<Account> mAccList = new ArrayList<Account>();

    private PlateAdapter mPlateAdapter;
	private Spinner mPlateNumber;
    private ArrayList<CarListRsp.CarInfo> mCarInfoList;

    /**
     * Tag for the FragmentDialog shown when login answers with respcode 12; the dialog's
     * negative-click handler compares the tag against it.
     */
    private final String DIALOG_TAG_ERROR_LOGIN = "login_error_12";
    private FragmentDialog mDialog;

    /**当前选择的车牌*/
    private int mCurrItem = -1;
    
    /**
     * Public and filled from the login response before MainActivity starts; they stay 0 until a
     * login succeeds.
     */
    public int cartype = 0;
    public int driverId = 0;
    /**
     * Its only user is getPriceStrategy, which posts through it.
     */
    private AbHttpUtil mAbHttpUtil = null;
    
    private App myApplication;
    /**
     * Holds the trimmed account text read in initData to decide whether to request plates at
     * start.
     */
    private String myDriverId;
    
	@Override
	protected void initView() {
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // A timeout of 10000 ms, that is 10 seconds, for requests made through mAbHttpUtil.
        mAbHttpUtil.setTimeout(10000);
    	myApplication = (App) getApplication();
    	UmengUpdateAgent.update(this);  
		mAccount = (AutoCompleteTextView) findViewById(R.id.et_account);
		// Any edit to the account clears the password, so a password filled for one account does
		// not stay when the account text changes.
		mAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is attached before mPassword is assigned further down, so the field
				// can still be null when the watcher runs.
				if (mPassword != null) {
					mPassword.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPassword = (EditText) findViewById(R.id.et_password);

		mPlateNumber = (Spinner) findViewById(R.id.et_plate_number);

		// Spinner selections, including the one made by setSelection in the car-list callback,
		// land in onItemSelected and update mCurrItem.
		mPlateNumber.setOnItemSelectedListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_reset_password).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_refresh_plate).setOnClickListener(this);

        initTitleView();
	}

    /**
     * The login screen has no back or action button, so both title buttons are hidden and only the
     * title text is set.
     */
    private void initTitleView() {
        ((TextView)findViewById(R.id.ids_title_name)).setText("登录");

        ImageButton left = (ImageButton) findViewById(R.id.ids_title_btn_left);
        left.setVisibility(View.GONE);

        Button right = (Button) findViewById(R.id.ids_title_btn_right);
        right.setVisibility(View.GONE);
    }

	@Override
	protected void initData() {
        // mControl must exist before loadAccount and the plate request, which both call it; its
        // results come back through mActionCallback.
        mControl = new LoginControl(mActionCallback);
        
		// Both text fields are passed to getAccountList, and the plate check below reads the
		// account field after this call returns.
		loadAccount();
        // The adapter is attached before any plate request, so the car-list callback always has an
        // adapter to fill.
        mPlateAdapter = new PlateAdapter(this);
        mPlateNumber.setAdapter(mPlateAdapter);
        
        //登录界面如果已经有账号了，那么就进去把车牌号加载出来。
        myDriverId = mAccount.getText().toString().trim();
        // Plates are fetched only when the account field already holds text after loadAccount. The
        // refresh button fetches them again for the account then in the field.
        if (!myDriverId.equals("")) {
        	doGetPlateNumberList(myDriverId);
        }

        //----调试模式下自动执行登录
        if (AndroidUtils.isDebug()) {
            // The car-list callback also clicks login in debug builds, after it has chosen a
            // plate.
            findViewById(R.id.btn_login).performClick();
        }
	}

	private void loadAccount() {
        // A null result leaves the account field with no drop-down list.
        String[] accounts = mControl.getAccountList(mAccList, mAccount, mPassword);
        if (accounts != null) {
            mAccAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, accounts);
            mAccount.setAdapter(mAccAdapter);
            mAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion first sets the account text, and the watcher clears the
                    // password. This loop then fills in the password of the first saved account
                    // whose name equals the picked text. If nothing matches, the password stays
                    // empty.
                    for (Account account : mAccList) {
                        if (account.getAccount().equals(parent.getItemAtPosition(position))) {
                            mPassword.setText(account.getPassword());
                            break;
                        }
                    }
                }
            });
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_login: {
                check2Login();
                break;
            }

            case R.id.btn_reset_password:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                // The current account text goes to the next screen as "phoneNumber", untrimmed.
                intent.putExtra("phoneNumber", mAccount.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_RESET_PSW);
                break;

            case R.id.btn_register:
                Intent register = new Intent(this, RegisterActivity.class);
                register.putExtra("phoneNumber", mAccount.getText().toString());
                startActivityForResult(register, REQUEST_CODE_REGISTER);
                break;

            case R.id.btn_refresh_plate:
                // Unlike initData, the refresh button sends the request even when the trimmed
                // account is empty.
                doGetPlateNumberList(mAccount.getText().toString().trim());
                break;

            default:
                break;
		}
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // mCurrItem follows the spinner position, so check2Login treats any selection as a chosen
        // plate.
        mCurrItem = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    	
    }

    private void check2Login() {
		String temp = mAccount.getText().toString();
		// The account must be exactly 6 or 11 characters long. A 6- or 11-character account
		// passes; an 8-character one shows the toast and stops.
		if (TextUtils.isEmpty(temp) || !(temp.length() == 6 || temp.length() == 11)) {
			Toast.makeText(LoginActivity.this, "请输入正确的帐号", Toast.LENGTH_LONG).show();
			return;
		}

		temp = mPassword.getText().toString();
		// The password must be 6 to 12 characters long, ends included. Five characters fail and
		// twelve pass.
		if (TextUtils.isEmpty(temp) || !(temp.length() >= 6 && temp.length() <= 12)) {
			Toast.makeText(LoginActivity.this, "请输入正确的密码", Toast.LENGTH_LONG).show();
			return;
		}

        // -1 means no plate has been selected or set by the car-list callback yet, so login is
        // refused.
        if (mCurrItem == -1) {
            Toast.makeText(LoginActivity.this, "车牌号不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        login();
	}



    /** 后台调用接口，以当前司机帐号获取车牌列表 */
    private void doGetPlateNumberList(String account) {
    	// The reply arrives later in mActionCallback under the car-list action.
    	mControl.getPlateNumberList(account);
    }
	private void login() {

        // The progress dialog is dismissed in mActionCallback when a non-null result intent
        // arrives.
        showProcessDialog("login", R.string.dialog_loading_login);
        String plateNum = "";
        // check2Login has already rejected mCurrItem == -1. When the adapter is empty, the plate
        // sent is the empty string.
        if (mPlateAdapter.getCount() > 0) {
            plateNum = ((CarListRsp.CarInfo) mPlateAdapter.getItem(mCurrItem)).carname;
        }
		// Account and password are sent as typed, without trimming.
		mControl.login(mAccount.getText().toString(),
				mPassword.getText().toString(), plateNum);
	}

	/** 从注册或重置密码界面返回后回填帐号和密码 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
            case REQUEST_CODE_REGISTER:
            case REQUEST_CODE_RESET_PSW: {
                // Only a RESULT_OK return that carries data refills the fields. The values are
                // read from the "account" and "psw" extras.
                if (data != null && resultCode == RESULT_OK) {
	                    // Setting the account fires the watcher, which clears the password. The
	                    // password must therefore be set after it, as done here.
	                    mAccount.setText(data.getStringExtra("account"));
	                    mPassword.setText(data.getStringExtra("psw"));
                }
                break;
            }
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_login;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls App.exit and still passes the key to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			App.getInstance().exit();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected boolean isShowGpsTip() {
		return true;
	}
	
	/**
	 * Receives the results started by mControl. The intent action picks the branch, and a
	 * Serializable extra carries the response.
	 */
	private ActionCallback mActionCallback = new ActionCallback() {
        @Override
        public void callback(Intent intent) {
            if (intent != null) {
                // This runs for any non-null intent, including car-list results, which showed no
                // progress dialog.
                dismissProcessDialog();
                String action = intent.getAction();
                if ("com.android.npnt.account.login".equals(action)) {
                    Serializable obj = intent.getSerializableExtra("UserLoginResult");
                    LoginRsp rsp;
                    if (obj != null) {
                        rsp = (LoginRsp) obj;
                        // Respcode 0 means success. 12 opens a dialog with the server's message.
                        // Any other code shows its error text followed by the number, so code 5
                        // shows the text ending in "5".
                        if (rsp.getRespcode() == 0) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            // Stored where MainActivity and the next start read the login.
                            cartype = rsp.getCartype();
                            driverId = rsp.getDriverid();
                            // The Gson round trip copies the fields whose names match from the
                            // LoginRsp into a new LoginInfoEntity kept on App.
                            myApplication.entity = new Gson().fromJson(new Gson().toJson(rsp), LoginInfoEntity.class);
                            // Preferences take strings, so numeric fields are stored with ""
                            // appended, for example cartype 2 as "2".
                            Constants.setSharedPreferences(LoginActivity.this, "cartype", cartype + "");
                            Constants.setSharedPreferences(LoginActivity.this, "driverid", driverId + "");
                            Constants.setSharedPreferences(LoginActivity.this, "phone", rsp.getPhone());
                            Constants.setSharedPreferences(LoginActivity.this, "name", rsp.getName());
                            Constants.setSharedPreferences(LoginActivity.this, "platenum", rsp.getplatenum());
                            Constants.setSharedPreferences(LoginActivity.this, "sid", rsp.getSid());
                            Constants.setSharedPreferences(LoginActivity.this, "carid", rsp.getCarid() + "");
                            // The account and password saved here are exactly what the fields hold
                            // at the moment the response arrives.
                            Constants.setSharedPreferences(LoginActivity.this, "account", mAccount.getText().toString());
                            Constants.setSharedPreferences(LoginActivity.this, "password", mPassword.getText().toString());
                            Log.e("","登陆成功后获取的司机的cartyp=" + rsp.getCartype());
                            Intent main = new Intent(LoginActivity.this, MainActivity.class);
                            // The plate extra comes from the spinner selection, while "platenum"
                            // above comes from the response.
                            if (mPlateAdapter.getCount() > 0) {
                                String plateNumber = ((CarListRsp.CarInfo) mPlateAdapter.getItem(mCurrItem)).carname;
                                main.putExtra("PlateNumber", plateNumber);
                            }
                            startActivity(main);
                            // finish removes the login screen, so going back from MainActivity
                            // does not return here.
                            finish();
                        } else if (rsp.getRespcode() == 12) {
                            showWarningDialog(DIALOG_TAG_ERROR_LOGIN, "提示", rsp.getMessage());
                        } else {
                            Toast.makeText(LoginActivity.this, rsp.getErrorMsg(rsp.getRespcode()) + rsp.getRespcode(), Toast.LENGTH_LONG).show();
                        }
                    }

                } else if ("com.android.npnt.common.carlist".equals(action)) {
                    Serializable obj = intent.getSerializableExtra("USER_GET_PLATE_NUMBER_RESULT");
                    CarListRsp rsp;
                    if (obj != null) {
                        rsp = (CarListRsp) obj;
                        if (rsp.getRespcode() == 0) {
                            // A null or empty list skips the block below and leaves the adapter
                            // and mCurrItem as they were.
                            mCarInfoList = rsp.getCarlist();
                            //有可选项了
                            if (mCarInfoList != null && mCarInfoList.size() > 0) {
                                mPlateAdapter.setList(mCarInfoList);

                                int i;
                                for (i = 0; i < mCarInfoList.size(); i++) {
                                    CarListRsp.CarInfo carInfo = mCarInfoList.get(i);
                                    // The first car with flag 1 becomes the default. With flags
                                    // [0, 1, 1] mCurrItem becomes 1.
                                    if (carInfo.flag == 1) {
                                        mCurrItem = i;
                                        break;
                                    }
                                }

                                //没有默认项的情况
                                if (i == mCarInfoList.size()) {
                                    mCurrItem = 0;
                                }

                                //设置默认的选项
                                mPlateNumber.setSelection(mCurrItem);

                                //调试模式下自动登录
                                if (AndroidUtils.isDebug()) {
                                    findViewById(R.id.btn_login).performClick();
                                }
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, rsp.getErrorMsg(rsp.getRespcode()), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    };



	/**
	 * 显示警告弹窗
	 */
	private void showWarningDialog(String tag, String title, String msg) {
		// An empty or null tag shows nothing. The tag is also the fragment tag that the dialog's
		// negative handler reads back.
		if (!TextUtils.isEmpty(tag)) {
			mDialog = FragmentDialog.createDialog(new OnDialogClickListener() {
				@Override
				public void onPositiveClick(int type) {
				}

				@Override
				public void onNegativeClick(int type) {
					String tag = mDialog.getTag();
					if (DIALOG_TAG_ERROR_LOGIN.equals(tag)) {
					}
				}

				@Override
				public void onDialogDismiss(int type) {
				}
			}, FragmentDialog.DIALOG_TYPE_WAITING, title, msg);
			// The dialog is added through the support fragment manager under the given tag.
			mDialog.show(getSupportFragmentManager(), tag);
		}
	}

	/**
	 * Builds an AlertDialog whose message has phone numbers turned into PhoneSpan click targets,
	 * with a dial button and a cancel button.
	 */
	private void showWarningDialog(String msg) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.setTitle("提示");

		SpannableStringBuilder builder = new SpannableStringBuilder(msg);

		// Linkify marks each phone number in the text with a URLSpan. The loop then lays a
		// PhoneSpan over the same start and end.
		Linkify.addLinks(builder, Linkify.PHONE_NUMBERS);

		URLSpan[] spans = builder.getSpans(0, msg.length(), URLSpan.class);

		for (URLSpan urlSpan : spans) {

			int start = builder.getSpanStart(urlSpan);

			int end = builder.getSpanEnd(urlSpan);

			PhoneSpan phoneSpan = new PhoneSpan(urlSpan.getURL(), this);

			// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the span, and
			// text inserted at its start does not.
			builder.setSpan(phoneSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		}


		dlg.setMessage(builder);

		dlg.setButton(DialogInterface.BUTTON_POSITIVE, "呼叫", new

				DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						Intent it = new Intent();

						// ACTION_DIAL only opens the dialer with the number filled in. It places
						// no call, so it needs no call permission.
						it.setAction(Intent.ACTION_DIAL);

						it.setData(Uri.parse("tel:12345678900"));

						startActivity(it);

					}

				});

		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new

				DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}

				});

		dlg.show();

	}

	/**
	 * A clickable span for dialog text. onClick does not read message and opens the dialer with
	 * the same tel: URI as the dialog's button.
	 */
	public class PhoneSpan extends ClickableSpan {

		private String message;
		private Context ctx;

		public PhoneSpan(String msg, Context context) {

			message = msg;
			ctx = context;

		}

		@Override
		public void onClick(View widget) {

			Intent it = new Intent();

			it.setAction(Intent.ACTION_DIAL);

			it.setData(Uri.parse("tel:12345678900"));

			// The span keeps the context it was given and starts the dialer from it.
			ctx.startActivity(it);

		}

	}
	
	/**
	 * Static, so the last price strategy fetched is shared across instances. It is null until
	 * getPriceStrategy gets respcode "00".
	 */
	public static PriceStrategyEntity priceStrategy=null;

	private CommonPriceStrategyEntity priceStrategyReply=null;
	
	/**
	 * Posts actioncode "0304" to App.localUrl + "price". On respcode "00" it keeps the first price
	 * entry, both in the static field and as six preference strings.
	 */
	private void getPriceStrategy() {
		final String url = App.localUrl + "price";
		com.ab.http.AbRequestParams params = new com.ab.http.AbRequestParams();
		params.put("actioncode", "0304");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				Log.e(TAG, "onstart");
			}

			@Override
			public void onSuccess(int statusCode, final String content) {
				Log.e(TAG, "获取价格策略参数" + content);
				// Malformed JSON, a null respcode or an empty price list throws here. The
				// exception is caught and logged, and values saved earlier stay in place.
				try {
					Gson gson = new Gson();
					priceStrategyReply = gson.fromJson(content, CommonPriceStrategyEntity.class);
					if (priceStrategyReply.getRespcode().equals("00")) {
						priceStrategy = priceStrategyReply.getPricelist().get(0);
						Constants.setSharedPreferences(LoginActivity.this,
								"baseprice", priceStrategy.getBaseprice() + "");
						Constants.setSharedPreferences(LoginActivity.this,
								"baseminites", priceStrategy.getBaseminites() + "");
						Constants.setSharedPreferences(LoginActivity.this,
								"lengthkm", priceStrategy.getLengthkm() + "");
						Constants.setSharedPreferences(LoginActivity.this,
								"permellige", priceStrategy.getPermellige() + "");
						Constants.setSharedPreferences(LoginActivity.this,
								"exclength", priceStrategy.getExclength() + "");
						Constants.setSharedPreferences(LoginActivity.this,
								"overminites", priceStrategy.getOverminites() + "");
					}

				} catch (Exception e) {
					Log.e(TAG, "获取价格策略参数后数据处理异常！");
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Log.e(TAG, "onfailure");
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
			}
		});
	}

}
