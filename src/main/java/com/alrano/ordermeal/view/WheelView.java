/*
 * A bare View subclass with the two standard constructors, for code and XML inflation; it adds no
 * drawing, state or behaviour.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel picker named by OnWheelChangedListener and OnWheelScrollListener.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
