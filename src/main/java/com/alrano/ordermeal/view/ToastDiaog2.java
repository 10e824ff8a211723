/*
 * Themed dialog with a message view and a confirm button that closes it. The views are looked up
 * only in onCreate, so memo and confirm stay null until the dialog is first created.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alrano.ordermeal.R;

public class ToastDiaog2 extends Dialog implements OnClickListener {

	 /**
	  * Built from the constructor's context and used once, in onCreate, to inflate the layout.
	  */
	 private LayoutInflater factory;
	 protected TextView memo;

	
	 protected TextView confirm;

	public ToastDiaog2(Context context) {
		    super(context,R.style.MyDialogStyle);
	        factory = LayoutInflater.from(context);
	    }
	    public ToastDiaog2(Context context, int theme) {
	        super(context, theme);
	        factory = LayoutInflater.from(context);
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(factory.inflate(R.layout.toastdialog2, null));
	        memo = (TextView) findViewById(R.id.memo);

	        confirm = (TextView) findViewById(R.id.confirm);
		  confirm.setOnClickListener(this);
	        // Runs after memo is bound, so an override can fill in the message here; this class's
	        // own setText does nothing.
	        setText();
	  }           

	    public void setText() {
		
		}
	    @Override
	    public void onClick(View v) {
		  switch (v.getId()) {
		
		   case R.id.confirm:
			   this.dismiss();
			   break;
		
		  default:
			break;
		   }
	    }

}
