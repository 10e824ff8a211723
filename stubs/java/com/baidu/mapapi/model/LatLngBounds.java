/* Stand-in for the Baidu map SDK (a renderer): the box around the points a Builder is given. */
package com.baidu.mapapi.model;

/**
 * Each include widens the box to take in its point, and getCenter averages the box's opposite
 * edges.
 */
public class LatLngBounds {

	private final double south, west, north, east;

	private LatLngBounds(double south, double west, double north, double east) {
		this.south = south;
		this.west = west;
		this.north = north;
		this.east = east;
	}

	public LatLng getCenter() {
		return new LatLng((south + north) / 2, (west + east) / 2);
	}

	public static class Builder {
		private boolean empty = true;
		private double south, west, north, east;

		public Builder include(LatLng point) {
			if (empty) {
				south = north = point.latitude;
				west = east = point.longitude;
				empty = false;
			} else {
				south = Math.min(south, point.latitude);
				north = Math.max(north, point.latitude);
				west = Math.min(west, point.longitude);
				east = Math.max(east, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(south, west, north, east);
		}
	}
}
