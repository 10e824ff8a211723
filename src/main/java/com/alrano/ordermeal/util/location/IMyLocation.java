/*
 * Contract for requesting a location fix, reading back the latitude, longitude, address and city
 * it produced, and stopping the request to release its resources.
 */
package com.alrano.ordermeal.util.location;

public interface IMyLocation {
	/**
	 * 开始获取一次GPS定位
	 */
	public void startRequestLocation();

	/**
	 * 开始获取GPS定位,并记录成功和失败时的广播名 success、fail
	 */
	public void startRequestLocation(String success, String fail);

	/**
	 * 获取GPS地址之后可以停止定位,释放资源
	 */
	public void stop();

	/**
	 * 获取GPS定位以后的 纬度
	 */
	public double getLatitude();

	/**
	 * 获取GPS定位以后的 经度
	 */
	public double getLongitude();

	/**
	 * 得到location定位到的地址
	 */
	public String getGPSAddress();

	public String getCity();

	public String getCityId();
}
