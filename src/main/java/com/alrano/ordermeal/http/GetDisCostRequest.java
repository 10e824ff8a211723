/*
 * Builds the delivery-cost call. initRequset sets the server, path and encryptEnable, and
 * initParams adds the version key and the user id. setParams adds the location, shop and type, and
 * also stores the location in a static field on MyApplication.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class GetDisCostRequest<Result> extends BaseRequest {

	public GetDisCostRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!getDisCost.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}
	
	public void setParams(String latit, String longit ,String shopId ,String typeId)
	{
		// As a side effect, each call replaces MyApplication.shop_address_location with a new
		// two-slot array, with latitude at index 0 and longitude at index 1.
		MyApplication.shop_address_location = new String[2];
		MyApplication.shop_address_location[0] = latit;
		MyApplication.shop_address_location[1] = longit;
		
		params.put("latit", latit);
		params.put("longit", longit);
		params.put("list", shopId);
		params.put("listItem", typeId);
	}
}
