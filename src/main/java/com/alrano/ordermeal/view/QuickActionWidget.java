package com.alrano.ordermeal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * PopupWindow holding an inflated layout over a black background (subclasses set its alpha).
 * showAsDropDown opens it under an anchor; show() opens it again at the last anchor after
 * populateQuickActions() and onMeasureAndLayout(anchorRect, contentView), which places it through
 * setWidgetSpecs(y, onTop). It is focusable, so BACK and taps outside close it.
 */
public abstract class QuickActionWidget extends PopupWindow {

	/**
	 * Read once at construction, so a later rotation or resize does not update these sizes.
	 */
	private final Context mContext;
	private final int mScreenWidth;
	private final int mScreenHeight;
	private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();
	private View mAnchor;
	private int mPopupY;
	private boolean mIsOnTop;
	private boolean mIsMenuClick;
	private TextView mTextTaste;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		// The platform only closes a popup on BACK or an outside tap when it has a background
		// drawable, so this must stay set.
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	public void setContentView(int layoutId) {
		setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
	}

	/** The filter label of the bar that opened this panel. */
	public void setText_taste(TextView text_taste) {
		mTextTaste = text_taste;
	}

	public boolean isMenuClick() {
		return mIsMenuClick;
	}

	public void setMenuClick(boolean isMenuClick) {
		mIsMenuClick = isMenuClick;
	}

	/** Where show() puts the panel: its top y on screen and whether it sits above the anchor. */
	protected void setWidgetSpecs(int popupY, boolean isOnTop) {
		mPopupY = popupY;
		mIsOnTop = isOnTop;
	}

	protected int getScreenWidth() {
		return mScreenWidth;
	}

	protected int getScreenHeight() {
		return mScreenHeight;
	}

	protected abstract void populateQuickActions();

	protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

	@Override
	public void showAsDropDown(View anchor) {
		mAnchor = anchor;
		super.showAsDropDown(anchor);
	}

	/** Opens the panel again at the anchor of the last showAsDropDown; does nothing before one. */
	public void show() {
		// Also skips a second showAtLocation while the panel is already open.
		if (mAnchor == null || isShowing()) {
			return;
		}
		populateQuickActions();
		// Measured again on every show, because the anchor may have moved since showAsDropDown.
		mAnchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + mAnchor.getWidth(), mLocation[1]
				+ mAnchor.getHeight());
		// The subclass must call setWidgetSpecs in here, or the y from the previous show (0 at
		// first) is used.
		onMeasureAndLayout(mRect, getContentView());
		// x is always 0, and mIsOnTop is stored but not read here.
		showAtLocation(mAnchor, Gravity.NO_GRAVITY, 0, mPopupY);
	}
}
