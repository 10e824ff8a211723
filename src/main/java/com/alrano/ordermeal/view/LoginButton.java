/*
 * A clickable layout that shows a third-party login background. When clicked, it either logs in
 * directly with a saved Sina Weibo authorization or passes the click to an external listener.
 * Every constructor reaches initialize, which registers the view as its own click listener,
 * creates a handler and sets the background. onClick reads the saved token, uid and expiry from
 * preferences, shows a blocking progress dialog and passes the handler to
 * MyApplication.CONNUTILL.qqandweiboLogin; any message the handler later receives closes that
 * dialog.
 */
package com.alrano.ordermeal.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 第三方账号登陆按钮
 * 
 * 
 */
public class LoginButton extends LinearLayout implements View.OnClickListener {

	/** Log tag */
	private static final String TAG = "LoginButton";

	public static final int LOGIN_INCON_STYLE_1 = 1;

	public static final int LOGIN_INCON_STYLE_2 = 2;

	public static final int LOGIN_INCON_STYLE_3 = 3;

	/**
	 * Kept for the preference lookups and for building the progress dialog in onClick.
	 */
	private Context mContext;
	private OnClickListener mExternalOnClickListener;
	private ProgressDialog progressDialog;
	private Handler messageHandler;
	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initialize(Context context) {
		mContext = context;
		setOnClickListener(this);
		// The message content is ignored, so any message sent to this handler simply closes the
		// current dialog.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};

		setStyle(LOGIN_INCON_STYLE_1);
	}

	/**
	 * 设置样式
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		// 设置第三方登陆的地图
		int iconResId = R.drawable.weibologin_item_click;
		// The style argument is not read; every style value gives the same drawable.
		setBackgroundResource(iconResId);
	}

	/**
	 * 设置外部点击回调用函数
	 * 
	 * @param onClickListener
	 */
	public void setExternalOnClickListener(
			android.view.View.OnClickListener onClickListener) {
		mExternalOnClickListener = onClickListener;
	}

	/**
	 * 点击回调函数
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Strings in this pattern sort as plain text in chronological order, which the expiry
		// check below relies on.
		SimpleDateFormat sdFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		
		String date = sdFormat.format(new Date());

		SharedPreferences mpreferences = mContext.getSharedPreferences(
				"sinaLogin", Context.MODE_PRIVATE);
		// 已保存的微博授权未过期时直接登陆，否则交给外部监听处理
		String sina = mpreferences.getString("sina", "");
		if (sina.equals("sina")
				&& date.compareTo(mpreferences.getString("expires_in", ""))<=0 ) {
			// Closing the earlier dialog first means a repeated click does not leave an old dialog
			// on screen.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("提示框");
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在登陆，请稍等...");
			// The dialog can't be cancelled, so only the handler's dismiss call removes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			String[] str = {
					mpreferences.getString("token",""),
					mpreferences.getString("uid",""),
					mpreferences.getString("sina",
							"sina") };
			SharedPreferences shared = mContext
					.getSharedPreferences("baiduid",
							Context.MODE_PRIVATE);
			SharedPreferences shareds = mContext
					.getSharedPreferences("login",
							Context.MODE_PRIVATE);
			// messageHandler is assigned in initialize and dismisses the progress dialog when the
			// login result arrives.
			MyApplication.CONNUTILL.qqandweiboLogin(
					str[1],
					shareds.getString("userid", ""),
					str[0],
					shared.getString("channelId", ""),
					str[2], messageHandler, 200);
		} else {
			if (mExternalOnClickListener != null) {
				mExternalOnClickListener.onClick(v);
			}
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
