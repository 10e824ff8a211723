/*
 * Posts a user's feedback text. initRequset fixes the GBK form encoding and the endpoint,
 * initParams adds the stored user id and the action-version tag, and setParams adds the memo.
 */
package com.alrano.ordermeal.http;

import android.content.Context;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class ProposalRequest<Result> extends BaseRequest {

	public ProposalRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=" + CHARSET;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/common!saveProposal.do";
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		// A user with no stored id sends an empty userid.
		String userid = LoginShared.getSharedPreferences(context).getString("userid", "");
		// Formed as ACTION, then a dash, then MyApplication.cur_version.
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", userid);
	}

	public void setParams(String memo) {
		params.put("memo", memo);
	}
}
