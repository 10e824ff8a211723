package com.alrano.ordermeal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that keeps scrolling a text longer than its width, without needing focus.
 */
public class InfiniteCirculationTextView extends TextView {

	public InfiniteCirculationTextView(Context context) {
		super(context);
		init();
	}

	public InfiniteCirculationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InfiniteCirculationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// A selected TextView runs its marquee without focus.
		setSelected(true);
	}
}
