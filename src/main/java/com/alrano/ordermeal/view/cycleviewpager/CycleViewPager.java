/*
 * Builds its own view tree in code: a full-size ViewPager with a row of indicator dots laid over
 * its bottom edge. setData copies the pages and banners. Once the view exists, bind wires the
 * clicks, rebuilds the dots, installs an adapter over the copied pages and picks the start page;
 * if data arrives first, onCreateView binds it instead. Page changes go through onPageSelected,
 * which lights the right dot via toBannerIndex and restarts the timer, and
 * onPageScrollStateChanged, which makes the padding-page jump once the pager settles. Every timer
 * change goes through schedule, which keeps at most one pending tick.
 */
package com.alrano.ordermeal.view.cycleviewpager;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner fragment. setData takes the page views and their banners; in cycle mode the views are
 * padded by the caller as last, all banners, first (so page i shows banner i - 1) and the pager
 * jumps from a padding page to its twin, so swiping never ends. A tap on a page calls
 * ImageCycleViewListener.onImageClick(banner, page index, view). With setWheel(true) the page
 * turns every setTime milliseconds while the fragment is resumed.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Receives the banner behind the tapped page, the raw pager position (padding pages included)
	 * and the tapped view.
	 */
	public interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int position, View imageView);
	}

	private FrameLayout root;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Pages in pager order, with the padding copies included in cycle mode; the adapter counts and
	 * serves pages straight from this list.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Banners in display order, without padding; they are reached through toBannerIndex, and the
	 * list's size sets the dot count.
	 */
	private final List<ADInfo> infos = new ArrayList<ADInfo>();
	private final List<View> indicators = new ArrayList<View>();
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * toBannerIndex, bind and the settle jump honour this only with more than two pages; with two
	 * or fewer they treat the pager as linear.
	 */
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * True only between onResume and onPause; schedule posts nothing while it is false.
	 */
	private boolean mResumed = false;
	private boolean indicatorCenter = false;
	/**
	 * Auto-turn delay in milliseconds, passed to postDelayed.
	 */
	private int time = 5000;
	/**
	 * Pager position last selected; the timer and the settle jump both read it.
	 */
	private int currentPosition = 0;
	/**
	 * Created on the first schedule call, using the hosting activity.
	 */
	private CycleViewPagerHandler handler;

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int size = imageViews.size();
			// Ends the chain without reposting when the view is gone, wheel mode is off or only
			// one page is left.
			if (viewPager == null || !isWheel || size <= 1) {
				return;
			}
			// In cycle mode the timer never lands on the trailing padding page. With 3 banners
			// padded to 5 pages, page 3 gives next = 4, which is >= 4, so it goes straight to page
			// 1 (banner 0). Outside cycle mode it wraps from the last page to 0.
			int next = currentPosition + 1;
			if (isCycle && next >= size - 1) {
				next = 1;
			} else if (next >= size) {
				next = 0;
			}
			// Jumps without animation. The resulting onPageSelected also calls schedule, but
			// schedule removes any queued tick first, so only one tick stays queued.
			viewPager.setCurrentItem(next, false);
			schedule();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built in code with no layout resource; the dots sit bottom-right unless
		// setIndicatorCenter ran before this.
		root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setOnPageChangeListener(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setPadding(dp(10), dp(6), dp(10), dp(6));
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				indicatorCenter ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
						: Gravity.BOTTOM | Gravity.RIGHT));
		// setData may arrive before the view exists; the pages it stored are bound here.
		if (!imageViews.isEmpty()) {
			bind();
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		// Restarts the timer that onPause cancelled.
		schedule();
	}

	@Override
	public void onPause() {
		super.onPause();
		mResumed = false;
		// Cancels the queued tick; with mResumed false, later schedule calls post nothing until
		// onResume.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		// With the views dropped, setData skips bind, and both schedule and the runnable stop
		// until a new view is created.
		viewPager = null;
		indicatorLayout = null;
		root = null;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * toBannerIndex derives banner indexes from the view count alone, so in cycle mode views must
	 * hold the list's banners plus the two padding pages for clicks and dots to line up.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list,
			ImageCycleViewListener listener) {
		// Copies: the caller clears and refills its own lists before the next setData.
		imageViews.clear();
		imageViews.addAll(views);
		infos.clear();
		infos.addAll(list);
		mImageCycleViewListener = listener;
		if (viewPager != null) {
			bind();
		}
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Takes effect at once: schedule drops any queued tick and reposts under the new setting.
		schedule();
	}

	public void setTime(int time) {
		this.time = time;
		// The new delay counts from now, because schedule drops the tick already queued.
		schedule();
	}

	public void setIndicatorCenter() {
		indicatorCenter = true;
		// Moves the dot row at once if the view exists; otherwise onCreateView reads the flag
		// later.
		if (indicatorLayout != null) {
			indicatorLayout.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}

	private void bind() {
		for (int i = 0; i < imageViews.size(); i++) {
			// Each listener keeps its own pager position, so a tap on a padding page reports its
			// twin's banner; with 5 pages, a tap on page 0 gives banner 2.
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = toBannerIndex(position);
					// Drops taps whose mapped index has no banner, for example when there are more
					// views than banners outside cycle mode.
					if (mImageCycleViewListener != null && index >= 0 && index < infos.size()) {
						mImageCycleViewListener.onImageClick(infos.get(index), position, v);
					}
				}
			});
		}
		indicatorLayout.removeAllViews();
		indicators.clear();
		int dots = infos.size();
		// A single banner gets no dots, because the dots > 1 test stops the loop before any dot is
		// added.
		for (int i = 0; i < dots && dots > 1; i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			indicatorLayout.addView(dot, lp);
			indicators.add(dot);
		}
		// A new adapter each time makes the pager rebuild every page from the refilled list.
		viewPager.setAdapter(new ViewPagerAdapter());
		// Starts on page 1, the first real banner, when cycle padding is in use.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		// Lights the dot here, because setCurrentItem to the position already current does not
		// report a selection.
		setIndicator(toBannerIndex(currentPosition));
		schedule();
	}

	/** Banner shown by a page: in cycle mode page 0 and the last page are padding copies. */
	private int toBannerIndex(int position) {
		// Two or fewer pages means no padding, so pages map one-to-one to banners.
		if (!isCycle || imageViews.size() <= 2) {
			return position;
		}
		// n is the banner count. With 5 pages, n = 3: page 0 shows banner 2, page 4 shows banner
		// 0, and pages 1-3 show banners 0-2.
		int n = imageViews.size() - 2;
		if (position == 0) {
			return n - 1;
		} else if (position == n + 1) {
			return 0;
		}
		return position - 1;
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			// A fresh oval for each dot on every call: white for the current banner,
			// half-transparent white for the rest; an index outside the dots lights none of them.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			indicators.get(i).setBackgroundDrawable(dot);
		}
	}

	private void schedule() {
		if (handler == null) {
			// Created here so that every post and removal goes through the same handler.
			handler = new CycleViewPagerHandler(getActivity());
		}
		// Removing first keeps at most one tick queued, however often this runs.
		handler.removeCallbacks(runnable);
		if (isWheel && mResumed && viewPager != null && imageViews.size() > 1) {
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * Converts dp to pixels with the current display density; it needs the fragment attached, as
	 * getResources requires.
	 */
	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for user swipes and for the timer's setCurrentItem; restarting the timer gives a
		// swiped page a full delay.
		currentPosition = position;
		setIndicator(toBannerIndex(position));
		schedule();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Waits for SCROLL_STATE_IDLE so the jump happens after the swipe animation ends, not
		// mid-drag.
		if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2
				&& viewPager != null) {
			// Leading padding page 0 goes to its twin max - 1, the last real page, and trailing
			// page max goes to 1. With 5 pages, 0 goes to 3 and 4 goes to 1, without animation.
			int max = imageViews.size() - 1;
			if (currentPosition == 0) {
				viewPager.setCurrentItem(max - 1, false);
			} else if (currentPosition == max) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the caller's views and are reused across adapters, so a page still
			// attached to an earlier container is detached first; addView rejects a view that
			// already has a parent.
			View v = imageViews.get(position);
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
