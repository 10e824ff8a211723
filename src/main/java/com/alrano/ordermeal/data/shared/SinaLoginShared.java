/*
 * Opens the file "sinaLogin", which holds third-party login fields. The accessors set NAME to that
 * file first.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新浪微博/微信登录
 */
public class SinaLoginShared extends BaseSharedDwb {

	/**
	 * LoginShared.saveAccount fills token (with the account), uid, sina and userid for "dwb"
	 * logins; expires_in is not written there.
	 */
	public static final String token = "token";
	public static final String uid = "uid";
	public static final String sina = "sina";
	public static final String expires_in = "expires_in";
	public static final String userid = "userid";

    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "sinaLogin";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "sinaLogin";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
