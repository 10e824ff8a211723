/*
 * Shows a payment-password prompt for submitting a meal order. commonDialog inflates the shared
 * newdialog layout into a new dialog. Confirm compares the typed text with "paypwd" from the
 * "login" preferences. On a match it stores the text in the OrderConfrrm, calls
 * getOrderMealSubmitList with the stored login name, user id, shorttm and the handler, shows the
 * ProgressDialogs spinner and dismisses the prompt; on a mismatch it reveals the error label. The
 * dialog and label are static, so close and settext reach the most recently built prompt.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.OrderConfrrm;

public class NewEdittextDiaog3
{
	static TextView error;
	static Dialog dialog;

	public static void commonDialog(final Context context,
		final OrderConfrrm marketsecond, final String shorttm, final Handler messageHandler)
		{
		dialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context)
			.inflate(R.layout.newdialog, null);
		final EditText edittext = (EditText) view.findViewById(R.id.edittext);
		edittext.setHint("请输支付密码");
		error = (TextView) view.findViewById(R.id.error);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SharedPreferences shared = context
					.getSharedPreferences("login", 0);
				String paypwd = shared.getString("paypwd", "0");
				if (paypwd.equals(edittext.getText()
					.toString()))
				{
					marketsecond.setPaypwd(edittext.getText()
						.toString());
					MyApplication.CONNUTILL.getOrderMealSubmitList(
						shared.getString("loginName", "0"),
						shared.getString("userid", ""), marketsecond, shorttm,100,
						messageHandler);

					ProgressDialogs.commonDialog(context);
					dialog.dismiss();
				} else
				{
					error.setVisibility(View.VISIBLE);
				}

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}


	public static void close() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public static void settext(String s) {

		// error is assigned in the same commonDialog call as dialog, so once dialog is non-null
		// error is set too.
		if (dialog != null) {
			error.setVisibility(View.VISIBLE);
			error.setText(s);
		}

	}
}
