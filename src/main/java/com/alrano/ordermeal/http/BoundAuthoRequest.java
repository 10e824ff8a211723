/*
 * Builds the bind-authorization call. initRequset sets the server, path and encryptEnable.
 * initParams adds the version key and the stored user id, and setParams adds the binding fields.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class BoundAuthoRequest<Result> extends BaseRequest {

	public BoundAuthoRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!boundAutho.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}

	
	
	public void setParams(String shareToken,String boundtype,String token,String openid)
	{
		// The shareToken argument is sent under the key account, not under token; the token and
		// openid arguments follow under their own names.
		params.put("account", shareToken);
		params.put("boundtype", boundtype);
		params.put("token", token);
		params.put("openid", openid);
	}
}
