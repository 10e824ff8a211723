/*
 * Builds the header and footer in code and drives both from onTouchEvent. A negative top padding
 * hides the header. Vertical finger moves at the top grow or shrink it through setHeaderPull,
 * scaled down by RATIO, and on release the list either calls startRefresh or collapses the header.
 * A footer pull only counts pixels in mFooterPull and changes the hint text; the footer view
 * itself never moves. mPullRefreshing and mPullLoading block new pulls and loads until the
 * caller's stop methods clear them, and the enable setters can also clear them.
 */
package com.alrano.ordermeal.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a header at row 0 (so adapter rows are at position - 1) and a footer after the
 * rows. Pulling down at the top and releasing with the header fully shown calls onRefresh();
 * tapping the footer, or pulling up at the bottom, calls onLoadMore(). Both stay busy until
 * stopRefresh() / stopLoadMore().
 */
public class XListView extends ListView {

	// The finger moves this many times farther than the header opens.
	private static final float RATIO = 1.8f;

	/**
	 * Called from startRefresh and startLoadMore after the busy flag is set, so a repeated pull or
	 * tap cannot fire the same callback again until the matching stop method runs.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height in pixels (60 dp); pulling past it arms the refresh.
	 */
	private int mHeaderHeight;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	/**
	 * Footer height in pixels (50 dp); a footer pull beyond it loads more on release.
	 */
	private int mFooterHeight;

	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh or setPullRefreshEnable(false); while true, the
	 * header ignores pulls.
	 */
	private boolean mPullRefreshing = false;
	/**
	 * Off by default, so the footer hint starts hidden.
	 */
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(false); while true, footer
	 * pulls and taps are ignored.
	 */
	private boolean mPullLoading = false;

	/**
	 * -1 means no pointer is being tracked; it is set on DOWN and cleared on UP or CANCEL.
	 */
	private float mLastY = -1;
	/**
	 * Pixels of header currently shown: 0 hides it and mHeaderHeight shows all of it.
	 */
	private int mHeaderPull;
	/**
	 * Upward drag at the bottom, already divided by RATIO; it only changes the footer hint and the
	 * release decision.
	 */
	private int mFooterPull;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Runs from every constructor, so the header and footer are added at construction, ahead of
	 * any adapter the caller sets.
	 */
	private void initWithContext(Context context) {
		mHeaderHeight = dp(context, 60);
		mFooterHeight = dp(context, 50);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setTextColor(Color.parseColor("#666666"));
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderTime.setTextColor(Color.parseColor("#999999"));
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Hidden until setRefreshTime supplies a time.
		mHeaderTime.setVisibility(View.GONE);
		headerContent.addView(mHeaderHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContent.addView(mHeaderTime, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The content keeps a fixed height, so the negative top padding can slide it fully out of
		// sight.
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// Starts fully hidden, with a top padding of -mHeaderHeight.
		setHeaderPull(0);
		// Not selectable, so taps on it never reach the item click listener.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setTextColor(Color.parseColor("#666666"));
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
		// A tap on the footer goes through the same guards as a pull.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable, so the list's item click listener never receives the footer; the click
		// listener above handles its taps.
		addFooterView(mFooterView, null, false);
		// Applies the default disabled state, which hides the hint.
		updateFooter();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling during a refresh drops the busy state and hides the header without calling the
		// listener.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderPull(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderPull(0);
		}
	}

	public void stopLoadMore() {
		// Does nothing when no load is running.
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		// Holds the header at exactly full height while loading, however far it was pulled on
		// release.
		setHeaderPull(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void updateFooter() {
		// Hides the hint, which is the footer's only child.
		if (!mEnablePullLoad) {
			mFooterHint.setVisibility(View.GONE);
			return;
		}
		mFooterHint.setVisibility(View.VISIBLE);
		if (mPullLoading) {
			mFooterHint.setText("正在加载...");
		} else if (mFooterPull > mFooterHeight) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("查看更多");
		}
	}

	/**
	 * Shows the given number of pixels of the header (0 hides it) by a negative top padding.
	 */
	private void setHeaderPull(int pull) {
		mHeaderPull = pull;
		// With a 60 dp header: pull 0 gives padding -60 dp (hidden), pull 60 dp gives 0 (fully
		// shown), and pull 90 dp adds 30 dp of space above it.
		mHeaderView.setPadding(0, pull - mHeaderHeight, 0, 0);
	}

	private boolean atTop() {
		// At the top when row 0 (the header) is the first visible row and its top is not above the
		// list's top padding; an empty list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean atBottom() {
		// getCount includes the header and footer, so this holds once the footer row is visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts its footer drag at zero; the header keeps its pull, so a header
			// held open by a refresh is not reset.
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// No DOWN was seen since the last release, so measuring starts from this move.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls the header only when enabled and idle at the top, and only while moving down
			// or already partly open, so moving back up shrinks it; max keeps the pull from going
			// below 0.
			if (mEnablePullRefresh && !mPullRefreshing && atTop()
					&& (deltaY > 0 || mHeaderPull > 0)) {
				// A 90 px downward move adds 50 px of header; the cast truncates, so moves under
				// 1.8 px add nothing.
				int pull = Math.max(0, mHeaderPull + (int) (deltaY / RATIO));
				setHeaderPull(pull);
				mHeaderHint.setText(pull > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Consumes the event, so the list does not scroll while the header is being
				// pulled.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && atBottom()
					&& (deltaY < 0 || mFooterPull > 0)) {
				// deltaY is negative when moving up, so subtracting it grows the count; a move of
				// -90 px adds 50.
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / RATIO));
				updateFooter();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Released with part of the header showing: past full height it refreshes, otherwise
			// it snaps shut, including when pull-refresh was disabled during the drag.
			if (mHeaderPull > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderPull > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderPull(0);
				}
				// the list saw no move of the pull: end it as a cancel, not a tap on a row
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// This gesture's footer drag is used up either way; past the footer height it starts a
			// load.
			if (mFooterPull > mFooterHeight) {
				mFooterPull = 0;
				startLoadMore();
			} else if (mFooterPull > 0) {
				mFooterPull = 0;
				updateFooter();
			}
			break;
		}
		// The list still receives every event, including the one rewritten as a cancel.
		return super.onTouchEvent(ev);
	}
}
