/* Stand-in for the Baidu search SDK (a map server): a place detail answer; the stand-in never sends one. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	private PoiDetailResult() {
	}
}
