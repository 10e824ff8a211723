/*
 * Opens the file "boundstatestates", which holds a single date key. Its accessors set the shared
 * NAME to that file first.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class BoundStateShared extends BaseSharedDwb {

	public static final String date = "date";// 渲染缓存时间

    /**
     * Leaves NAME as "boundstatestates" for any base helper call that follows.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "boundstatestates";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "boundstatestates";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

}
