/* Stand-in for the Baidu map overlay helpers (a renderer): puts a group of markers on a BaiduMap and centres the map on them. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** What this group puts on the map. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mBaiduMap.addOverlay(options);
		}
	}

	/** Centres the map on the group's markers; the zoom is left as it is. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (OverlayOptions options : getOverlayOptions()) {
			if (options instanceof MarkerOptions && ((MarkerOptions) options).getPosition() != null) {
				builder.include(((MarkerOptions) options).getPosition());
				any = true;
			}
		}
		if (any) {
			// The SDK helper also zooms to fit the bounds; this stub moves only the centre.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(builder.build().getCenter()));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
