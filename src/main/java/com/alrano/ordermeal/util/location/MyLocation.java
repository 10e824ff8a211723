/*
 * Wraps one Baidu LocationClient behind a lazily created singleton. Either startRequestLocation
 * builds the client and its listener on first use, then starts it. When the listener receives a
 * fix, it stores the coordinates, address and city in the instance, builds an AddressItem,
 * broadcasts it through the Context captured at first construction, and stops the client. stop()
 * discards the client, so the next start builds a fresh one. The success and fail action names are
 * static, so the last start call decides them for every caller.
 */
package com.alrano.ordermeal.util.location;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.util.AppUtil;

/**
 * GPS 定位类
 */

public class MyLocation implements IMyLocation {

	

	/**
	 * 单例模式创建实例
	 */
	public static IMyLocation getLocationInstance(Context context) {
		// Only the Context passed on the very first call is kept; the Contexts passed on later
		// calls are ignored.
		if (mMyLocation == null)
			mMyLocation = new MyLocation(context);
		return mMyLocation;
	}

	/**
	 * 发出的广播
	 */
	public static final String LOCATION_SUCESS = "dwb_location_sucess";
	/**
	 *发出的广播
	 */
	public static final String LOCATION_FAIL = "dwb_location_fail";
	/**
	 * 定位的模式 高精度模式
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	/**
	 * 定位的纬度和经度 默认0
	 */
	private double latitude = (double) 0, longitude = (double) 0;
	/**
	 * 定位获取的住址
	 */
	private String address = null;
	private String city = null;
	private String cityId = null;
	/**
	 * Set by the two-argument start and cleared by the no-argument start and by stop; the listener
	 * reads sucess when it chooses the broadcast action.
	 */
	private static String sucess = null, fail = null;
	private Context context = null;
	/**
	 * Holder for the singleton returned by getLocationInstance.
	 */
	private static MyLocation mMyLocation = null;

	/**
	 * 定位失败的次数
	 */
	private int failCount = 0;

	/**
	 * Only stores the Context; the client is created later, on the first start call.
	 */
	private MyLocation(Context context) {
		this.context = context;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public void startRequestLocation() {
		// Clearing the names makes the listener fall back to the LOCATION_SUCESS action.
		sucess = null;
		fail = null;
		failCount = 0;
		// The client and its options are built once and reused until stop() sets the client to
		// null.
		if (mLocationClient == null) {
			// The client is bound to the application context, not to the Context kept for
			// broadcasting.
			mLocationClient = new LocationClient(MyApplication.getInstance()
					.getApplicationContext());
			mMyLocationListener = new MyLocationListener();
			/**
			 * --------以下为公共的定位设置----------
			 */
			// 1.为LocationClient 注册Location监听函数
			mLocationClient.registerLocationListener(mMyLocationListener);
			// 2.设置LocationClientOption属性
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(tempMode);

			// Results use Baidu's bd09ll coordinate type, so getLatitude and getLongitude return
			// values in that system.
			option.setCoorType("bd09ll");

			// A scan span of 0 requests no periodic rescans; the listener also stops the client
			// after each fix.
			option.setScanSpan(0);
			// 定位地址显示
			option.setIsNeedAddress(true);
			// 启用Gps定位
			option.setOpenGps(true);
			// 定位结果提醒
			option.setLocationNotify(true);

			// 设置当进程已杀死后是否继续定位
			option.setIgnoreKillProcess(true);

			/**
			 * --------Option设置完成---------
			 */
			mLocationClient.setLocOption(option);
		}
		
		// start() runs on every call, including when the client already existed and was stopped
		// after an earlier fix.
		mLocationClient.start();
		
	}

	@Override
	public void startRequestLocation(String sucess, String fail) {
		// Assigned to the static fields, so these names apply to every holder of the singleton
		// until the next start or stop.
		MyLocation.sucess = sucess;
		MyLocation.fail = fail;
		failCount = 0;
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(MyApplication.getInstance()
					.getApplicationContext());
			mMyLocationListener = new MyLocationListener();
			/**
			 * --------以下为公共的定位设置----------
			 */

			mLocationClient.registerLocationListener(mMyLocationListener);
			// 2.设置LocationClientOption属性
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode);

			option.setCoorType("bd09ll");
			option.setScanSpan(0);
			// 定位地址显示
			option.setIsNeedAddress(true);
			// 启用Gps定位
			option.setOpenGps(true);
			// 定位结果提醒
			option.setLocationNotify(true);
			// 设置当进程已杀死后是否继续定位
			option.setIgnoreKillProcess(true);


			mLocationClient.setLocOption(option);

		}

		mLocationClient.start();

	}

	@Override
	public void stop() {
		// Setting the client to null makes the next start create a new client and register a new
		// listener.
		if (mLocationClient != null)
			mLocationClient.stop();
		mLocationClient = null;
		sucess = null;
		fail = null;
		failCount = 0;
	}

	@Override
	public String getGPSAddress() {
		return address;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getCityId() {
		return cityId;
	}

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Inner, non-static class, so it writes the enclosing instance's fields and reads its static
	 * action names.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// For a null location nothing is stored or broadcast, and the client is not stopped.
			if (location != null) {
				// Scaled by 1e6 and truncated to int for the AddressItem; for example, 39.915123
				// becomes 39915123.
				int lng = (int) (location.getLongitude() * 1e6);
				int lat = (int) (location.getLatitude() * 1e6);
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				city = location.getCity();
			
				AddressItem addres =new AddressItem();
				//城市名称
				String name =null;
				//城市id
				int cityId =0;
				// The part of the address after the city name becomes the item's address; for
				// example, "XCityYStreet" with city "XCity" gives "YStreet".
				if(location.getCity()!=null){
					name = location.getCity();
					AppUtil.getCityName(context, name);
					String addre=location.getAddrStr();
					int index=addre.indexOf(name);
					String cityS=location.getAddrStr().substring(index+ name.length(), addre.length());
					// The city id comes from AppUtil, looked up by the city name.
					cityId =AppUtil.getCityId(context, name);
					addres.cityid = cityId;
					addres.address = cityS;
					
					addres.longit = lng;
					addres.latit = lat;
					
				}
				else {
					//默认 城市id为1
					addres.cityid = 1;
					// Without a city, the item carries an empty address and zero coordinates, even
					// though the instance fields above were already updated.
					addres.address = "";
					
					addres.longit = 0;
					addres.latit = 0;
				}
				
				// Success is broadcast under the caller's success name when one was given, else
				// under LOCATION_SUCESS; LOCATION_FAIL is never sent.
				Intent intent = new Intent();
				intent.setAction(sucess != null ? sucess : LOCATION_SUCESS);
				intent.putExtra("Address", addres);

				
				// Sent through the Context stored at first construction.
				MyLocation.this.context.sendBroadcast(intent);
				// The client is stopped but kept, so the next start call restarts this same
				// client.
				mLocationClient.stop();

			}

		}

		

	}
}
