/*
 * Builds the GBK form parameters for an account login call to HttpConfig.IP, with encryptEnable
 * set. initRequset fixes the endpoint. initParams reads ACTION, so it needs initRequset to have
 * run first; it adds device details and the saved channelId. setParams then adds the credentials.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class LoginRequest<Result> extends BaseRequest {

	public LoginRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;

		ACTION = "/m/v4_0/user!login.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		LoginShared.getSharedPreferences(context);
		// With cur_version "4.0" this gives "/m/v4_0/user!login.do-4.0".
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);

		params.put("version", MyApplication.cur_version);

		params.put("phone", "android");

		params.put("pversion", MyApplication.androidVersion);

		params.put("model", MyApplication.model);

		params.put("company", MyApplication.company);

		params.put("installchannel", MyApplication.installchannel);

		SharedPreferences channelSP = BaiduidShared
				.getSharedPreferences(context);
		// Empty string when no channelId is saved.
		String cid = channelSP.getString("channelId", "");

		params.put("cid", cid);
	}

	/**
	 * A null or empty username becomes "0" and a null or empty password becomes "". The userid is
	 * read from LoginShared, or "" if none is stored.
	 */
	public void setParams(String username, String password) {
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}

		if (TextUtils.isEmpty(password)) {
			password = "";
		}

		params.put("account", username);
		params.put("password", password);

		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		String userid = shared.getString("userid", "");
		params.put("userid", userid);
	}

	/**
	 * Applies the same defaults, but sends the caller's userid unchanged instead of the stored
	 * one.
	 */
	public void setParams(String username, String password, String userid) {
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}

		if (TextUtils.isEmpty(password)) {
			password = "";
		}

		params.put("account", username);
		params.put("password", password);
		params.put("userid", userid);
	}
}
