/* Stand-in for the Baidu search SDK (a map server): a route, here a straight line between its two ends. */
package com.baidu.mapapi.search.core;

public class RouteLine {

	private RouteNode starting;
	private RouteNode terminal;
	private int distance;

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
