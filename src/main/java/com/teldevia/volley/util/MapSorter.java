package com.teldevia.volley.util;

import java.util.Map;
import java.util.TreeMap;

public class MapSorter {
	/** The same entries ordered by key. */
	public static Map<String, String> sort(Map<String, String> map) {
		// The result is a new TreeMap in natural String order, and the given map is left
		// unchanged. A null key throws.
		return new TreeMap<String, String>(map);
	}
}
