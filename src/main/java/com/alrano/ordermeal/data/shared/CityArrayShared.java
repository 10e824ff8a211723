/*
 * Stores a city list as cityList_size plus one key per field and index, formed by appending the
 * index to each prefix, for example cityId_0 and cityName_0 for the first city. Each accessor sets
 * NAME to "city_array" before opening the file.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 城市列表
 */
public class CityArrayShared extends BaseSharedDwb{
	public static final String cityList_size = "cityList_size";// 数组长度
	
	/**
	 * Each prefix ends in an underscore so the index can be appended; the trailing underscore is
	 * part of the prefix string, so "cityId_" + 3 gives "cityId_3".
	 */
	public static final String cityId = "cityId_";  
	public static final String cityName = "cityName_";
    public static final String lat = "lat_"; //纬度
    public static final String lng = "lng_";//经度
    public static final String deliverfee = "deliverfee_"; // 配送费
    public static final String isEnable = "isEnable_"; // 是否有效 0为无效/1为有效

    /**
     * LoginShared.updateVipCityPrice writes vipBasePrice_ at the index whose cityId_ matches;
     * vipSalePrice_ is not touched there.
     */
    public static final String vipBasePrice = "vipBasePrice_";// VIP免配送费标准
    public static final String vipSalePrice = "vipSalePrice_";

    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "city_array";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "city_array";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
