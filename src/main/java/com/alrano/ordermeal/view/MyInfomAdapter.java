/*
 * Supplies display-scaled sizes for the personal information screen from fixed pixel values, using
 * MyApplication.WIDTH_RATE for everything. Callers get the single instance from getViewIntances.
 * Box sizes, such as the 640 by 88 title bar and the 70 by 69 back button, are multiplied by the
 * rate, while text sizes are divided by it. Several getters return one-element arrays that hold a
 * single value.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class MyInfomAdapter {
	private MyInfomAdapter() {

	}

	/*****************************************
	 * =======================================MyInfomation===================================
	 * ***************************************
	 */
	// integerW=640 intergerH=88
	private static final short MYINFO_ADDRESS_LAYOUT_WIDTH = 640;
	private static final short MYINFO_ADDRESS_LAYOUT_HEIGHT = 88;

	// integerW=70 integerH=69
	private static final short LEGWORK_ADDRESS_BACK_WIDTH = 70;
	private static final short LEGWORK_ADDRESS_BACK_HEIGHT = 69;

	// integerW=36
	private static final short LEGWORK_ADDRESS_TEXT_SIZE = 36;

	private static final short LEGWORK_TEXTMSG_SIZE = 30;

	private static final short LEGWORK_TEXTMSG2_SIZE = 20;

	private static final short LEGWORK_TEXTDESCRIBE_SIZE = 25;

	private static final short LEGWORK_LAYOUT_HEIGHT = 60;

	private static final short LEGWORK_BUTTON_HEIGHT = 80;

	/**
	 * Created on the first getViewIntances call and returned by every later one.
	 */
	private static MyInfomAdapter adapter;

	public static MyInfomAdapter getViewIntances() {
		if (adapter == null) {
			adapter = new MyInfomAdapter();
		}
		return adapter;
	}
	
	
	public short[] getMyInfomAddrsLayoutSize(){		
	   short sizes[]=new short[2];
	   short sizes1=(short) (MYINFO_ADDRESS_LAYOUT_WIDTH*MyApplication.WIDTH_RATE);
	   // The height also uses the width rate, so the 640:88 shape is kept; a rate of 2 gives 1280
	   // by 176.
	   short sizes2=(short) (MYINFO_ADDRESS_LAYOUT_HEIGHT*MyApplication.WIDTH_RATE);
	   sizes[0]=sizes1;
	   sizes[1]=sizes2;
	   return sizes;
		}
	
	public short[] getMainAddrsBackSize() {
		short sizes[] = new short[2];
		short sizes1 = (short) (LEGWORK_ADDRESS_BACK_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LEGWORK_ADDRESS_BACK_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
	}

	public short[] getMainAddrsTitleNameSize() {
		short sizes[] = new short[1];
		// Dividing makes text shrink as the rate grows: 36 gives 18 at a rate of 2 and 12 at a
		// rate of 3.
		short sizes3 = (short) (LEGWORK_ADDRESS_TEXT_SIZE / MyApplication.WIDTH_RATE);
		sizes[0] = sizes3;
		return sizes;
	}

	public short[] getMainTextMsgSize() {
		short sizes[] = new short[1];
		short sizes3 = (short) (LEGWORK_TEXTMSG_SIZE / MyApplication.WIDTH_RATE);
		sizes[0] = sizes3;
		return sizes;
	}

	public short[] getMainTextmsg2Size() {
		short sizes[] = new short[1];
		// 20 at a rate of 3 gives 6, because the cast truncates; for the same reason, 25 over 3 in
		// getMainTextDescribeSize gives 8.
		short sizes3 = (short) (LEGWORK_TEXTMSG2_SIZE / MyApplication.WIDTH_RATE);
		sizes[0] = sizes3;
		return sizes;
	}

	public short[] getMainTextDescribeSize() {
		short sizes[] = new short[1];
		short sizes3 = (short) (LEGWORK_TEXTDESCRIBE_SIZE / MyApplication.WIDTH_RATE);
		sizes[0] = sizes3;
		return sizes;
	}

	public short[] getMainConfirmAddress() {
		short sizes[] = new short[1];
		short sizes1 = (short) (LEGWORK_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		return sizes;

	}

	public short[] getLegWorkLayout() {
		short sizes[] = new short[1];
		// Scaled by multiplication like the other heights, so 60 becomes 120 at a rate of 2.
		short sizes1 = (short) (LEGWORK_LAYOUT_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		return sizes;

	}
}
