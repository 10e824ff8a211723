/*
 * Calls View.postOnAnimation, an API 16 method, from a class marked TargetApi(16).
 */
package com.alrano.ordermeal.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view,Runnable r ){
		view.postOnAnimation(r);
	}
	
}
