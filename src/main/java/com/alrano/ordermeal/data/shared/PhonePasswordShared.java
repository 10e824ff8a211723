package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 本地密码学习库
 */
public class PhonePasswordShared extends BaseSharedDwb {

	/**
	 * Counts the stored entries. The file is per phone: for phone "138", the name is
	 * "138passwork".
	 */
	public static final String index = "index";// 本地密码学习条数
	public static final String passwork = "passwork";// 本地密码学习条库

				
	public static final String date = "date";//渲染缓存时间

    /**
     * A null loginPhone becomes the string "null", so every null call shares one file.
     */
    public static SharedPreferences getSharedPreferences(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passwork).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * True while the 5 wrong codes counted in this file stand, that is within 6 hours of the first
     * one: the code held then is no longer compared.
     */
    public static boolean isLocked(SharedPreferences shared) {
        String first = shared.getString(date, "");
        if (first.length() == 0 || shared.getInt(index, 1) < 5) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(DateUtil.stringToDate(first, "yyyy-MM-dd HH:mm:ss"));
        ca.add(Calendar.HOUR_OF_DAY, 6);
        return !ca.getTime().before(new Date());
    }

    public static SharedPreferences.Editor getEditor(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(passwork).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
