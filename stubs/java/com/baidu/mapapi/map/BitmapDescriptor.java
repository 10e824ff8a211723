/* Stand-in for the Baidu map SDK (a renderer): names a marker picture (a view or a drawable id); nothing is rendered. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final View view;
	final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}
}
