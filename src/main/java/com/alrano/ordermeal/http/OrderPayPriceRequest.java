/*
 * Builds the GBK form parameters for "/m/v4_0/order!getPayPrice.do". initParams sends the
 * endpoint-version tag and the stored userid, or "" if none. Either setParams overload then adds
 * the order id.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class OrderPayPriceRequest<Result> extends BaseRequest {

	public OrderPayPriceRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/order!getPayPrice.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		String userid = shared.getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", userid);
	}

	/**
	 * orderId is put as given, with no empty check.
	 */
	public void setParams(String orderId) {
		params.put("orderid", orderId);

	}

	/**
	 * Also sends position as decimal text; for example, 0 becomes "0".
	 */
	public void setParams(String orderId, int position) {
		params.put("orderid", orderId);
		params.put("position", String.valueOf(position));

	}

}
