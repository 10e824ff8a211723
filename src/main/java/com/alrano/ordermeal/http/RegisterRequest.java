/*
 * Builds the GBK form parameters for the registration call "/m/v4_0/user!userRegister.do".
 * initParams adds the stored userid and the same device details the login requests send. setParams
 * adds the account and password as given, with no empty checks.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class RegisterRequest<Result> extends BaseRequest {

	public RegisterRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!userRegister.do";
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		// The userid is "" when LoginShared holds none.
		String userid = shared.getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);

		params.put("userid", userid);

		params.put("version", MyApplication.cur_version);

		params.put("phone", "android");

		params.put("pversion", MyApplication.androidVersion);

		params.put("model", MyApplication.model);

		params.put("company", MyApplication.company);

		SharedPreferences channelSP = BaiduidShared
				.getSharedPreferences(context);
		String cid = channelSP.getString("channelId", "");

		// The saved channelId is sent under "index" here, not "cid" as in the login requests; it
		// is "" when none is saved.
		params.put("index", cid);
	}

	public void setParams(String account, String password) {
		params.put("account", account);
		params.put("password", password);

	}
}
