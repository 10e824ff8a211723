/*
 * Builds the cancel-order call. initRequset sets the server, path and encryptEnable, and
 * initParams adds the version key and user id. setParams then names the order.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class CancelOrderRequest<Result> extends BaseRequest {

	public CancelOrderRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/order!cancelOrder.do";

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
	 * The order id is sent exactly as passed, and nothing here checks it for null or empty.
	 */
	public void setParams(String orderId) {
		params.put("orderid", orderId);
	}
}
