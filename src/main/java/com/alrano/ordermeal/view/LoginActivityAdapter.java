/*
 * Scales the login screen's pixel sizes, noted beside each constant as layout_width and
 * layout_height values, to the current display by multiplying them by MyApplication.WIDTH_RATE.
 * The one instance comes from getIntances, and each getter returns a fresh two-element array of
 * width, then height. Both dimensions use the width rate, so every element keeps its designed
 * proportions; for example, the 580 by 82 user row becomes 1160 by 164 at a rate of 2.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

/**
 * 
 *         登陆界面的适配类
 */
public class LoginActivityAdapter {

	/********************************** ========登陆界面的参数========= ***********************************/
	// android:layout_width="580px"
	// android:layout_height="82px"
	private static final short LOGIN_USER_LAYOUT_WIDTH = 580;
	private static final short LOGIN_USER_LAYOUT_HEIGHT = 82;

	// android:layout_width="80px"
	// android:layout_height="60px"
	private static final short LOGIN_USER_IMAE_WIDTH = 80;
	private static final short LOGIN_USER_IMAE_HEIGHT = 60;

	// android:layout_width="580px"
	// android:layout_height="80px"
	private static final short LOGIN_USER_TEXT_WIDTH = 580;
	private static final short LOGIN_USER_TEXT_HEIGHT = 80;

	// android:layout_width="580px"
	// android:layout_height="83px"
	private static final short LOGIN_BUTTON_WIDTH = 580;
	private static final short LOGIN_BUTTON_HEIGHT = 83;

	// android:layout_width="290px"
	// android:layout_height="82px"
	private static final short LOGIN_OTHER_BUTTON_WIDHT = 290;
	private static final short LOGIN_OTHER_BUTTON_HEIGHT = 82;

	// android:layout_width="580px"
	// android:layout_height="82px"
	private static final short NOLOGINT_BUTTON_WIDTH = 580;
	private static final short NOLOGINT_BUTTON_HEIGHT = 82;

	// android:layout_width="580px"
	private static final short OTHRE_LAYOUT_WIDHT = 580;
	private static final short OTHRE_LAYOUT_HEIGHT = 82;

	/**
	 * Set by getIntances on first use; because the constructor is private, that method is the only
	 * way to get an instance.
	 */
	private static LoginActivityAdapter adapter;

	private LoginActivityAdapter() {

	}

	public static LoginActivityAdapter getIntances() {
		if (adapter == null) {
			adapter = new LoginActivityAdapter();
		}
		return adapter;
	}

	/*****
	 * user_login_layout1完成 参数为
	 * android:layout_width="580px" android:layout_height="82px"
	 */
	public short[] getUserLoginLayouSize() {
		// A new array is built on each call, so a caller can change it without affecting later
		// results.
		short sizes[] = new short[2];
		// The product is narrowed to short, which drops any fraction; results above 32767 would
		// wrap, which for a 580 width means rates beyond about 56.
		short sizes1 = (short) (LOGIN_USER_LAYOUT_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LOGIN_USER_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/****
	 * user_login_image1 编写 参数为 android:layout_width="80px"
	 * android:layout_height="60px"
	 */
	public short[] getUserLoginImageSize() {
		short sizes[] = new short[2];
		// 80 by 60 becomes 160 by 120 at a rate of 2, keeping the 4:3 icon shape.
		short sizes1 = (short) (LOGIN_USER_IMAE_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LOGIN_USER_IMAE_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/********
	 * user_login_text1 编写 参数为 android:layout_width="580px"
	 * android:layout_height="80px"
	 */
	public short[] getUserLoginTextSize() {
		short sizes[] = new short[2];
		short sizes1 = (short) (LOGIN_USER_TEXT_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LOGIN_USER_TEXT_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/*******
	 * 按钮大小
	 */
	public short[] getLoginButtonSize() {
		short sizes[] = new short[2];
		// Same 580 width as the user rows, with a height of 83 instead of 82.
		short sizes1 = (short) (LOGIN_BUTTON_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LOGIN_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/*********
	 * other_login_layout1 编写 参数为 android:layout_width="580px"
	 * android:layout_height="82px"
	 */
	public short[] getOtherLoginLayoutSize() {
		short sizes[] = new short[2];
		// Uses the OTHRE_LAYOUT constants, whose 580 by 82 values are the same as the user row and
		// no-login button sizes.
		short sizes1 = (short) (OTHRE_LAYOUT_WIDHT * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (OTHRE_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/********
	 * other_login_button1 参数为 android:layout_width="290px"
	 * android:layout_height="82px"
	 */
	public short[] getOtherLoginButtonSize() {
		short sizes[] = new short[2];
		// Half the row width, 290, so two of these side by side match one 580 row at the same
		// rate.
		short sizes1 = (short) (LOGIN_OTHER_BUTTON_WIDHT * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LOGIN_OTHER_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	/******
	 * other_login_button2 相应的也针对为 hread下面的button进行编写 参数为
	 * android:layout_width="580px" android:layout_height="82px"
	 */
	public short[] getNoLoginButtonSize() {
		short sizes[] = new short[2];
		// Returns the same numbers as getUserLoginLayouSize, since both constant pairs are 580 by
		// 82.
		short sizes1 = (short) (NOLOGINT_BUTTON_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (NOLOGINT_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

}
