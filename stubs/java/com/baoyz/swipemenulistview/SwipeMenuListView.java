/*
 * Stand-in for the SwipeMenuListView list widget: small working replacement.
 * A plain ListView that shows each row with its menu (made by the SwipeMenuCreator) as plain
 * buttons at the row's right end, always visible: there is no swiping, so OnSwipeListener is
 * kept but never called. A tap on a menu button calls OnMenuItemClickListener with the row's
 * position, its menu and the button's index. Positions are the adapter's positions.
 */
package com.baoyz.swipemenulistview;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** One list row: the caller's row view, then the menu buttons. */
	private class MenuRow extends LinearLayout {
		View item;
		SwipeMenu menu;
		int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void setItem(View view) {
			if (view != item) {
				if (item != null) {
					removeView(item);
				}
				item = view;
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				int height = lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT;
				addView(view, 0, new LinearLayout.LayoutParams(0, height, 1));
			}
		}

		void addMenu(SwipeMenu swipeMenu) {
			menu = swipeMenu;
			List<SwipeMenuItem> items = swipeMenu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem menuItem = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(menuItem.getTitle());
				if (menuItem.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.getTitleSize());
				}
				button.setTextColor(menuItem.getTitleColor());
				button.setBackground(menuItem.getBackground());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// Not focusable, so the ListView still delivers item clicks for the rest of the row.
				button.setFocusable(false);
				addView(button, new LinearLayout.LayoutParams(menuItem.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** Hands every call on to the caller's adapter and puts each row into a MenuRow. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
			row.position = position;
			row.setItem(adapter.getView(position, row.item, row));
			if (row.menu == null && menuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				row.addMenu(menu);
			}
			return row;
		}
	}
}
