/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the error for: the reply could not be parsed. */
package com.szzc.minivolley;

public class ParseError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public ParseError(String message, Throwable cause) {
		super(message, cause);
	}
}
