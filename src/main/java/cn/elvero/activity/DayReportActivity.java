/*
 * Lets a driver file a daily report: one count and one amount for each order source the server
 * lists, under a chosen date. onCreate reads driverId from the launching intent, binds eight fixed
 * rows of views, requests the source list and fills the date label with today. The source reply
 * makes one row visible per source, and submission walks the same entities list by index, so row i
 * of from, number and price belongs to entities.get(i). The date picker writes mYear, mMonth and
 * mDay, which both the label and the dialog read.
 */
package cn.elvero.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.entity.CommonEntity;
import cn.elvero.entity.CommonOrderFromEntity;
import cn.elvero.entity.OrderFromEntity;
import cn.elvero.util.Constants;
import cn.elvero.util.MD5;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日报界面
 */
public class DayReportActivity extends FragmentActivity {
	private String TAG = "DayReportActivity";
	private ImageButton back;
	private TextView title;
	private Button right;
	private TextView showDate = null;
	private Button pickDate;
	/**
	 * These four arrays run in parallel and are sized 8 to match the layout's eight rows.
	 * getFromData rejects lists longer than this, so the indexes stay in range.
	 */
	private TextView[] from = new TextView[8];
	private EditText[] number = new EditText[8];
	private EditText[] price = new EditText[8];
	private LinearLayout[] linear = new LinearLayout[8];
	
	private Button submit;
	
	private int driverId;
	private int mYear;
	/**
	 * Zero-based month, as Calendar and DatePicker use it; updateDateDisplay adds one for display.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private AbHttpUtil mAbHttpUtil = null;
	private CommonEntity commonEntity = new CommonEntity();
	private CommonOrderFromEntity entity = new CommonOrderFromEntity();
	/**
	 * Order sources from the last accepted reply. Until then the list is empty, and submitData
	 * sends only the date.
	 */
	private List<OrderFromEntity> entities = new ArrayList<OrderFromEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayreport);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// The launching intent must carry extras with an int driverId. getExtras() returns null
		// when there are no extras, and getInt gives 0 for a missing key.
		driverId = getIntent().getExtras().getInt("driverId");
		initializeViews();
		// This only starts the source request; the rows are filled when the reply arrives, after
		// onCreate returns.
		getFromDataNet();
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Resets the fields to today and writes them to the date label.
        setDateTime();
	}

	private void initializeViews() {
		back = (ImageButton)findViewById(R.id.ids_title_btn_left);
		title = (TextView)findViewById(R.id.ids_title_name);
		title.setText("日报");
		right = (Button)findViewById(R.id.ids_title_btn_right);
		right.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DayReportActivity.this.finish();
			}
		});
		
		showDate = (TextView) findViewById(R.id.showdate);
		pickDate = (Button) findViewById(R.id.pickdate);
        pickDate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        // A new Message has what 0, which is the value of SHOW_DATAPICK, so the
                        // handler opens the date dialog.
                        Message msg = new Message();
                        if (pickDate.equals(v)){
                                msg.what = SHOW_DATAPICK;
                        }
                        dateandtimeHandler.sendMessage(msg);
                }
        });
        
        from[0] = (TextView)findViewById(R.id.from0);
        from[1] = (TextView)findViewById(R.id.from1);
        from[2] = (TextView)findViewById(R.id.from2);
        from[3] = (TextView)findViewById(R.id.from3);
        from[4] = (TextView)findViewById(R.id.from4);
        from[5] = (TextView)findViewById(R.id.from5);
        from[6] = (TextView)findViewById(R.id.from6);
        from[7] = (TextView)findViewById(R.id.from7);
        
        number[0] = (EditText)findViewById(R.id.number0);
        number[1] = (EditText)findViewById(R.id.number1);
        number[2] = (EditText)findViewById(R.id.number2);
        number[3] = (EditText)findViewById(R.id.number3);
        number[4] = (EditText)findViewById(R.id.number4);
        number[5] = (EditText)findViewById(R.id.number5);
        number[6] = (EditText)findViewById(R.id.number6);
        number[7] = (EditText)findViewById(R.id.number7);
        
        price[0] = (EditText)findViewById(R.id.price0);
        price[1] = (EditText)findViewById(R.id.price1);
        price[2] = (EditText)findViewById(R.id.price2);
        price[3] = (EditText)findViewById(R.id.price3);
        price[4] = (EditText)findViewById(R.id.price4);
        price[5] = (EditText)findViewById(R.id.price5);
        price[6] = (EditText)findViewById(R.id.price6);
        price[7] = (EditText)findViewById(R.id.price7);
        
        linear[0] = (LinearLayout)findViewById(R.id.ll0);
        linear[1] = (LinearLayout)findViewById(R.id.ll1);
        linear[2] = (LinearLayout)findViewById(R.id.ll2);
        linear[3] = (LinearLayout)findViewById(R.id.ll3);
        linear[4] = (LinearLayout)findViewById(R.id.ll4);
        linear[5] = (LinearLayout)findViewById(R.id.ll5);
        linear[6] = (LinearLayout)findViewById(R.id.ll6);
        linear[7] = (LinearLayout)findViewById(R.id.ll7);
        
        submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitDataNet();
			}
		});
	}

	/**
     * 显示日期事件
     */
    Handler dateandtimeHandler = new Handler() {
		// Runs on the thread that created the handler, here the UI thread, and opens the managed
		// date dialog for SHOW_DATAPICK.
		public void handleMessage(Message msg){
			switch(msg.what){
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};
    

    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }
    
    /**
     * Formats as year-month-day with a two-digit month and day, so mMonth 2 and mDay 5 give
     * "...-03-05". This label text is what submitData sends as the date.
     */
    private void updateDateDisplay() {
        showDate.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));

    }
    
    /**
     * 日期控件的事件
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			 // Stores the picked date so that the label and the next opening of the dialog both
			 // start from it.
			 mYear = year;
			 mMonth = monthOfYear;
		     mDay = dayOfMonth;
		     updateDateDisplay();
		}
    };
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Built only the first time this dialog id is shown; after that Android reuses the
                // instance.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }
    
    /**
	 * 获取订单来源
	 */
	private void getFromDataNet() {
		// With no network, a toast is shown and no request is sent, so no rows are filled and
		// entities stays empty.
		if (!Constants.isNetLink(DayReportActivity.this)) {
			Toast.makeText(DayReportActivity.this,"网络不可用，请检查后重新提交！",Toast.LENGTH_SHORT).show();
		} else {
			this.getFromData();
		}
	}
	/**
	 * 获取订单来源
	 */
	private void getFromData() {
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1110");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "onSuccess" + content);
				try {
					// A respcode other than "00" leaves the rows and entities unchanged.
					entity = new Gson().fromJson(content, CommonOrderFromEntity.class);
					if(entity.getRespcode().equals("00")){
						// More than eight sources cannot fit the rows, so the whole reply is
						// dropped and entities stays as it was; submitData then reads that old
						// list.
						if(entity.getOrdersource().size() > 8){
							return;
						}
						entities = entity.getOrdersource();
						// Only the first entities.size() rows are shown; the others keep their
						// visibility from the layout.
						for(int i=0;i<entities.size();i++){
							linear[i].setVisibility(View.VISIBLE);
							from[i].setText(entities.get(i).getSource_name());
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "获取订单来源成功后数据处理异常！");
				}
			}

			@Override
			public void onStart() {
				// The progress dialog stays up until onFinish removes it.
				AbDialogUtil.showProgressDialog(DayReportActivity.this, 0, "正在提交...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(DayReportActivity.this,error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
				AbDialogUtil.removeDialog(DayReportActivity.this);
			}
		});
	}
	
	/**
	 * 日报表提交判断
	 */
	private void submitDataNet() {
		if (!Constants.isNetLink(DayReportActivity.this)) {
			Toast.makeText(DayReportActivity.this,"网络不可用，请检查后重新提交！",Toast.LENGTH_SHORT).show();
		} else {
			this.submitData();
		}
	}
	
	 /**
	  * 日报表数据提交
	  */
	private void submitData() {
		// The date comes from the label, so it is whatever updateDateDisplay last wrote.
		String date = showDate.getText().toString().trim();
		StringBuffer buffer = new StringBuffer();
    	buffer.append(date + ";");
    	// Builds "date;" followed by one "sourceId,count,amount;" per source. For example, source
    	// ids 3 and 7 with inputs 2/50 and blank/blank give "3,2,50;7,0,0;" after the date. Blank
    	// fields become "0", and any other text is sent as typed, with no check that it is
    	// numeric.
    	for(int i=0;i<entities.size();i++){
    		String numberText = null;
    		String priceText = null;
    		if(number[i].getText().toString().trim().equals("")){
    			numberText = "0";
    		}else{
    			numberText = number[i].getText().toString().trim();
    		}
    		if(price[i].getText().toString().trim().equals("")){
    			priceText = "0";
    		}else{
    			priceText = price[i].getText().toString().trim();
    		}
    		buffer.append(entities.get(i).getSource_id() + "," + numberText + "," + priceText + ";");
    	}
    	final String upData = buffer.toString();
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1111");
		// The sign covers only the action code and driverId, not the report text.
		params.put("sign", getSign());
		params.put("reportList", upData);
		params.put("driverid", driverId + "");
		Log.e(TAG, "onSuccess1111" + params.toString());
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "onSuccess1111" + content);
				try {
					commonEntity = new Gson().fromJson(content, CommonEntity.class);
					// Only respcode "00" closes the screen; any other code keeps the input so it
					// can be sent again.
					if(commonEntity.getRespcode().equals("00")){
						Toast.makeText(DayReportActivity.this,"提交成功！",Toast.LENGTH_SHORT).show();
						DayReportActivity.this.finish();
					}else{
						Toast.makeText(DayReportActivity.this,"提交失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse failures land here and show a toast as well as the log, whereas the
					// source request only logs.
					Log.e(TAG, "提交日报成功后数据处理异常！");
					Toast.makeText(DayReportActivity.this,"服务器返回数据异常！",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(DayReportActivity.this, 0, "正在提交...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A network or HTTP failure shows the library's error message, and the form stays
				// open.
				AbToastUtil.showToast(DayReportActivity.this,error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
				AbDialogUtil.removeDialog(DayReportActivity.this);
			}
		});
	}
	
	/**
	 * 签名
	 * 
	 * @return 签名后的字符串
	 */
	public String getSign() {
		// Joins "1111" and the driver id, appends "@" and a fixed key, then passes the result to
		// MD5.md5s. For example, driverId 12 gives the input "111112@" followed by the key.
		String firstPart = "1111"
				+ driverId;
		return MD5.md5s(firstPart + "@" + "YOUR_SIGN_SECRET");
	}
}
