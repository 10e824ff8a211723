/*
 * Singleton that returns scaled layout and text sizes for the leg-work screen. Layout sizes
 * multiply a design constant by MyApplication.WIDTH_RATE, while text sizes divide by it, so with a
 * rate above 1 layouts grow and text shrinks. Every result is truncated to short and returned in a
 * new array, with one element for single values and width then height for pairs.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class LegWorkAdapter {
	/**
	 * Design-unit constants; the getters below scale them.
	 */
	private static final short LEGWORK_ADDRESS_LAYOUT_WIDTH = 640,LEGWORK_ADDRESS_LAYOUT_HEIGHT = 88;
	private static final short LEGWORK_ADDRESS_BACK_WIDTH = 70,LEGWORK_ADDRESS_BACK_HEIGHT = 69; 
	private static final short LEGWORK_LAYOUT_HEIGHT = 60;
	private static final short LEGWORK_ADDRESS_TEXT_SIZE = 36;
	private static final short LEGWORK_TEXTMSG_SIZE = 30;
	private static final short LEGWORK_TEXTMSG2_SIZE = 20; 
	private static final short LEGWORK_TEXTDESCRIBE_SIZE = 25;
	private static final short LEGWORK_BUTTON_HEIGHT = 80;
	private static LegWorkAdapter adapter=null;
	/**
	 * Private, so getViewIntances is the only way to get an instance.
	 */
	private LegWorkAdapter(){
		
	}
	/**
	 * 获取LegWorkAdapter的对象
	 */
	public static LegWorkAdapter getViewIntances(){
		// Created on first call; every later call returns the same instance.
		if(null == adapter){
			adapter = new LegWorkAdapter();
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
	 * 设置主要文字菜单信息大小
	 */ 
	public short[] getMainTextMsgSize(){
		short[] sizes = new short[1];
		// With a rate of 2, 30 becomes 15.
		sizes[0] = (short)(LEGWORK_TEXTMSG_SIZE / MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置第二个文字菜单信息大小
	 */ 
	public short[] getMainTextmsg2Size(){
		short[] sizes = new short[1];
		// With a rate of 2, 20 becomes 10.
		sizes[0] = (short)(LEGWORK_TEXTMSG2_SIZE / MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置输入框文本描述提示大小
	 */ 
	public short[] getMainTextDescribeSize(){
		short[] sizes = new short[1];
		// With a rate of 2, 25 becomes 12, because the short cast drops the fraction.
		sizes[0] = (short)(LEGWORK_TEXTDESCRIBE_SIZE / MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置确认地址按钮hight
	 */ 
	public short[] getMainConfirmAddress(){
		short[] sizes = new short[1];
		// Multiplied like the layout sizes; with a rate of 2, 80 becomes 160.
		sizes[0] = (short) (LEGWORK_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}
	
	/**
	 * 设置跑腿部分布局高度
	 */ 
	public short[] getLegWorkLayout(){
		short[] sizes = new short[1];
		// With a rate of 2, 60 becomes 120.
		sizes[0] = (short) (LEGWORK_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		return sizes;
	}
	

}
