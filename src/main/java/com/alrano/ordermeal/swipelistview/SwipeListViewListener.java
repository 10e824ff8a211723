package com.alrano.ordermeal.swipelistview;

/**
 * Callbacks from a swipe list. Each position is the list position of the item concerned. An
 * implementer must handle every method, even ones it has no use for.
 */
public interface SwipeListViewListener {
	/**
	 * Called when open animation finishes
	 * 
	 * @param position
	 *            Position of opened item
	 * @param toRight
	 *            If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position
	 *            Position of closed item
	 * @param fromRight
	 *            If open from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the item starts to open right or left
	 * 
	 * @param position
	 *            Position of opened item
	 * @param right
	 *            If should be opened toward the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when the item starts to close
	 * 
	 * @param position
	 *            Position of closed item
	 * @param right
	 *            If open from right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called then the user clicks the front view while one or more items are
	 * open
	 * 
	 * @param position
	 *            Position of clicked item
	 */
	void onClickFrontView(int position);

	/**
	 * Called then the user clicks the back view
	 * 
	 * @param position
	 *            Position of clicked item
	 */
	void onClickBackView(int position);

	/**
	 * Offers a possibility to block a swipe mode
	 * 
	 * @return return one of the {@link SwipeListView} instead of {@link SwipeListView#SWIPE_MODE_DEFAULT}
	 */
	int onChangeSwipeMode(int position);
		
	/**
	 * Notifies the creator that a swipe dismiss was canceled
	 */
	void onListChanged();

	/**
	 * Notifies the creator the first item reached
	 */
	void onFirstListItem();

	/**
	 * Notifies the creator the last item reached
	 */
	void onLastListItem();

	/**
	 * Notifies the creator the start of the choice mode
	 */
	void onChoiceStarted();

	/**
	 * Notifies the creator the end of the choice mode
	 */
	void onChoiceEnded();

	/**
	 * Notifies the creator that a item was selected/unselected
	 * 
	 * @param position
	 * @param selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Notifies the creator about a dismiss event. This is only triggered if
	 * automatic item dismissing is disabled via
	 * {@link SwipeListView#setSwipeDismissOnItemClick(boolean)}
	 * 
	 * The creator of the SwipeListView has to dismiss the deleted items itself,
	 * otherwise they will re-appear if the user opens another list item!
	 * 
	 * @param reverseSortedPositions
	 *            An array of item positions to delete.
	 */
	void onDismiss(int[] reverseSortedPositions);
	
	/**
	 * Called with the item's position and an x value while the item moves. The meaning of x is
	 * whatever the caller passes.
	 */
	void onMove(int position, float x); 
}
