package com.alrano.ordermeal.util;

import android.os.AsyncTask;
import android.util.Log;

import com.alrano.ordermeal.entity.GetAccessTokenResult;
import com.alrano.ordermeal.entity.LocalRetCode;

/**
 * WeChat sign-in step that trades the authorization code for an access token. It is reached only
 * through request code 200, which nothing starts, and the app names no token address or app
 * secret, so no exchange is made: the result keeps LocalRetCode.ERR_OTHER and the failure is
 * logged.
 */
public class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

	private static final String TAG = "GetAccessTokenTask";

	private String code;

	public GetAccessTokenTask(String code) {
		this.code = code;
	}

	@Override
	protected GetAccessTokenResult doInBackground(Void... params) {
		return new GetAccessTokenResult();
	}

	@Override
	protected void onPostExecute(GetAccessTokenResult result) {
		if (result.localRetCode != LocalRetCode.ERR_OK) {
			Log.e(TAG, "get access token failed, code=" + code + ", ret=" + result.localRetCode);
		}
	}
}
