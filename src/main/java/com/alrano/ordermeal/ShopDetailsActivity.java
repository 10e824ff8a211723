/*
 * Shows a shop's introduction page in a JavaScript-enabled WebView, titled with the "shopname"
 * extra. The page URL is built from the URI-encoded "shopid" extra and the "shopCost" extra
 * (default 0) sent as psf. network_layout shows when MyApplication.isnetwork is 0, and it stays in
 * MyApplication.listlayout from initView until onDestroy removes it.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.http.HttpConfig;

/**
 * 餐厅详情
 */
public class ShopDetailsActivity extends ActivityDwb {
	private WebView webview;
	private TextView titlename;
	private Button bBack;
	/** 店铺ID */
	private String shopid, shopname;
	/** 此店铺起送价格 */
	private int shopCost;
	private LinearLayout network_layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.protocol);
		// initView must come before initData, which sets text on titlename and loads the page into
		// webview.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		titlename = (TextView) findViewById(R.id.title_name);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		bBack = (Button) findViewById(R.id.title_back);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		shopid = getIntent().getStringExtra("shopid");
		shopCost = getIntent().getIntExtra("shopCost", 0);
		shopname = getIntent().getStringExtra("shopname");
		titlename.setText(shopname);
		webview.loadUrl(HttpConfig.IP + "/h5/supplier/restaurant2!intro.do?supplier.supid="
				+ Uri.encode(shopid) + "&token=app&psf=" + shopCost);

	}

	@Override
	protected void onDestroy() {
		// Removing the layout here matches the add in initView, so the shared list does not keep
		// this closed screen's view.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

}
