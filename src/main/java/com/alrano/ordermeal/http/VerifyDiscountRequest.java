/*
 * Builds a GBK, form-encoded request to the verifyDiscount action with encryption on. initRequset
 * sets the endpoint fields. initParams adds the stored user id, an action-and-version tag and,
 * when known, the IMEI as cid. setParams adds the ticket number and order price. getDeviceId uses
 * the IMEI and falls back to the Wi-Fi MAC address.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.teldevia.volley.http.BaseRequest;

public class VerifyDiscountRequest<Result> extends BaseRequest{

	public VerifyDiscountRequest(Context context){
		super(context);
	}
	
	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset="+CHARSET;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!verifyDiscount.do";
		encryptEnable = true;
	}

	@Override
	public void initParams() {
		String userid = LoginShared.getSharedPreferences(context).getString("userid", "");
		// The tag is ACTION set in initRequset, a hyphen, then the app version.
		String actionAndVersion = ACTION+"-"+MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);
		params.put("userid", userid);
		String imei = MyApplication.imei;
		// Only a null IMEI leaves cid out; an empty IMEI is still sent.
		if(imei!=null){
			params.put("cid", imei);
		}
	}
	
	public String getDeviceId(){
		String id = MyApplication.imei;
		// TextUtils.isEmpty treats both a null and an empty IMEI as missing.
		if(TextUtils.isEmpty(id)){
			id = getLocalMacAddress();
		}
		return id;
	}
	
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager)MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public void setParams(String discountnum, int orderPrice){
		params.put("ticketnum", discountnum);
		// The price is sent as its decimal text, so 1500 becomes "1500".
		params.put("orderprice", String.valueOf(orderPrice));
	}

}
