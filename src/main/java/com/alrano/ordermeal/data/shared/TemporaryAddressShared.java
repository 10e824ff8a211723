/*
 * Holds one address being edited in the file "temporaryaddress". There is a single set of keys, so
 * each save replaces the previous temporary address. The accessors set NAME to that file before
 * opening it.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 临时蒙层
 */
public class TemporaryAddressShared extends BaseSharedDwb {

	public static final String addressid = "addressid"; // 编辑前原始地址ID
	public static final String address = "address"; // 地址
	public static final String name = "name"; // 姓名
	public static final String phone = "phone"; // 电话
	public static final String CityId = "CityId"; // 城市
	/**
	 * These keys fix no value type; whichever put overload is used decides how the value is
	 * stored, and the reader must use the matching getter.
	 */
	public static final String Latit = "Latit"; // 纬度 Latit
	public static final String Longit = "Longit";// 经度 Longit

    /**
     * Leaves NAME as "temporaryaddress" for a base helper call that follows.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "temporaryaddress";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "temporaryaddress";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
