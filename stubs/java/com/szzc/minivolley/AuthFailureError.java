/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: credentials refused (HTTP 401/403), or a request's getHeaders/getParams refused. */
package com.szzc.minivolley;

public class AuthFailureError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public AuthFailureError(String message, Throwable cause) {
		super(message, cause);
	}
}
