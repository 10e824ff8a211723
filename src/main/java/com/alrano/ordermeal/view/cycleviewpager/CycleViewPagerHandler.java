/*
 * Handler that only keeps a Context and overrides no message handling.
 */
package com.alrano.ordermeal.view.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context=context;
	}


}
