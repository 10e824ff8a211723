/*
 * Builds the save-comment call. initRequset sets the server, path and encryptEnable, and
 * initParams adds the version key and the user id. setParams adds the order, the optional text and
 * the grade.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class EvaluateOrderRequest<Result> extends BaseRequest {

	public EvaluateOrderRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/common!saveComment.do";
		
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String account = LoginShared.getSharedPreferences(context).getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", account);
	}

	/**
	 * 订单id
	 * @param orderId
	 */
	public void setParams(String orderId,String content,String grade) {

		params.put("orderid", orderId);
		// TextUtils.isEmpty treats null and the empty string alike, so a blank comment leaves the
		// content key out entirely. The orderid and grade are still always sent.
		if(!TextUtils.isEmpty(content)){
			params.put("content", content);
		}
		params.put("grade", grade);
		
	}
}
