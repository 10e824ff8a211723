/*
 * Opens the fixed file "passworkcontent", which holds a content entry and a date key. Both
 * accessors point NAME at that file first.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地密码学习库存
 */
public class PasswordContentShared extends BaseSharedDwb {

	public static final String content = "content";// 本地密码学习条库

	/**
	 * Several classes use a "date" key, but each lives in its own file, so they do not collide.
	 */
	public static final String date = "date";// 渲染缓存时间
	
    /**
     * Sets NAME, so base helpers called next act on "passworkcontent".
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "passworkcontent";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "passworkcontent";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
