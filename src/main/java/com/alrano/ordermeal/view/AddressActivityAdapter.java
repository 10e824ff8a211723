/*
 * Singleton that supplies title-bar sizes for the address screen. Each getter multiplies a fixed
 * design constant by MyApplication.WIDTH_RATE and truncates the result to short. Pairs come back
 * as two-element arrays, width first and height second.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class AddressActivityAdapter {
	/***
	 * 标题栏文字大小已执行时规定
	 */
	private static final short TEXT_SIZE = 35;
	/***
	 * header:title的高度已执行时规定
	 */
	private static final short TITLE_LAYOUT_HEIGHT = 88;
	/***
	 * header:title的宽度已执行时规定
	 */
	private static final short TITLE_LAYOUT_WIDTH = 640;
	/***
	 * back_arrow:返回按钮的宽度和高度已执行时规定
	 */
	private static final short TITLE_ARROW_BACK_WIDTH = 70,
			TITLE_ARROW_BACK_HEIGHT = 69;
	/***
	 * update_arrow:刷新按钮的宽度和高度已执行时规定
	 */
	private static final short TITLE_UPDATEBTN_WIDTH = 90,
			TITLE_UPDATEBTN_HEIGHT = 58;
	/***
	 * 地址文字框的高度和宽度已执行时规定
	 */
	private static final short TITLE_ADDRESS_TEXT_HEIGHT = 88,
			TITLE_ADDRESS_TEXT_WIDTH = 465;

	/***
	 * 单例
	 */
	private static AddressActivityAdapter adapter = null;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private AddressActivityAdapter() {

	}

	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static AddressActivityAdapter getInstance() {
		if (null == adapter) {
			adapter = new AddressActivityAdapter();
		}
		return adapter;
	}

	/**
	 * 设置标题栏里的文字大小
	 */
	public short getTextSize() {
		// With a rate of 2, this returns 70; any fractional part is dropped by the short cast.
		return (short) (TEXT_SIZE * MyApplication.WIDTH_RATE);
	}

	/**
	 * 设置标题栏的大小返回值长度为2，第一个元素为layout的宽度，第二个元素为layout的高度
	 */
	public short[] getTitleLyaoutSize() {
		// A new array is built on every call, so a caller may change it without affecting other
		// callers.
		short[] result = new short[2];
		// With a rate of 2, the result is {1280, 176}.
		result[0] = (short) (TITLE_LAYOUT_WIDTH * MyApplication.WIDTH_RATE);
		result[1] = (short) (TITLE_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		return result;
	}

	/**
	 * 设置标题栏的返回按钮的大小返回值长度为2，第一个元素为layout的宽度，第二个元素为layout的高度
	 */
	public short[] getTitleBackArrowSize() {
		short[] result = new short[2];
		// With a rate of 2, the result is {140, 138}.
		result[0] = (short) (TITLE_ARROW_BACK_WIDTH * MyApplication.WIDTH_RATE);
		result[1] = (short) (TITLE_ARROW_BACK_HEIGHT * MyApplication.WIDTH_RATE);
		return result;
	}

	/**
	 * 设置标题栏的刷新按钮的大小返回值长度为2，第一个元素为layout的宽度，第二个元素为layout的高度
	 */
	public short[] getUpdateButtonSize() {
		short[] result = new short[2];
		// With a rate of 2, the result is {180, 116}.
		result[0] = (short) (TITLE_UPDATEBTN_WIDTH * MyApplication.WIDTH_RATE);
		result[1] = (short) (TITLE_UPDATEBTN_HEIGHT * MyApplication.WIDTH_RATE);
		return result;
	}

    /**
     * 设置TextView的大小返回值长度为2，第一个元素为layout的宽度，第二个元素为layout的高度
     */
    public short[] getTextViewSize() {
        short[] textViewSize = new short[2];
        // With a rate of 2, the result is {930, 176}.
        textViewSize[0] = (short) (TITLE_ADDRESS_TEXT_WIDTH * MyApplication.WIDTH_RATE);
        textViewSize[1] = (short) (TITLE_ADDRESS_TEXT_HEIGHT * MyApplication.WIDTH_RATE);
        return textViewSize;
    }
}
