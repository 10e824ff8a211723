package com.alrano.ordermeal.util;

import android.app.Activity;
import android.graphics.Rect;

public class PhoneUtils {
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** Height of the status bar: the top of the window's visible frame. */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
