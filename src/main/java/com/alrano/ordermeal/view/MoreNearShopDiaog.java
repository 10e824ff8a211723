/*
 * A dialog offering two choices about nearby shops, built from morenearshop_layout and themed with
 * MyDialogStyle unless another theme is given. onCreate inflates the layout, finds the views and
 * routes taps on more_near and continue_shop to doMore_Near and doContinue_shop. Those two do
 * nothing here; subclasses can override them, as they can settext.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;

/**
 * 附近商铺信息是否需要更新
 * 
 *
 */
public class MoreNearShopDiaog extends Dialog implements
		android.view.View.OnClickListener {

	private LayoutInflater factory;

	public MoreNearShopDiaog(Context context) {
		super(context, R.style.MyDialogStyle);
		factory = LayoutInflater.from(context);
	}

	public MoreNearShopDiaog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
	}

	protected TextView more_near;
	protected LinearLayout continue_shop;
	public TextView shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(factory.inflate(R.layout.morenearshop_layout, null));
		// shopname stays null until onCreate runs when the dialog is first shown, so callers
		// should set its text after show or inside settext.
		shopname = (TextView) findViewById(R.id.shopname);
		more_near = (TextView) findViewById(R.id.more_near);
		continue_shop = (LinearLayout) findViewById(R.id.continue_shop);
		more_near.setOnClickListener(this);
		continue_shop.setOnClickListener(this);
		
		settext();
	}
	
	public void settext(){
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.more_near:
			doMore_Near();
			break;
		case R.id.continue_shop:
			doContinue_shop();
			break;
		default:
			break;
		}
	}

	public void doMore_Near() {
	}

	public void doContinue_shop() {

	}

}
