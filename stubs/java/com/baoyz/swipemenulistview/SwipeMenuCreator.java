/* Stand-in for the SwipeMenuListView list widget: builds the menu of a row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
