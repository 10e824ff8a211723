/*
 * Builds the GBK form parameters for "/m/v4_0/order!isClosed.do". Unlike the other order requests,
 * initParams sends only the endpoint-version tag and no userid. setParams adds the order id.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.teldevia.volley.http.BaseRequest;

public class OrderIsCloseRequest<Result> extends BaseRequest {

	public OrderIsCloseRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;

		ACTION = "/m/v4_0/order!isClosed.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);
	}

	public void setParams(String orderId) {
		params.put("orderid", orderId);

	}

	/**
	 * position is sent as decimal text, so 3 becomes "3".
	 */
	public void setParams(String orderId, int position) {
		params.put("orderid", orderId);
		params.put("position", String.valueOf(position));

	}

}
