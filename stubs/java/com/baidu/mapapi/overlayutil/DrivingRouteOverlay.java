/* Stand-in for the Baidu map overlay helpers (a renderer): the start and end markers of a driving route; subclasses may give their own marker pictures. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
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
