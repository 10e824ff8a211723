/*
 * Writes debug messages to logcat under one shared tag when the static flag is on, and appends raw
 * text to a log file on external storage.
 */
package com.alrano.ordermeal.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogOut {

	public static String TAG = "订餐助手:";
	public static boolean DEBEUG = false;

	public static void E(String msg) {
		if (DEBEUG) {
			Log.e(TAG, msg);
		}
	}

	public static void I(String msg) {
		if (DEBEUG) {
			Log.i(TAG, msg);
		}

	}

	/**
	 * Runs regardless of the debug flag. No line separator is added, and any I/O failure is
	 * printed, not thrown.
	 */
	public static void save(String msg) {
		String file_dir = Environment.getExternalStorageDirectory()
				+ File.separator + "test" + File.separator;
		File file = new File(file_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File f = new File(file, "log.txt");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The true argument appends to the existing log instead of overwriting it.
			FileWriter writer = new FileWriter(file_dir + "log.txt", true);
			writer.write(msg);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
