/*
 * Builds the sliding layout shared by home activities: it puts the left menu fragment behind the
 * content, sets the menu's offset, shadow and fade, and creates a static navigation helper.
 * Subclasses read menuFragment after calling this onCreate.
 */
package com.alrano.ordermeal;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alrano.ordermeal.fragment.MenuLeftFragment;
import com.alrano.slidingmenu.lib.SlidingMenu;
import com.alrano.slidingmenu.lib.app.SlidingFragmentActivity;

public class HomePageBaseActivity extends SlidingFragmentActivity {
	public SlidingMenu slidingMenu;
	public MenuLeftFragment menuFragment;
	/**
	 * Static, so each onCreate replaces the helper for every caller.
	 */
	public static ActivityHelper activityHelper;
	public MenuSelectionListener menuListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		// A fresh start creates and commits the menu fragment; after restore the framework has
		// re-added it, so it is looked up by container id, and menuListener is set only on the
		// fresh path.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			menuFragment = new MenuLeftFragment();
			menuListener = menuFragment;
			transaction.replace(R.id.menu_frame, menuFragment);
			transaction.commit();
		} else {
			menuFragment = (MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		slidingMenu = getSlidingMenu();
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setShadowDrawable(R.drawable.menu_shadow);
		slidingMenu.setShadowWidth(2);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.setTouchModeAbove(0);
		activityHelper = new NavigationHelper(this);
	
	}
}
