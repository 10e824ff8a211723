/*
 * A generic BoundInfoRequest subclass whose only constructor passes the context up to its parent.
 */
package com.teldevia.volley.test;

import android.content.Context;

import com.alrano.ordermeal.http.BoundInfoRequest;

public class TestsRequest<Result> extends BoundInfoRequest<Result> {
	public TestsRequest(Context context) {
		super(context);
	}
}
