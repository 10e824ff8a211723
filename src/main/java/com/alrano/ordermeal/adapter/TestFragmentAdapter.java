/*
 * Supplies a ViewPager with one TestFragment per View in viewlist, and takes page titles from the
 * views. The page count starts at the list size, and setCount can change it to any value from 1 to
 * 10, ignoring others. Positions wrap modulo the list size, so with 3 views and a count of 5, page
 * 4 shows view 1.
 */
package com.alrano.ordermeal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alrano.ordermeal.fragment.TestFragment;

import java.util.ArrayList;

public class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private int mCount = 0;
    private ArrayList<View> viewlist;
    public TestFragmentAdapter(FragmentManager fm ,ArrayList<View> viewlist) {
        super(fm);
        this.viewlist = viewlist;
        mCount = viewlist.size();
    }

    @Override
    public Fragment getItem(int position) {
        return TestFragment.newInstance(viewlist.get(position % viewlist.size()));
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A View that is itself a CharSequence is the title; otherwise its content description is.
        View view = viewlist.get(position % viewlist.size());
        return view instanceof CharSequence ? (CharSequence) view : view.getContentDescription();
    }

    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

	@Override
	public int getIconResId(int index) {
		// Every page reports icon resource 0.
		return 0;
	}
}
