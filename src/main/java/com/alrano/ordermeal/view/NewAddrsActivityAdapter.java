/*
 * Scales the new-address screen's back arrow, title text area and enter button from their designed
 * pixel sizes, noted above each method, to the display. Both width and height use
 * MyApplication.WIDTH_RATE. The single instance comes from getInstance, and each getter returns a
 * new width, height array.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class NewAddrsActivityAdapter {
	
/****************     =========新建地址界面的xml的对应==========   **************************/
	//android:layout_width="70px" android:layout_height="69px"
	private static final short NEW_ADDRESS_BACK_ARROW_WIDTH = 70;
	private static final short NEW_ADDRESS_BAKC_ARROW_HEIGHT = 69;
	
	//android:layout_width="460px" android:layout_height="88px"
	private static final short NEW_ADDRESS_TEXT_WHIGHT = 460;
	private static final short NEW_ADDRESS_TEXT_HEIGHT = 88;
	
	//android:layout_width="90px" android:layout_height="58px" 
	private static final short NEW_ADDRESS_ENTER_WIDTH = 90;
	private static final short NEW_ADDRESS_ENTER_HEIGHT = 58;
	
	/**
	 * Set on the first getInstance call; the private constructor below makes that the only way to
	 * get an instance.
	 */
	private static NewAddrsActivityAdapter adapter;

	private NewAddrsActivityAdapter() {

	}

	public static NewAddrsActivityAdapter getInstance() {
		if (adapter == null) {
			adapter = new NewAddrsActivityAdapter();
		}
		return adapter;
	}
	/**************** 新建地址界面的返回小箭头界面的参数android:layout_width="70px" android:layout_height="69px" ***/
	public short[] getAddressBackArrowSzie(){
		short sizes[]=new short[2];
		short sizes1=(short) (NEW_ADDRESS_BACK_ARROW_WIDTH*MyApplication.WIDTH_RATE);
		// The height also uses the width rate, so 70 by 69 becomes 140 by 138 at a rate of 2.
		short sizes2=(short) (NEW_ADDRESS_BAKC_ARROW_HEIGHT*MyApplication.WIDTH_RATE);
		sizes[0]=sizes1;
		sizes[1]=sizes2;
		return sizes;
		
	}
	
	/*************** 新建地址界面的addaddress_title对应的参数android:layout_width="460px" android:layout_height="88px" ****/
	public short[] getAddAddressTitleTextSzie(){
		short sizes[]=new short[2];
		// A 460 by 88 title area; the short cast drops any fractional part of the scaled product.
		short sizes1=(short) (NEW_ADDRESS_TEXT_WHIGHT*MyApplication.WIDTH_RATE);
		short sizes2=(short) (NEW_ADDRESS_TEXT_HEIGHT*MyApplication.WIDTH_RATE);
		sizes[0]=sizes1;
		sizes[1]=sizes2;
		return sizes;
	}
	
	/*************新建地址对应的地址确认回车按钮的参数android:layout_width="90px" android:layout_height="58px"  *********/
	public short[] getAddressEnterSize(){
		short sizes[]=new short[2];
		short sizes1=(short) (NEW_ADDRESS_ENTER_WIDTH*MyApplication.WIDTH_RATE);
		// A 90 by 58 enter button; for example, it becomes 270 by 174 at a rate of 3.
		short sizes2=(short) (NEW_ADDRESS_ENTER_HEIGHT*MyApplication.WIDTH_RATE);
		sizes[0]=sizes1;
		sizes[1]=sizes2;
		return sizes;
		
	}
}
