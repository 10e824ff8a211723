/* Stand-in for the StickyListHeaders list widget (1.x package): an adapter that also gives a section header per row. */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	/** The header view for the section that the row at this position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows with the same id share one header; the list is ordered so that they are contiguous. */
	long getHeaderId(int position);
}
