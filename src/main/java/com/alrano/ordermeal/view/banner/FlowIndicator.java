/*
 * Switch listener that also gets bound to a ViewFlow and is told of scroll positions.
 */
package com.alrano.ordermeal.view.banner;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
