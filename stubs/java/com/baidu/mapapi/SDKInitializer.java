/* Stand-in for the Baidu map SDK (a renderer): initializing does nothing, and no error broadcast is ever sent. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Action of the broadcast for a failed key check; the stand-in never sends it. */
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.stub.PERMISSION_CHECK_ERROR";
	/** Action of the broadcast for a network error; the stand-in never sends it. */
	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.stub.NETWORK_ERROR";

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
