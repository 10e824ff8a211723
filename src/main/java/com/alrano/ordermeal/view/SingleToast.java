/*
 * Shares a single Toast across calls, so a new message replaces the text of the current one
 * instead of queueing another toast.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SingleToast {
	public static Toast mToast = null;

	public static Toast getToast(Context context) {
		return mToast != null ? mToast : null;
	}

	public static void ShowToast(Context context, String text) {
		if (mToast == null) {
			// The toast is created from the application context, so the static field holds no
			// reference to an activity.
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}

		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	public static void Cancle() {
		if (mToast != null) {
			// The instance is kept after cancel, so the next ShowToast reuses it through setText.
			mToast.cancel();
		}
	}
}
