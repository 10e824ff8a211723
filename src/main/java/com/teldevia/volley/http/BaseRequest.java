/*
 * Sends a form-encoded POST through one shared Volley queue and turns either the JSON reply or the
 * transport error into a call on an RpcExcutor. A subclass fills IP, ACTION, params and the other
 * public fields in initRequset and initParams, which onReq calls first. onReq then builds the
 * request with a fixed retry policy and queues it. When encryptEnable is set, a "sign" entry is
 * added to the params map itself whenever the body is built, and both callbacks receive that same
 * map.
 */
package com.teldevia.volley.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldevia.volley.rpc.RpcExcutor;
import com.teldevia.volley.util.JsonUtils;
import com.teldevia.volley.util.MD5;
import com.teldevia.volley.util.MapSorter;
import com.szzc.minivolley.AuthFailureError;
import com.szzc.minivolley.DefaultRetryPolicy;
import com.szzc.minivolley.NetworkError;
import com.szzc.minivolley.NoConnectionError;
import com.szzc.minivolley.ParseError;
import com.szzc.minivolley.Request;
import com.szzc.minivolley.RequestQueue;
import com.szzc.minivolley.Response;
import com.szzc.minivolley.ServerError;
import com.szzc.minivolley.TimeoutError;
import com.szzc.minivolley.VolleyError;
import com.szzc.minivolley.toolbox.StringRequest;
import com.szzc.minivolley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest<Result> {
	/**
	 * onReq reads both timeouts only after initRequset has run, so a subclass can change them
	 * there; values are in milliseconds, 12000 by default.
	 */
	public int CONNECTION_TIMEOUT_MS=12*1000;
	public int TIMEOUT_MS=12*1000;
	private static final int TIMEOUT_RETRY_TIMES=0;
	private float BACKOFMULTIPLIER=2;
	public Context context;
	public String CHARSET="UTF-8";
	public String CONTENT_TYPE="";
	public String IP="";
	public String ACTION="";
	public HashMap<String, String> params=new HashMap<String, String>();
	/**
	 * When true, getParams signs params in place before Volley encodes them into the body.
	 */
	public boolean encryptEnable=false;
	private String encryptKey="YOUR_SIGN_KEY";

	public BaseRequest(Context context){
		this.context=context;
	}

	class MySucessListener implements Response.Listener<String> {
		private RpcExcutor rpcExcutor;
		private Class clazz;
		private MySucessListener(RpcExcutor rpcExcutor, Class clazz) {
			this.rpcExcutor = rpcExcutor;
			this.clazz=clazz;
		}
		@Override
		public void onResponse(String response) {
			try {
				// Any exception thrown in this block, whether from parsing or from onRpcFinish
				// itself, ends in the catch and is reported as code 8.
				JSONObject jsonObject = JsonUtils.parseObject(response);
				// fastjson's getIntValue gives 0 for a missing status, which differs from SUCESS
				// (1), so such a reply takes the failure branch.
				int resultCode = jsonObject.getIntValue("status");
				String msg = jsonObject.getString("msg");
				if (ResponseCode.SUCESS == resultCode) {//请求成功
					// Only the "data" member is bound to clazz; the unchecked cast to Result holds
					// only when clazz matches the subclass's type argument.
					Result t=(Result) JSON.parseObject(jsonObject.getString("data"), clazz);
					rpcExcutor.onRpcFinish(t, params);
				} else {
					// Falls back to a generic server-error text when the reply carries no msg.
					if (TextUtils.isEmpty(msg)) {
						msg = "服务器异常";
					}

					rpcExcutor.onRpcException(9, msg,
							params);
				}
			} catch (Exception e) {
				e.printStackTrace();
				rpcExcutor.onRpcException(8, "数据解析异常",
						params);
			}
		
		}
	}

	class MyErrorListener implements Response.ErrorListener {
		private RpcExcutor rpcExcutor;
		private MyErrorListener(RpcExcutor rpcExcutor) {
			this.rpcExcutor = rpcExcutor;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The first matching instanceof wins, so if one error type extends another, the
			// subtype has to be tested before it; anything unmatched is reported as code 0.
			if(error instanceof AuthFailureError){
				rpcExcutor.onRpcException(2, "证书异常",
						params);
			}else if(error instanceof NoConnectionError){
				rpcExcutor.onRpcException(1, "网络不可用",
						params);
			}else if(error instanceof NetworkError){
				rpcExcutor.onRpcException(5, "服务器异常",
						params);
			}else if(error instanceof ParseError){
				rpcExcutor.onRpcException(8, "数据异常",
						params);
			}else if(error instanceof ServerError){
				rpcExcutor.onRpcException(5, "服务器异常",
						params);
			}else if(error instanceof TimeoutError){
				rpcExcutor.onRpcException(10, "网络速度过慢",
						params);
			}else{
				rpcExcutor.onRpcException(0, "未知错误",
						params);
			}
		}

		
	}

	class MyStringRequest extends StringRequest {
		public MyStringRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams()
				throws AuthFailureError {
			Map<String, String> params=null;
			if (BaseRequest.this.params != null) {
				// md5Encrypt first drops any earlier "sign", so if getParams runs more than once
				// the map is signed again rather than the old signature being hashed in.
				if(encryptEnable){
					md5Encrypt();
				}
				// Returns the shared map itself, so the added sign is also visible to the
				// RpcExcutor callbacks.
				params=BaseRequest.this.params;
			}
			return params;
		}
		
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = null;
			// A non-empty CONTENT_TYPE replaces every default header with that single Content-type
			// entry.
			if(TextUtils.isEmpty(CONTENT_TYPE)){
				headers=super.getHeaders();
			}else{
				headers =new HashMap<String, String>();
				headers.put("Content-type", CONTENT_TYPE);
			}
			return headers;
		}
		
		@Override
		@Deprecated
		public String getPostBodyContentType() {
			return super.getPostBodyContentType();
		}
		
		@Override
		protected String getParamsEncoding() {
			return  CHARSET;
		}
	}
	
	// Signs the key-sorted params ("k=v&...&key") and adds the MD5 as "sign"
	private void md5Encrypt(){
		params.remove("sign");
		Map<String, String> map=MapSorter.sort(params);
		Set<Map.Entry<String, String>> set=map.entrySet();
		Iterator<Map.Entry<String, String>> iterator=set.iterator();
		StringBuffer buffer = new StringBuffer();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry=iterator.next();
			buffer.append(entry.getKey());
			buffer.append("=");
			buffer.append(entry.getValue());
			if(iterator.hasNext()){
				buffer.append("&");
			}
		}
		// The separator before the key is always added: {b=2, a=1} signs "a=1&b=2&" plus
		// encryptKey, and an empty map signs "&" plus encryptKey.
		buffer.append("&");
		buffer.append(encryptKey);
		String sign=MD5.getMessageDigest(buffer.toString().getBytes());
		params.put("sign", sign);
	}

	public void onReq(RpcExcutor rpcExcutor,Class clazz) {
		// The subclass hooks run before the URL is read, so the IP and ACTION they set are used;
		// the URL is a plain concatenation with no separator inserted.
		initRequset();
		initParams();
		String url = IP + ACTION;
		// 1 is POST in Volley's Request.Method numbering, which matches the form body supplied by
		// getParams.
		int method = 1;
		MyStringRequest req = new MyStringRequest(method, url, new MySucessListener(
				rpcExcutor,clazz), new MyErrorListener(rpcExcutor));
		// TIMEOUT_RETRY_TIMES is 0, so a timed-out request is not resent and goes straight to
		// MyErrorListener.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(TIMEOUT_MS, TIMEOUT_RETRY_TIMES, BACKOFMULTIPLIER);
		policy.setConnectionTimeOut(CONNECTION_TIMEOUT_MS);
		req.setRetryPolicy(policy);
		RequestManager.getInstance(context).onReq(req);
	}
	
	public abstract void initRequset();

	public abstract void initParams();
	
	/**
	 * Lazily created singleton whose queue is built from the Context of the first getInstance
	 * call; later contexts are ignored until onDestroy clears the instance, after which the next
	 * call builds a fresh queue.
	 */
	public static class RequestManager {
		private static RequestManager manager = null;
		private RequestQueue queue;

		public synchronized static RequestManager getInstance(Context ctx) {
			if (manager == null) {
				manager = new RequestManager(ctx);
			}

			return manager;
		}

		private RequestManager(Context ctx) {
			if (queue != null) {
				queue.cancelAll(Integer.valueOf(10));
			}
			queue= Volley.newRequestQueue(ctx);
		}

		public synchronized void onReq(Request<?> req) {
			queue.add(req);
		}

		public void onDestroy() {
			if (queue != null) {
				queue.cancelAll(Integer.valueOf(10));
				queue.stop();
			}
			manager = null;
		}

	}
	
}
