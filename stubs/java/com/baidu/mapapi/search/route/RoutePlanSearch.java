/* Stand-in for the Baidu search SDK (a map server): answers a walking route request with a straight line between its two ends, on the main thread. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, whose walking routes come from Baidu's servers and follow real paths, the
 * distance here is the great-circle length between the two ends, rounded to whole metres. A
 * missing end gives RESULT_NOT_FOUND with no route lines.
 */
public class RoutePlanSearch {

	private static final double EARTH_RADIUS = 6371000.0;

	private OnGetRoutePlanResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result;
		if (option.from == null || option.to == null || option.from.location == null
				|| option.to.location == null) {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			WalkingRouteLine line = new WalkingRouteLine();
			line.setStarting(new RouteNode(option.from.location));
			line.setTerminal(new RouteNode(option.to.location));
			line.setDistance((int) Math.round(distance(option.from.location, option.to.location)));
			List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
			lines.add(line);
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Haversine distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
