/*
 * Keeps the suggestion text under memo in the file "proposal". Its accessors set NAME first, so
 * base helpers called afterwards write there too.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 建议
 */
public class ProposalShared extends BaseSharedDwb {

	public static final String memo = "memo";// 建议内容（每次提交建议内容，不会被清空）

    /**
     * Leaves NAME as "proposal" for any base helper call that follows.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "proposal";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "proposal";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
