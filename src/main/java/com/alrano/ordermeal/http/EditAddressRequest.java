/*
 * Builds the address-edit call. initParams reads both the user id and the login name from login
 * preferences. One of three setParams overloads then writes the same address fields: one from
 * loose values, one from an AddressItem with an EditType, and one from an AddressItem with a raw
 * status number.
 */
package com.alrano.ordermeal.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.model.AddressItem;
import com.teldevia.volley.http.BaseRequest;

public class EditAddressRequest<Result> extends BaseRequest {

	public EditAddressRequest(Context context) {
		super(context);
	}

	@Override
	public void initRequset() {
		CHARSET = HttpConfig.CHARSET;
		CONTENT_TYPE = HttpConfig.CONTENT_TYPE;
		IP = HttpConfig.IP;
		ACTION = "/m/v4_0/user!editAddress.do";

		encryptEnable = true;
	}

	@Override
	public void initParams() {
		// Fetches the preferences once so that both keys come from the same instance.
		SharedPreferences sp = LoginShared.getSharedPreferences(context);
		String id = sp.getString("userid", "");
		// A missing login name is sent as 0, whereas a missing userid is sent as an empty string.
		String account = sp.getString("loginName", "0");
		String actionAndVersion = ACTION + "-" + MyApplication.cur_version;
		params.put("actionAndVersion", actionAndVersion);

		params.put("userid", id);
		params.put("account", account);
	}
	
	/**
	 * The id, latitude, longitude and move are ints and go out as decimal strings; the status
	 * comes from the EditType's string value.
	 */
	public void setParams(EditType type, int id, String address,String name ,String phone, String sex, int latit, int longit, int move) {
		params.put("status", type.value);
		params.put("id", String.valueOf(id));
		params.put("address", address);
		params.put("name", name);
		params.put("phone", phone);
		params.put("sex", "1");
		params.put("latit", String.valueOf(latit));
		params.put("longit", String.valueOf(longit));
		params.put("move", String.valueOf(move));
	}
	
	/**
	 * Takes the same fields from the AddressItem. It still needs a non-null item, since each field
	 * is read directly.
	 */
	public void setParams(EditType type ,AddressItem item)
	{
		params.put("status", type.value);
		params.put("id", String.valueOf(item.id));
		params.put("address", item.address);
		params.put("name", item.name);
		params.put("phone", item.phone);
		params.put("sex", "1");
		params.put("latit", String.valueOf(item.latit));
		params.put("longit", String.valueOf(item.longit));
		params.put("move", String.valueOf(item.move));
	}
	
	/**
	 * The raw status is sent as its decimal form, so passing 2 matches EditType.DELETE; no range
	 * check is made.
	 */
	public void setParams(int type ,AddressItem item)
	{
		params.put("status", String.valueOf(type));
		params.put("id", String.valueOf(item.id));
		params.put("address", item.address);
		params.put("name", item.name);
		params.put("phone", item.phone);
		params.put("sex", "1");
		params.put("latit", String.valueOf(item.latit));
		params.put("longit", String.valueOf(item.longit));
		params.put("move", String.valueOf(item.move));
	}
	

	/**
	 * Each constant carries the status string sent to the server: ADD is 1, DELETE is 2 and UPDATE
	 * is 3.
	 */
	public enum EditType {
		ADD("1"), DELETE("2"), UPDATE("3");

		public String value;

		EditType(String value) {
			this.value = value;
		}
	}
}
