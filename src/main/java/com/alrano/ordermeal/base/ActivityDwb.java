/*
 * Screens built on it call setContentViewDwb in place of setContentView and fill in the empty
 * hooks initView, initData and goBack. Because onKeyDown consumes BACK, a subclass that leaves
 * goBack empty cannot be left with the back key. Shared state lives in static fields of
 * MyApplication, which onResume, onDestroy and the static checkNetwork read and write, and
 * FragmentActivityDwb reuses checkNetwork. setupdate reads the update flags saved in LoginShared
 * and can be called by any subclass.
 */
package com.alrano.ordermeal.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.NoNetworkActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.NetworkType;
import com.alrano.ordermeal.util.AppUtil;
import com.teldevia.volley.base.BaseActivity;

/**
 * Base of the app's screens: registers the screen in MyApplication.activitylist, keeps the
 * network banners (MyApplication.listlayout) in step with the connection, and turns BACK into goBack().
 */
public class ActivityDwb extends BaseActivity {
	/**
	 * Set to this in onCreate so that anonymous listeners, such as the update dialog's confirm
	 * button, can reach the activity.
	 */
	protected Activity mThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
	}

	public void setContentViewDwb(int layoutResID) {
		// Registers by default; pass false for a screen that must stay out of activitylist.
		setContentViewDwb(layoutResID, true);
	}

	public void setContentViewDwb(int layoutResID, boolean addToList) {
		setContentView(layoutResID);
		// A null list skips registration, and onDestroy checks the same way, so adding and
		// removing stay paired.
		if (addToList && MyApplication.activitylist != null) {
			MyApplication.activitylist.add(this);
		}
	}

	public void setMobclickAgent() {
	}

	public void setMobclickAgent(String pageName) {
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void goBack() {
	}

	public void noNetwork() {
		startActivity(new Intent(this, NoNetworkActivity.class));
	}

	/** Offers the update that the login reply announced (update 1); a forced one (force 1) can't be put off. */
	public void setupdate() {
		final SharedPreferences loginShared = LoginShared.getSharedPreferences(this);
		// Any value other than 1, including a missing key (default 0), means no update dialog.
		if (loginShared.getInt("update", 0) != 1) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		((TextView) view.findViewById(R.id.msg)).setText(getString(R.string.updaate) + loginShared.getString("version", ""));
		View cancel = view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		// With force 1 the cancel button is hidden and the dialog ignores BACK and outside taps,
		// so confirm is the only way out.
		if (loginShared.getInt("force", 0) == 1) {
			cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		}
		confirm.setText("更新");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the stored url, or an empty string if none was saved, and allows any
				// network type.
				AppUtil.updateApp(mThis, loginShared.getString("url", ""), NetworkType.All);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so the banners follow connection changes made while the
		// screen was in the background.
		checkNetwork(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is always consumed here, so the default finish never runs; a subclass has to finish
		// itself in goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that the list stops holding this screen.
		if (MyApplication.activitylist != null) {
			MyApplication.activitylist.remove(this);
		}
		super.onDestroy();
	}

	/** Sets MyApplication.isnetwork (1 connected, 0 not) and shows the banners when there is none. */
	public static void checkNetwork(Context context) {
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// disconnected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// For example, with Wi-Fi connected this gives 1 and every banner in listlayout hides; in
		// airplane mode the info is null, this gives 0 and every banner shows.
		MyApplication.isnetwork = info != null && info.isConnected() ? 1 : 0;
		if (MyApplication.listlayout != null) {
			for (LinearLayout layout : MyApplication.listlayout) {
				layout.setVisibility(MyApplication.isnetwork == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
