/*
 * Pull-to-refresh list: touch moves at the top of the list set the header's top padding, and a
 * small state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) decides on release
 * whether to hide the header or hold it open and call the listener. onScroll keeps firstItemIndex
 * current so atTop() can tell whether a pull should open the header or scroll the list.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView whose first row is a hidden header; pulling the list down while it is at the top shows
 * the header, and releasing it once fully shown calls OnRefreshListener.onRefresh(). The header
 * stays open until onRefreshComplete(). Callers that set their own OnScrollListener forward
 * onScroll/onScrollStateChanged here.
 */
public class PullToRefreshListView extends ListView implements OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The finger moves this many times farther than the header opens.
	private static final float RATIO = 2f;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private LinearLayout headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	/**
	 * Full header height: 60 dp in pixels, for example 120 at density 2.
	 */
	private int headContentHeight;
	private int state = DONE;
	/**
	 * Y where the current pull began; -1 means no pull is under way.
	 */
	private float startY = -1;
	/**
	 * First visible position as last reported to onScroll.
	 */
	private int firstItemIndex;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		tipsText = new TextView(context);
		tipsText.setTextColor(Color.parseColor("#666666"));
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tipsText.setGravity(Gravity.CENTER);
		tipsText.setText("下拉刷新");
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setTextColor(Color.parseColor("#999999"));
		lastUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lastUpdatedText.setGravity(Gravity.CENTER);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(tipsText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(lastUpdatedText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headContentHeight));
		// Starts hidden: the top padding is minus the full header height.
		setHeaderPull(0);
		// Not selectable, so a tap on it never reaches the item click listener.
		addHeaderView(headView, null, false);
		// Registers this list as its own scroll listener so firstItemIndex follows scrolling.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Closes the header after a refresh and notes the time.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedText.setText("最近更新："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		updateHeader();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			firstItemIndex = getFirstVisiblePosition();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts only if the list is already at its top; otherwise the gesture is an
			// ordinary scroll.
			startY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing the header stays fully open and moves scroll the list normally.
			if (state == REFRESHING) {
				break;
			}
			// A list scrolled back to the top during the same gesture starts the pull from here.
			if (startY < 0 && atTop()) {
				startY = event.getY();
			}
			if (startY >= 0) {
				// Example at density 2: a 200 px drag gives pull 100, below 120, so
				// PULL_TO_REFRESH; a 240 px drag reaches 120 and gives RELEASE_TO_REFRESH.
				int pull = (int) ((event.getY() - startY) / RATIO);
				if (pull > 0 && atTop()) {
					state = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					setHeaderPull(pull);
					tipsText.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					// Consumed so the list does not scroll while the header follows the finger.
					return true;
				} else if (state != DONE) {
					// Dragged back above the start point: the header closes.
					state = DONE;
					updateHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release with the header fully shown refreshes; a shorter pull just closes it.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				updateHeader();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean atTop() {
		// An empty list counts as being at its top.
		if (getChildCount() == 0) {
			return true;
		}
		return firstItemIndex == 0 && getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void updateHeader() {
		if (state == REFRESHING) {
			tipsText.setText("正在刷新...");
			setHeaderPull(headContentHeight);
		} else {
			tipsText.setText("下拉刷新");
			setHeaderPull(0);
		}
	}

	/**
	 * Shows the given number of pixels of the header (0 hides it) by a negative top padding.
	 */
	private void setHeaderPull(int pull) {
		// Pull 0 gives padding -120 at density 2, hiding the header; pull 200 gives +80, so the
		// header sits below 80 px of empty space.
		headView.setPadding(0, pull - headContentHeight, 0, 0);
	}
}
