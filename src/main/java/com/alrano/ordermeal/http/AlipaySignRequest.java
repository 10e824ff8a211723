/*
 * Builds a GBK form-encoded, encrypted request to the order payInfo action, sending the logged-in
 * user id and an action-version tag plus the order id and type given to setParams.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class AlipaySignRequest<Result> extends BaseRequest {

	public AlipaySignRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=" + CHARSET;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/order!payInfo.do";
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		 // A missing stored userid is sent as an empty string.
		 String userId = LoginShared.getSharedPreferences(context).getString( "userid", "");
		 String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		 params.put("actionAndVersion", actionAndVersion);
		 params.put("userid", userId);
	}

	/**
	 * The type goes out as decimal text, e.g. 2 becomes "2".
	 */
	public void setParams(String orderid, int type) {
		params.put("orderid", orderid);
		params.put("type", String.valueOf(type));
	}
	
}
