/*
 * Shows and hides the soft keyboard through the system input method service. The hide methods need
 * a window token, which is either passed in directly or taken from a view.
 */
package com.alrano.ordermeal.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/***************************
 * 软键盘操作工具类
 * 
 ***************************/
public class KeyboardUtil {

	public static void showKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This call toggles visibility rather than forcing it, so calling it while the keyboard is
		// already up hides the keyboard.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public static void hideKeyboard(Context context, IBinder mToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag 0 hides the keyboard even when it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(mToken, 0);
	
	}

	
	public static void hideKeyboardFocus(Context context, View  view) {
		// A null view is ignored, so no window token is requested and nothing is hidden.
		if(view!=null){
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}

}
