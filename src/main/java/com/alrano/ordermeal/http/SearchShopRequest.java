/*
 * Builds the GBK form parameters for the shop search call "/m/v4_0/super!search.do". initParams
 * adds the endpoint-version tag and the stored userid. setParams adds the search filters and also
 * records the search coordinates in MyApplication.shop_address_location, which SubmitOrderRequest
 * reads as a fallback location.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class SearchShopRequest<Result> extends BaseRequest {

	public SearchShopRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/super!search.do";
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

	public void setParams(int sort, int cityId, String keyword, String lat,
			String lng, int page, int searchtype, int shoptype, int worktype) {
		// Each call replaces the shared array with a new two-slot one, holding lat first and lng
		// second.
		MyApplication.shop_address_location = new String[2];
		MyApplication.shop_address_location[0] = lat;
		MyApplication.shop_address_location[1] = lng;
		// The sort argument is sent under the key "capitacost"; all int arguments are sent as
		// decimal text.
		params.put("capitacost", String.valueOf(sort));
		params.put("cityId", String.valueOf(cityId));
		params.put("keyword", keyword);
		params.put("latit", lat);
		params.put("longit", lng);
		params.put("page", String.valueOf(page));
		params.put("searchtype", String.valueOf(searchtype));
		params.put("shoptype", String.valueOf(shoptype));
		params.put("worktype", String.valueOf(worktype));
	}

}
