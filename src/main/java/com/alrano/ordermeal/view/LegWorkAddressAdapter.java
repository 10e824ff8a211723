/*
 * Singleton that returns scaled sizes for the leg-work address screen. Layout and image sizes
 * multiply a design constant by MyApplication.WIDTH_RATE, while text sizes divide by it. Every
 * value is truncated to short and returned in a new array. Pairs are width then height, except
 * getLegWorMailingSize, which pairs a text size with a height.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class LegWorkAddressAdapter {
	/**
	 * Design-unit constants; the getters below scale them.
	 */
	private static final short LEGWORK_ADDRESS_LAYOUT_WIDTH = 640,LEGWORK_ADDRESS_LAYOUT_HEIGHT = 88;
	private static final short LEGWORK_ADDRESS_BACK_WIDTH = 70,LEGWORK_ADDRESS_BACK_HEIGHT = 69; 
	private static final short LEGWORK_ADDRESS_TEXT_SIZE = 36;
	private static final short LEGWORK_BUTTON_HEIGHT = 80;
	private static final short LEGWORK_LAYOUT_GETTEXT = 30;
	private static final short LEGWORK_LAYOUT_GETIMAGE_WIDTH = 30,LEGWORK_LAYOUT_GETIMAGE_HEIGHT = 30;
	private static final short LEGWORK_LAYOUT_MAILING_ADDRESS_HEIGHT = 88,LEGWORK_LAYOUT_MAILING_ADDRESS_SIZE = 30;
	private static final short LEGWORK_LAYOUT_MAILING_AINTERCHANGE_WIDTH = 70,LEGWORK_LAYOUT_MAILING_AINTERCHANGE_HEIGHT = 70;
	/**
	 * Holder for the single instance handed out by getViewIntances.
	 */
	private static LegWorkAddressAdapter adapter=null;
	/**
	 * Private, so getViewIntances is the only way to get an instance.
	 */
	private LegWorkAddressAdapter(){
		
	}
	/**
	 * 获取LegWorkAddressAdapter的对象
	 */
	public static LegWorkAddressAdapter getViewIntances(){
		// Created on first call; every later call returns the same instance.
		if(null == adapter){
			adapter = new LegWorkAddressAdapter();
		}		
		return adapter;
	}

	/**
	 * 设置标题栏的大小返回值长度为2，第一个元素为layout的宽度，第二个元素为layout的高度
	 */
	public short[] getMainAddrsLayoutSize(){
		short[] sizes = new short[2];		
		// With a rate of 2, the result is {1280, 176}.
		sizes[0] = (short) (LEGWORK_ADDRESS_LAYOUT_WIDTH * MyApplication.WIDTH_RATE);
		sizes[1] = (short) (LEGWORK_ADDRESS_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}

	/**
	 * 设置标题栏的后退按钮
	 */
	public short[] getMainAddrsBackSize(){
		short[] sizes = new short[2];
		// With a rate of 2, the result is {140, 138}.
		sizes[0] = (short) (LEGWORK_ADDRESS_BACK_WIDTH * MyApplication.WIDTH_RATE);
		sizes[1] = (short) (LEGWORK_ADDRESS_BACK_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}

	/**
	 * 设置标题栏中文字大小
	 */ 
	public short[] getMainAddrsTitleNameSize(){
		short[] sizes = new short[1];
		// Divided rather than multiplied; with a rate of 2, 36 becomes 18.
		sizes[0] = (short)(LEGWORK_ADDRESS_TEXT_SIZE / MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置LegWorkAddress里面GetAddredss的文字大小
	 */ 
	public short[] getLegWorkGetTextSize(){
		short[] sizes = new short[1];
		// With a rate of 2, 30 becomes 15.
		sizes[0] = (short)(LEGWORK_LAYOUT_GETTEXT / MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置LegWorkAddress里面Getimage的大小
	 */ 
	public short[] getLegWorkGetimageSize(){
		short[] sizes = new short[2];
		// With a rate of 2, both elements are 60.
		sizes[0] = (short)(LEGWORK_LAYOUT_GETIMAGE_WIDTH * MyApplication.WIDTH_RATE);
		sizes[1]=(short)(LEGWORK_LAYOUT_GETIMAGE_HEIGHT  * MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置LegWorkAddress里面MailingAddress的大小
	 */ 
	public short[] getLegWorMailingSize(){
		short[] sizes = new short[2];
		// Element 0 is a text size and is divided, while element 1 is a height and is multiplied;
		// with a rate of 2, the result is {15, 176}.
		sizes[0] = (short)(LEGWORK_LAYOUT_MAILING_ADDRESS_SIZE / MyApplication.WIDTH_RATE);
		sizes[1]=(short)(LEGWORK_LAYOUT_MAILING_ADDRESS_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置LegWorkAddress里面Ainterchange的大小
	 */ 
	public short[] getLegWorkAinterchangeSize(){
		short[] sizes = new short[2];
		// With a rate of 2, both elements are 140.
		sizes[0] = (short)(LEGWORK_LAYOUT_MAILING_AINTERCHANGE_WIDTH * MyApplication.WIDTH_RATE);
		sizes[1]=(short)(LEGWORK_LAYOUT_MAILING_AINTERCHANGE_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	
	/**
	 * 设置确认地址按钮hight
	 */ 
	public short[] getMainConfirmAddress(){
		short[] sizes = new short[1];
		// With a rate of 2, 80 becomes 160.
		sizes[0] = (short) (LEGWORK_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	

}
