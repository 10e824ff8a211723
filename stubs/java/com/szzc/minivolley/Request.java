/*
 * Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley
 * (com.android.volley). A minivolley request is carried through the served queue by a served
 * Request that asks this one for headers, params and encoding, lets it parse and deliver the
 * reply, and turns each served error into the minivolley error of the same kind.
 */
package com.szzc.minivolley;

import java.util.Collections;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;

public abstract class Request<T> {

	private final Response.ErrorListener errorListener;
	private final ServedRequest served;

	public Request(int method, String url, Response.ErrorListener listener) {
		this.errorListener = listener;
		this.served = new ServedRequest(method, url);
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		served.setRetryPolicy(retryPolicy);
		return this;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** The form fields of the body, or null for none. */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	protected String getParamsEncoding() {
		return "UTF-8";
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	@Deprecated
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	protected abstract com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	com.android.volley.Request<T> getServedRequest() {
		return served;
	}

	private void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	/** The served error as the minivolley error of the same kind. */
	private static VolleyError convert(com.android.volley.VolleyError error) {
		String message = error.getMessage();
		if (error instanceof com.android.volley.AuthFailureError) {
			return new AuthFailureError(message, error);
		} else if (error instanceof com.android.volley.NoConnectionError) {
			return new NoConnectionError(message, error);
		} else if (error instanceof com.android.volley.NetworkError) {
			return new NetworkError(message, error);
		} else if (error instanceof com.android.volley.ParseError) {
			return new ParseError(message, error);
		} else if (error instanceof com.android.volley.ServerError) {
			return new ServerError(message, error);
		} else if (error instanceof com.android.volley.TimeoutError) {
			return new TimeoutError(message, error);
		}
		return new VolleyError(message, error);
	}

	/** The served request that carries this one; the served code makes the body from getParams. */
	private class ServedRequest extends com.android.volley.Request<T> {

		ServedRequest(int method, String url) {
			super(method, url, null);
		}

		@Override
		public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
			try {
				return Request.this.getHeaders();
			} catch (AuthFailureError e) {
				throw new com.android.volley.AuthFailureError(e.getMessage(), e);
			}
		}

		@Override
		protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
			try {
				return Request.this.getParams();
			} catch (AuthFailureError e) {
				throw new com.android.volley.AuthFailureError(e.getMessage(), e);
			}
		}

		@Override
		protected String getParamsEncoding() {
			return Request.this.getParamsEncoding();
		}

		@Override
		public String getBodyContentType() {
			return Request.this.getBodyContentType();
		}

		@Override
		protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
			return Request.this.parseNetworkResponse(response);
		}

		@Override
		protected void deliverResponse(T response) {
			Request.this.deliverResponse(response);
		}

		@Override
		public void deliverError(com.android.volley.VolleyError error) {
			Request.this.deliverError(convert(error));
		}
	}
}
