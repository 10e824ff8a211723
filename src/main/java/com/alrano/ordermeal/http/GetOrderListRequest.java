/*
 * Builds the order-list call. initRequset sets the server, path and encryptEnable, and initParams
 * adds the version key and the stored user id. setParams selects the page.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class GetOrderListRequest<Result> extends BaseRequest {
  
	public GetOrderListRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/order!orderList.do";
		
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
	 * The page number goes out as its decimal string; any int is accepted, including zero or a
	 * negative number.
	 */
	public void setParams(int page)
	{
		params.put("page", String.valueOf(page));
	}
}
