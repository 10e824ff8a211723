/*
 * Parses a JSON reply into token fields and records the outcome in localRetCode, which stays
 * ERR_OTHER until parseFrom runs. A reply containing access_token fills access_token, expires_in
 * and openid and sets ERR_OK. Any other reply reads errcode and errmsg and sets ERR_JSON.
 */
package com.alrano.ordermeal.entity;

import android.util.Log;

import org.json.JSONObject;

public class GetAccessTokenResult {
	private static final String TAG = "MicroMsg.SDKSample.PayActivity.GetAccessTokenResult";
	public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
	public String access_token;
	public int expires_in;
	public String openid;

	public int errCode;
	public String errMsg;

	public void parseFrom(String content) {
		if (content == null || content.length() <= 0) {
			Log.e(TAG, "parseFrom fail, content is null");
			localRetCode = LocalRetCode.ERR_JSON;
			return;
		} else {
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) { // success case
					access_token = json.getString("access_token");
					expires_in = json.getInt("expires_in");
					openid = json.getString("openid");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				// A missing key or malformed JSON also ends as ERR_JSON, and fields already
				// assigned before the exception keep their values.
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}
}
