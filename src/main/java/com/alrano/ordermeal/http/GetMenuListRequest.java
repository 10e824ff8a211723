/*
 * Builds the menu call. initRequset sets the server, path and encryptEnable, and initParams adds
 * the action-and-version key and the stored user id. setParams adds the shop id.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class GetMenuListRequest<Result> extends BaseRequest {

	public GetMenuListRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!getTypeItem.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}

	public void setParams(String supid) {

		// Sent under supid as given; callers holding an int id must turn it into a string first.
		params.put("supid", supid);
	}
}
