package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地密码学习库
 */
public class PhonePasswordShared extends BaseSharedDwb {

	/**
	 * Counts the stored entries. The file is per phone: for phone "138", the name is
	 * "138passwork".
	 */
	public static final String index = "index";// 本地密码学习条数
	public static final String passwork = "passwork";// 本地密码学习条库

				
	public static final String date = "date";//渲染缓存时间

    /**
     * A null loginPhone becomes the string "null", so every null call shares one file.
     */
    public static SharedPreferences getSharedPreferences(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passwork).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passwork).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
