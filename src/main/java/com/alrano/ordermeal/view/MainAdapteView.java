/*
 * Scales the main screen's list header and shop list item from their designed pixel sizes, noted
 * beside each constant, to the current display. Each getter returns a new two-element array: the
 * width is multiplied by MyApplication.WIDTH_RATE and the height by MyApplication.HEIGHT_RATE.
 * Unlike the other adapters here, an element can therefore stretch when the two rates differ. The
 * single instance is created on the first getViewInstances call.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class MainAdapteView {
	
	private MainAdapteView() {

	}

/*******************************===========RestaurantcListviewHeaderView=============***********************************/	
	// android:layout_width="640px"
	// android:layout_height="88px"
	private static final short MAIN_ADDRESS_LAYOUT_WIDTH = 640;
	/**
	 * Same 640 by 88 design size as the leg-work address bar, but here the height follows the
	 * height rate.
	 */
	private static final short MAIN_ADDRESS_LAYOUT_HEIGHT = 88;
	
	// android:layout_width="533px"
	// android:layout_height="88px"
	private static final short MAIN_ADDRESS_TEXT_WIDTH = 533;
	private static final short MAIN_ADDRESS_TEXT_HEIGHT = 88;

	// android:layout_width="40px"
	// android:layout_height="40px"
	private static final short MAIN_ARROW_IMAGE_WIDTH = 40;
	private static final short MAIN_ARROW_IMAGE_HEIGHT = 40;

	// android:layout_width="2px"
	// android:layout_height="88px"
	private static final short MAIN_LINE_IMAGE_WIDTH = 2;
	private static final short MAIN_LINE_IMAGE_HEIGHT = 88;

	// android:layout_width="66px"
	// android:layout_height="60px"
	private static final short MAIN_USER_IMAGE_WIDTH = 66;
	private static final short MAIN_USER_IMAGE_HEIGHT = 60;

	// android:layout_width="640px"
	// android:layout_height="254px"
	private static final short MAIN_ADVERTISEMENT_IMAGE_WIDTH = 640;
	private static final short MAIN_ADVERTISEMENT_IMAGE_HEIGHT = 254;
	
	//android:layout_width="640px"
	//android:layout_height="558px"
	private static final short MAIN_SHOP_LAYOUT_WIDTH = 640;
	private static final short MAIN_SHOP_LAYOUT_HEIGHT = 558;
	
	//android:layout_width="305px"
	//android:layout_height="274px"
	private static final short MAIN_SHOP_IMAGE_WIDTH = 305;
	private static final short MAIN_SHOP_IMAGE_HEIGHT = 274;
	
	//android:layout_width="174"
	//android:layout_height="162"
	private static final short MAIN_EYE_IMAGE_WIDTH = 174;
	private static final short MAIN_EYE_IMAGE_HEIGHT = 162;
	
	/**
	 * Null until getViewInstances first runs; after that, every call returns this object.
	 */
	private static MainAdapteView mv = null;
	public static MainAdapteView getViewInstances() {
		if (mv == null) {
			mv = new MainAdapteView();
		}
		return mv;
	}
	
	public short[] getMainAddrsLayoutSize(){		
	   short sizes[]=new short[2];
	   short sizes1=(short) (MAIN_ADDRESS_LAYOUT_WIDTH*MyApplication.WIDTH_RATE);
	   // With a width rate of 2 and a height rate of 3, this gives 1280 by 264 rather than keeping
	   // the 640:88 ratio.
	   short sizes2=(short) (MAIN_ADDRESS_LAYOUT_HEIGHT*MyApplication.HEIGHT_RATE);
	   sizes[0]=sizes1;
	   sizes[1]=sizes2;
	   return sizes;
		}
	
	public short[] getNowAddressTextSize(){
		   short sizes[]=new short[2];
		   // At a width rate of 2, this text area is 1066 wide, against 1280 for the header
		   // layout.
		   short sizes1=(short) (MAIN_ADDRESS_TEXT_WIDTH*MyApplication.WIDTH_RATE);
		   short sizes2=(short) (MAIN_ADDRESS_TEXT_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
	}
	
	public short[] getArrowImageSize(){
		   short sizes[]=new short[2];
		   short sizes1=(short) (MAIN_ARROW_IMAGE_WIDTH*MyApplication.WIDTH_RATE);
		   short sizes2=(short) (MAIN_ARROW_IMAGE_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
	
	public short[] getLineImageSize(){
		   short sizes[]=new short[2];
		   // The 2 px line width is so small that any width rate below 0.5 truncates it to 0 in
		   // the short cast.
		   short sizes1=(short) (MAIN_LINE_IMAGE_WIDTH*MyApplication.WIDTH_RATE);
		   short sizes2=(short) (MAIN_LINE_IMAGE_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
	
	
	public short[] getUserImageSzie(){
		   short sizes[]=new short[2];
		   short sizes1=(short) (MAIN_USER_IMAGE_WIDTH*MyApplication.WIDTH_RATE);
		   short sizes2=(short) (MAIN_USER_IMAGE_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
	
	public short[] getAdvertisementImageSize(){
		   short sizes[]=new short[2];
		   short sizes1=(short) (MAIN_ADVERTISEMENT_IMAGE_WIDTH*MyApplication.WIDTH_RATE);
		   // A 640 by 254 image; at equal rates of 2 it becomes 1280 by 508.
		   short sizes2=(short) (MAIN_ADVERTISEMENT_IMAGE_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
	/***************************===================Listitem_shop_item=================*******************************************/

	public short[] getShopLayoutSize(){
		   short sizes[]=new short[2];
		   short sizes1=(short) (MAIN_SHOP_LAYOUT_WIDTH*MyApplication.WIDTH_RATE);
		   // A full-width 640 shop item, 558 high before scaling by the height rate.
		   short sizes2=(short) (MAIN_SHOP_LAYOUT_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
	
	public short[] getShopSize(){
		   short sizes[]=new short[2];
		   // Each call returns a new array, so the caller owns it and may modify it.
		   short sizes1=(short) (MAIN_SHOP_IMAGE_WIDTH*MyApplication.WIDTH_RATE);
		   short sizes2=(short) (MAIN_SHOP_IMAGE_HEIGHT*MyApplication.HEIGHT_RATE);
		   sizes[0]=sizes1;
		   sizes[1]=sizes2;
		   return sizes;
		
	}
}
