package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;

/**
 * Tells how to get the device back online (opened by ActivityDwb.noNetwork() and by the network
 * banners of several screens). One button opens the system network settings; back closes it.
 * It reads no extras and returns no result.
 */
public class NoNetworkActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView tTitle;
	private Button setNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_no_network);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		setNetwork = (Button) findViewById(R.id.set_network);
		bBack.setOnClickListener(this);
		setNetwork.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tTitle.setText("网络未连接");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.set_network:
			// 打开系统的网络设置
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		// The base handling runs first, then the screen closes. Back returns no result.
		super.goBack();
		finish();
	}
}
