/*
 * Keeps one state file per phone, named by the phone string followed by "passworkstate"; for
 * example "123" gives "123passworkstate". Each accessor sets NAME to that per-phone name before
 * opening the file.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地密码学习状态缓存
 */
public class PasswordStateShared extends BaseSharedDwb {

	/**
	 * Serves both as a key and as the file-name suffix. It differs by one letter from
	 * PhonePwdStatesShared's suffix, so the two files are distinct.
	 */
	public static final String passworkstate = "passworkstate";

	public static final String date = "date";// 渲染缓存时间

    /**
     * A null loginPhone becomes the text "null" through String.valueOf, so every null caller
     * shares "nullpassworkstate".
     */
    public static SharedPreferences getSharedPreferences(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passworkstate).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passworkstate).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
