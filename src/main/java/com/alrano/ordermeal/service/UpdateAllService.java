package com.alrano.ordermeal.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.view.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app update (started by AppUtil.updateApp with the extras APP_NAME, APP_FILE,
 * APP_URL and PACK_PATH) into the folder PACK_PATH under the app's files, on its own thread,
 * with the progress screen (view/ProgressDialog) shown over the app. Progress goes out as
 * MyApplication.PROGRESS_ACTION broadcasts, read by view/ProgressDialog: PROGRESS_STATUS 0 with
 * PROGRESSBAR_PROGRESS 0-100 while loading and at the end, or PROGRESS_STATUS 1 on failure. A
 * finished file is handed to the package installer, as UpdateService does.
 */
public class UpdateAllService extends Service {

	private static final String TAG = "UpdateAllService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String appName = intent.getStringExtra("APP_NAME");
		String appFile = intent.getStringExtra("APP_FILE");
		final String appUrl = intent.getStringExtra("APP_URL");
		String packPath = intent.getStringExtra("PACK_PATH");
		// updateApp leaves the file name empty when the URL has no ".apk".
		if (appFile == null || appFile.length() == 0) {
			appFile = appName + ".apk";
		}
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		final File dir = packPath == null ? root : new File(root, packPath);
		final File file = new File(dir, appFile);
		Intent progress = new Intent(this, ProgressDialog.class);
		progress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(progress);
		new Thread() {
			@Override
			public void run() {
				if (download(appUrl, dir, file)) {
					install(file);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * Writes the URL's body to file, broadcasting each new whole percent; returns false after
	 * broadcasting the failure.
	 */
	private boolean download(String appUrl, File dir, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(appUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int sent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// With no length given, progress stays at 0 until the end.
				int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
				if (progress != sent) {
					sent = progress;
					sendProgress(0, progress);
				}
			}
			out.close();
			out = null;
			sendProgress(0, 100);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + appUrl, e);
			file.delete();
			sendProgress(1, 0);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendProgress(int status, int progress) {
		Intent intent = new Intent(MyApplication.PROGRESS_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra(MyApplication.PROGRESS_STATUS_KEY, status);
		intent.putExtra(MyApplication.PROGRESSBAR_PROGRESS_KEY, progress);
		sendBroadcast(intent);
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// Newer systems refuse file: URIs to other apps, and a device may have no installer.
			Log.e(TAG, "cannot open the installer for " + file, e);
		}
	}
}
