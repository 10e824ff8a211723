/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the base of the errors delivered to a Response.ErrorListener. */
package com.szzc.minivolley;

public class VolleyError extends Exception {

	private static final long serialVersionUID = 1L;

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}
}
