/* Stand-in for the minivolley HTTP library (a Volley fork): hands on to the served Volley's RequestQueue (com.android.volley). */
package com.szzc.minivolley;

public class RequestQueue {

	private final com.android.volley.RequestQueue queue;

	/** Wraps a served queue that is already started (see toolbox.Volley.newRequestQueue). */
	public RequestQueue(com.android.volley.RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		queue.add(request.getServedRequest());
		return request;
	}

	public void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}

	public void stop() {
		queue.stop();
	}
}
