/*
 * Downloads an APK with the system DownloadManager and opens the package installer when a download
 * finishes. onStartCommand reads the allowed network type and the URL from the "Update" bundle,
 * takes the file name from the URL and calls initDownManager. initDownManager enqueues the request
 * and registers DownloadCompleteReceiver. The receiver starts the install and then stops the
 * service, and onDestroy unregisters it. The URL is kept in a static field, so it outlives a
 * single service instance.
 */
package com.alrano.ordermeal.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * 升级服务
 */
@SuppressLint("NewApi")
public class UpdateService extends Service {

	/**
	 * Only 0, 1 and 2 map to an explicit network setting in initDownManager; any other value
	 * leaves the request's default allowed networks untouched.
	 */
	private int networkType = 0;//下载的网络类型  0：wifi   1：2、3、4G   2：所有网络类型
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	/**
	 * Static, so a later start whose intent has no "Update" bundle reuses the last URL that was
	 * received.
	 */
	private static String DownloadUrl = "";
	/**
	 * Kept as the fallback name whenever the URL does not contain ".apk".
	 */
	private String apkName = "OrderMealPrj.apk";//下载文件的名称
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; it stops at once and asks not to be
		// restarted again.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Bundle bundle = intent.getBundleExtra("Update");
    	if (bundle != null) {
    		this.networkType = bundle.getInt("Network");
    		DownloadUrl = bundle.getString("DownloadUrl");
    	}
    	// contains matches ".apk" anywhere, so the name is everything after the last slash; for
    	// example ".../dl/order.apk?t=1" gives "order.apk?t=1".
    	if (DownloadUrl != null && DownloadUrl.contains(".apk")) {
    		//从下载链接中截取下载的文件名称 
    		int start = DownloadUrl.lastIndexOf("/");
    		int length = DownloadUrl.length();
    		apkName = DownloadUrl.substring(start+1, length);
    	}
		initDownManager();
		// Returns Service's default start mode rather than an explicit constant.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		// receiver is set only inside initDownManager; without this check, destroying a service
		// that never started a download would make unregisterReceiver throw.
		if (receiver != null) {
			//取消广播监听
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 注册下载管理器和下载成功的广播
	 */
	private void initDownManager() {
		manager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		Log.i("dwb", "mkdir:"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
		// mkdirs runs inside the log call, so the public Downloads directory is created here;
		// removing this log line also removes that creation.
		Log.i("dwb", "mkdir:"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs());
		receiver= new DownloadCompleteReceiver();
		// 创建下载请求
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(DownloadUrl));
		Log.i("dwb", "DownloadUrl:"+DownloadUrl);
		if (this.networkType == 0) {
			// 设置允许使用的网络类型，Wifi可以使用
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);	
		} else if (1 == this.networkType) {
			// 设置允许使用的网络类型，2G、3G、4G都可以使用
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);	
		} else if (2 == this.networkType) {
			// 设置允许使用的网络类型，2G、3G、4G、Wifi 都可以使用
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);	
		}
		// 通知栏显示
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		down.setVisibleInDownloadsUi(true);  
		
		// This file listing of the app-specific Downloads folder is only written to the log and
		// does not affect the request.
		File[] files = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
		StringBuffer sb = new StringBuffer();
		if(files != null) {
			for(File file : files) {
				sb.append("名称:" + file.getName()).append("\n");
			}
		}
		Log.i("dwb", "sb.toString():"+sb.toString());
		down.setDescription(apkName);      
		// The file is saved under the public "Download" directory using the name derived in
		// onStartCommand.
		down.setDestinationInExternalPublicDir("Download", apkName);   
        
        // 开始下载
        manager.enqueue(down);
		
		// 注册广播接收者，监听下载状态
		if (receiver == null) {
			Log.i("dwb", "receiver is null");
		}
		// The receiver is registered on the service context, which is why onDestroy has to
		// unregister it.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	/**
	 * 广播接受者，接收下载状态
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		/**
		 * Runs for each download-complete broadcast and looks up whatever id the broadcast
		 * carries; -1 is the default when the extra is missing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.i("dwb", "downId:"+downId);
				// getUriForDownloadedFile gives null when the download did not succeed, and in
				// that case no install is attempted.
				Uri uri = manager.getUriForDownloadedFile(downId);
				if (uri == null) {
					Log.i("dwb", "uri is null:");
				} else {
					Log.i("dwb", "uri:"+uri.toString());
					installAPK(manager.getUriForDownloadedFile(downId));
				}
				// The service stops after any completion, successful or not, and this leads to
				// onDestroy unregistering the receiver.
				stopSelf();//停掉服务自身
			}
		}

		// 下载完成后开始安装新的app 
		private void installAPK(Uri apk) {
			Log.i("dwb", "apk:"+apk.toString());
			// The VIEW action with the package-archive MIME type hands the file to the system
			// installer; FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
			// Service context, which has no task.
			Intent intents = new Intent();
			intents.setAction("android.intent.action.VIEW");  
			intents.addCategory("android.intent.category.DEFAULT");  
			// 调用系统方法，安装
			intents.setDataAndType(apk , "application/vnd.android.package-archive");  
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			UpdateService.this.startActivity(intents);
		}
	}
}
