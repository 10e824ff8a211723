/*
 * A dialog whose onCreate inflates its layout, binds four clickable views to itself and then calls
 * dosetText. onClick routes each view id to a hook. Close only dismisses, while dosetText,
 * doReturnShop, doSelect_Time and DeleCannotOrder are public and empty, so any text or action
 * comes from overriding them.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;

/**
 * 在选择立刻送出时，如果该商家不接受立刻送出订单则弹出提示对话框
 * */
public class OrderSubmitNoReserveDialog extends Dialog implements
		View.OnClickListener
{

	/**
	 * Captured in either constructor from the dialog's context and used once in onCreate to
	 * inflate the layout.
	 */
	private LayoutInflater factory;
	protected TextView close;
	protected TextView ordermsg;
	protected TextView delay_time;
	protected Button return_shop;
	protected Button select_time;
	protected LinearLayout dele_cannot_order;

	public OrderSubmitNoReserveDialog(Context context)
	{
		super(context, R.style.MyDialogStyle);
		this.factory = LayoutInflater.from(context);
	}

	/**
	 * theme replaces the MyDialogStyle default that the one-argument constructor applies.
	 */
	public OrderSubmitNoReserveDialog(Context context, int theme)
	{
		super(context, theme);
		this.factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.ordersubmitnoreservedialog,
				null));
		this.close = (TextView) this.findViewById(R.id.close);
		this.ordermsg = (TextView) this.findViewById(R.id.ordermsg);
		this.delay_time = (TextView) this.findViewById(R.id.delay_time);
		this.return_shop = (Button) this.findViewById(R.id.return_shop);
		this.select_time = (Button) this.findViewById(R.id.select_time);
		this.dele_cannot_order = (LinearLayout) this
				.findViewById(R.id.dele_cannot_order);
		this.close.setOnClickListener(this);
		this.return_shop.setOnClickListener(this);
		this.select_time.setOnClickListener(this);
		this.dele_cannot_order.setOnClickListener(this);
		// dosetText runs after every view lookup, so an override can use all the protected fields,
		// including ordermsg and delay_time.
		dosetText();
	}

	/**
	 * 给控件设置对象等
	 * */
	public void dosetText()
	{

	}

	@Override
	public void onClick(View v)
	{
		// Views without a listener, such as ordermsg and delay_time, never reach here; only the
		// four registered in onCreate do.
		switch (v.getId())
		{
		case R.id.close:
			this.dismiss();
			break;
		case R.id.return_shop:
			doReturnShop();
			break;
		case R.id.select_time:
			doSelect_Time();
			break;
		case R.id.dele_cannot_order:
			DeleCannotOrder();
			break;
		}
	}

	/**
	 * 返回继续浏览商家逻辑实现
	 */
	public void doReturnShop()
	{

	}

	/**
	 * 选择送出时间逻辑实现
	 * 
	 */
	public void doSelect_Time()
	{

	}

	/**
	 * 删除不能下单的商品
	 * 
	 */
	public void DeleCannotOrder()
	{

	}
}
