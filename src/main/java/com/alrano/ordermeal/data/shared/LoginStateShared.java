/*
 * Keeps login-state flags in the file "loginstat": stat holds the state code and stat_v the render
 * version. The accessors set NAME to that file before opening it.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录态缓存
 */
public class LoginStateShared extends BaseSharedDwb {

	public static final String stat = "stat";// "0/1/2 0为无效状态/1为登陆有效状态/2为登录注册成功且需要给服务器发清空地址通知/3为收藏功能状态，显示红点"
	public static final String stat_v = "stat_v";// 渲染版本

    /**
     * Leaves NAME as "loginstat" for any base helper call that follows.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        NAME = "loginstat";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        NAME = "loginstat";
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }
	
}
