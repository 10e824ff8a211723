/* Stand-in for the Umeng social SDK (a sign-in and sharing service): the service's settings; keeps nothing, no SSO handler is ever pending. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Returns null: no platform app is ever started, so no SSO result waits for a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setSinaCallbackUrl(String url) {
	}
}
