/* Stand-in for the Baidu map SDK (a renderer): the centre and zoom of a map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	/** Centre of the map; null in a status built without one, which keeps the current centre. */
	public final LatLng target;
	public final float zoom;
	final boolean hasZoom;

	MapStatus(LatLng target, float zoom) {
		this(target, zoom, true);
	}

	private MapStatus(LatLng target, float zoom, boolean hasZoom) {
		this.target = target;
		this.zoom = zoom;
		this.hasZoom = hasZoom;
	}

	public static class Builder {
		private Float zoom;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, zoom == null ? 0f : zoom, zoom != null);
		}
	}
}
