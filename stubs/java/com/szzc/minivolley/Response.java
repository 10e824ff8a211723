/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley (com.android.volley); the callbacks of a request. */
package com.szzc.minivolley;

public class Response {

	/** Called on the main thread with the parsed reply. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Called on the main thread when the request failed. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
