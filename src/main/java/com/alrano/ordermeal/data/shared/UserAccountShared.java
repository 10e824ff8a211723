/*
 * Opens the file "account", the same file that AccountShared.SHARED_NAME names, so both classes
 * share its keys.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class UserAccountShared extends BaseSharedDwb {

	public static final String account = "account";//（唯一标志一个app,多渠道不会改变）

    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "account";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "account";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * Hides the base String put and calls this class's getEditor, so the write always goes to
     * "account". The inherited int, boolean and float puts still use whatever NAME was set last.
     */
    public static boolean put(Context context, String key, String value) {
        return getEditor(context).putString(key, value).commit();
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }
	
}
