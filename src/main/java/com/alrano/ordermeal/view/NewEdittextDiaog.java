/*
 * A text-entry dialog built from the showpromotedialog layout. onCreate sizes the window, finds
 * the edit field, error text, cancel image and confirm text, and gives focus to the edit field. A
 * tap on confirm calls doGoToPost, which does nothing here and can be overridden; a tap on
 * cancel_back dismisses the dialog.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.R;

public class NewEdittextDiaog extends Dialog implements
		android.view.View.OnClickListener {

	private LayoutInflater factory;

	public NewEdittextDiaog(Context context) {
		super(context, R.style.MyDialogStyle);
		factory = LayoutInflater.from(context);
	}

	public NewEdittextDiaog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
	}

	/**
	 * These view fields are null until onCreate runs on first show, so subclasses should use them
	 * only from onCreate onward.
	 */
	protected TextView error;
	protected EditText edittext;
	protected ImageView cancel;
	protected TextView confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(factory.inflate(R.layout.showpromotedialog, null));
		getWindow().setLayout(-1, -2);
		getWindow().setSoftInputMode(5);

		edittext = (EditText) findViewById(R.id.edittext);
		error = (TextView) findViewById(R.id.error);
		cancel = (ImageView) findViewById(R.id.cancel_back);
		confirm = (TextView) findViewById(R.id.confirm);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

		edittext.setHint("  ");
		// Making the field focusable in touch mode lets requestFocus succeed, so the cursor starts
		// in the edit field.
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.confirm:
			doGoToPost();
			break;
		case R.id.cancel_back:
			this.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * 此处写下单的Service代码
	 */
	public void doGoToPost() {

	}

}
