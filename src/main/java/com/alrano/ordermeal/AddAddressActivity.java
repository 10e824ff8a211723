/*
 * Lets the user pick the delivery address for an order: a fresh location fix, a saved address, a
 * city change or a search. Startup asks LocationUtil for a fix, whose reply reaches
 * MessageHandler, and fetches saved addresses through accountExcutor to fill the list. Picking a
 * saved entry or the located position writes it into MyApplication.addressItem and the
 * shared-preference stores. It then finishes with RESULT_OK when the coordinates changed and
 * RESULT_CANCELED when they did not. Selection state is shared through
 * MyApplication.bLoginaddress[0] and the "id" key of SelectAddressShared.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.AddAddressAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.http.AccountInfoRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.AccountInfoResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.MyListView;
import com.alrano.ordermeal.view.ShopDistanceDiaog;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView title_name, query, cyityname;
	/**
	 * Request codes for the search screen and the city picker; onActivityResult tells the two
	 * results apart by them.
	 */
	private final static int ADDRESS_QUERY = 2010;
	private final static int SELECT_CITY = 2011;
	private LinearLayout layoutLocation, linearn;
	private TextView tLocation;
	private MessageHandler messageHandler;
	private MyListView list_view;
	private LinearLayout select_ctity_layout, network_layout;
	private ArrayList<AddressItem> addrsList;
	private AddAddressAdapter adapter;
	/**
	 * Counts location replies that carried no usable coordinates; the warning dialog appears when
	 * it reaches exactly 2.
	 */
	private int down_count;
	/**
	 * City id used for the label and passed to the search screen; initData and the city picker
	 * overwrite the default 1.
	 */
	private int citytype = 1;
	private ShopDistanceDiaog shopdiaog;
	/**
	 * Last location returned by LocationUtil; onLocationLayoutClick needs it set, with a non-zero
	 * longitude, before it can use it.
	 */
	private AddressItem address_ent;
	private ShopItem shopItem;
	private RpcExcutor<AccountInfoResult> accountExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.addaddress_layout);
		setMobclickAgent("AddAddressPageView");
		// Creates the handler before initView, because initView starts the location request that
		// replies through it.
		MyApplication.activityaddreslist.add(this);
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		initView();
		initData();
	}

	/**
	 * Receives location replies on the main thread: arg2 carries the request code, arg1 the
	 * outcome (1 means success) and obj the located AddressItem.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int requestCode = msg.arg2;
			if (requestCode == 200) {
				int resultCode = msg.arg1;
				if (resultCode == 1) {
					if (msg.obj != null) {
						tLocation.setClickable(false);
						address_ent = (AddressItem) msg.obj;
						// The position counts as valid only when both coordinates are non-zero;
						// otherwise the label offers a retry and the failure is counted.
						if (address_ent.latit != 0 && address_ent.longit != 0) {
							MyApplication.no_address_laction = new String[2];
							String[] loctions = ConnUtil.changeGoogleToBaidu(
									address_ent.latit, address_ent.longit, 1);

							// The converted pair is stored with its indices swapped: element 1 of
							// the result goes to slot 0 and element 0 goes to slot 1.
							// checkDistance reads the slots in that order.
							MyApplication.no_address_laction[0] = loctions[1];
							MyApplication.no_address_laction[1] = loctions[0];
							tLocation.setText(address_ent.address + "附近");
						} else {
							tLocation.setText("重新获取");
							tLocation.setClickable(true);
							down_count++;
							// The check is equality, so the dialog is shown on the second empty
							// reply only and not on later ones.
							if (down_count == 2) {
								showDialogs();
							}
						}
					} else {
						tLocation.setText("重新获取");
						tLocation.setClickable(true);
						down_count++;
						if (down_count == 2) {
							showDialogs();
						}
					}

				} else {
					// A failed outcome shows a toast but does not increase down_count.
					SingleToast.ShowToast(mThis, "定位失败");
				}
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		query = (TextView) findViewById(R.id.query);
		cyityname = (TextView) findViewById(R.id.cyityname);
		layoutLocation = (LinearLayout) findViewById(R.id.location_layout);
		tLocation = (TextView) findViewById(R.id.location_text);
		list_view = (MyListView) findViewById(R.id.list_view);
		linearn = (LinearLayout) findViewById(R.id.linearn);
		select_ctity_layout = (LinearLayout) findViewById(R.id.select_ctity_layout);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		query.setOnClickListener(this);
		bBack.setOnClickListener(this);
		select_ctity_layout.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				AddressItem add = (AddressItem) arg0
						.getItemAtPosition(position);
				checkDistance(add);
			}
		});
		layoutLocation.setOnClickListener(this);
		tLocation.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		// Starts the first location fix with request code 200, the only code MessageHandler acts
		// on.
		LocationUtil.getLocation(mThis, messageHandler, 200);

		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// Registers the offline banner in a shared list; onDestroy removes it again so the list
		// does not keep this activity's view.
		MyApplication.listlayout.add(network_layout);

	}

	@Override
	protected void initData() {
		super.initData();
		// The executor must be built here before start() below; the adapter is also attached
		// first, because the RPC callback fills it.
		initRpcExcutor();
		shopItem = (ShopItem) getIntent().getSerializableExtra("shop");
		addrsList = new ArrayList<AddressItem>();
		// Reads the city from MyApplication.addressItem, so that object must already exist when
		// this screen opens.
		citytype = MyApplication.addressItem.cityid;
		cyityname.setText(AppUtil.getCityName(mThis, citytype));
		adapter = new AddAddressAdapter(mThis);
		list_view.setAdapter(adapter);
		accountExcutor.start();
		title_name.setText("定位附近的餐厅");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY) {
			if (resultCode == RESULT_OK) {
				citytype = data.getIntExtra("type", 1);
				MyApplication.addressItem.cityid = citytype;
				cyityname.setText(AppUtil.getCityName(mThis, citytype));
			}
			// Runs whether or not a city was picked, so the list is rebuilt from the saved
			// selection after every return from the city picker.
			setSelectAddress();
		} else if (requestCode == ADDRESS_QUERY) {

			if (resultCode == RESULT_OK) {

				setResult(RESULT_OK);
				finish();
			} else if (resultCode == 300) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

	}

	// 根据已保存的选中地址设置列表的select状态
	public void setSelectAddress() {

		// Rebuilds the list from MyApplication.addrsList. The select flags below are set on the
		// same item objects the global list holds.
		addrsList = new ArrayList<AddressItem>();
		SharedPreferences sp = SelectAddressShared.getSharedPreferences(mThis);
		MyApplication.bLoginaddress[0] = sp.getInt("id", -1);
		if (MyApplication.addrsList != null) {

			addrsList.addAll(MyApplication.addrsList);
		}
		if (MyApplication.bLoginaddress[0] != -1) {
			for (int i = 0; i < addrsList.size(); i++) {
				if (addrsList.get(i).id == MyApplication.bLoginaddress[0]) {
					addrsList.get(i).select = 1;
				} else {
					addrsList.get(i).select = 0;
				}
			}
		} else {
			// With no saved selection (-1), the first address becomes selected and is persisted as
			// the current address. An empty list changes nothing.
			if (addrsList.size() != 0) {
				addrsList.get(0).select = 1;
				MyApplication.addressItem = new AddressItem();
				MyApplication.addressItem.copy(MyApplication.addrsList.get(0));
				saveSelectAddress(MyApplication.addressItem.id,
						MyApplication.addressItem.toString(),
						MyApplication.addressItem.cityid);
			}
		}
		if (addrsList.size() == 0) {
			linearn.setVisibility(View.GONE);
		} else {
			linearn.setVisibility(View.VISIBLE);
		}
		adapter.setList(addrsList);
		adapter.notifyDataSetChanged();
	}

	// 定位多次失败时的网络提示弹框
	public void showDialogs() {
		final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
		View view = LayoutInflater.from(mThis).inflate(R.layout.toast_dialog,
				null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setBackgroundResource(R.anim.orderedit_down_back_click);
		confrim.setText("知道了");
		msgs.setText("网络状况不佳，请检查后重新定位");
		title.setText("温馨提示");
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	// 点击返回
	@Override
	protected void goBack() {
		super.goBack();

		setResult(RESULT_CANCELED);
		finish();

	}

	/**
	 * Goes on to updateShopList directly when no current position is known or the picked address
	 * is within 500 of it. Otherwise a dialog shows the gap and lets the user confirm or stay.
	 */
	private void checkDistance(AddressItem addrs) {
		Log.e("", "addrs:" + addrs.cityid);
		// Returns silently only when both coordinates are zero; a single zero coordinate is still
		// processed.
		if (addrs.latit == 0 && addrs.longit == 0) {
			return;
		}
		String[] loctions = { String.valueOf(addrs.longit),
				String.valueOf(addrs.latit) };

		if (MyApplication.no_address_laction != null) {
			// Each integer coordinate is divided by 1,000,000 before being passed to getDistance:
			// the picked address as (longit, latit), the current position as slot 0 then slot 1.
			final double ismeter = LocationUtil.getDistance(
					Integer.parseInt(loctions[0]) / 1000000.0,
					Integer.parseInt(loctions[1]) / 1000000.0,
					Integer.parseInt(MyApplication.no_address_laction[0]) / 1000000.0,
					Integer.parseInt(MyApplication.no_address_laction[1]) / 1000000.0);
			if (ismeter > 500) {
				shopdiaog = new ShopDistanceDiaog(mThis) {
					@Override
					public void settext() {
						if (ismeter > 1000) {
							// Distances over 1000 are shown in km with one decimal, rounded half
							// up; for example 1234 becomes 1.234, shown as "1.2km". Shorter gaps
							// go through priceToInt with an "m" suffix.
							BigDecimal bigs = new BigDecimal(ismeter / 1000);

							double dis = bigs.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
							distance.setText("您选择的位置和您当前所在位置相差" + dis + "km");
						} else {
							distance.setText("您选择的位置和您当前所在位置相差"
									+ StringUtil.priceToInt(ismeter) + "m");
						}
					}

					@Override
					public void doCancel() {
						AppUtil.setShopDelete(AddAddressActivity.this.mThis, false);
						updateShopList(addrs);
						dismiss();
					}

					@Override
					public void doChange_Address() {
						dismiss();
					}
				};
				shopdiaog.show();
			} else {
				AppUtil.setShopDelete(mThis, false);
				updateShopList(addrs);
			}
		} else {
			// Without a current position, setShopDelete is not called before the address is
			// applied.
			updateShopList(addrs);
		}
	}

	/**
	 * 根据坐标判断地址列表是否需要调用刷新
	 * 
	 * @param add
	 */
	private void updateShopList(AddressItem add) {
		// refresh becomes false only when both coordinates equal those of the current
		// MyApplication.addressItem. A null current item leaves it true. For example, picking
		// (31000000, 121000000) while already there gives RESULT_CANCELED.
		boolean refresh = true;
		if (MyApplication.addressItem != null) {
			String lat = String.valueOf(add.latit);
			String lon = String.valueOf(add.longit);
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
				lat = "0";
				lon = "0";
			}
			int iLat = Integer.valueOf(lat);
			int iLon = Integer.valueOf(lon);

			String appLat = String.valueOf(MyApplication.addressItem.latit);
			String appLon = String.valueOf(MyApplication.addressItem.longit);
			if (TextUtils.isEmpty(appLat) || TextUtils.isEmpty(appLon))
				refresh = true;
			else {
				int appILat = Integer.valueOf(appLat);
				int appILon = Integer.valueOf(appLon);
				if (iLat == appILat && iLon == appILon)
					refresh = false;
				else
					refresh = true;
			}
		}

		// Replaces the current address with a copy of the picked item and writes it to the
		// selected-address, temporary-address and shop-address stores before finishing.
		MyApplication.addressItem = new AddressItem();
		MyApplication.addressItem.copy(add);
		saveSelectAddress(add.id, MyApplication.addressItem.toString(),
				MyApplication.addressItem.cityid);
		saveTemporaryAddress();
		saveShopAddress();
		MobclickAgent.onEvent(mThis, "HistoryAddress");
		if (refresh) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void initRpcExcutor() {
		accountExcutor = new RpcExcutor<AccountInfoResult>(mThis) {

			@Override
			public void excute(Object... params) {
				AccountInfoRequest<AccountInfoResult> accountRequest = new AccountInfoRequest<AccountInfoResult>(
						AddAddressActivity.this.mThis);
				accountRequest.onReq(this, AccountInfoResult.class);

			}

			@Override
			public void onRpcFinish(AccountInfoResult result, Object... params) {
				super.onRpcFinish(result, params);
				AddAddressActivity.this.dismissProgressDialog();
				// Stores the server's lastAddressId in LoginShared before rebuilding the lists.
				LoginShared.put(AddAddressActivity.this.mThis, "lastAddressId", result.lastAddressId);
				List<AddressItem> addressArray = result.infolist;
				// A missing list is treated as empty, so the global list is reset rather than left
				// stale.
				if (addressArray == null) {
					addressArray = new ArrayList<AddressItem>();
				}
				int size = addressArray.size();
				MyApplication.addrsList = new ArrayList<AddressItem>();
				for (int i = 0; i < size; i++) {
					AddressItem addressItem = addressArray.get(i);
					MyApplication.addrsList.add(addressItem);
					// Marks an entry selected when its id matches the id saved by
					// saveSelectAddress; all other entries are cleared.
					if (addressItem.id == MyApplication.bLoginaddress[0]) {
						MyApplication.addrsList.get(i).select = 1;
					} else {
						MyApplication.addrsList.get(i).select = 0;
					}
				}

				addrsList.clear();
				addrsList.addAll(MyApplication.addrsList);
				adapter.setList(addrsList);
				adapter.notifyDataSetChanged();
				SharedPreferences.Editor editor = LoginShared.getEditor(AddAddressActivity.this.mThis);
				// Resets the "addressisrefresh" flag to 0 once the list has been reloaded.
				editor.putInt("addressisrefresh", 0);
				editor.commit();

			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// On failure only the progress dialog is closed, so the list keeps whatever it
				// held before.
				AddAddressActivity.this.dismissProgressDialog();
			}

		};
		accountExcutor.setShowProgressDialog(true);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			goBack();
			break;

		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.select_ctity_layout:
			selectCity();
			break;

		case R.id.query:
			searchAddress();
			break;
		case R.id.location_layout:
			onLocationLayoutClick();
			break;
		case R.id.location_text:
			location();
			break;
		default:
			break;
		}

	}

	private void selectCity() {
		Intent intent = new Intent();
		intent = new Intent(mThis, SelectCityActivity.class);
		intent.putExtra("state", 1);
		startActivityForResult(intent, SELECT_CITY);
	}

	private void searchAddress() {
		Intent intent = new Intent();
		intent = new Intent(mThis, AddressTemporaryActivity.class);
		intent.putExtra("shop", shopItem);
		intent.putExtra("citytype", citytype);
		startActivityForResult(intent, ADDRESS_QUERY);
	}

	private void location() {
		// Requests another fix unless the label's text is contained in "获取中". The reply again
		// arrives through messageHandler with code 200.
		if (!"获取中".contains(tLocation.getText().toString())) {
			tLocation.setText("获取中...");
			LocationUtil.getLocation(mThis, messageHandler, 200);
		}

	}

	private void onLocationLayoutClick() {
		boolean refresh = true;
		// Rejects the located position when no fix has arrived or its longitude is zero.
		if (address_ent == null || address_ent.longit == 0) {
			SingleToast.ShowToast(mThis, "获取位置信息失败！");
			return;
		}
		// Uses the same coordinate comparison as updateShopList to choose between RESULT_OK and
		// RESULT_CANCELED.
		if (MyApplication.addressItem != null) {
			String lat = String.valueOf(address_ent.latit);
			String lon = String.valueOf(address_ent.longit);
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
				SingleToast.ShowToast(mThis, "获取位置信息失败！");
				return;
			}
			int iLat = Integer.valueOf(lat);
			int iLon = Integer.valueOf(lon);
			String appLat = String.valueOf(MyApplication.addressItem.latit);
			String appLon = String.valueOf(MyApplication.addressItem.longit);
			if (TextUtils.isEmpty(appLat) || TextUtils.isEmpty(appLon))
				refresh = true;
			else {
				int appILat = Integer.valueOf(appLat);
				int appILon = Integer.valueOf(appLon);
				if (iLat == appILat && iLon == appILon)
					refresh = false;
				else
					refresh = true;
			}
		}

		// Clears the saved selection (id -1, empty text, city 0), so no saved list entry counts as
		// selected while the located position is in use.
		saveSelectAddress(-1, "", 0);

		MyApplication.addressItem = new AddressItem();
		MyApplication.addressItem.copy(address_ent);
		// This check runs after the selection has been cleared and addressItem replaced, so a zero
		// latitude still leaves those changes in place.
		if (MyApplication.addressItem != null) {
			if (MyApplication.addressItem.longit == 0
					|| MyApplication.addressItem.latit == 0) {
				SingleToast.ShowToast(mThis, "获取位置信息失败！");
				return;
			}
			MobclickAgent.onEvent(mThis, "CurrentLocation");
			Address tempAddress = AppUtil.getShopAddress(mThis);
			// A stored shop address with a positive id belongs to a saved entry and is cleared,
			// because the located position has none.
			if (tempAddress != null && tempAddress.getAddressId() > 0) {
				AppUtil.clearShopAddress(mThis);
			}

			SharedPreferences.Editor editor = TemporaryAddressShared.getEditor(mThis);
			// Converts the coordinates before storing them, passing longitude first, and writes
			// element 1 as Latit and element 0 as Longit. Address id 0 and null phone and name
			// mark an unsaved address.
			String[] loctions = ConnUtil.changeGoogleToBaidu(
					MyApplication.addressItem.longit,
					MyApplication.addressItem.latit, 1);
			editor.putString("address", MyApplication.addressItem.address);
			editor.putString("Latit", loctions[1]);
			editor.putString("Longit", loctions[0]);
			editor.putInt("CityId", MyApplication.addressItem.cityid);
			editor.putInt("addressid", 0);
			editor.putString("phone", null);
			editor.putString("name", null);
			editor.commit();
			if (refresh) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	/**
	 * Unlike onLocationLayoutClick, this writes the raw integer coordinates as strings, together
	 * with the saved address's id, phone and name.
	 */
	private void saveTemporaryAddress() {
		SharedPreferences.Editor editors = TemporaryAddressShared
				.getEditor(mThis);
		String address = MyApplication.addressItem.address;
		editors.putString("address", address);
		editors.putString("Latit", MyApplication.addressItem.latit + "");
		editors.putString("Longit", MyApplication.addressItem.longit + "");
		editors.putInt("CityId", MyApplication.addressItem.cityid);
		editors.putInt("addressid", MyApplication.addressItem.id);
		editors.putString("phone", MyApplication.addressItem.phone);
		editors.putString("name", MyApplication.addressItem.name);
		editors.commit();
	}

	/**
	 * Passes a new AddressItem filled by copy rather than the shared MyApplication.addressItem
	 * itself.
	 */
	private void saveShopAddress() {
		AddressItem address = new AddressItem();
		address.copy(MyApplication.addressItem);

		AppUtil.saveShopAddress(mThis, address);
	}

	private void saveSelectAddress(int addressid, String addres, int cityId) {
		SharedPreferences sp = SelectAddressShared.getSharedPreferences(mThis);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("id", addressid);
		editor.putString("addres", addres);
		editor.putInt("cityId", cityId);
		// Mirrors the id into MyApplication.bLoginaddress[0], which setSelectAddress and the RPC
		// callback compare list ids against.
		MyApplication.bLoginaddress[0] = addressid;
		editor.commit();
	}
}
