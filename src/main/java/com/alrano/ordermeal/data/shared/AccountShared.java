/*
 * Keeps account data in private preference files. saveAddressArray writes MyApplication.addrsList
 * under indexed keys in a file whose name the caller passes. saveLoginedPhone and getLoginedPhone
 * keep one LocalPhone as JSON in the file named by SHARED_NAME. Each accessor first sets the
 * shared static NAME, so base put/get helpers called afterwards act on whichever file was opened
 * last.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.entity.LocalPhone;

/**
 * 保存各种账号信息
 */
public class AccountShared extends BaseSharedDwb {

	/**
	 * The name "account" is also the file that UserAccountShared opens, so both classes read and
	 * write the same file.
	 */
	public static String SHARED_NAME = "account";

	/**
	 * Holds the number of Status_ slots; readers must stop at this count because higher slots may
	 * be left over from an earlier, longer list.
	 */
	public static final String orderList_size = "orderList_size";// 地址条数

	public static final String Status_ = "Status_";// 地址详细信息[]

	public static final String PHONE_LIST = "phone_list";// 历史输入的手机号码列表和上次成功登陆的手机号

	public static final String flavor = "flavor";// 平均口味
	public static final String distribution = "distribution";// 配送美观
	public static final String percapita = "percapita";// 人均价格

    public static SharedPreferences getSharedPreferences(Context context, String accountName) {
        NAME = accountName;
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String accountName) {
        NAME = accountName;
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .edit();
    }

    /**
     * Does nothing when addrsList is null; otherwise stores the count under orderList_size and
     * each item's toString under Status_0, Status_1 and so on.
     */
    public static void saveAddressArray(Context context, String accountName) {

        if (MyApplication.addrsList != null) {
            SharedPreferences.Editor editor = getEditor(context, accountName);
            editor.putInt(orderList_size, MyApplication.addrsList.size());
            // Slots past the new size are not removed: going from 3 addresses to 2 leaves Status_2
            // in place, and only orderList_size marks it unused.
            for (int i = 0; i < MyApplication.addrsList.size(); i++) {
                editor.remove(Status_ + i);
                editor.putString(Status_ + i, MyApplication.addrsList.get(i).toString());
            }
            editor.commit();
        }
    }

	/**
	 * 保存多个手机号和上次登录的手机号，最多保留前两个
	 */
	public static void saveLoginedPhone(Context context, LocalPhone type){
		if (type != null) {
			if (type.phoneList != null) {
				// Trims the caller's own list from the end, so the object passed in is changed
				// too: with 4 numbers, indexes 3 and then 2 are removed and the first two are
				// kept.
				if (type.phoneList.size() > 2) {
					for (int i = type.phoneList.size() - 1; i >= 2; i--) {
						type.phoneList.remove(i);
					}
				}
				
				String tt = JSON.toJSONString(type);
				if (!TextUtils.isEmpty(tt)) {
					// The editor comes from SHARED_NAME, so JSON for a null type or null phoneList
					// is never written and the earlier value stays.
					SharedPreferences.Editor editor = getEditor(context, SHARED_NAME);
					editor.putString(PHONE_LIST, tt);
					editor.commit();
				}
			}
		}
	}

	/**
	 * 获取保存的多个手机号和上次登录的手机号
	 */
	public static LocalPhone getLoginedPhone(Context context){
		if (context != null) {
			SharedPreferences share = getSharedPreferences(context,
					AccountShared.SHARED_NAME);
			String tt = share.getString(PHONE_LIST, "");
			if (!TextUtils.isEmpty(tt)) {
				return JSON.parseObject(tt, LocalPhone.class);
			}
		}
		// Returns null when context is null or when no JSON has been saved yet.
		return null;
	}

}
