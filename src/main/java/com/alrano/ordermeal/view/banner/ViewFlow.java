package com.alrano.ordermeal.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner container of the older home screen; only its switch listener type is used.
 */
public class ViewFlow extends FrameLayout {

	/** Told which view and position became current. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Adds nothing to FrameLayout, so onSwitched is never called from this class.
	 */
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
