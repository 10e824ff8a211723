/*
 * Stand-in for the Baidu location SDK (a device). start() reports one position to the registered
 * listeners, posted to the main thread: the one that the JVM system property "stub.location"
 * gives as "latitude,longitude,city,address" (e.g. "22.54,114.05,深圳市,深圳市福田区深南大道1号"),
 * or, when that is unset, a no-fix result (TypeCriteriaException, no city, no address). A client
 * stopped before the report is due reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String LOCATION_PROPERTY = "stub.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Gives one report per start, whatever scanSpan is set; the Baidu SDK repeats at that interval
	 * when it is 1000 ms or more.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		final BDLocation location = readLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation readLocation() {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null || setting.trim().length() == 0) {
			// The SDK's "no value" for the coordinates of a result without a fix.
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE,
					Double.MIN_VALUE, null, null);
		}
		String[] parts = setting.split(",", 4);
		if (parts.length < 4) {
			throw new IllegalArgumentException(LOCATION_PROPERTY
					+ " must be \"latitude,longitude,city,address\", not \"" + setting + "\"");
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts[2].trim(), parts[3].trim());
	}
}
