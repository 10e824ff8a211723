/*
 * Builds the verify-code call. It sends no user id, only the action-and-version key plus the
 * account and three flags from setParams.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.teldevia.volley.http.BaseRequest;

public class GetVerifyRequest<Result> extends BaseRequest {

	public GetVerifyRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!verifyCode.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
	}

	public void setParams(String account ,boolean bFlag , boolean isVerify , boolean isNeedAccount)
	{
		params.put("account", account);
		// The flags are coded unevenly: typeFlag is 1 for true and 2 for false, while isVerify and
		// isNeedAccount are 1 or 0.
		params.put("typeFlag", bFlag?"1":"2");
		params.put("isVerify", isVerify?"1":"0");
		params.put("isNeedAccount", isNeedAccount?"1":"0");
	}
}
