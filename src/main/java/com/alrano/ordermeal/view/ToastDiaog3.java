/*
 * Confirmation dialog whose layout is built in code in onCreate: a memo text, a one-pixel rule,
 * then two equal-width buttons separated by a divider. The view fields stay null until onCreate
 * runs, which is why texts go in the setText() hook, called at the end of onCreate once the views
 * and click listeners exist. onClick routes the two buttons to the overridable doConfirm() and
 * doGoToPost().
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;

/**
 * Dialog with a memo line and cancel/confirm buttons. Subclasses fill the texts in setText(),
 * which runs once the views exist; confirm calls doConfirm() and cancel calls doGoToPost(), both of
 * which only dismiss unless overridden.
 */
public class ToastDiaog3 extends Dialog implements OnClickListener {

	protected TextView memo;
	protected TextView cancel;
	protected TextView confirm;

	public ToastDiaog3(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	/**
	 * Dip to whole pixels, truncated: 45 dp at density 1.5 gives 67.
	 */
	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);

		memo = new TextView(context);
		memo.setGravity(Gravity.CENTER);
		memo.setTextColor(Color.parseColor("#333333"));
		memo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		memo.setPadding(dp(20), dp(24), dp(20), dp(24));
		root.addView(memo, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		// Height 1 is raw pixels, not dp, so the rule stays one pixel thin on every screen.
		root.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancel = new TextView(context);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(Color.parseColor("#666666"));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Width 0 with weight 1 on both buttons splits the row equally around the 1 px divider.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(45), 1));
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
		buttons.addView(divider, new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT));
		confirm = new TextView(context);
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextColor(Color.parseColor("#ff9500"));
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(45), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Fixed 280 dp width; the height follows the memo text.
		setContentView(root, new ViewGroup.LayoutParams(dp(280),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Called last, so overrides can set texts on all three views.
		setText();
	}

	/**
	 * Hook for subclasses; empty here, so the memo and buttons show no text unless overridden.
	 */
	public void setText() {

	}

	public void doConfirm() {
		dismiss();
	}

	public void doGoToPost() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the two fields; clicks from any other view are ignored.
		if (v == confirm) {
			doConfirm();
		} else if (v == cancel) {
			doGoToPost();
		}
	}
}
