/*
 * Supplies an activity's progress dialog, toasts and alerts through the ActivityResponsable
 * methods. The held progress dialog is the only state: showProgressDialog closes the current one
 * before keeping the new one, and onDestroy closes it before the activity goes away. The two
 * static builders take their context or activity as a parameter and keep nothing themselves.
 */
package com.teldevia.volley.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevia.volley.R;

public class BaseActivity extends Activity implements ActivityResponsable {
	/**
	 * The progress dialog this activity shows, or null; there is at most one at a time.
	 */
	private Dialog progressDialog;

	/** The library's progress dialog (layout generic_progress_dialog), shared by the app's bases. */
	public static Dialog createProgressDialog(Context context, String msg, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		Dialog dialog = new Dialog(context);
		View view = View.inflate(context, R.layout.generic_progress_dialog, null);
		((TextView) view.findViewById(R.id.message)).setText(msg);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(listener);
		// Already showing when returned; callers keep it only to dismiss it later.
		dialog.show();
		return dialog;
	}

	@Override
	public void showProgressDialog(String msg) {
		// Defaults to cancelable, with no cancel listener.
		showProgressDialog(msg, true, null);
	}

	@Override
	public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// Closes the previous dialog first; otherwise it would stay on screen with no reference
		// left to dismiss it.
		dismissProgressDialog();
		progressDialog = createProgressDialog(this, msg, cancelable, listener);
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog is no longer showing, for example after the user cancelled
		// it.
		progressDialog = null;
	}

	@Override
	public void toast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	@Override
	public void alert(String title, String text, String positiveButtonTitle, DialogInterface.OnClickListener positive,
			String negativeBbuttonTitle, DialogInterface.OnClickListener negative) {
		// The six-argument form never finishes the activity.
		alert(title, text, positiveButtonTitle, positive, negativeBbuttonTitle, negative, false);
	}

	@Override
	public void alert(String title, String text, String positiveButtonTitle, DialogInterface.OnClickListener positive,
			String negativeBbuttonTitle, DialogInterface.OnClickListener negative, Boolean isFinish) {
		showAlert(this, title, text, positiveButtonTitle, positive, negativeBbuttonTitle, negative, isFinish);
	}

	/** An alert whose positive button also finishes the activity when isFinish is true. */
	public static void showAlert(final Activity activity, String title, String text, String positiveButtonTitle,
			final DialogInterface.OnClickListener positive, String negativeBbuttonTitle,
			DialogInterface.OnClickListener negative, final Boolean isFinish) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (positive != null) {
							positive.onClick(dialog, which);
						}
						// A null isFinish counts as false.
						if (isFinish != null && isFinish) {
							activity.finish();
						}
					}
				}).setNegativeButton(negativeBbuttonTitle, negative).show();
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy so the dialog's window does not outlive the activity.
		dismissProgressDialog();
		super.onDestroy();
	}
}
