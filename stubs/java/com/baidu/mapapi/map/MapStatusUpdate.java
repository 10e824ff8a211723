/* Stand-in for the Baidu map SDK (a renderer): a change of centre or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final MapStatus status;

	MapStatusUpdate(LatLng target, MapStatus status) {
		this.target = target;
		this.status = status;
	}

	/** What the map shows after this change; parts the change does not name stay as they were. */
	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = current.target;
		float newZoom = current.zoom;
		if (target != null) {
			newTarget = target;
		}
		if (status != null) {
			if (status.target != null) {
				newTarget = status.target;
			}
			if (status.hasZoom) {
				newZoom = status.zoom;
			}
		}
		return new MapStatus(newTarget, newZoom);
	}
}
