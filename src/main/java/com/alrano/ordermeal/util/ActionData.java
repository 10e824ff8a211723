/*
 * Gives each request action a time value: the three login actions get 3000, and all other actions
 * get 0.
 */
package com.alrano.ordermeal.util;

public class  ActionData {

	public static int getLoginHttpTime(String action) {
		if(StringUtil.equal(action, QQ_AND_WEIBO_LOGIN)
				|| StringUtil.equal(action, USER_LOGIN)
				|| StringUtil.equal(action, NO_ACCOUNT_LOGIN))
			return 3000;
		
		return 0;
	}
	public static final String NO_ACCOUNT_LOGIN = "user!noAccountLogin";
	public static final String QQ_AND_WEIBO_LOGIN = "user!apiLogin";
	public static final String USER_LOGIN = "user!login";
	
}
