/*
 * Shows a fixed notice that VIP renewal is coming soon, along with a back button and the shared
 * no-network banner. A single inner listener class handles both clicks by view id: back finishes
 * the screen and the banner opens NoNetworkActivity. The banner is added to
 * MyApplication.listlayout in initView and removed in onDestroy.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;

public class VipRenewActivity extends ActivityDwb { 
	private Button bBack;
	private TextView query,title_name;
	private LinearLayout network_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentViewDwb(R.layout.viprenew_layout);
		 
			initView();
			initData();
	}
	
	protected void initView() {
		super.initView();
		
		bBack = (Button) this.findViewById(R.id.title_back);
		title_name = (TextView)this.findViewById(R.id.title_name);
		query  = (TextView)this.findViewById(R.id.query);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		if ( MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
		    network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);

		// Two instances of the same listener are attached; each one dispatches on the clicked
		// view's id, so either view works with either instance.
		bBack.setOnClickListener(new onallClickListener());
		network_layout.setOnClickListener(new onallClickListener());
	}
	protected void initData() {
		super.initData();
		title_name.setText("VIP续费");
		query.setText("VIP续费功能即将上线，敬请期待");
	}
	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	@Override
	protected void goBack() {
		super.goBack();
		this.finish();
	}
		
	
	
	class  onallClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Any id other than the two wired views falls to default and does nothing.
			switch (arg0.getId()) {
			case R.id.title_back:
				goBack();
				break;
			case R.id.network_layout:
				Intent intent = new Intent(VipRenewActivity.this,
						NoNetworkActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
		
	} 
	
	
	
	
	

}
