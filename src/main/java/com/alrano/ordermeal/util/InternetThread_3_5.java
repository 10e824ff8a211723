/*
 * Posts a string entity from a worker thread either to the default server's v3_5 path or to a base
 * address chosen by the caller, then reports to a Handler. run() builds the address, disables
 * retries and sets 30-second limits. It reads and logs the reply and parses it as a JSONObject. A
 * parsed 200 reply goes out with arg1 1 and what pos. Non-200 replies and caught I/O or JSON
 * errors go out with arg1 0 and an error string. arg2 returns the caller's tag in each case.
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络交互 传过去的是JsonObject类型
 */
public class InternetThread_3_5 extends Thread {

	StringEntity params;
	private String action;
	private Handler messageHandler;
	private int arg2;
	private int pos;
	/**
	 * When StringUtil.isNull reports it as null, run() uses HttpConfig.IP. Only the constructor
	 * that takes url stores a caller value here.
	 */
	private String url = null;

	public InternetThread_3_5(StringEntity params, String action, Handler messageHandler, int arg2) {
		this.params = params;
		this.action = action;
		this.messageHandler = messageHandler;
		this.arg2 = arg2;
		this.url = null;
	}

	public InternetThread_3_5(StringEntity params, String action, Handler messageHandler, int arg2, int pos) {
		this.params = params;
		this.action = action;
		this.messageHandler = messageHandler;
		this.arg2 = arg2;
		this.pos = pos;
		this.url = null;
	}

	/**
	 * Accepts a custom base address but no pos, so a success message from it has what 0.
	 */
	public InternetThread_3_5(StringEntity params, String url, String action, Handler messageHandler, int arg2) {
		this.params = params;
		this.action = action;
		this.messageHandler = messageHandler;
		this.arg2 = arg2;
		this.url = url;
	}

	@Override
	public void run() {
		Message m = Message.obtain();
		HttpClient httpclient = new DefaultHttpClient();
		((AbstractHttpClient) httpclient).setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		HttpPost httppost;
		String urlPath;
		// without a custom base address, the default server is used
		if (StringUtil.isNull(url)) {
			urlPath = com.alrano.ordermeal.http.HttpConfig.IP + "/m/v3_5/" + action + ".do";
		} else {
			// The action is appended directly, so the base must end with any separator it needs;
			// url "X/m/" with action "getMenu" gives X/m/getMenu.do.
			urlPath = url + action + ".do";
		}

		httppost = new HttpPost(urlPath);
		// 30000 ms each for the connect and the read.
		httppost.getParams().setParameter("http.connection.timeout", 30000);
		httppost.getParams().setParameter("http.socket.timeout", 30000);
		try {
			m.arg2 = arg2;
			httppost.setEntity(params);
			HttpResponse httpResponse;
			httpResponse = httpclient.execute(httppost);
			if ((httpResponse).getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String temp = reader.readLine();
				while (temp != null) {
					builder.append(temp);
					temp = reader.readLine();
				}
				// Logged before parsing, so a body that then fails as JSON is still passed to
				// LogOut.E.
				LogOut.E("net:" + builder.toString());
				JSONObject jsonObject = new JSONObject(builder.toString());
				m.obj = jsonObject;
				m.arg1 = 1;
				m.what = pos;
			} else {
				m.obj = "网络不给力，请重新点击加载";
				m.arg1 = 0;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			m.obj = "网络不给力，与服务器交互失败！";
			m.arg1 = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			m.obj = "数据包错误，与服务器交互失败！";
			m.arg1 = 0;
		}
		// The one Message for this run, sent after the success branch or any handled failure.
		messageHandler.sendMessage(m);
	}
}
