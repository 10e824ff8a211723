/*
 * Builds the city-list call from HttpConfig's settings and needs no user data.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.teldevia.volley.http.BaseRequest;

public class CityListRequest<Result> extends BaseRequest {

	public CityListRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/common!getCityList.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		// No userid is sent here; the version appears twice, inside actionAndVersion and alone as
		// appversion.
		params.put("appversion", MyApplication.cur_version);
	}
}
