/*
 * Keeps one file per phone, named by the phone followed by "passworkstates", holding an index
 * count and a date. Each accessor sets NAME to that name before opening the file.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地密码学习状态库
 */
public class PhonePwdStatesShared extends BaseSharedDwb {

	public static final String index = "index";// 本地密码状态条数

	/**
	 * This is used as the file suffix: "123" gives "123passworkstates", which is a different file
	 * from PasswordStateShared's "123passworkstate".
	 */
	public static final String passworkstates = "passworkstates";// 本地密码学习条库

	public static final String date = "date";// 渲染缓存时间

    /**
     * A null loginPhone yields "nullpassworkstates", so all null callers share that one file.
     */
    public static SharedPreferences getSharedPreferences(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passworkstates).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passworkstates).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
