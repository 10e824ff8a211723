/*
 * Opens the file "autho_bound", which stores the isbound flag. Each accessor points the shared
 * NAME at that file first.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 绑定手机号以及授权
 */
public class AuthoBoundShared extends BaseSharedDwb {

	public static final String isbound = "isbound";// 是否绑定了手机号

    /**
     * Because NAME is left as "autho_bound", a following base put or get call lands in this file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "autho_bound";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "autho_bound";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
