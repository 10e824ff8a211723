/*
 * Opens the file "baiduid", which stores the push channelId. Each accessor first sets the shared
 * NAME to that file.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *百度推送 SharedPreferences
 */
public class BaiduidShared extends BaseSharedDwb {

	public static final String channelId = "channelId";//百度推送服务器分配的id
	
    /**
     * Sets NAME, so a base helper called next reads or writes "baiduid".
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "baiduid";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "baiduid";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
