/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: the request timed out. */
package com.szzc.minivolley;

public class TimeoutError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public TimeoutError(String message, Throwable cause) {
		super(message, cause);
	}
}
