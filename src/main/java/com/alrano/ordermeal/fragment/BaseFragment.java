/*
 * Wraps each subclass's content in a shared menu_frame layout. onCreateView inflates that frame
 * and stores the application object in app. It then looks up the menu_frame container, asks
 * createContentView for the subclass view, adds that view inside the container and returns the
 * frame as the fragment's root.
 */
package com.alrano.ordermeal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrano.ordermeal.MyApp;
import com.alrano.ordermeal.R;

public class BaseFragment extends Fragment  {
    protected MyApp app;
    private FrameLayout menuFrame;
    private void initMenuFrame(View root) {
        menuFrame = (FrameLayout) root.findViewById(R.id.menu_frame);
    }

    // Subclasses override this to supply the content placed inside the menu frame.
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return this.createContentView(inflater, container, savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = (View)inflater.inflate(R.layout.menu_frame, container, false);
        // Set before createContentView runs, so subclasses can use app while building their own
        // views.
        app = (MyApp)getActivity().getApplication();
        initMenuFrame(rootView);
        View contentView = createContentView(inflater, container, savedInstanceState);
        // menuFrame is looked up first because addView needs the container found by initMenuFrame.
        menuFrame.addView(contentView);
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
