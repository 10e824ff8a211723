/*
 * Declares the screen-level feedback a caller can ask for: a progress dialog, optionally
 * cancelable with a cancel listener; a toast with a duration; and a two-button alert, one variant
 * of which also takes an isFinish flag.
 */
package com.teldevia.volley.base;

import android.content.DialogInterface;

public interface ActivityResponsable {

	public void showProgressDialog(String msg);
	public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener listener);
	public void dismissProgressDialog();
	public void toast(String msg,int duration);
	public void alert(String title,String text,String positiveButtonTitle,DialogInterface.OnClickListener positive,String negativeBbuttonTitle,DialogInterface.OnClickListener negative);
	public void alert(String title,String text,String positiveButtonTitle,DialogInterface.OnClickListener positive,String negativeBbuttonTitle,DialogInterface.OnClickListener negative,Boolean isFinish);

}
