/*
 * Builds the eat-list call. initRequset sets the server, path and encryptEnable, and initParams
 * adds the version key and the stored user id. setParams adds the position and page.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class GetEatShopRequest<Result> extends BaseRequest {

	public GetEatShopRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!getEatList.do";

		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}

	/**
	 * Same keys as the favorite list: latit and longit pass through unchanged, and page is sent as
	 * a decimal string.
	 */
	public void setParams(String lat, String longit, int page) {
		params.put("latit", lat);
		params.put("longit", longit);
		params.put("page", String.valueOf(page));
	}
}
