/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: the connection failed. */
package com.szzc.minivolley;

public class NetworkError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public NetworkError(String message, Throwable cause) {
		super(message, cause);
	}
}
