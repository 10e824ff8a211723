/* Stand-in for the Baidu map SDK (a renderer): a marker tapped on the map; the stand-in map is never tapped. */
package com.baidu.mapapi.map;

public class Marker {

	private Marker() {
	}
}
