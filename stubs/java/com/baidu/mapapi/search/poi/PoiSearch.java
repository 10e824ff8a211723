/*
 * Stand-in for the Baidu search SDK (a map server): searches the small place list shipped as
 * com/baidu/mapapi/search/places.txt (tab-separated: city, name, address, latitude, longitude)
 * for places in the city asked for whose name or address holds the keyword, and answers one page
 * on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, which sends the query to Baidu's servers, each searchInCity rereads the
 * bundled list and throws IllegalStateException when that list is missing or unreadable. The
 * answer is posted to the main looper, so the listener runs only after the call returns, and
 * destroy drops any answer still waiting.
 */
public class PoiSearch {

	private static final String PLACES = "com/baidu/mapapi/search/places.txt";

	private OnGetPoiSearchResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String city = cityKey(option.city);
		String keyword = option.keyword == null ? "" : option.keyword;
		for (PoiInfo info : readPlaces()) {
			if (cityKey(info.city).equals(city)
					&& (info.name.contains(keyword) || info.address.contains(keyword))) {
				found.add(info);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		int to = Math.min(found.size(), from + option.pageCapacity);
		final PoiResult result;
		if (from >= 0 && from < to) {
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
					new ArrayList<PoiInfo>(found.subList(from, to)));
		} else {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** "深圳" and "深圳市" name the same city. */
	private static String cityKey(String city) {
		if (city == null) {
			return "";
		}
		city = city.trim();
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		return city;
	}

	private List<PoiInfo> readPlaces() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		InputStream in = getClass().getClassLoader().getResourceAsStream(PLACES);
		if (in == null) {
			throw new IllegalStateException("place list " + PLACES + " is not on the class path");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				if (line.trim().length() == 0 || line.startsWith("#") || parts.length < 5) {
					continue;
				}
				PoiInfo info = new PoiInfo();
				info.city = parts[0];
				info.name = parts[1];
				info.address = parts[2];
				info.location = new LatLng(Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
				places.add(info);
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read place list " + PLACES, e);
		}
		return places;
	}
}
