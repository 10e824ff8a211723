package com.alrano.ordermeal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class StringUtil {

	/** True when the string has text. */
	public static boolean checkString(String str) {
		return !isNull(str);
	}

	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean equal(String a, String b) {
		return TextUtils.equals(a, b);
	}

	public static int length(String str) {
		return str == null ? 0 : str.length();
	}

	/** A price in fen as yuan: 1900 gives "19.0", 1950 gives "19.5", 1905 gives "19.05". */
	public static String priceToString(int price) {
		return String.valueOf(price / 100.0);
	}

	/** A price in fen rounded up to whole jiao (10 fen), as the prices show one decimal: 951 gives 960. */
	public static int priceToUp(int price) {
		return (price + 9) / 10 * 10;
	}

	/** A distance in metres as a whole number. */
	public static int priceToInt(double value) {
		return (int) Math.round(value);
	}

	public static int convertDipOrPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A map zoom level that shows the given distance in metres on one screen. */
	public static float setZoom(double meter) {
		float zoom = 19;
		for (double span = 100; span < meter && zoom > 3; span *= 2) {
			zoom--;
		}
		return zoom;
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
