/*
 * Builds a GBK, form-encoded, encrypted request to the verifyCard action. initParams adds the user
 * id and version tag, and setParams adds the card number, password and flag.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class VipQueryRequest<Result> extends BaseRequest{

	public VipQueryRequest(Context context){
		super(context);
	}
	
	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset="+CHARSET;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!verifyCard.do";
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String userid = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION+"-"+MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", userid);
	}
	
	public void setParams(String cardNo, String cardPwd, int flag){
		params.put("card", cardNo);
		params.put("password", cardPwd);
		// The int flag is sent as decimal text, so 2 becomes "2".
		params.put("flag", String.valueOf(flag));
	}

}
