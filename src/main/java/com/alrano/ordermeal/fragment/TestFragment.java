package com.alrano.ordermeal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager page that shows a view built by its host (TestFragmentAdapter). The view is held by
 * reference, since a View cannot go into the arguments Bundle; a page re-created by the system
 * without newInstance shows nothing.
 */
public class TestFragment extends Fragment {

	private View view;

	/**
	 * The view is shared, not copied. Don't give one View to two fragments shown at once, since a
	 * view can have only one parent.
	 */
	public static TestFragment newInstance(View view) {
		TestFragment fragment = new TestFragment();
		fragment.view = view;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			// A page created again after its old one was destroyed gets the same view back.
			((ViewGroup) view.getParent()).removeView(view);
		}
		// This is null when the fragment was not made by newInstance.
		return view;
	}
}
