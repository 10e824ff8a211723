/*
 * Builds the time-list call. initRequset fixes the server settings and the path and enables
 * encryptEnable, and initParams adds the version key and the user id. setParams then puts the
 * shop, items, counts and location into the same params.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class ArrivalTimeListRequest<Result> extends BaseRequest {

	public ArrivalTimeListRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/common!getTimeList.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		// If no userid is stored, an empty string is sent rather than the key being left out.
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}

	
	
	/**
	 * The integer shop id and psdis go out as decimal strings, and the other arguments are passed
	 * through unchanged; type is always sent as 0, whatever the caller gives.
	 */
	public void setParams(int supId ,String listId ,String numList,String latit ,String longit , int psdis)
	{
		params.put("supid", String.valueOf(supId));
		params.put("itemlist", listId);
		params.put("numlist", numList);
		params.put("latit", latit);
		params.put("longit", longit);
		params.put("psdis", String.valueOf(psdis));
		params.put("type", String.valueOf(0));
	}
}
