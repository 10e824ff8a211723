/*
 * Runs one blocking POST on its own thread to a fixed base path plus action and ".do", then
 * reports through the Handler. An HTTP 200 with a JSON body gives arg1 1 and a JSONObject; other
 * statuses and caught IO or JSON errors give arg1 0 and a message string. arg2 repeats the value
 * passed to the constructor so the receiver can tell requests apart.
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetThread extends Thread{
	private Handler messageHandler;
	private String action;
	StringEntity params;
	private int arg2;
	public InternetThread(StringEntity params, String action, Handler handler, int arg2) {
		this.params = params;
		this.action = action;
		this.messageHandler = handler;
		this.arg2 = arg2;
	}
	
	@Override
	public void run() {
		Message message = Message.obtain();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://ma.shop.example/m/v3_0/" + action + ".do");
		// 15-second limits apply to both connecting and waiting for data.
		httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		
		try {
			message.arg2 = this.arg2;
			//把参数放入  请求对象里面
			httpPost.setEntity(params);
			
			HttpResponse httpResponse = client.execute(httpPost);
			//如果状态是 200，网络请求成功
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				//通过读取流获得的 数据，数据格式是json
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent()));
				// Lines are joined without separators, which is enough for JSON parsing; a
				// non-JSON body ends up in the JSONException branch.
				for(String s = bufferedReader2.readLine();s!=null;s = bufferedReader2.readLine()){
					builder.append(s);
				}
				//转换成json对象
				JSONObject jsonObject = new JSONObject(builder.toString());
				message.obj = jsonObject;
				message.arg1 = 1;
			}
			
			else {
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
		
		// Sent in every handled outcome, and it is delivered on the handler's own thread rather
		// than on this worker thread.
		messageHandler.sendMessage(message);
	}
}
