/*
 * Builds the account-info call. initRequset takes the server, charset and content type from
 * HttpConfig, sets the action path and turns on encryptEnable. initParams then adds the combined
 * action-and-version key and the stored user id.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class AccountInfoRequest<Result> extends BaseRequest {

	public AccountInfoRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!getAccountInfo.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		// ACTION must be set by initRequset before this runs, or the string starts with null; the
		// value is the path, a hyphen, then the current app version.
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}
}
