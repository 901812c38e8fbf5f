/*
 * Report screen that shows server pages in one WebView and switches between them with seven tab
 * labels. The page addresses are built from the configured server path. initChart prepares the
 * WebView and schedules the first page, and initTitle marks the first tab as selected. Each load
 * shows a progress dialog that the WebViewClient dismisses when the page finishes, and mLastT
 * records the selected tab so a click can clear it before marking the new one.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.web.CustomWebChromeClient;

@Route(path = "/main/FormCenterActivity")
public class FormCenterActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Base server path, read when the activity is created; tabs 1 and 7 load bbzx.jsp under it and
	 * tabs 2 to 6 load cwbb.jsp.
	 */
	private String path = Configuration.getInstance().getPath();
	private String url1 = path + "/pages/android/bbzx/bbzx.jsp";
	private String url2 = path + "/pages/android/bbzx/cwbb.jsp";
	private String url3 = path + "/pages/android/bbzx/cwbb.jsp";
	private String url4 = path + "/pages/android/bbzx/cwbb.jsp";
	private String url5 = path + "/pages/android/bbzx/cwbb.jsp";
	private String url6 = path + "/pages/android/bbzx/cwbb.jsp";
	private String url7 = path + "/pages/android/bbzx/bbzx.jsp";
	private TabLayout mTabLayout;
	private LinearLayout mContainer;
	/**
	 * Posts the delayed first page load; onDestroy clears it so the load cannot run after the
	 * activity is gone.
	 */
	private final Handler handler = new Handler();
	private WebView mWebView;
	private CustomProgressDialog dialog;
	/**
	 * Tab currently marked selected; it starts as mT1 and is replaced on every tab click.
	 */
	private TextView mLastT;
	private TextView mT1,mT2,mT3,mT4,mT5,mT6,mT7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_center);
		initView();
	}

	private void initView() {
		setCustomTitle("报表中心");
		mWebView = (WebView) findViewById(R.id.chart1);
		mContainer = (LinearLayout) findViewById(R.id.title_container);
		dialog = new CustomProgressDialog(this, "正在加载");
		// initChart runs before initTitle, but its first load is posted 100 ms later, so both have
		// finished by then.
		initChart();
		initTitle();
	}

	private void initTitle() {
		mT1 = (TextView) findViewById(R.id.form_t1);
		mT2 = (TextView) findViewById(R.id.form_t2);
		mT3 = (TextView) findViewById(R.id.form_t3);
		mT4 = (TextView) findViewById(R.id.form_t4);
		mT5 = (TextView) findViewById(R.id.form_t5);
		mT6 = (TextView) findViewById(R.id.form_t6);
		mT7 = (TextView) findViewById(R.id.form_t7);


		mT1.setSelected(true);
		mT1.setTextColor(getResources().getColor(R.color.oa_theme_blue));
		mLastT = mT1;

		mT1.setOnClickListener(this);
		mT2.setOnClickListener(this);
		mT3.setOnClickListener(this);
		mT4.setOnClickListener(this);
		mT5.setOnClickListener(this);
		mT6.setOnClickListener(this);
		mT7.setOnClickListener(this);
	}

	private void initChart() {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
					// Closes the dialog opened by loadDialog when a page finishes loading.
					dialog.dismiss();
			}
		});
		// Progress within a page is shown on the progress bar through the custom chrome client.
		mWebView.setWebChromeClient(new CustomWebChromeClient((ProgressBar) findViewById(R.id.progress)));

		mWebView.getSettings().setJavaScriptEnabled(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDialog();
				mWebView.loadUrl(url1);
			}
		}, 100);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Removing callbacks first stops a pending first load from reaching a destroyed WebView,
		// and the dialog is closed before the window goes away.
		handler.removeCallbacksAndMessages(null);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.destroy();
	}

	@Override
	public void onClick(View view) {
		// The dialog is shown and the previous tab is reset to white before the clicked tab is
		// marked blue and its page loaded.
		loadDialog();
		mLastT.setSelected(false);
		mLastT.setTextColor(getResources().getColor(R.color.white));
		switch (view.getId()) {
		case R.id.form_t1:
			mT1.setSelected(true);
			mT1.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT1;
			mWebView.loadUrl(url1);
			break;
		case R.id.form_t2:
			mT2.setSelected(true);
			mT2.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT2;
			mWebView.loadUrl(url2);
			break;
		case R.id.form_t3:
			mT3.setSelected(true);
			mT3.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT3;
			mWebView.loadUrl(url3);
			break;
		case R.id.form_t4:
			mT4.setSelected(true);
			mT4.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT4;
			mWebView.loadUrl(url4);
			break;
		case R.id.form_t5:
			mT5.setSelected(true);
			mT5.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT5;
			mWebView.loadUrl(url5);
			break;
		case R.id.form_t6:
			mT6.setSelected(true);
			mT6.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT6;
			mWebView.loadUrl(url6);
			break;
		case R.id.form_t7:
			mT7.setSelected(true);
			mT7.setTextColor(getResources().getColor(R.color.oa_theme_blue));
			mLastT = mT7;
			mWebView.loadUrl(url7);
			break;
		default:
			// DO NOTHING
			break;
		}
	}

	private void loadDialog(){
		// The guard keeps a tab click during a load from showing the dialog twice.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
