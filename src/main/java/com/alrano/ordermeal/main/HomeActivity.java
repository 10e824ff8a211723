/*
 * Hosts the app's main tabs and registers itself in both activity lists of MyApplication. It adds
 * three tabs: shop (0), orders (1) and personal centre (2). It opens on the orders tab when
 * MyApplication.isShowOrder is set, and otherwise on homeIndex. If the login preferences say the
 * user is not logged in, it opens LoginActivity and finishes. New intents carrying an index clear
 * the matching notification. On destroy it clears every push record and resets the stored filter
 * choices.
 */
package com.alrano.ordermeal.main;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.alrano.ordermeal.LoginActivity;
import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.MyCentreActivity;
import com.alrano.ordermeal.MyOrderActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.util.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends TabActivity {
	// 数据声明
	private HomeActivity mThis = HomeActivity.this;
	public static Context mContext;
	// tab按钮声明
	private TabHost my_tabhost;
	private Intent intent0;
	private Intent intent1;
	private Intent intent2;
	private Intent intent3;
	private TabHost.TabSpec tabSpec0;
	private TabHost.TabSpec tabSpec1;
	private TabHost.TabSpec tabSpec2;
	private TabHost.TabSpec tabSpec3;

	private String[] tabMenu = new String[] { "外卖", "跑腿", "订单", "我的" };
	private Intent[] intents = new Intent[] { intent0, intent1, intent2, intent3 };
	private TabHost.TabSpec[] tabSpecs = new TabSpec[] { tabSpec0, tabSpec1, tabSpec2, tabSpec3 };
	/**
	 * The starting tab, copied from MyApplication.homeActivityIndex in initView.
	 */
	private int homeIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		MyApplication.activitylist.add(this);
		initView();
		initData();
	}

	private void initView() {
		homeIndex = MyApplication.homeActivityIndex;
		my_tabhost = getTabHost();
		intent0 = new Intent(this, ShopActivity.class);
		intent2 = new Intent(this, MyOrderActivity.class);
		intent3 = new Intent(this, MyCentreActivity.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		tabSpec0 = my_tabhost.newTabSpec("meal").setIndicator(View.inflate(mThis, R.layout.tab_meal, null)).setContent(intent0);
		tabSpec2 = my_tabhost.newTabSpec("order").setIndicator(View.inflate(mThis, R.layout.tab_order_list, null)).setContent(intent2);
		tabSpec3 = my_tabhost.newTabSpec("my").setIndicator(View.inflate(mThis, R.layout.tab_my, null)).setContent(intent3);

		// Only three tabs are added, so tab 1 is the orders tab; orderShow and the isShowOrder
		// branch rely on this.
		my_tabhost.addTab(tabSpec0);
		my_tabhost.addTab(tabSpec2);
		my_tabhost.addTab(tabSpec3);
		
		if(MyApplication.isShowOrder){
			// Clearing isShowOrder makes the request to show orders apply to one launch only.
			my_tabhost.setCurrentTab(1);
			MyApplication.isShowOrder = false;
		}else{
			my_tabhost.setCurrentTab(homeIndex);
		}
		
		my_tabhost.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String arg0) {
				// Hides the soft keyboard whenever the user switches tabs.
				KeyboardUtil.hideKeyboardFocus(mThis, mThis.getCurrentFocus());
			}
		});

	}

	private void initData() {
		// for UMeng begin
		 MobclickAgent.setDebugMode( true );
	        MobclickAgent.openActivityDurationTrack(false);
	        
	        MobclickAgent.updateOnlineConfig(this);
		// for UMeng end
	        MyApplication.mActivityList.add(this);
		// 判断登录状态为未登录，直接进入登录页面
		SharedPreferences prefLogin = this.getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		// The tabs are already built at this point, so a missing or false islogin still redirects
		// only after initView has run.
		boolean login = prefLogin.getBoolean("islogin", false);
		if (!login) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	/*
	 * 如果交互通道发来IntExtra类型值的话，就取消相应的通知栏
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// The index extra is a notification id, with -1 meaning none. For index 3, notification 3
		// is cancelled and "index3" is stored as -1 in index_push.
		if (intent.getIntExtra("index", -1) != -1) {
			SharedPreferences prefpush = getSharedPreferences("index_push", 0);
			MyApplication.myNotiManager.cancel(intent
					.getIntExtra("index", -1));
			Editor editor = prefpush.edit();
			editor.putInt("index" + intent.getIntExtra("index", -1), -1);
			editor.commit();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 清除推送通知记录并重置筛选条件
	 */
	@Override
	protected void onDestroy() {
		SharedPreferences prefpush = getSharedPreferences("index_push", 0);
		// Cancels every notification, then wipes all index_push entries.
		MyApplication.myNotiManager.cancelAll();
		Editor editor = prefpush.edit();
		editor.clear();
		editor.commit();

		SharedPreferences prefLogin = getSharedPreferences("login", 0);
		// Filter settings are kept in a preferences file named after the login name, which
		// defaults to "0".
		SharedPreferences pre = getSharedPreferences(
				prefLogin.getString("loginName", "0"), 0);
		Editor edit = pre.edit();
		// Resets flavor, operating_status and percapita to 0 so each new session starts
		// unfiltered.
		edit.putInt("flavor", 0);
		edit.putInt("operating_status", 0);
		edit.putInt("percapita", 0); // 人均0
		edit.commit();
		super.onDestroy();
	}
	
	public void shopShow(){
		// Tab 0 is the shop tab added first in initView.
		my_tabhost.setCurrentTab(0);
	}
	
	public void orderShow(){
		// Index 1 is the orders tab.
		my_tabhost.setCurrentTab(1);
	}

}
