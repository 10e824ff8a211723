package com.teldevia.volley.rpc;

import android.content.Context;
import android.widget.Toast;

import com.teldevia.volley.base.ActivityResponsable;

/**
 * One remote call: start() shows the progress dialog when asked, then excute() sends the request;
 * the reply comes back in onRpcFinish or onRpcException. Subclasses dismiss the dialog themselves.
 */
public abstract class RpcExcutor<T> {
	private Context context;
	private boolean showProgressDialog = false;
	private String progressText = "";

	public RpcExcutor(Context context) {
		this.context = context;
	}

	/**
	 * Shows the dialog only when asked for and only when the context is an ActivityResponsable.
	 * Otherwise excute() still runs, just without a dialog.
	 */
	public void start(Object... objects) {
		if (showProgressDialog && context instanceof ActivityResponsable) {
			((ActivityResponsable) context).showProgressDialog(progressText);
		}
		excute(objects);
	}

	public abstract void excute(Object... objects);

	public void onRpcFinish(T result, Object... objects) {
	}

	/**
	 * By default the error is only a short toast of msg, and nothing shows when there is no
	 * context or no message. The code is not used here.
	 */
	public void onRpcException(int code, String msg, Object... objects) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
}
