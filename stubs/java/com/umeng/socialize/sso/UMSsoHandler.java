/* Stand-in for the Umeng social SDK (a sign-in and sharing service): a platform's single-sign-on handler; does nothing. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
