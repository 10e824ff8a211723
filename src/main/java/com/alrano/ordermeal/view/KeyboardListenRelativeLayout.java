/*
 * Tracks the layout's tallest height and compares each new height with it, notifying the listener
 * only when the shown/hidden state flips.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout filling a resizing window: when its height shrinks below the tallest height seen
 * the keyboard is taken as shown (-3), when it grows back it is taken as hidden (-2).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
	/**
	 * Tallest height seen so far; starts at 0, so the first layout sets it, and it never goes
	 * down.
	 */
	private int maxHeight;
	/**
	 * Keeps a repeated shrink or grow from notifying twice.
	 */
	private boolean hasKeyboard;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > maxHeight) {
			maxHeight = h;
		}
		// Example: full height 1800, keyboard opens and h becomes 1000, less than the maximum, so
		// SHOW is sent once; when h returns to 1800, HIDE is sent.
		if (h < maxHeight && !hasKeyboard) {
			hasKeyboard = true;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		} else if (h >= maxHeight && hasKeyboard) {
			hasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}
}
