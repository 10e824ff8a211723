/*
 * Opens the app-wide settings file "DWB_APP", which holds the COLLECTION_GUIDE key.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App级别的配置
 */
public class AppShared extends BaseSharedDwb {

	public static final String COLLECTION_GUIDE = "COLLECTION_GUIDE";// 收藏引导

    /**
     * Sets NAME before opening, so base helpers that run next also write to "DWB_APP".
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "DWB_APP";
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "DWB_APP";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
