/*
 * Holds a single state flag in the file "viprefresh". Both accessors set NAME to that file before
 * opening it.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *开通vip后需要刷新状态 一次
 * 
 */
public class VipRefreshShared extends BaseSharedDwb {

	public static final String state = "state";

    /**
     * Leaves NAME as "viprefresh", so base helpers called next act on this file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "viprefresh";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "viprefresh";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

}
