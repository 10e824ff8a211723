/*
 * Spinner that each constructor puts in indeterminate mode, so it animates without a progress
 * value however it is created.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The waiting spinner of ProgressDialogs: start() shows and spins it, stop() hides it.
 */
public class IndeterminateProgressBar extends ProgressBar {

	public IndeterminateProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public IndeterminateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public IndeterminateProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(true);
	}

	public void start() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden spinner takes no space in the layout.
	 */
	public void stop() {
		setVisibility(View.GONE);
	}
}
