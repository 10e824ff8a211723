/*
 * Builds the favorite-edit call. initRequset sets the server, path and encryptEnable, and
 * initParams adds the version key and the stored user id. setParams supplies the shop and the
 * status to apply.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class CollectionShopRequest<Result> extends BaseRequest {

	public CollectionShopRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!editFavorite.do";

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
	 * The arguments come as shop id then status, but both are plain strings, so swapping them
	 * still compiles; neither is checked.
	 */
	public void setParams(String supId, String status) {
		params.put("status", status);
		params.put("supid", supId);
	}
}
