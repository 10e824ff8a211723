/*
 * Operations an activity hosting a SlidingMenu offers: set the behind view by layout, by view or
 * by view plus params, get the menu, and toggle or show the content or either menu.
 */
package com.alrano.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.alrano.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
	
	public void setBehindContentView(int layoutResID);
	
	public void setBehindContentView(View view);
	
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	public SlidingMenu getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean b);
}
