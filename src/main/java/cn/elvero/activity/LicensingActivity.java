/*
 * Shows the service agreement page in a WebView, loading the address given by ConfigerHelper. Its
 * title bar's left button closes the screen and its right button is hidden.
 */
package cn.elvero.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.util.ConfigerHelper;

public class LicensingActivity extends BaseActivity {
	private WebView mWebView;
	
	@Override
	protected void initView() {
		mWebView = (WebView) findViewById(R.id.web_licensing);
		initWebView();
		initTitleView();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_licensing;
	}

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(ConfigerHelper.getInstance(this).getSericeProtocolKey());
	}
	
	private void initTitleView() {
		TextView titleTv = (TextView) findViewById(R.id.ids_title_name);
		titleTv.setText("服务协议");
		
		ImageButton leftImBu = (ImageButton) findViewById(R.id.ids_title_btn_left);
		leftImBu.setVisibility(View.VISIBLE);
		leftImBu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LicensingActivity.this.finish();
			}
		});
		
		Button rightBu = (Button) findViewById(R.id.ids_title_btn_right);
		rightBu.setVisibility(View.GONE);
	}
}
