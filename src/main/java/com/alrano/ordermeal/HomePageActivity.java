/*
 * Serves as the home screen. On creation it sends users not marked as logged in to the login
 * screen, then reuses or creates the shop fragment and makes it the only page of a view pager.
 * Each resume checks for a current user: with none it goes back to login, otherwise it asks the
 * request manager for user data and hands the result to a handler on the main looper. The back key
 * opens a confirm dialog whose two listeners either exit the app or dismiss it. Results from other
 * activities refresh the menu or the shop fragment, and destruction clears push state and resets
 * per-user values.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.fragment.ShopFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends HomePageBaseActivity {
	private ViewPager viewPager;
	private ShopFragment shopFragment;
	/**
	 * Raw list of pages shared by reference with TabsAdapter, so what initTabs puts here is
	 * exactly what the adapter serves.
	 */
	private List tabFragments = new ArrayList<>();
    private ShopPageCallback shopListener;
	private MenuCallback refresher;
	private UiHandler uiHandler;
	@Override
	public void onCreate(Bundle outState) {
		super.onCreate(outState);
		setContentView(R.layout.home_base_page_layout);
		MyApp.activities.add(HomePageActivity.this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setBehindContentView(R.layout.menu_frame);
		// Mode 0 is Context.MODE_PRIVATE, and the same "login" file is read again in onResume and
		// onDestroy.
		SharedPreferences loginPreferences = getSharedPreferences("login", 0);
		boolean isLogin = loginPreferences.getBoolean("islogin", false);
		if (!isLogin) {
			startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
			finish();
		} 
 
		Looper looper = Looper.getMainLooper();
		uiHandler = new UiHandler(HomePageActivity.this, looper);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so after
		// recreation the restored shop page at position 0 is reused instead of a second instance
		// being made.
		Fragment restoredShop = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":0");
		shopFragment = restoredShop instanceof ShopFragment ? (ShopFragment) restoredShop : new ShopFragment();
        // The shop fragment also serves as the callback that onActivityResult refreshes on result
        // code 100.
        shopListener=  shopFragment;
		initViewPager();
	    initTabs();
	    // Must follow initTabs, because the adapter's page count is read from the list it fills.
	    viewPager.setAdapter(new TabsAdapter(HomePageActivity.this, HomePageActivity.this, tabFragments));

	}

	private void initTabs() {
		// Clearing first keeps the list at a single entry even if this runs again.
		tabFragments.clear();
		tabFragments.add(shopFragment);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.content);
	}
	
    public static class TabsAdapter extends FragmentPagerAdapter {
    	final HomePageActivity activity;
		private List fragments = new ArrayList<>();
		
		public TabsAdapter(HomePageActivity activity,
				FragmentActivity fragmentActivity, List fragments) {
			super(fragmentActivity.getSupportFragmentManager());
			this.activity = activity;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for the position
			// yet, so this event is logged when page 0 is created, not on every view.
			if (0 == position) {
				MobclickAgent.onEvent(activity, "SliderPageView");
			}
			return (Fragment) fragments.get(position);
		}
    }

	@Override
	protected void onDestroy() {
		// Every notification is cancelled and every entry in "index_push" is erased, so the
		// per-index values set in onNewIntent do not outlive the activity.
		SharedPreferences pushPreferences = getSharedPreferences("index_push", 0);
		MyApp.notificationManager.cancelAll();
		SharedPreferences.Editor editor = pushPreferences.edit();
		editor.clear();
		editor.commit();
		SharedPreferences loginPreferences = getSharedPreferences("login", 0);
		// The user's own preferences file is named after the login name, falling back to "0" when
		// none is stored.
		String loginName = loginPreferences.getString("loginName", "0");
		editor =  getSharedPreferences(loginName, 0).edit();
		editor.putInt("flavor", 0);
		editor.putInt("operating_status", 0);
		editor.putInt("percapita", 0);
		editor.commit();
		super.onDestroy();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (MyApp.currentUser == null) {
			startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
			finish();
		} else {
			SharedPreferences loginPreferencesack = getSharedPreferences("login", 0);
			// The result is delivered to uiHandler, which was built on the main looper in
			// onCreate.
			MyApp.requestManager.requestUserData(loginPreferencesack.getString("loginName", "0"), 
					loginPreferencesack.getString("userid", ""), 50, uiHandler);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// 4 is KeyEvent.KEYCODE_BACK; the method returns false for every key, reporting the event
		// as not handled.
		if (keyCode == 4)
		{   
			final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
			TextView messageView = (TextView)view.findViewById(R.id.msg);
			Button cancelButton = (Button)view.findViewById(R.id.cancel);
			Button confirmButton = (Button)view.findViewById(R.id.confirm);
			confirmButton.setText("确定");
			messageView.setText("是否确认退出示例应用？");
			confirmButton.setOnClickListener(new HomePageActivity.ExitConfirmListener(dialog));
			cancelButton.setOnClickListener(new HomePageActivity.ExitCancelListener(dialog));
			dialog.setContentView(view);
			dialog.show();
		}
		return false;
	}
	private class ExitConfirmListener implements
			View.OnClickListener
	{
		Dialog dialog;

		public ExitConfirmListener(Dialog dialog)
		{
			this.dialog = dialog;
		}

		public void onClick(View view) {
			// The activity is removed from the shared list before exitApp runs.
			MyApp.activities.remove(HomePageActivity.this);
			finish();
			MyApp.exitApp();
			this.dialog.dismiss();
		}
	}

	private class ExitCancelListener implements
			View.OnClickListener {
		Dialog dialog;

		public ExitCancelListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View view) {
			this.dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 999) {
				// menuFragment comes from the base class; result code 999 refreshes the menu, 100
				// the shop page.
				refresher = menuFragment;
				refresher.refresh();
		}
		if (resultCode == 100) {
				shopListener.refresh();
		}
}	
	@Override
	protected void onNewIntent(Intent intent) {
		// -1 means no "index" extra; for index 3, notification 3 is cancelled and "index3" is
		// stored as -1.
		if (-1 != intent.getIntExtra("index", -1)) {
			SharedPreferences shopPreferences = getSharedPreferences("index_push", 0);
			MyApp.notificationManager.cancel(intent.getIntExtra("index", -1));
			SharedPreferences.Editor editor = shopPreferences.edit();
			editor.putInt("index" + intent.getIntExtra("index", -1), -1);
			editor.commit();
		}
		super.onNewIntent(intent);
	}
}
