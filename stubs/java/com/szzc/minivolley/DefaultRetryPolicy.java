/*
 * Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley
 * (com.android.volley). The served retry policy, plus the fork's separate connect timeout,
 * which the stack made by toolbox.Volley.newRequestQueue applies to each connection.
 */
package com.szzc.minivolley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

	private int connectionTimeout;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
		this.connectionTimeout = initialTimeoutMs;
	}

	/** Time allowed to open the connection, in ms; the read timeout stays getCurrentTimeout(). */
	public void setConnectionTimeOut(int connectionTimeoutMs) {
		this.connectionTimeout = connectionTimeoutMs;
	}

	public int getConnectionTimeOut() {
		return connectionTimeout;
	}
}
