/* Stand-in for the Baidu map SDK (a renderer): a place tapped on the map; the stand-in map is never tapped. */
package com.baidu.mapapi.map;

public class MapPoi {

	private MapPoi() {
	}
}
