/*
 * Builds the voice-verify call: initRequset sets the server, path and encryptEnable, and
 * initParams adds only the action-and-version key.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.teldevia.volley.http.BaseRequest;

/**
 * 发送接口
 * 
 */
public class GetVoiceVerifyRequest<Result> extends BaseRequest {

	public GetVoiceVerifyRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!getAnnounceVerify.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
	}


	public void setParams(String account)
	{
		// The account argument is sent under the key tel, not account.
		params.put("tel", account);
	}
}
