/* Stand-in for the Umeng social SDK (a sign-in and sharing service): the QQ single-sign-on handler; does nothing. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
