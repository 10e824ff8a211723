/*
 * Mirrors ActivityDwb for screens that need the support fragment manager, sharing its static
 * activity list and its checkNetwork. It also implements ActivityResponsable by passing progress
 * dialogs and alerts to BaseActivity's static helpers. At most one progress dialog is held at a
 * time, and onDestroy dismisses it before unregistering the screen.
 */
package com.alrano.ordermeal.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.NoNetworkActivity;
import com.teldevia.volley.base.ActivityResponsable;
import com.teldevia.volley.base.BaseActivity;

/** ActivityDwb over the support FragmentActivity, for screens with fragments or a ViewPager. */
public class FragmentActivityDwb extends FragmentActivity implements ActivityResponsable {
	protected Activity mThis;
	/**
	 * The screen's single progress dialog; null when there is none.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
	}

	/**
	 * Unlike ActivityDwb there is no opt-out here: every call registers the screen.
	 */
	public void setContentViewDwb(int layoutResID) {
		setContentView(layoutResID);
		if (MyApplication.activitylist != null) {
			MyApplication.activitylist.add(this);
		}
	}

	public void setMobclickAgent() {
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

	@Override
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true, null);
	}

	@Override
	public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// Any earlier dialog is dropped first, so a second call replaces the dialog rather than
		// stacking a new one on top.
		dismissProgressDialog();
		progressDialog = BaseActivity.createProgressDialog(this, msg, cancelable, listener);
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show starts fresh.
		progressDialog = null;
	}

	@Override
	public void toast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	@Override
	public void alert(String title, String text, String positiveButtonTitle, DialogInterface.OnClickListener positive,
			String negativeBbuttonTitle, DialogInterface.OnClickListener negative) {
		// The short form passes false for isFinish.
		alert(title, text, positiveButtonTitle, positive, negativeBbuttonTitle, negative, false);
	}

	@Override
	public void alert(String title, String text, String positiveButtonTitle, DialogInterface.OnClickListener positive,
			String negativeBbuttonTitle, DialogInterface.OnClickListener negative, Boolean isFinish) {
		BaseActivity.showAlert(this, title, text, positiveButtonTitle, positive, negativeBbuttonTitle, negative, isFinish);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses ActivityDwb's static check, so both base classes update the same flag and banners.
		ActivityDwb.checkNetwork(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in ActivityDwb, BACK is consumed and left wholly to goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so that the dialog does not outlive the window it belongs to when the
		// screen ends.
		dismissProgressDialog();
		if (MyApplication.activitylist != null) {
			MyApplication.activitylist.remove(this);
		}
		super.onDestroy();
	}
}
