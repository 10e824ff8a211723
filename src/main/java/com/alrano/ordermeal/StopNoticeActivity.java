/*
 * Shows a full-screen web page whose address comes from the "stopurl" intent extra; StartActivity
 * opens it when the stored "bStopOrder" is 1.
 */
package com.alrano.ordermeal;

import android.os.Bundle;
import android.webkit.WebView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.util.AppUtil;

public class StopNoticeActivity extends ActivityDwb {
	
	private WebView webview;
	private String stopurl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.stopnotice);
		initView();
		initData();
	}
	
	protected void initView(){
		super.initView();
		webview = (WebView)findViewById(R.id.webview);
	}
	
	protected void initData() {
		super.initData();
		stopurl = getIntent().getStringExtra("stopurl");
		webview.loadUrl(stopurl);
	}
	
	/**
	 * Back calls AppUtil.exit instead of returning to an earlier screen.
	 */
	protected void goBack(){
		super.goBack();
		AppUtil.exit(mThis);
	}
}
