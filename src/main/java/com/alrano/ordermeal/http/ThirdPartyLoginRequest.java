/*
 * Builds the GBK form parameters for a third-party login at "/m/v4_0/user!apiLogin.do". initParams
 * adds the stored userid, the device details, installchannel and the saved channelId as "cid".
 * setParams maps the two credential strings onto keys chosen by the ThirdParty type.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.model.ThirdParty;
import com.teldevia.volley.http.BaseRequest;

public class ThirdPartyLoginRequest<Result> extends BaseRequest {

	public ThirdPartyLoginRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!apiLogin.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		String userid = shared.getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);

		params.put("userid", userid);
		params.put("version", MyApplication.cur_version);

		params.put("phone", "android");

		params.put("pversion", MyApplication.androidVersion);

		params.put("model", MyApplication.model);

		params.put("company", MyApplication.company);

		params.put("installchannel", MyApplication.installchannel);

		SharedPreferences channelSP = BaiduidShared
				.getSharedPreferences(context);
		String cid = channelSP.getString("channelId", "");

		params.put("cid", cid);
	}

	/**
	 * A null or empty tokenNick becomes "0", a null or empty openidUniqueid becomes "", and a null
	 * type defaults to ThirdParty.QQ.
	 */
	public void setParams(String tokenNick, String openidUniqueid,
			ThirdParty bytype) {
		if (TextUtils.isEmpty(tokenNick)) {
			tokenNick = "0";
		}

		if (TextUtils.isEmpty(openidUniqueid)) {
			openidUniqueid = "";
		}

		if (bytype == null) {
			bytype = ThirdParty.QQ;
		}

		// For W_CHAT, the first value is sent as "nick" and the second as "uniqueid"; every other
		// type, QQ included, sends them as "token" and "openid".
		if (ThirdParty.W_CHAT == bytype) {
			params.put("nick", tokenNick);
			params.put("uniqueid", openidUniqueid);

		} else {
			params.put("token", tokenNick);
			params.put("openid", openidUniqueid);
		}

		// apitype carries the value field of the type after the QQ default has been applied.
		params.put("apitype", bytype.value);
	}
}
