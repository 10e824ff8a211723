/*
 * Static helpers for an Android client, built on the passed Context and on static fields of
 * MyApplication. Confirmation dialogs all use the shared dialog layout with its msg, confirm and
 * cancel views. The exit paths finish every activity held in MyApplication's three activity lists
 * before ending or leaving the app. Shop and temporary addresses are saved, read and cleared as
 * key groups in their own SharedPreferences files. The city list stored by index in
 * CityArrayShared feeds lookups of names, ids, fees and VIP prices, and initVipBasePrice writes
 * the chosen prices back into MyApplication. Other helpers build order numbers and URLs from the
 * stored user id, mask phone numbers, filter nicknames and place calls by reflection on
 * TelephonyManager.
 */
package com.alrano.ordermeal.util;

import com.teldevia.volley.util.MD5;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.AddressActivity;
import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.adapter.DialogClickListenerDWB;
import com.alrano.ordermeal.dao.ChangeCity;
import com.alrano.ordermeal.data.shared.CityArrayShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.entity.City;
import com.alrano.ordermeal.entity.NetworkType;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.service.UpdateAllService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: AppUtil
 * @Description: 应用帮助类
 * 
 */
public class AppUtil
{

	private static final String ACTION_DWB_UPDATE = "com.alrano.ordermeal.UpdateService";

	/**
	 * @Description: 下载更新应用
	 * @param context
	 * @param url
	 * @param type
	 */
	public static void updateApp(Context context, String url, NetworkType type)
	{
		String systems = context.getResources().getString(R.string.app_name);
		String apkName = "";
		// The file name is taken only when the URL contains ".apk": everything after the last
		// slash, so "dl/files/app.apk" gives "app.apk". Otherwise APP_FILE is sent as an empty
		// string.
		if (url != null && url.contains(".apk"))
		{
			int start = url.lastIndexOf("/");
			int length = url.length();
			apkName = url.substring(start + 1, length);
		}
		// The service is addressed by class. It receives the app label, the file name, the URL
		// with all spaces removed and the fixed folder name "dwb" as extras.
		Intent intent = new Intent();
		intent.setClass(context, UpdateAllService.class);
		intent.putExtra("APP_NAME", systems);
		intent.putExtra("APP_FILE", apkName);
		intent.putExtra("APP_URL", url.replace(" ", ""));
		intent.putExtra("PACK_PATH", "dwb");
		context.startService(intent);
	}

	/**
	 * @Description: 点击退出应用
	 * @param act
	 */
	public static void showExit(Activity act)
	{

		// Confirm dismisses the dialog before exit runs, because exit ends the process; cancel
		// only dismisses.
		final Dialog dialog = new Dialog(act, R.style.MyDialogStyle);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("确定");
		msgs.setText("是否确认退出点我吧外卖？");

		confrim.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				exit(act);
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				return;
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shuts the app down in a fixed order. It clears the "index_push" preferences and all
	 * notifications, finishes and empties each of the three MyApplication activity lists, resets
	 * appStart, finishes act and then kills the process. commit() writes synchronously, so the
	 * cleared preferences reach disk before System.exit(0) runs, where an asynchronous write could
	 * be cut off. A null list is skipped.
	 */
	public static void exit(Activity act)
	{
		SharedPreferences shared = act.getSharedPreferences("index_push",
				Activity.MODE_PRIVATE);
		MyApplication.myNotiManager.cancelAll();
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();

		if (MyApplication.mActivityList != null)
		{
			for (int i = 0; i < MyApplication.mActivityList.size(); i++)
			{
				Activity activity = MyApplication.mActivityList
						.get(i);
				activity.finish();
			}
			MyApplication.mActivityList.clear();
		}
		if (MyApplication.activitylist != null)
		{
			for (int i = 0; i < MyApplication.activitylist.size(); i++)
			{
				Activity activity = MyApplication.activitylist
						.get(i);
				activity.finish();
			}
			MyApplication.activitylist.clear();
		}
		if (MyApplication.activityaddreslist != null)
		{
			for (int i = 0; i < MyApplication.activityaddreslist.size(); i++)
			{
				Activity activity = MyApplication.activityaddreslist
						.get(i);
				activity.finish();
			}
			MyApplication.activityaddreslist.clear();
		}

		MyApplication.appStart = false;
		act.finish();
		// Ends the whole process, so no code after this call, here or in the caller, is ever
		// reached.
		System.exit(0);
	}

	public static void showExitCartoon(Activity act)
	{

		// Same dialog as showExit, but the confirm handler repeats the shutdown inline instead of
		// calling exit, and first records a logged-out state.
		final Dialog dialog = new Dialog(act, R.style.MyDialogStyle);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("确定");
		msgs.setText("是否确认退出点我吧外卖？");

		confrim.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				// 保存登录状态
				SharedPreferences shareds = act.getSharedPreferences("loginstat",
						Activity.MODE_PRIVATE);
				Editor editors = shareds.edit();
				// Marks the user as not logged in and stores the current app version next to the
				// flag in "loginstat". The write is committed before the process is killed.
				editors.putBoolean("stat", false);
				editors.putInt("stat_v", MyApplication.appVersion);
				editors.commit();

				SharedPreferences shared = act.getSharedPreferences(
						"index_push", Activity.MODE_PRIVATE);
				MyApplication.myNotiManager.cancelAll();
				Editor editor = shared.edit();
				editor.clear();
				editor.commit();
				
				// Dismissed only after both preference writes; from here the steps match exit.
				dialog.dismiss();
				if (MyApplication.mActivityList != null)
				{
					for (int i = 0; i < MyApplication.mActivityList.size(); i++)
					{
						Activity activity = MyApplication.mActivityList
								.get(i);
						activity.finish();
					}
					MyApplication.mActivityList.clear();
				}
				if (MyApplication.activitylist != null)
				{
					for (int i = 0; i < MyApplication.activitylist.size(); i++)
					{
						Activity activity = MyApplication.activitylist
								.get(i);
						activity.finish();
					}
					MyApplication.activitylist.clear();
				}
				
				if (MyApplication.activityaddreslist != null)
				{
					for (int i = 0; i < MyApplication.activityaddreslist.size(); i++)
					{
						Activity activity = MyApplication.activityaddreslist
								.get(i);
						activity.finish();
					}
					MyApplication.activityaddreslist.clear();
				}
				
				MyApplication.appStart = false;
				act.finish();

				System.exit(0);
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				return;
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * @Description: 网络异常提示
	 * @param act
	 * @param netErrorListener
	 */
	public static void showNetError(Activity act,
			final DialogClickListenerDWB netErrorListener)
	{

		try {
			// Returns without showing anything when act is null or already finishing, since a
			// dialog needs a live window. An exception thrown by these checks is printed and the
			// method carries on.
			if (act != null && !act.isFinishing())
			{
				if (act.isFinishing())
				{
					return;
				}
			} else
			{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Dialog dialog = new Dialog(act, R.style.MyDialogStyle);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("重试");
		cancel.setText("取消");
		msgs.setText("网络异常，是否现在重试？");

		// Retry dismisses first and then hands control to the caller's listener, which must be
		// non-null when the button is pressed.
		confrim.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				netErrorListener.onConfirm();
			}
		});
		// Cancel clears "index_push" and notifications and finishes every tracked activity and
		// act, as exit does. Unlike exit, it leaves the process running and does not reset
		// appStart.
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				SharedPreferences shared = act.getSharedPreferences(
						"index_push", Activity.MODE_PRIVATE);
				MyApplication.myNotiManager.cancelAll();
				Editor editor = shared.edit();
				editor.clear();
				editor.commit();

				if (MyApplication.mActivityList != null)
				{
					for (int i = 0; i < MyApplication.mActivityList.size(); i++)
					{
						Activity activity = MyApplication.mActivityList
								.get(i);
						activity.finish();
					}
					MyApplication.mActivityList.clear();
				}
				if (MyApplication.activitylist != null)
				{
					for (int i = 0; i < MyApplication.activitylist.size(); i++)
					{
						Activity activity = MyApplication.activitylist
								.get(i);
						activity.finish();
					}
					MyApplication.activitylist.clear();
				}
				if (MyApplication.activityaddreslist != null)
				{
					for (int i = 0; i < MyApplication.activityaddreslist.size(); i++)
					{
						Activity activity = MyApplication.activityaddreslist
								.get(i);
						activity.finish();
					}
					MyApplication.activityaddreslist.clear();
				}

				act.finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * @param context
	 * @return
	 * @Description: 获取商家的地址信息
	 */
	public static Address getShopAddress(Context context)
	{
		// Rebuilds an Address from the "shopAddress" file written by saveShopAddress. If nothing
		// was saved, the result is still a non-null Address with ids 0 and null text fields, so
		// callers must check the fields rather than the object.
		SharedPreferences temp = context.getSharedPreferences("shopAddress",
				Activity.MODE_PRIVATE);
		String name = temp.getString("shopAddressName", null);
		StringUtil.isNull(name);
		Address address = new Address();
		address.setAddressId(temp.getInt("shopAddressId", 0));
		address.setCityId(temp.getInt("shopCityId", 0));
		address.setName(temp.getString("shopAddressName", null));
		address.setAddrs(temp.getString("shopAddressAddrs", null));
		address.setPhone(temp.getString("shopAddressPhone", null));
		// Latitude and longitude come back as the strings saveShopAddress made from the item's
		// numbers.
		address.setLatit(temp.getString("shopAddressLat", null));
		address.setLongit(temp.getString("shopAddressLon", null));
		address.setRemark(temp.getString("shopAddressRemark", null));
		return address;
	}

	/**
	 * Reads a flag kept in the same "shopAddress" file; it is false when never set.
	 */
	public static boolean getShopDelete(Context context)
	{
		SharedPreferences temp = context.getSharedPreferences("shopAddress",
				Activity.MODE_PRIVATE);
		return temp.getBoolean("shopAddressDelete", false);
	}

	public static void setShopDelete(Context context, boolean delete)
	{
		SharedPreferences temp = context.getSharedPreferences("shopAddress",
				Activity.MODE_PRIVATE);
		Editor editor = temp.edit();
		editor.putBoolean("shopAddressDelete", delete);
		editor.commit();
		return;
	}

	/**
	 * @param context
	 * @param addressItem
	 * @return
	 * @Description: 保存商家的地址信息
	 */
	public static boolean saveShopAddress(Context context,
			AddressItem addressItem)
	{
		// A null item writes nothing. In both cases the method returns false, so the result says
		// nothing about whether a write happened.
		if (addressItem != null)
		{
			SharedPreferences temp = context.getSharedPreferences(
					"shopAddress", Activity.MODE_PRIVATE);
			Editor editor = temp.edit();
			editor.putInt("shopAddressId", addressItem.id);
			editor.putInt("shopCityId", addressItem.cityid);
			editor.putString("shopAddressName", addressItem.name);
			editor.putString("shopAddressAddrs", addressItem.address);
			editor.putString("shopAddressPhone", addressItem.phone);
			// String concatenation turns the numeric coordinates into text, matching the string
			// reads in getShopAddress.
			editor.putString("shopAddressLat", "" + addressItem.latit);
			editor.putString("shopAddressLon", "" + addressItem.longit);
			editor.putString("shopAddressRemark", addressItem.remark);
			editor.commit();
		}
		return false;
	}

	/**
	 * @param context
	 * @Description: 清除商家的地址信息
	 */
	public static void clearShopAddress(Context context)
	{
		// Removes the eight keys that saveShopAddress writes. The delete flag from setShopDelete
		// lives in the same file but is not removed, so it survives a clear.
		SharedPreferences temp = context.getSharedPreferences("shopAddress",
				Activity.MODE_PRIVATE);
		Editor editor = temp.edit();
		editor.remove("shopAddressId");
		editor.remove("shopCityId");
		editor.remove("shopAddressName");
		editor.remove("shopAddressAddrs");
		editor.remove("shopAddressPhone");
		editor.remove("shopAddressLat");
		editor.remove("shopAddressLon");
		editor.remove("shopAddressRemark");
		editor.commit();
	}

	/**
	 * @param context
	 * @return
	 * @Description: 获取临时收货地址信息
	 */
	public static Address getTempAddress(Context context)
	{
		// Same layout as getShopAddress, but over the "tempAddress" file and its temp-prefixed
		// keys; an empty file gives id 0 and null fields.
		SharedPreferences temp = context.getSharedPreferences("tempAddress",
				Activity.MODE_PRIVATE);
		String name = temp.getString("tempAddressName", null);
		StringUtil.isNull(name);
		Address address = new Address();
		address.setAddressId(temp.getInt("tempAddressId", 0));
		address.setCityId(temp.getInt("tempCityId", 0));
		address.setName(temp.getString("tempAddressName", null));
		address.setAddrs(temp.getString("tempAddressAddrs", null));
		address.setPhone(temp.getString("tempAddressPhone", null));
		address.setLatit(temp.getString("tempAddressLat", null));
		address.setLongit(temp.getString("tempAddressLon", null));
		address.setRemark(temp.getString("tempAddressRemark", null));
		return address;
	}

	/**
	 * @param context
	 * @param addressItem
	 * @return
	 * @Description: 保存临时收货地址信息
	 */
	public static boolean saveTempAddress(Context context,
			AddressItem addressItem)
	{
		// Null input is ignored, and false is returned in every case. String.valueOf here gives
		// the same text as the concatenation in saveShopAddress.
		if (addressItem != null)
		{
			SharedPreferences temp = context.getSharedPreferences(
					"tempAddress", Activity.MODE_PRIVATE);
			Editor editor = temp.edit();
			editor.putInt("tempAddressId", addressItem.id);
			editor.putInt("tempCityId", addressItem.cityid);
			editor.putString("tempAddressName", addressItem.name);
			editor.putString("tempAddressAddrs", addressItem.address);
			editor.putString("tempAddressPhone", addressItem.phone);
			editor.putString("tempAddressLat", String.valueOf(addressItem
					.latit));
			editor.putString("tempAddressLon", String.valueOf(addressItem
					.longit));
			editor.putString("tempAddressRemark", addressItem.remark);
			editor.commit();
		}
		return false;
	}

	/**
	 * @param context
	 * @param remark
	 * @return
	 * @Description: 临时存入备注地址信息
	 */
	public static boolean setTempAddressRemark(Context context, String remark)
	{
		// Overwrites only the remark key and leaves the rest of a saved temporary address as it
		// is; returns false unconditionally.
		SharedPreferences temp = context.getSharedPreferences("tempAddress",
				Activity.MODE_PRIVATE);
		Editor editor = temp.edit();
		editor.putString("tempAddressRemark", remark);
		editor.commit();
		return false;
	}

	/**
	 * @param context
	 * @return
	 * @Description: 获取备注地址信息
	 */
	public static String getTempAddressRemark(Context context)
	{
		SharedPreferences temp = context.getSharedPreferences("tempAddress",
				Activity.MODE_PRIVATE);
		// Null when no remark has been stored or after it was cleared.
		String tempAddressRemark = temp.getString("tempAddressRemark", null);
		return tempAddressRemark;
	}

	/**
	 * @param context
	 * @return
	 * @Description: 清除备注地址信息
	 */
	public static boolean clearTempAddressRemark(Context context)
	{
		// Removes just the remark; clearTempAddress removes it together with the other seven keys.
		SharedPreferences temp = context.getSharedPreferences("tempAddress",
				Activity.MODE_PRIVATE);
		Editor editor = temp.edit();
		editor.remove("tempAddressRemark");
		editor.commit();
		return false;
	}

	/**
	 * 清除临时地址
	 * 
	 * @param context
	 */
	public static void clearTempAddress(Context context)
	{
		// Drops the whole temporary address, remark included, so a later getTempAddress returns
		// only defaults.
		SharedPreferences temp = context.getSharedPreferences("tempAddress",
				Activity.MODE_PRIVATE);
		Editor editor = temp.edit();
		editor.remove("tempAddressId");
		editor.remove("tempCityId");
		editor.remove("tempAddressName");
		editor.remove("tempAddressAddrs");
		editor.remove("tempAddressPhone");
		editor.remove("tempAddressLat");
		editor.remove("tempAddressLon");
		editor.remove("tempAddressRemark");
		editor.commit();
	}

	/**
	 * @Description: 是否包括特殊字符
	 * @param nick
	 * @return
	 */
	public static boolean nickFilter(String nick)
	{
		boolean find = false;
		// Null input gives false without running the pattern.
		if (nick != null && "" != nick)
		{
			// The negated class matches any character that is not an ASCII letter, a digit, a CJK
			// ideograph in U+4E00–U+9FA5, or a parenthesis. The brackets make "(" and ")" literal
			// members of the class. One hit is enough: "ab_1" finds "_" and returns true, while
			// "张三(1)" returns false.
			String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5)]"; // 特殊字符
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(nick);
			find = m.find();
		}
		return find;
	}

	/**
	 * @Description: 输入的手机号显示为 138****1234
	 * @param phone
	 * @return
	 */
	public static String hidePhone(String phone)
	{

		// Only an 11-character string is masked, keeping the first three and last four characters
		// around four stars, so "13812345678" becomes "138****5678". Null and strings of any other
		// length are returned as given.
		if (phone != null && phone.length() == 11)
		{
			StringBuffer sbf = new StringBuffer();
			sbf.append(phone.substring(0, 3));
			sbf.append("****");
			sbf.append(phone.substring(7, 11));
			phone = sbf.toString();
		}

		return phone;
	}

	/**
	 * @param context
	 * @Description: 拨号对话框
	 */
	public static void dailService(final Context context)
	{
		// Dialog offering to dial a fixed number. The view with id confirm is used for cancelling
		// and the view with id cancel for dialing, and the labels are set to match.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		View views = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) views.findViewById(R.id.msg);
		Button cancelButton = (Button) views.findViewById(R.id.confirm);
		Button dailPhoneButton = (Button) views.findViewById(R.id.cancel);
		cancelButton.setText(context.getString(R.string.cancel));
		dailPhoneButton.setText("拨号");
		msgs.setText(R.string.service);
		dailPhoneButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Dialing goes through the reflective dial helper and leaves the dialog open.
				dial(context, "4000000000");
			}
		});
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				return;
			}
		});
		dialog.setContentView(views);
		dialog.show();
	}

	/**
	 * 返回当前vip支付订单号
	 * 
	 * @param context
	 *            : 传入的上下文
	 * @param isOpen
	 *            : 标示是否是开通vip
	 * @return
	 */
	public static String createVipPayOrder(Context context, boolean isOpen)
	{
		// The order number is "AVC" when opening and "AVP" otherwise, then the stored user id
		// (empty if none), a dash and the current time to the second. User 42 opening VIP yields
		// "AVC42-" followed by a 14-digit timestamp, and two calls within the same second give the
		// same string.
		SharedPreferences loginShared = LoginShared
				.getSharedPreferences(context);
		StringBuffer sbf = new StringBuffer();
		sbf.append(isOpen ? "AVC" : "AVP");
		sbf.append(loginShared.getString("userid", ""));
		sbf.append("-");
		sbf.append(DateUtil.GetNowDate("yyyyMMddHHmmss"));
		return sbf.toString();
	}

	/**
	 * @Description: 拼接出在线客服链接地址
	 * @param context
	 * @return
	 */
	public static String createOnlineServiceUrl(Context context)
	{
		String url = "";
		SharedPreferences loginShared = LoginShared
				.getSharedPreferences(context);
		// The base URL is extended with "&customerId=", so it must already carry a query part. A
		// missing user id leaves the parameter empty.
		StringBuffer sbf = new StringBuffer();
		sbf.append(ConnUtil.onlineServiceUrl);
		sbf.append("&customerId=");
		sbf.append(loginShared.getString("userid", ""));
		url = sbf.toString();
		return url;
	}

	/**
	 * @Description: 拼接出分享地址
	 * @param context
	 * @return
	 */
	public static String createSharedUrl(Context context)
	{
		// The signature is a digest of "userId&key", taken over the bytes in the platform default
		// charset. The final URL is the share base, the raw user id directly after it, then
		// "&sign=" and the digest.
		String key = "SHARE_SIGN_KEY_PLACEHOLDER";
		SharedPreferences loginShared = LoginShared
				.getSharedPreferences(context);
		String userId = loginShared.getString("userid", "");

		String sign = userId + "&" + key;
		sign = MD5.getMessageDigest(sign.getBytes());

		StringBuffer sbf = new StringBuffer();
		sbf.append(ConnUtil.sharedUrl);
		sbf.append(userId);
		sbf.append("&sign=");
		sbf.append(sign);

		return sbf.toString();
	}

	/**
	 * 获取所有的城市信息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<City> getCityArray(Context context)
	{
		// The city list is stored as flat keys: "cityList_size" gives the count, and each field
		// has an index suffix such as "cityName_2". Only entries whose isEnable_i is 1 are
		// returned, so with size 3 and isEnable_1 = 0 the result holds entries 0 and 2. Missing
		// VIP prices fall back to the MyApplication defaults, and coordinates are read as long
		// values.
		ArrayList<City> citys = new ArrayList<City>();

		SharedPreferences cityShared = CityArrayShared
				.getSharedPreferences(context);
		int size = cityShared.getInt("cityList_size", 0);
		for (int i = 0; i < size; i++)
		{
			int isEnable = cityShared.getInt("isEnable_" + i, 0);
			if (isEnable == 1)
			{
				City city = new City();
				city.setCityId(cityShared.getInt("cityId_" + i, 0));
				city.setCityName(cityShared.getString("cityName_" + i, ""));
				city.setDeliverfee(cityShared.getInt("deliverfee_" + i, 0));
				city.setIsEnable(isEnable);
				city.setLat(cityShared.getLong("lat_" + i, 0));
				city.setLng(cityShared.getLong("lng_" + i, 0));
				city.vipBasePrice = cityShared.getInt(
						"vipBasePrice_" + i, MyApplication.defValueVipPrice);
				city.vipSalePrice = cityShared.getInt(
						"vipSalePrice_" + i, MyApplication.defValueVipCardPrice);
				citys.add(city);
			}
		}
		return citys;
	}
	public static ArrayList<ChangeCity> getCityList(Context context)
	{
		// Reads the same indexed keys as getCityArray with the same enabled filter, but fills
		// ChangeCity objects, where the city id goes into the type field.
		ArrayList<ChangeCity> citys = new ArrayList<ChangeCity>();

		SharedPreferences cityShared = CityArrayShared
				.getSharedPreferences(context);
		int size = cityShared.getInt("cityList_size", 0);
		for (int i = 0; i < size; i++)
		{
			int isEnable = cityShared.getInt("isEnable_" + i, 0);
			if (isEnable == 1)
			{
				ChangeCity city = new ChangeCity();
				city.setType(cityShared.getInt("cityId_" + i, 0));
				city.setName(cityShared.getString("cityName_" + i, ""));
				city.setDeliverfee(cityShared.getInt("deliverfee_" + i, 0));
				city.setIsEnable(isEnable);
				city.setLat(cityShared.getLong("lat_" + i, 0));
				city.setLng(cityShared.getLong("lng_" + i, 0));
				city.vipBasePrice = cityShared.getInt(
						"vipBasePrice_" + i, MyApplication.defValueVipPrice);
				city.vipSalePrice = cityShared.getInt(
						"vipSalePrice_" + i, MyApplication.defValueVipCardPrice);
				citys.add(city);
			}
		}
		return citys;
	}

	/**
	 * 根据cityId获取cityName
	 * 
	 * @param context
	 * @param cityId
	 * @return
	 */
	public static String getCityName(Context context, int cityId)
	{
		// Scans the enabled cities and keeps the last one whose id matches. When none matches, or
		// the matched name is empty, the result is "杭州".
		ArrayList<City> citys = getCityArray(context);
		String cityName = null;
		if (citys != null)
		{
			for (City city : citys)
			{
				if (city.getIsEnable() == 1 && cityId == city.getCityId())
				{
					cityName = city.getCityName();
				}
			}
		}
		if (TextUtils.isEmpty(cityName))
		{
			cityName = "杭州";
		}
		return cityName;
	}

	/**
	 * 根据位置名称获取城市名称
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getCityName(Context context, String name)
	{
		// Matches by substring: a city is picked when its name occurs inside name, so "杭州市西湖区"
		// picks "杭州". When several match, the last in stored order wins. name must not be null
		// once the list is non-empty, because contains is called on it.
		ArrayList<City> citys = getCityArray(context);
		String cityName = null;
		if (citys != null)
		{
			for (City city : citys)
			{
				String tempName = city.getCityName();
				if (city.getIsEnable() == 1 && name.contains(tempName))
				{
					cityName = tempName;
				}
			}
		}
		if (TextUtils.isEmpty(cityName))
		{
			cityName = "杭州";
		}
		return cityName;
	}

	/**
	 * 根据位置名称获取cityId
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getCityId(Context context, String name)
	{
		// Same substring rule as getCityName(Context, String). Returns the last matching city's
		// id, or 0 when none matches.
		ArrayList<City> citys = getCityArray(context);
		int cityId = 0;
		if (citys != null)
		{
			for (City city : citys)
			{
				String tempName = city.getCityName();
				if (city.getIsEnable() == 1 && name.contains(tempName))
				{
					cityId = city.getCityId();
				}
			}
		}
		return cityId;
	}

	public static int getCityBaseCost(Context context, int cityId)
	{
		// Returns the delivery fee of the last enabled city with this id, or 0 when the id is
		// unknown.
		ArrayList<City> citys = getCityArray(context);
		int cityCost = 0;
		if (citys != null)
		{
			for (City city : citys)
			{
				if (city.getIsEnable() == 1 && cityId == city.getCityId())
				{
					cityCost = city.getDeliverfee();
				}
			}
		}
		return cityCost;
	}

	public static void initVipBasePrice(Context context, int cityId)
	{
		// Finds the enabled city with this id and publishes its VIP base and card prices into
		// MyApplication's static fields, both as numbers and as display strings. An unknown id
		// keeps the MyApplication default prices.
		ArrayList<City> citys = getCityArray(context);
		int vipBasePrice = MyApplication.defValueVipPrice;
		String defValueVipPriceS = MyApplication.defValueVipPriceS;
		int vipSalePrice = MyApplication.defValueVipCardPrice;
		String defValueVipCardPriceS = MyApplication.defValueVipCardPriceS;

		if (citys != null)
		{
			City city = null;
			for (int i = 0, size = citys.size(); i < size; i++)
			{
				city = citys.get(i);
				if (city.getIsEnable() == 1 && cityId == city.getCityId())
				{
					vipBasePrice = city.vipBasePrice;
					vipSalePrice = city.vipSalePrice;
				}
			}
		}

		// 用来显示的vip基本价格
		MyApplication.vipBasePrice = vipBasePrice;
		// Trailing zero decimals are dropped for display: "10.0" loses two characters and "10.00"
		// loses three, and both give "10", while "9.50" stays as it is. "10.00" does not end in
		// ".0", so it passes the first check and is trimmed by the second.
		String vipBasePriceS = StringUtil.priceToString(vipBasePrice);
		if (vipBasePriceS != null && vipBasePriceS.endsWith(".0"))
		{
			vipBasePriceS = vipBasePriceS.substring(0,
					vipBasePriceS.length() - 2);
		}

		if (vipBasePriceS != null && vipBasePriceS.endsWith(".00"))
		{
			vipBasePriceS = vipBasePriceS.substring(0,
					vipBasePriceS.length() - 3);
		}
		MyApplication.vipBasePriceS = vipBasePriceS;

		// 用来显示的卡的价格
		MyApplication.vipCardPrice = vipSalePrice;
		// Same trimming applied to the card price.
		String vipSalePriceS = StringUtil.priceToString(vipSalePrice);
		if (vipSalePriceS != null && vipSalePriceS.endsWith(".0"))
		{
			vipSalePriceS = vipSalePriceS
					.substring(0, vipSalePriceS.length() - 2);
		}
		if (vipSalePriceS != null && vipSalePriceS.endsWith(".00"))
		{
			vipSalePriceS = vipSalePriceS
					.substring(0, vipSalePriceS.length() - 3);
		}
		MyApplication.vipCardPriceS = vipSalePriceS;
	}

	/**
	 * Reaches the telephony internals by reflection. TelephonyManager's private getITelephony
	 * method is made accessible and invoked to get the internal telephony object, and that
	 * object's own declared dial(String) method is then invoked with the number. If getITelephony
	 * cannot be found the method returns silently. Every listed reflective failure is printed and
	 * swallowed, so callers get no signal that dialing did not happen.
	 */
	public static void dial(Context context, String number)
	{
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try
		{
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true); // 使私有方法也能被调用
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		try
		{
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (getITelephonyMethod == null)
			{
				return;
			}
			Object iTelephony = getITelephonyMethod.invoke(tManager,
					(Object[]) null);
			// getDeclaredMethod finds only a method declared on the object's runtime class itself,
			// not one that class inherits.
			Method dial = iTelephony.getClass().getDeclaredMethod("dial",
					String.class);
			dial.invoke(iTelephony, number);

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param number
	 * @Description: 通过反射直接拨打电话
	 */
	public static void call(Context context, String number)
	{
		// Same reflective path as dial, but invokes the internal object's call(String) method
		// instead.
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try
		{
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true); // 使私有方法也能被调用
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		try
		{
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (getITelephonyMethod == null)
			{
				return;
			}
			Object iTelephony = getITelephonyMethod.invoke(tManager,
					(Object[]) null);
			Method dial = iTelephony.getClass().getDeclaredMethod("call",
					String.class);
			dial.invoke(iTelephony, number);

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	public static void showAddressDeleteDialog(Context context,
			final AddressActivity.OnAddressDialgEvent dialogEvent)
	{
		// As in dailService, the view with id confirm acts as the cancel button and the view with
		// id cancel as the delete button. Both buttons dismiss the dialog before notifying
		// dialogEvent, which must be non-null.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		View views = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) views.findViewById(R.id.msg);
		Button cancelButton = (Button) views.findViewById(R.id.confirm);
		Button deleteAddressButton = (Button) views.findViewById(R.id.cancel);
		cancelButton.setText(context.getString(R.string.cancel));
		deleteAddressButton.setText(context.getString(R.string.delete));
		msgs.setText(R.string.dwb_address_delete_warning);
		deleteAddressButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						dialogEvent.onAddressDeleteEvent();
						return;
					}
				});
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				dialogEvent.onCancelEvent();
				return;
			}
		});
		dialog.setContentView(views);
		dialog.show();
	}
	
	public static void showOpenWebView(Activity act, final String url)
	{

		// Asks before leaving the app. On confirm, a VIEW intent for the parsed url is started
		// from the activity, and startActivity throws ActivityNotFoundException when nothing on
		// the device can handle it.
		final Dialog dialog = new Dialog(act, R.style.MyDialogStyle);
		final Activity activity = act;
		View view = LayoutInflater.from(act).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("确定打开");
		cancel.setText("不，我要留下");
		msgs.setText("你将离开该app，并打开外部链接，确定继续进行该步骤吗？");

		confrim.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				activity.startActivity(intent);
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				return;
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
