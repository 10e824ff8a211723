/*
 * Builds the GBK form parameters for a password-and-nickname update at
 * "/m/v4_0/user!uploadPassNick.do". initParams adds the stored userid, MyApplication.imei as
 * "index" and the endpoint-version tag. setParams adds the caller's fields, including another
 * userid.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class ModifyPwdNickRequest<Result> extends BaseRequest {

	public ModifyPwdNickRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;

		ACTION = "/m/v4_0/user!uploadPassNick.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		String userid = shared.getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("userid", userid);
		params.put("index", MyApplication.imei);
		params.put("actionAndVersion", actionAndVersion);
	}

	/**
	 * Every argument is put as given, with no empty or null checks; pwd goes under the key
	 * "password".
	 */
	public void setParams(String flag, String account, String userid, String nick,
			String pwd) {
		params.put("flag", flag);
		params.put("account", account);
		params.put("userid", userid);
		params.put("nick", nick);
		params.put("password", pwd);
	}

}
