/*
 * A dialog built from the shopdistancedialog layout, with a distance text and cancel and
 * change-address buttons. The button actions and the text are left to subclasses, which override
 * the empty doCancel, doChange_Address and settext hooks.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrano.ordermeal.R;

public class ShopDistanceDiaog extends Dialog implements View.OnClickListener{
	protected TextView change_address;
	/**
	 * Public so that subclasses and callers can set the distance text; it stays null until
	 * onCreate has run.
	 */
	public TextView distance;
	protected TextView cancel;
	private LayoutInflater factory;
	
	public ShopDistanceDiaog(Context context){
	    // Without an explicit theme, MyDialogStyle is used.
	    super(context,R.style.MyDialogStyle);  
	    factory = LayoutInflater.from(context);
	}
	public ShopDistanceDiaog(Context context, int theme) {  
	    super(context, theme); 
	    factory = LayoutInflater.from(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(factory.inflate(R.layout.shopdistancedialog, null));
		distance = (TextView) this.findViewById(R.id.distance);
		cancel = (TextView) this.findViewById(R.id.cancel);
		change_address = (TextView) this.findViewById(R.id.change_address);
		cancel.setOnClickListener(this);
		change_address.setOnClickListener(this);
		// settext runs last, because the TextViews exist only after the layout is inflated and
		// looked up.
		settext();
	}
	@Override
	public void onClick(View arg0) {
		// Clicks on any other view id are ignored.
		switch(arg0.getId()){
			case R.id.change_address:doChange_Address();break;
			case R.id.cancel:doCancel();break;
		}
		
	}
	public void doCancel(){}
	public void doChange_Address() {}
	public void settext(){}
}
