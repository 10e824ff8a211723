/*
 * Background thread that sends one HTTP POST to the given URL and reports the outcome to a Handler
 * as a single Message. On status 200 the body is read and parsed as a JSON object, set as obj with
 * arg1 of 1; otherwise obj is an error text and arg1 is 0. arg2 returns the caller's value
 * unchanged so one handler can tell requests apart.
 */
package com.alrano.ordermeal.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class wxloginInternetThread extends Thread {
	private String action;
	private Handler messageHandler;
	private int arg2;

	public wxloginInternetThread(String action, Handler messageHandler, int arg2) {
		this.action = action;
		this.messageHandler = messageHandler;
		this.arg2 = arg2;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(action);
		// Both the connect timeout and the read timeout are 15 seconds.
		httpPost.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				15000);
		try {
			// Set before the request, so failure messages also carry the caller's value.
			message.arg2 = arg2;
			HttpResponse httpResponse = httpClient
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));
				String line = br.readLine();
				// Lines are joined without their line breaks before parsing.
				while (null != line) {
					sb.append(line);
					line = br.readLine();
				}
				JSONObject result = new JSONObject(sb.toString());
				message.obj = result;
				message.arg1 = 1;

			} else {
				message.obj = "网络不给力，请重新点击加载";
				message.arg1 = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			message.obj = "网络不给力，与服务器交互失败！";
			message.arg1 = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			message.obj = "数据包错误，与服务器交互失败！";
			message.arg1 = 0;
		}
		// Reached after success or a caught IOException or JSONException; any other exception ends
		// the thread before this send.
		messageHandler.sendMessage(message);
	}
}
