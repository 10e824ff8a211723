package com.alrano.ordermeal.adapter;

import android.support.v4.view.ViewPager;

/**
 * Contract for a page indicator tied to a ViewPager; it receives the pager's page-change callbacks
 * itself.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Redraws the indicator after the pager's page set changes.
     */
    public void notifyDataSetChanged();

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * <p>
     * This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen.
     * </p>
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
