/*
 * Static helper that holds at most one Dialog at a time. Each confirmDialog call closes the
 * current dialog, inflates a layout into a MyDialogStyle dialog, sets the message and button
 * texts, attaches the given listeners and shows it. The listeners are attached as given, so
 * closing the dialog after a click is up to them or to close().
 */
package com.alrano.ordermeal.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.R;

public class CustomDialog {

	private static Dialog dialog;

	public static void close() {
		// Only a dialog that is showing is dismissed and cleared; a dialog that was built but
		// never shown stays referenced.
		if(dialog!=null&&isShow())

		try {

			dialog.dismiss();

			dialog=null;
		} catch (Exception e) {

			// The reference is cleared even when dismiss throws.
			dialog=null;

		}

	}

	public static boolean isShow(){

		// Returns false when no dialog exists.
		return dialog == null?false:dialog.isShowing();

	}

	/**
	 * Two-button form, using the dwb_custom_dialog layout.
	 */
	public static void confirmDialog(Activity context, String msg, String cancelString, final View.OnClickListener cancelListener, String okString, final View.OnClickListener okListener){

		try{
			// Closing first ensures a new dialog replaces any dialog that is showing.
			close();

			dialog = new Dialog(context, R.style.MyDialogStyle);

			LayoutInflater factory = LayoutInflater.from(context);

			View view = factory.inflate(R.layout.dwb_custom_dialog, null);

			TextView msgView = (TextView)view.findViewById(R.id.msg_view); 

			Button cancelView = (Button)view.findViewById(R.id.cancel_view);

			Button confrimView = (Button)view.findViewById(R.id.confirm_view);

			msgView.setText(msg);

			confrimView.setText(okString);

			cancelView.setText(cancelString);

			confrimView.setOnClickListener(okListener);

			cancelView.setOnClickListener(cancelListener);

			dialog.setContentView(view);

			dialog.show();

		}catch(Exception e){}

	}



	/**
	 * One-button form, using the dwb_alert_dialog layout with only a confirm button.
	 */
	public static void confirmDialog(Activity context,String msg, String okString, final View.OnClickListener okListener){

		try{
			close();

			dialog = new Dialog(context, R.style.MyDialogStyle);

			LayoutInflater factory = LayoutInflater.from(context);

			View view = factory.inflate(R.layout.dwb_alert_dialog, null);

			TextView msgView = (TextView)view.findViewById(R.id.msg_view); 

			Button confrimView = (Button)view.findViewById(R.id.confirm_view);

			msgView.setText(msg);

			confrimView.setText(okString);

			confrimView.setOnClickListener(okListener);

			dialog.setContentView(view);

			dialog.show();

		}catch(Exception e){}

	}

	

}
