/*
 * Dialog-style screen stretched to MyApplication.width that shows a delivery-tracking note chosen
 * by the "state" extra: 0, 1 or 2.
 */
package com.alrano.ordermeal;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;

/**
 * 配送地图弹框页面
 **/
public class ToastMapActivity extends ActivityDwb {
	private int state;
	private TextView exitBtn1,memo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.toastmap);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Widens the window to the width stored in MyApplication.
		p.width = MyApplication.width;
		getWindow().setAttributes(p);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		exitBtn1 = (TextView) findViewById(R.id.exitBtn1);
		memo = (TextView) findViewById(R.id.memo);
		
		exitBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Plays the bottom slide-out animation on close, the same one goBack uses.
				ToastMapActivity.this.overridePendingTransition(0,
						R.anim.push_bottom_out);
			}
		});
		
	}

	@Override
	protected void initData() {
		super.initData();
		
		// Defaults to 0; a value other than 0, 1 or 2 leaves the memo text unchanged.
		state  =getIntent().getIntExtra("state", 0);
		
	if(state == 0){
		//配送中
		memo.setText("在这里，您可以实时监控订单配送进度");
		
	}else if(state == 1){
		//未开始配送
		memo.setText("您的订单尚未开始配送");
	}else if(state == 2){
		//自行配送
		memo.setText("抱歉，商家自行配送的外卖订单无法监控");
	}
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

}
