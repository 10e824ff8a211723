/*
 * Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley
 * (com.android.volley). The queue is the served one, started, with the served disk cache and
 * network, over an HttpURLConnection stack (never the HttpClient stack) that applies the
 * connect timeout of a minivolley DefaultRetryPolicy apart from the read timeout.
 */
package com.szzc.minivolley.toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpStack;
import com.szzc.minivolley.DefaultRetryPolicy;
import com.szzc.minivolley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context, new UrlConnectionStack()));
	}

	/** Performs a served request over HttpURLConnection. */
	private static class UrlConnectionStack implements HttpStack {

		@Override
		public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
				throws IOException, AuthFailureError {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.putAll(request.getHeaders());
			headers.putAll(additionalHeaders);

			HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			int timeoutMs = request.getTimeoutMs();
			RetryPolicy policy = request.getRetryPolicy();
			connection.setConnectTimeout(policy instanceof DefaultRetryPolicy ? ((DefaultRetryPolicy) policy).getConnectionTimeOut() : timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.addRequestProperty(header.getKey(), header.getValue());
			}

			switch (request.getMethod()) {
			case com.android.volley.Request.Method.GET:
				connection.setRequestMethod("GET");
				break;
			case com.android.volley.Request.Method.POST:
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.addRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				break;
			default:
				throw new IllegalStateException("Unsupported request method: " + request.getMethod());
			}

			int code = connection.getResponseCode();
			if (code == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code,
					connection.getResponseMessage()));
			InputStream in;
			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				in = connection.getErrorStream();
			}
			if (in != null) {
				BasicHttpEntity entity = new BasicHttpEntity();
				entity.setContent(in);
				entity.setContentLength(connection.getContentLength());
				entity.setContentEncoding(connection.getContentEncoding());
				entity.setContentType(connection.getContentType());
				response.setEntity(entity);
			}
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
				}
			}
			return response;
		}
	}
}
