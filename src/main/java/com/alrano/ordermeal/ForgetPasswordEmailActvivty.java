/*
 * Shown after a reset email is sent: it reads the address from the intent, and its action button
 * closes the forgot-password and login screens still in the app's activity list, then opens the
 * webmail site for the address's domain in a browser. The back button closes the same screens
 * without opening anything. Its no-network banner is registered in a shared list while the
 * activity lives and is removed in onDestroy.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.util.StringUtil;

public class ForgetPasswordEmailActvivty extends ActivityDwb {
	private Button bBack;
	private TextView register, title_name;
	private LinearLayout network_layout;
	private String mail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.forgetpasswordemail);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		register = (TextView) findViewById(R.id.register);
		bBack = (Button) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		// The banner shows only when the shared network flag is 0; registering it in
		// MyApplication.listlayout lets other code toggle it later, which is why onDestroy must
		// remove it again.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		
		network_layout.setOnClickListener(new onAllClickListener());
		bBack.setOnClickListener(new onAllClickListener());
		register.setOnClickListener(new onAllClickListener());

	}
	@Override
	protected void initData(){
		super.initData();
		mail = getIntent().getStringExtra("mail");
		title_name.setText("安全验证");
		
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		int size = MyApplication.activitylist.size();
		String pwdNmae = ForgetPasswordActvivty.class.getName();
		String loginNmae = LoginActivity.class.getName();
		// Walks the activity list from the newest entry down to index 1, finishing every
		// forgot-password or login screen found, so going back does not land on those steps again.
		for (int i = size - 1; i > 0; i--) {
			String name = MyApplication.activitylist.get(i).getClass().getName();
			if (StringUtil.equal(name, pwdNmae) || StringUtil.equal(name, loginNmae)) {
				MyApplication.activitylist.get(i).finish();
			}
		}
		this.finish();
	}
	
	class onAllClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 无网络
			case R.id.network_layout:
				Intent intent1 = new Intent(ForgetPasswordEmailActvivty.this, NoNetworkActivity.class);
				startActivity(intent1);

				break;
			case R.id.title_back:
				goBack();
				break;
			case R.id.register:
				int size = MyApplication.activitylist.size();
				String pwdNmae = ForgetPasswordActvivty.class.getName();
				String loginNmae = LoginActivity.class.getName();
				for (int i = size - 1; i > 0; i--) {
					String name = MyApplication.activitylist.get(i).getClass().getName();
					if (StringUtil.equal(name, pwdNmae) || StringUtil.equal(name, loginNmae)) {
						MyApplication.activitylist.get(i).finish();
					}
				}
				// 打开邮箱域名对应的网页邮箱
				int index =mail.indexOf("@");
				String m =  "http://mail."+mail.substring(index+1, mail.length());
				Uri uri = Uri.parse(m); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
