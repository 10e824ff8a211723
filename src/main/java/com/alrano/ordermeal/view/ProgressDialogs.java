/*
 * A static holder for one modal spinner. commonDialog replaces the stored dialog with a new one
 * showing a started IndeterminateProgressBar. clones dismisses it and stops the bar. isShowings
 * and isShow both report whether the stored dialog is visible and return false before the first
 * commonDialog.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.alrano.ordermeal.R;

public class ProgressDialogs {

	private static IndeterminateProgressBar indicator;
	private static Dialog dialog;
	private static Context mContext;

	public static void commonDialog(Context context) {
		mContext = context;
		dialog = new Dialog(context,R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		indicator = (IndeterminateProgressBar) view.findViewById(R.id.p1);
		indicator.start();
		dialog.setContentView(view);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Back dismisses the dialog and stops the indicator directly; returning false
				// still lets the dialog process the key as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (ProgressDialogs.dialog != null && mContext != null) {
						ProgressDialogs.dialog.dismiss();
						ProgressDialogs.indicator.stop();
					}
				}
				return false;
			}
		});
		dialog.show();
	}


	public static void clones() {
		if (dialog != null && mContext != null) {
			dialog.dismiss();
			indicator.stop();
		}
	}

	public static Boolean isShowings() {
		Boolean isShowing = false;
		if (dialog != null) {
			isShowing = dialog.isShowing();
		}
		return isShowing;
	}

	public static boolean isShow() {
		boolean isShowings = false;
		if (dialog != null && dialog.isShowing()) {
			isShowings = true;
		}
		return isShowings;
	}
}
