/*
 * Builds the bound-info call: initRequset sets the server settings, path and encryptEnable, and
 * initParams adds the action-and-version key and the stored user id.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class BoundInfoRequest<Result> extends BaseRequest {

	public BoundInfoRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!getAccountBoundInfo.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		// Read from login preferences at build time; when nothing is stored, the default gives an
		// empty userid.
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}
}
