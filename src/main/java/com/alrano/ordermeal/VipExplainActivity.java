/*
 * Shows a titled web page in a WebView, taking the title and address from the launching Intent's
 * "Title" and "Url" extras, with a fixed VIP explanation page as the fallback. onCreate inflates
 * the layout and then calls initView before initData, because initData writes into the views that
 * initView finds. A no-network banner follows MyApplication.isnetwork, is added to the shared
 * MyApplication.listlayout while the screen lives, and is removed again in onDestroy.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;

/**
 * Vip说明
 *
 */
public class VipExplainActivity extends ActivityDwb {
	private String title = null;
	private String url = null;
	private Button bBack;
	private TextView titlename;
	private WebView webview;
	private LinearLayout network_layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentViewDwb(R.layout.protocol);
		 
		 initView();
		 initData();
	}
	protected void initView() {
		super.initView();
		titlename = (TextView) this.findViewById(R.id.title_name);
		bBack = (Button) this.findViewById(R.id.title_back);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		network_layout = (LinearLayout) this.findViewById(R.id.network_layout);
		// The banner is visible only when isnetwork is exactly 0; any other value hides it.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		
		
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		network_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VipExplainActivity.this,
						NoNetworkActivity.class);
				startActivity(intent);
			}
		});
	}
	
	protected void initData(){
		super.initData();
		title = getIntent().getStringExtra("Title");
		url = getIntent().getStringExtra("Url");
		// The fallback replaces the URL as well, so a caller that passes a Url but no Title still
		// gets the fixed page.
		if (title == null || "".equals(title)) {
			title = "VIP说明";
			url = "http://www.vendor.example/vip-tips.html";
		}
            
		titlename.setText(title);
		webview.loadUrl(url);
	}
	@Override
	protected void onDestroy() {
		// Removal pairs with the add in initView, so the shared list stops holding this screen's
		// banner once the activity is gone.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
}
