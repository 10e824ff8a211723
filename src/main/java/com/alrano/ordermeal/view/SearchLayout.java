/*
 * A RelativeLayout whose first child is a panel pulled down from above the screen by vertical
 * drags on a bound view. The panel's height is MyApplication.height minus 200, and it is hidden by
 * a negative top margin. onTouch moves that margin with the finger, clamped between hidden and
 * fully shown. On release, an AsyncTask moves the margin to one edge in 30 px steps and records
 * whether the panel ended up shown. setScrollEvent must be called first, and a layout pass must
 * have happened so that topParams exists.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.alrano.ordermeal.MyApplication;

public class SearchLayout extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Also used in shouldScrollToContent, as extra distance credited to an upward drag.
	 */
	private static final int PADDING_BUTTOM = 200;
	/**
	 * Compared against the horizontal fling speed in pixels per second.
	 */
	private static final int SNAP_VELOCITY = 300;
	/**
	 * A top margin of 0 means the panel is fully shown.
	 */
	private int maxButtom = 0;
	private int maxTop;
	private View buttomLayout;
	private View topLayout;
	private View mBindView;
	private VelocityTracker mVelocityTracker;
	private float yDown;
	private float yMove;
	private float yUp;
	private ViewGroup.MarginLayoutParams buttomParams;
	private ViewGroup.MarginLayoutParams topParams;
	private boolean isVisibleTop;

	public SearchLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Example: with a 1280 px screen the panel is 1080 px tall, and maxTop and the starting
		// margin are -1080, so the panel starts fully hidden.
		if (changed) {
			topLayout = getChildAt(0);
			
			topParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
			topParams.height = MyApplication.height - PADDING_BUTTOM;
			maxTop = -topParams.height;
			topParams.topMargin = maxTop;
			topLayout.setLayoutParams(topParams);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			yMove = event.getRawY();
			int disY = (int) (yMove - yDown);
			// A drag moves the margin from wherever the panel rests: from 0 if shown, from maxTop
			// if hidden. Example: when hidden with maxTop -1080, dragging 300 px down gives a
			// margin of -780.
			if (isVisibleTop) {
				topParams.topMargin = disY;
			} else {
				topParams.topMargin = maxTop + disY;
			}
			// keep the top layout between fully hidden and fully shown
			if (topParams.topMargin < maxTop) {
				topParams.topMargin = maxTop;
			} else if (topParams.topMargin > maxButtom) {
				topParams.topMargin = maxButtom;
			}
			topLayout.setLayoutParams(topParams);
			break;

		case MotionEvent.ACTION_UP:
			yUp = event.getRawY();

			// On release the panel always goes to one edge. Example: a 1280 px screen, hidden
			// panel and a 700 px downward drag (over 640) opens it; a 300 px drag with low speed
			// closes it again.
			if (wantToShowLeftLayout()) {
				if (shouldScrollToLeftLayout()) {
					scrollToLeftLayout();
				} else {
					scrollToRightLayout();
				}
			} else if (wantToShowRightLayout()) {
				if (shouldScrollToContent()) {
					scrollToRightLayout();
				} else {
					scrollToLeftLayout();
				}
			}
			recycleVelocityTracker();
			break;
		}

		// The event is consumed only when the bound view's class is exactly LinearLayout,
		// RelativeLayout, FrameLayout or TableLayout; subclasses fail the name comparison.
		return isBindBasicLayout();
	}

	public boolean isLeftLayoutVisible() {
		return isVisibleTop;
	}

	private boolean isBindBasicLayout() {
		boolean z = false;
		if (mBindView != null) {
			String viewName = mBindView.getClass().getName();
			if (viewName.equals(LinearLayout.class.getName())
					|| viewName.equals(RelativeLayout.class.getName())
					|| viewName.equals(FrameLayout.class.getName())
					|| viewName.equals(TableLayout.class.getName())) {
				z = true;
			}
		}
		return z;
	}

	public void setScrollEvent(View bindView) {
		mBindView = bindView;
		mBindView.setOnTouchListener(this);
	}

	private boolean wantToShowRightLayout() {
		return yUp - yDown < 0 && isVisibleTop;
	}

	private boolean wantToShowLeftLayout() {
		return yUp - yDown > 0 && !isVisibleTop;
	}

	private boolean shouldScrollToLeftLayout() {
		return yUp - yDown > MyApplication.height / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	private boolean shouldScrollToContent() {
		// Example: on a 1280 px screen, a visible panel dragged up 500 px scores 500 + 200 = 700,
		// which exceeds 640, so it hides.
		return yDown - yUp + PADDING_BUTTOM > MyApplication.height / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	private int getScrollVelocity() {
		// The 1000 unit gives velocity in pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		int temp = Math.abs(velocity);
		return temp;
	}

	public void scrollToLeftLayout() {
		// A positive step grows the margin toward 0, so the panel opens; scrollToRightLayout uses
		// -30 to hide it.
		new ScrollTask().execute(30);
	}

	public void scrollToRightLayout() {
		new ScrollTask().execute(-30);
	}

	private void recycleVelocityTracker() {

		// Dropping the reference makes the next touch event obtain a new tracker.
		mVelocityTracker = null;
	}

	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			int topMargin = topParams.topMargin;

			// step the margin by the given speed until it reaches either edge
			while (true) {
				// The margin moves by the given step until it crosses an edge, is clamped to that
				// edge, and each step in between is published to the UI thread.
				topMargin = topMargin + speed[0];
				if (topMargin > maxButtom) {
					topMargin = maxButtom;
					break;
				} else if (topMargin < maxTop) {
					topMargin=maxTop;
					break;
				}
				publishProgress(topMargin);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			topParams.topMargin = leftMargin[0];
			topLayout.setLayoutParams(topParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			topParams.topMargin = leftMargin;
			topLayout.setLayoutParams(topParams);
			// The panel counts as visible only when the animation ends at maxButtom.
			isVisibleTop = leftMargin == maxButtom;
		}
	}

}
