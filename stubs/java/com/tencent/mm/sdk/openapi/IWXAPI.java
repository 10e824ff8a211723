/* Stand-in for the WeChat SDK (a sign-in and payment service): the API handle, as on a phone without WeChat. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Returns false: there is no WeChat to register with. */
	boolean registerApp(String appId);

	/** Returns 0: no WeChat installed, so no API level is supported. */
	int getWXAppSupportAPI();
}
