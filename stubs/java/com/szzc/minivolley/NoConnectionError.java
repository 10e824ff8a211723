/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: no connection could be made. */
package com.szzc.minivolley;

public class NoConnectionError extends NetworkError {

	private static final long serialVersionUID = 1L;

	public NoConnectionError(String message, Throwable cause) {
		super(message, cause);
	}
}
