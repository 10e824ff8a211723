/*
 * A dialog built from the stopoperatenoticedialog layout around an MTextView message. Subclasses
 * fill in the text by overriding settext, which runs at the end of onCreate once stop_msg has been
 * found.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.alrano.ordermeal.R;

public class Stop_Operate_NoticeDialog extends Dialog{
	/**
	 * Null until the dialog is created, which happens when it is first shown.
	 */
	public MTextView stop_msg;
	private LayoutInflater factory;
	
	public Stop_Operate_NoticeDialog(Context context){
	    super(context,R.style.MyDialogStyle);  
	    factory = LayoutInflater.from(context);
	}
	public Stop_Operate_NoticeDialog(Context context, int theme) {  
	    super(context, theme); 
	    factory = LayoutInflater.from(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(factory.inflate(R.layout.stopoperatenoticedialog, null));
		stop_msg = (MTextView) this.findViewById(R.id.stop_msg);
		settext();
	}

	public void settext(){}
}
