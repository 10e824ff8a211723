/*
 * Shows the VIP rules page in a WebView, loading ConnUtil.vipPrivilene with the current city
 * appended as a cityId parameter. onCreate inflates the shared protocol layout. initView then sets
 * the title, back button, WebView settings and no-network banner, and initData loads the page. The
 * banner follows MyApplication.isnetwork and stays in MyApplication.listlayout until onDestroy.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.util.ConnUtil;

/**
 * vip特权
 */
public class VipPrivilegeActivity extends ActivityDwb {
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
		titlename.setText("VIP规则");
		bBack = (Button) this.findViewById(R.id.title_back);
		webview = (WebView) findViewById(R.id.webview);
		network_layout = (LinearLayout) this.findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		// JavaScript is turned on for the loaded page, with only the vertical scroll bar drawn
		// over the content.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		network_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noNetwork();
			}
		});
	}
	
	protected void initData() {
		super.initData();
		// City 0 is sent when no address is selected; city 12, for example, yields vipPrivilene +
		// "&cityId=12".
		int cityId = 0;
		if( MyApplication.addressItem !=  null){
			cityId = MyApplication.addressItem.cityid;
		}
		StringBuffer sbf = new StringBuffer();
		sbf.append(ConnUtil.vipPrivilene);
		// The city is joined with "&", not "?", so it follows whatever parameters the base address
		// already carries.
		sbf.append("&cityId=");
		sbf.append(cityId);
		webview.loadUrl(sbf.toString());
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
}
