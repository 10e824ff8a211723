/*
 * Stores the chosen default address in a separate file for each user. The one-argument accessors
 * build the file name from loginName and userid in the "login" file plus "selectaddress". The
 * two-argument forms take the prefix directly, and clear empties such a file. All of them set
 * NAME; the one-argument forms pass through "login" on the way.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认地址
 */

public class SelectAddressShared extends BaseSharedDwb {
	//默认地址id
	public static final String id = "id";
	//默认地址bid
	public static final String bid = "bid";
	//默认地址cityId
	public static final String cityId = "cityId";
	//默认地址addres
	public static final String addres = "addres";
	//默认地址字符串
	public static final String selectaddress = "selectaddress";
	//这虽然是个获取默认地址的存到本地缓存方法但是，这里只需要返回   SharedPreferences就可以了，不需要写继续像以前所写那样将每个item的值挨个拿出来放到
	//实体类中了，想用哪个属性值直接，从 SharedPreferences中拿
	public static  SharedPreferences getSharedPreferences(Context context){
		// Example: loginName "0" and userid "42" give "042selectaddress"; with no saved login, the
		// defaults "0" and "" give "0selectaddress".
		SharedPreferences sinaIShare = LoginShared.getSharedPreferences(context);
		String accountloginName = sinaIShare.getString(LoginShared.loginName, "0");
		String accountuserid = sinaIShare.getString(LoginShared.userid, "");
		NAME = new StringBuilder(String.valueOf(accountloginName)).append(accountuserid).append(selectaddress).toString();
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the same name as getSharedPreferences(Context), so writes through this editor are
	 * seen by that reader.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences sinaIShare = LoginShared.getSharedPreferences(context);
		String accountloginName = sinaIShare.getString(LoginShared.loginName, "0");
		String accountuserid = sinaIShare.getString(LoginShared.userid, "");
		NAME = new StringBuilder(String.valueOf(accountloginName)).append(accountuserid).append(selectaddress).toString();
		return context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE).edit();
	}

    /**
     * Opens the same file as the one-argument form only when loginPhone equals loginName and
     * userid joined together; a null loginPhone gives "nullselectaddress".
     */
    public static SharedPreferences getSharedPreferences(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(selectaddress).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(selectaddress).toString();
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * Removes every key in that phone's file and returns the commit result.
     */
    public static boolean clear(Context context, String loginPhone) {
        NAME = new StringBuilder(String.valueOf(loginPhone)).append(selectaddress).toString();
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        return editor.commit();
    }
}
