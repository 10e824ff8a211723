/*
 * Builds the GBK form parameters for "/m/v4_0/super!inRegion.do". initParams adds the
 * endpoint-version tag and the stored userid. setParams adds the city, coordinates and supId, plus
 * the optional address and order ids.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class MoreOrderRequest<Result> extends BaseRequest {

	public MoreOrderRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!inRegion.do";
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

	public void setParams(String cityId, String lat, String lng,
			String supId, String addrId, String orderId) {
		params.put("cityId", cityId); // 城市id

		params.put("lat", lat); // 纬度
		params.put("lng", lng); // 经度
		params.put("supId", supId); // 超级店id

		// addrId is left out when it is empty or equal to "0", so "0" is treated the same as no
		// address.
		if (!TextUtils.isEmpty(addrId) && !TextUtils.equals("0", addrId)) {
			params.put("addrId", addrId); // 上次选择的地址
		}

		// orderId is left out only when null or empty, and it is sent under the lowercase key
		// "orderid".
		if (!TextUtils.isEmpty(orderId)) {
			params.put("orderid", orderId);
		}

	}
}
