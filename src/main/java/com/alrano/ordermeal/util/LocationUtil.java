/*
 * Computes straight-line distances between coordinates and requests a single position fix from the
 * Baidu location client, delivering the result to a caller's Handler as an AddressItem.
 * getLocation and getLocations each build a new client and store it in the shared static field.
 * Each then applies one-shot options through setLocationOption, registers a listener and starts
 * the client; the listener posts one message and then stops its client. The static context is set
 * by isOpenGPS and by both request methods, and it is read only when a callback arrives, so a
 * later call changes the context an earlier pending request uses.
 */
package com.alrano.ordermeal.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrano.ordermeal.model.AddressItem;

/*************************
 * 获得当前位置的工具类
 **************************/

public class LocationUtil {

    /**
     * Holds only the latest client. setLocationOption configures whatever this field references,
     * so the field must be assigned first.
     */
    public static LocationClient mLocationClient = null;
    private static Context mContext;
    /**
     * Equatorial radius in meters, which makes getDistance return meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
   
    /*****************
     * 
     * 计算两点之间直线距离
     *****/
    public static double getDistance(double longitude1, double latitude1,
            double longitude2, double latitude2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle, scaled to meters below.
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;
        double b = rad(longitude1) - rad(longitude2); // 经度
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places, e.g. 1234.567891 becomes 12345678.91, rounds to 12345679,
        // and divides back to 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Converts degrees to radians, e.g. 180 becomes pi.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
    
    /**********************
     * 判断手机GPS是否已打开
     **********************/
    public static boolean isOpenGPS(Context context) {
        // Also stores the context for location callbacks that arrive later.
        mContext = context;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS信息
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Reports only whether the GPS provider is enabled, not whether a fix is available.
        return gps;
    }

    public static void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 设置百度坐标格式
        option.setAddrType("all"); // 设置返回完整地址信息
        // A scan span of 0 asks for one fix; the listeners still stop their client after the first
        // message they send.
        option.setScanSpan(0); // 设置为单次定位
        mLocationClient.setLocOption(option);
    }

    /********************
     * 获得当前位置的经纬度
     ********************/
    public static void getLocation(Context context, final Handler handler,
            final int pos) {
        mContext = context;
        // Each call replaces the shared static client; its listener stops the client it was
        // registered on.
        mLocationClient = new LocationClient(context);
        final LocationClient client = mLocationClient;
        // Must run after the assignment above, since it configures the static field rather than a
        // parameter.
        setLocationOption();

        mLocationClient.registerLocationListener(new BDLocationListener() {
            // Handles a POI result like a location fix, but keeps the full address string
            // unchanged.
            public void onReceivePoi(BDLocation poiLocation) {
                if (poiLocation != null) {
                    // Degrees are scaled to integer millionths and truncated toward zero, e.g.
                    // 116.4041234 becomes 116404123.
                    int lng = (int) (poiLocation.getLongitude() * 1E6);
                    int lat = (int) (poiLocation.getLatitude() * 1E6);
                    AddressItem addres = new AddressItem();
                    if (poiLocation.getCity() != null) {
                        String name = poiLocation.getCity();
                        int cityId = AppUtil.getCityId(mContext, name);
                        addres.cityid = cityId;
                    } else {
                        // City id 1 is the fallback when the fix carries no city name.
                        addres.cityid = 1;
                    }
                    LogOut.E("lng:"+lng);
                    LogOut.E("lat:"+lat);
                    addres.longit = lng;
                    addres.latit = lat;
                    addres.address = poiLocation.getAddrStr();
                    Message msg = new Message();
                    msg.obj = addres;
                    // arg1 of 1 marks a delivered address, and arg2 echoes the caller's pos so one
                    // handler can tell requests apart.
                    msg.arg1 = 1;
                    msg.arg2 = pos;
                    handler.sendMessage(msg);
                    client.stop();
                }

            }

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {
                    int lng = (int) (location.getLongitude() * 1E6);
                    int lat = (int) (location.getLatitude() * 1E6);
                    AddressItem addres = new AddressItem();
                    if (location.getCity() != null) {
                        String name = location.getCity();
                        AppUtil.getCityName(mContext, name);
                        String addre=location.getAddrStr();
                        // Keeps only the part of the address after the city name, e.g. address
                        // "Province A City B Road C" with city "City B" yields " Road C".
                        int index=addre.indexOf(name);
                        String cityS=location.getAddrStr().substring(index+name.length(),addre.length());
                        int cityId = AppUtil.getCityId(mContext, name);
                        addres.cityid = cityId;
                        addres.address = cityS;
                        addres.longit = lng;
                        addres.latit = lat;
                    } else {
                        addres.cityid = 1;
                        addres.address = "";
                        addres.longit = 0;
                        addres.latit = 0;
                    }
                    Message msg = new Message();
                    msg.obj = addres;
                    msg.arg1 = 1;
                    msg.arg2 = pos;
                    handler.sendMessage(msg);
                    client.stop();
                }

            }

        });
        mLocationClient.start();

    }
    
    public static void getLocations(Context context, final Handler handler,
            final int pos) {
        mContext = context;
        mLocationClient = new LocationClient(context);
        // The listener below stops this captured client, so a newer request that replaces the
        // static field does not redirect which client it stops.
        final LocationClient client = mLocationClient;
        LocationUtil.setLocationOption();

        mLocationClient.registerLocationListener(new BDLocationListener() {
            public void onReceivePoi(BDLocation poiLocation) {
                LogOut.E("onReceivePoi--------------");
                if (poiLocation != null) {
                    int lng = (int) (poiLocation.getLongitude() * 1E6);
                    int lat = (int) (poiLocation.getLatitude() * 1E6);
                    AddressItem addres = new AddressItem();
                    if (poiLocation.getCity() != null) {
                        String name = poiLocation.getCity();
                        int cityId = AppUtil.getCityId(mContext, name);
                        addres.cityid = cityId;
                    } else {
                        addres.cityid = 1;
                    }
                    addres.longit = lng;
                    addres.latit = lat;
                    addres.address = poiLocation.getAddrStr();
                    Message msg = new Message();
                    msg.obj = addres;
                    msg.arg1 = 1;
                    msg.arg2 = pos;
                    handler.sendMessage(msg);
                    client.stop();
                }

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                LogOut.E("onReceiveLocation--------------");
                if (location != null) {
                    int lng = (int) (location.getLongitude() * 1E6);
                    int lat = (int) (location.getLatitude() * 1E6);
                    AddressItem addres = new AddressItem();
                    // Coordinates and the full address are set before the city check, so they are
                    // kept even when the city is missing.
                    addres.longit = lng;
                    addres.latit = lat;
                    addres.address = location.getAddrStr();
                    if (location.getCity() != null) {
                        String name = location.getCity();
                        int cityId = AppUtil.getCityId(mContext, name);
                        addres.cityid = cityId;
                    } else {
                        addres.cityid = 1;
                    }

                    Message msg = new Message();
                    msg.obj = addres;
                    msg.arg1 = 1;
                    msg.arg2 = pos;
                    handler.sendMessage(msg);
                    client.stop();
                }

            }

        });
        LogOut.E("onReceiveLocation start--------------");
        mLocationClient.start();
    }

    /**
     * Stops only the client most recently created by getLocation or getLocations, and only if it
     * has started; earlier clients that are still running are not reached.
     */
    public static void stop() {
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.stop();

    }

}
