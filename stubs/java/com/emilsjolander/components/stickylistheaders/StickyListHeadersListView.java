/*
 * Stand-in for the StickyListHeaders list widget (1.x package): small working replacement.
 * A plain ListView; given a StickyListHeadersAdapter it shows the section header (getHeaderView)
 * above each row that starts a new header id (getHeaderId). The header is drawn inside that
 * row, so list positions stay the adapter's positions (item clicks, setSelection, scroll
 * callbacks). Headers scroll with the rows; they are not pinned to the top.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			super.setAdapter(new SectionAdapter((StickyListHeadersAdapter) adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	/** One list row: the section header (shown only on a section's first row) above the item view. */
	private static class SectionRow extends LinearLayout {
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void setHeader(View view) {
			if (view != header) {
				if (header != null) {
					removeView(header);
				}
				header = view;
				addView(view, 0);
			}
			header.setVisibility(VISIBLE);
		}

		void hideHeader() {
			if (header != null) {
				header.setVisibility(GONE);
			}
		}

		void setItem(View view) {
			if (view != item) {
				if (item != null) {
					removeView(item);
				}
				item = view;
				addView(view);
			}
		}
	}

	/** Hands every call on to the caller's adapter and puts each row into a SectionRow. */
	private static class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		SectionAdapter(StickyListHeadersAdapter adapter) {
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
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(parent.getContext());
			if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
				row.setHeader(adapter.getHeaderView(position, row.header, row));
			} else {
				row.hideHeader();
			}
			row.setItem(adapter.getView(position, row.item, row));
			return row;
		}
	}
}
