/*
 * Dialog that inflates the deleteaddressdialog layout in onCreate and exposes its distance text
 * view. Clicks on cancel dismiss the dialog, and clicks on change_address call doDelete_Address,
 * which a subclass can override.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrano.ordermeal.R;

public class DeleteAddressDiaog extends Dialog implements View.OnClickListener{

	private LayoutInflater factory;
	public TextView distance;
	protected TextView cancel;
	protected TextView change_address;
	
	public DeleteAddressDiaog(Context context){
		super(context,R.style.MyDialogStyle);
		// The inflater is kept because the layout is only inflated later, in onCreate.
		factory = LayoutInflater.from(context);
	}
	public DeleteAddressDiaog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.deleteaddressdialog, null));
		// These views exist only after onCreate has run, so distance is null until the dialog is
		// first created.
		distance = (TextView)findViewById(R.id.distance);
		cancel = (TextView) findViewById(R.id.cancel);
		change_address = (TextView) findViewById(R.id.change_address);
		cancel.setOnClickListener(this);
		change_address.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the view id, so only the two views registered in onCreate reach a branch.
		switch(v.getId()){
		//删除地址按钮点击事件
		case R.id.change_address:doDelete_Address();break;
		//取消按钮点击事件
		case R.id.cancel:dismiss();break;

		}
	}
	public void doDelete_Address(){
		
	}
}
