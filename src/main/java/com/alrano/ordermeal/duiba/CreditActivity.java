/*
 * onCreate inflates the layout, then initView finds the views and initData reads the extras, so
 * initData depends on initView having run first. Colours are applied only when their extras are
 * non-empty, and the web view gets JavaScript and DOM storage before any page loads. goBack walks
 * back through the web history and finishes once none is left, while the title bar's back button
 * finishes at once.
 */
package com.alrano.ordermeal.duiba;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.view.SingleToast;

/**
 * The points-mall web page (ScoreActivity takes it over unchanged). Extras: url (the page to
 * open), navColor (title bar colour, e.g. "#ff9500") and titleColor (title text colour). Links
 * open in place and the title follows the page; BACK steps back through the page history first.
 */
public class CreditActivity extends ActivityDwb {
	/**
	 * Each of these is null when its extra is absent; subclasses can read them once initData has
	 * run.
	 */
	protected String url;
	protected String navColor;
	protected String titleColor;

	protected WebView mWebView;
	private RelativeLayout titleLayout;
	private Button bBack;
	private TextView tTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_credit);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout = (RelativeLayout) findViewById(R.id.credit_title_layout);
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		mWebView = (WebView) findViewById(R.id.credit_webview);
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		url = getIntent().getStringExtra("url");
		navColor = getIntent().getStringExtra("navColor");
		titleColor = getIntent().getStringExtra("titleColor");
		if (!TextUtils.isEmpty(navColor)) {
			// Color.parseColor throws an uncaught IllegalArgumentException on a malformed value,
			// such as "ff9500" without the hash.
			titleLayout.setBackgroundColor(Color.parseColor(navColor));
		}
		if (!TextUtils.isEmpty(titleColor)) {
			int color = Color.parseColor(titleColor);
			tTitle.setTextColor(color);
			// The back button's text takes the same colour as the title.
			bBack.setTextColor(color);
		}

		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles are skipped, so the previous title stays.
				if (!TextUtils.isEmpty(title)) {
					tTitle.setText(title);
				}
			}
		});

		if (TextUtils.isEmpty(url)) {
			// No page is loaded, and the screen stays open with a blank web view.
			SingleToast.ShowToast(mThis, "数据解析失败，请重试");
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		// For example, after opening the mall home and following two links, two BACK presses
		// return to the home page and a third finishes the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where the web view was never found.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
}
