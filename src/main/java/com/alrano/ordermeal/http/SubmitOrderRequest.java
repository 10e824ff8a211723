/*
 * Builds the GBK form parameters for placing a meal order at "/m/v4_0/order!addMealOrder.do".
 * initParams adds the stored userid, the app and Android versions, and MyApplication.imei as
 * "cid". setParams copies fields from an OrderConfrrm and leaves out optional text fields that are
 * empty. Coordinates can fall back to the location saved by SearchShopRequest.setParams, so an
 * earlier search affects orders that carry no location of their own.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.teldevia.volley.http.BaseRequest;

public class SubmitOrderRequest<Result> extends BaseRequest {

	public SubmitOrderRequest(Context context) {
		super(context);

	}

	@Override
	public void initRequset() {
		CHARSET = "GBK";
		CONTENT_TYPE = "application/x-www-form-urlencoded; charset=GBK";
		IP = HttpConfig.IP;

		ACTION = "/m/v4_0/order!addMealOrder.do";
		encryptEnable = true;

	}

	@Override
	public void initParams() {
		SharedPreferences shared = LoginShared.getSharedPreferences(context);
		String userid = shared.getString("userid", "");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;

		params.put("actionAndVersion", actionAndVersion);

		params.put("userid", userid);

		// Here "version" carries the Android version and "appversion" the app version, unlike the
		// login requests, where "version" is the app version.
		params.put("appversion", MyApplication.cur_version);
		params.put("source", "android");

		params.put("version", MyApplication.androidVersion);

		params.put("cid", MyApplication.imei);
	}

	public void setParams(OrderConfrrm mOrder, String shorttm) {

		String address = mOrder.getAddress();
		if(!TextUtils.isEmpty(address)){
			params.put("address", address);
		}
		// onlinePay is always "1", whatever the order's payway.
		params.put("onlinePay","1");
		params.put("addressid", String.valueOf(mOrder.getAddressid()));//用户的地址ID
		params.put("sex", String.valueOf(mOrder.getSextype()));
		params.put("dwbsend", String.valueOf(mOrder.getDwbsend()));//是否平台配送

		String arrivetime = mOrder.getArrivetime();
		if(! TextUtils.isEmpty(arrivetime)){
			params.put("arrivetime", arrivetime);
		}

	    params.put("bVipUser",String.valueOf(mOrder.getbVipUser()));//是否使用vip卡支付
	    params.put("bonustype",String.valueOf(mOrder.getBonustype()));//红包类型

		params.put("cost", String.valueOf(mOrder.getCharge()));
		params.put("distance", String.valueOf(mOrder.getDistance()));
		String itemlist = mOrder.getItemlist();
		if(!TextUtils.isEmpty(itemlist)){
			params.put("itemlist",itemlist); // 菜单id
		}
		String numlist = mOrder.getNumlist();
		if(!TextUtils.isEmpty(numlist)){
			params.put("numlist", numlist); // 菜品份数
		}
		String key = mOrder.getKey();
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);//验证串
		}

		params.put("move", String.valueOf(mOrder.getMove()));

		params.put("name", mOrder.getName());
		params.put("payway", String.valueOf(mOrder.getPaytype()));
		params.put("phone", mOrder.getPhone());
		params.put("quickly", String.valueOf(mOrder.getQuickly())); //是否加急

		String remark = mOrder.getMemo();
		if(!TextUtils.isEmpty(remark)){
			params.put("remark", remark); // 备注
		}

		params.put("shorttm", shorttm);
		params.put("sid", String.valueOf(mOrder.getSid()));
		params.put("total", String.valueOf(mOrder.getTotalCount()));
		String vipcard = mOrder.getVipcard();
		if(!TextUtils.isEmpty(vipcard)){
			params.put("vipcard", vipcard);
		}

		// prefer the order's own location over the one from the last shop search
		String latit;
		String longit;
		// The saved search location is used only when both order coordinates are null or empty and
		// a search has stored one. For example, order latit "" and longit "" with a saved
		// {"31.2","121.4"} sends those two values. If only one coordinate is missing, the order's
		// values are kept and the missing one becomes "0" below.
		if(TextUtils.isEmpty(mOrder.getLatit()) && TextUtils.isEmpty(mOrder.getLongit()) && MyApplication.shop_address_location !=null){
			latit = MyApplication.shop_address_location[0];
			longit = MyApplication.shop_address_location[1];
		}else{
			latit = mOrder.getLatit();
			longit = mOrder.getLongit();
		}
		// Any coordinate that is still null or empty, including a null slot in the saved array, is
		// sent as "0".
		if(TextUtils.isEmpty(latit)){
			latit ="0";
		}
		if(TextUtils.isEmpty(longit)){
			longit ="0";
		}
		params.put("latit",latit);
		params.put("longit", longit);

		// drinklist and drinknumlist are always sent, as empty strings.
		params.put("drinklist", "");
		params.put("drinknumlist", "");

	}
}
