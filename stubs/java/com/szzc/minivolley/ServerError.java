/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: the server answered with an error status. */
package com.szzc.minivolley;

public class ServerError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public ServerError(String message, Throwable cause) {
		super(message, cause);
	}
}
