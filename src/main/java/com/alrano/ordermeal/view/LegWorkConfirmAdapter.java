/*
 * Converts fixed pixel sizes for the leg-work address bar and confirm screen into sizes for the
 * current display, using the shared MyApplication.WIDTH_RATE. Callers get the one instance through
 * getViewIntances and read short arrays: index 0 holds a width or text size, and index 1, where it
 * is filled, holds a height. Widths and heights are multiplied by the rate, but text sizes are
 * divided by it, so at a rate of 2 the 640 by 88 bar becomes 1280 by 176 while 36 text becomes 18.
 */
package com.alrano.ordermeal.view;

import com.alrano.ordermeal.MyApplication;

public class LegWorkConfirmAdapter {

	private LegWorkConfirmAdapter() {

	}

	/*****************************************
	 * =======================================LegWork===================================
	 * ***************************************
	 */
	// integerW=640 intergerH=88
	private static final short LEGWORK_ADDRESS_LAYOUT_WIDTH = 640;
	private static final short LEGWORK_ADDRESS_LAYOUT_HEIGHT = 88;

	// integerW=70 integerH=69
	private static final short LEGWORK_ADDRESS_BACK_WIDTH = 70;
	private static final short LEGWORK_ADDRESS_BACK_HEIGHT = 69;

	// integerW=36
	private static final short LEGWORK_ADDRESS_TEXT_SIZE = 36;

	private static final short LEGWORK_CONFIRM_TEXTSIZE = 30;

	private static final short LEGWORK_CONFIRM_HEIGHT = 88;

	private static final short LEGWORK_CONFIRM_DATETEXTSIZE = 25;

	private static final short LEGWORK_SPINNER_WIDTH = 120;

	private static final short LEGWORK_SPINNER_HEIGHT = 50;

	private static final short LEGWORK_BUTTON_HEIGHT = 80;

	/**
	 * Created on the first getViewIntances call and reused after that; no state is kept beyond
	 * this reference.
	 */
	private static LegWorkConfirmAdapter adapter;

	public static LegWorkConfirmAdapter getViewIntances() {
		if (adapter == null) {
			adapter = new LegWorkConfirmAdapter();
		}
		return adapter;
	}
	
	
	public short[] getMainAddrsLayoutSize(){		
	   short sizes[]=new short[2];
	   // The height is also scaled by the width rate, so the bar keeps its 640:88 proportions; the
	   // cast drops any fraction.
	   short sizes1=(short) (LEGWORK_ADDRESS_LAYOUT_WIDTH*MyApplication.WIDTH_RATE);
	   short sizes2=(short) (LEGWORK_ADDRESS_LAYOUT_HEIGHT*MyApplication.WIDTH_RATE);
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
		// Divides rather than multiplies, so a larger rate gives smaller text: 36 at a rate of 2
		// gives 18.
		short sizes3 = (short) (LEGWORK_ADDRESS_TEXT_SIZE / MyApplication.WIDTH_RATE);
		sizes[0] = sizes3;
		return sizes;
	}


	/************************************************************************************************************
	 * =================================================================
	 * LegworkActivity==============================================
	 ************************************************************************************************************/
	
	public short[] getLegWorTextSize(){
		short sizes[] = new short[2];
		// This array mixes kinds: index 0 is a text size divided by the rate, and index 1 is a
		// height multiplied by it.
		short sizes1=(short) (LEGWORK_CONFIRM_TEXTSIZE/MyApplication.WIDTH_RATE);
		short sizes2=(short) (LEGWORK_CONFIRM_HEIGHT*MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;
		
	}
	
	public short[] getLegWorTextsSize(){
		// Only index 0 is written; index 1 keeps its default value of 0.
		short sizes[] = new short[2];
		short sizes1=(short) (LEGWORK_CONFIRM_DATETEXTSIZE/MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		return sizes;
		
	}

	public short[] getLegWorSpinnerSize() {
		short sizes[] = new short[2];
		short sizes1 = (short) (LEGWORK_SPINNER_WIDTH * MyApplication.WIDTH_RATE);
		short sizes2 = (short) (LEGWORK_SPINNER_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		sizes[1] = sizes2;
		return sizes;

	}

	public short[] getMainConfirmAddress() {
		short sizes[] = new short[1];
		// A one-element array holding only the scaled button height, 80 times the rate.
		short sizes1 = (short) (LEGWORK_BUTTON_HEIGHT * MyApplication.WIDTH_RATE);
		sizes[0] = sizes1;
		return sizes;

	}
}
