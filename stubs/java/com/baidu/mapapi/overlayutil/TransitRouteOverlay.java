/* Stand-in for the Baidu map overlay helpers (a renderer): the start and end markers of a transit route; subclasses may give their own marker pictures. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {

	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		routeLine = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null) {
			return options;
		}
		if (routeLine.getStarting() != null) {
			options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
					.icon(getStartMarker()));
		}
		if (routeLine.getTerminal() != null) {
			options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
					.icon(getTerminalMarker()));
		}
		return options;
	}
}
