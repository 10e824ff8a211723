/*
 * Lets the user type a place name, searches Baidu points of interest in the chosen city, lists the
 * matches, and stores the picked one as a temporary delivery address. Each non-empty text change
 * calls mPoiSearch.searchInCity. poiListener then refills addresslist, which listNameAdapter
 * displays. Tapping a row runs checkDistance, which may show a distance dialog before
 * updateShopList. updateShopList writes the address to MyApplication.addressItem and two
 * SharedPreferences stores, then finishes the activity with RESULT_OK or 300. mPoiSearch is
 * created before initView wires the text watcher that uses it, and it is destroyed in onDestroy.
 */
package com.alrano.ordermeal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.KeyboardUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ShopDistanceDiaog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 未选收货地址
 */
public class AddressTemporaryActivity extends ActivityDwb implements
		View.OnClickListener {
	private EditText edit_text;
	private TextView tCancel;
	private ImageView ivDelete;
	private LinearLayout network_layout;
	private ArrayList<MyMapEntity> addresslist;// 地址列表
	private listNameAdapter adapter;
	private ListView listname_view;
	private TextView no_search;
	private String selectname;
	// PoiSearch实例
	PoiSearch mPoiSearch = null;
	/**
	 * City id read from the "citytype" intent extra (default 1); it picks the city name used both
	 * for the search and for filtering the results.
	 */
	private int citytype = 1;
	private ShopDistanceDiaog shopdiaog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb (R.layout.addresstemporary);
		setMobclickAgent();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		// Runs after initView because the adapter is attached to listname_view, which initView
		// looks up.
		citytype =getIntent().getIntExtra("citytype", 1);
		addresslist = new ArrayList<MyMapEntity>();
		adapter = new listNameAdapter(mThis, addresslist);
		listname_view.setAdapter(adapter);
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
		// initView adds network_layout to this shared list, so it is taken out again here and the
		// list no longer holds this activity's view.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
		// 释放POI
		mPoiSearch.destroy();
	}
	@Override
	protected void initView() {
		tCancel = (TextView) findViewById(R.id.image_cancel);
		edit_text = (EditText) findViewById(R.id.edit_text);
		ivDelete = (ImageView) findViewById(R.id.delete);
		listname_view = (ListView) findViewById(R.id.listname_view);
		no_search = (TextView) findViewById(R.id.no_search);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		// The banner is shown only while MyApplication.isnetwork is 0; a tap on it calls
		// noNetwork.
		if(MyApplication.isnetwork==0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ispress = false;
				// IME_NULL covers a hardware Enter key. This handler only hides the keyboard and
				// consumes the action, because the search itself is driven by the text watcher
				// below.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					KeyboardUtil.hideKeyboard(mThis, mThis.getCurrentFocus()
							.getWindowToken());
					ispress = true;
				}
				return ispress;
			}
		});
		edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = edit_text.getText().toString();
				if (keyword != null && keyword.length() != 0) {
					// Keeps the caret at the end of the text after every change.
					edit_text.setSelection(keyword.length());
					if (!keyword.equals(selectname)) {
						int cityid = citytype;
						PoiCitySearchOption option = new PoiCitySearchOption();
						String city=AppUtil.getCityName(mThis, cityid);
						// Asks only for the first page of results, at most 10 entries.
						option.city(city).keyword(keyword).pageNum(0).pageCapacity(10);
						mPoiSearch.searchInCity(option);
					}
				}
			}
		});
		tCancel.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		listname_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				MyMapEntity add = (MyMapEntity) adapterView
						.getItemAtPosition(position);
				checkDistance(add);
				
			}
		});
		network_layout.setOnClickListener(this);
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		setResult(0);
		finish();
	}
	private void checkDistance(final MyMapEntity addrs)
	{
		// Nothing happens when both coordinate strings are exactly "0"; any other pair is
		// converted and checked.
		if (!addrs.getLatit().equals("0") || !addrs.getLongit().equals("0")) {
			Double dLat, dLon;
			int iLat, iLon;
			dLat = Double.valueOf(addrs.getLatit());
			dLon = Double.valueOf(addrs.getLongit());
			// Degrees are scaled to integer millionths and truncated, so 30.5 becomes 30500000.
			iLat = (int) (dLat * 1E6);
			iLon = (int) (dLon * 1E6);
			// The converted pair comes back as strings, with longitude at index 0 and latitude at
			// index 1, and is parsed back to integers.
			String[] location = ConnUtil.changeGoogleToBaidu(iLon, iLat, 1);
			iLon = Integer.parseInt(location[0]);
			iLat = Integer.parseInt(location[1]);
			// no_address_laction holds longitude at index 0 and latitude at index 1 in the same
			// millionth units. Without it, the address is accepted with no distance check.
			if(MyApplication.no_address_laction!=null)
			{
				final double ismeter=LocationUtil.getDistance(iLon/1E6, iLat/1E6,Integer.parseInt(MyApplication.no_address_laction[0])/1E6,Integer.parseInt(MyApplication.no_address_laction[1])/1E6);
				// Up to 500 the address is taken at once; above that, the dialog asks first.
				if(ismeter>500)
				{
					shopdiaog=new ShopDistanceDiaog(mThis) {
						
						@Override
						public void settext() {
							if(ismeter>1000)
							{
								// Distances over 1000 are shown in km with one decimal, so 1234
								// becomes 1.234 and then 1.2. Distances from 500 to 1000 are shown
								// as whole metres.
								double dis=new BigDecimal(ismeter/1000).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
								distance.setText("您选择的位置和您当前所在位置相差"+dis+"km");
							}
							else
							{
								distance.setText("您选择的位置和您当前所在位置相差"+StringUtil.priceToInt(ismeter)+"m");
							} 
						}

						@Override
						public void doCancel() {
							// This button accepts the picked address anyway; the other one only
							// closes the dialog so the user can pick again.
							updateShopList(addrs);
							dismiss();
						}
						@Override
						public void doChange_Address() {
							dismiss();
						}
						
					};
					shopdiaog.show();
					
				}
				else
				{
					updateShopList(addrs);
				}
			}
			else
			{
				updateShopList(addrs);
			}
		}
	}
	

	/** 更新列表 */
	private void updateShopList(MyMapEntity add) {
		// Repeats the same coordinate conversion as checkDistance, so the stored values and the
		// comparison below use the converted integer form.
		int cityid = add.cityId;
		Double dLat, dLon;
		int iLat, iLon;
		dLat = Double.valueOf(add.getLatit());
		dLon = Double.valueOf(add.getLongit());
		iLat = (int) (dLat * 1E6);
		iLon = (int) (dLon * 1E6);
		String[] location = ConnUtil.changeGoogleToBaidu(iLon, iLat, 1);
		iLon = Integer.parseInt(location[0]);
		iLat = Integer.parseInt(location[1]);
		// Stays true when there is no current addressItem to compare with.
		boolean refresh = true;
		// 判断坐标 如果相同就不需要刷新
		if (MyApplication.addressItem != null) {
			String lat = add.getLatit();
			String lon = add.getLongit();
			if (!StringUtil.isNull(lat) && StringUtil.isNull(lon)) {

			}
			String appLat = String.valueOf(MyApplication.addressItem.latit);
			String appLon = String.valueOf(MyApplication.addressItem.longit);
			// If the converted coordinates equal those of the current addressItem, refresh becomes
			// false and the activity finishes with 300 instead of RESULT_OK.
			if (TextUtils.isEmpty(appLat) || TextUtils.isEmpty(appLon)) {
				refresh = true;
			} else {
				int appILat = Integer.valueOf(appLat);
				int appILon = Integer.valueOf(appLon);
				if (iLat == appILat && iLon == appILon) {
					refresh = false;
				} else {
					refresh = true;
				}
			}

		}
		// Sets the selected saved-address id to -1, both in preferences and in
		// MyApplication.bLoginaddress[0], since a searched address replaces any saved one.
		SharedPreferences.Editor editors = SelectAddressShared.getEditor(mThis);
		editors.putInt("id", -1);
		MyApplication.bLoginaddress[0] = -1;
		editors.commit();
	
		// The old addressItem is replaced only after its coordinates were read for the comparison
		// above.
		MyApplication.addressItem = new AddressItem();
		MyApplication.addressItem.address = add.getAddress();
		MyApplication.addressItem.latit = iLat;
		MyApplication.addressItem.longit = iLon;
		MyApplication.addressItem.cityid = cityid;
		Address tempAddress = AppUtil.getShopAddress(mThis);
		// The stored shop address is cleared only when it refers to a saved address, meaning its
		// id is above 0.
		if (tempAddress != null) {
			if (tempAddress.getAddressId() > 0) {
				AppUtil.clearShopAddress(mThis);
			}
		}
		// Saves the temporary address with addressid 0 and null phone and name. The coordinates
		// are stored as integer strings in the converted form.
		SharedPreferences.Editor editor = TemporaryAddressShared.getEditor(mThis);
		editor.putString("address", MyApplication.addressItem.address);
		editor.putString("Latit", String.valueOf(iLat+""));
		editor.putString("Longit", String.valueOf(iLon+""));
		editor.putInt("CityId", MyApplication.addressItem.cityid);
		editor.putInt("addressid", 0);
		editor.putString("phone", null);
		editor.putString("name", null);
		editor.commit();
		MobclickAgent.onEvent(mThis,"SearchAddress");
		if (refresh) {
			setResult(RESULT_OK);
		} else {
			setResult(300);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_cancel:
			goBack();
			break;
		case R.id.delete:
			edit_text.setText("");
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		}
	}

	/**
	 * Caches the two TextViews of a row so recycled views skip findViewById.
	 */
	private class ViewNameHolder {
		public TextView shop_name, shop_address;
	}

	/**
	 * Adapter类
	 */
	class listNameAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private ArrayList<MyMapEntity> list;

		public listNameAdapter(Context context, ArrayList<MyMapEntity> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(this.context);
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list hands one back and inflates a new row only when it is
		 * null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewNameHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_mytemporaryitem, null);
				holder = new ViewNameHolder();

				holder.shop_name = (TextView) convertView
						.findViewById(R.id.name);
				holder.shop_address = (TextView) convertView
						.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewNameHolder) convertView.getTag();
			}
			// The name line shows getAddNmae, which poiListener fills from the POI address. The
			// address line shows getAddress, which poiListener fills from the POI name.
			holder.shop_name.setText(list.get(position).getAddNmae());
			holder.shop_address.setText(list.get(position).getAddress());
			return convertView;
		}
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// Each search result replaces the whole list rather than adding to it.
			addresslist.clear();
			listname_view.setVisibility(View.VISIBLE);
			List<PoiInfo> list = result.getAllPoi();
			if (list != null) {
				no_search.setVisibility(View.GONE);
				for (PoiInfo info : list) {
					MyMapEntity map = new MyMapEntity();
					int cityid = citytype;
					String city = " ";
					city=AppUtil.getCityName(mThis, cityid);
					String name = info.name;
					String address = info.address;
					double lat = 0;
					double lon = 0;
					// Keeps only POIs whose city contains the current city name and that have a
					// location, a non-empty name and address, and non-zero coordinates.
					if (info.city != null && info.city.contains(city)) {
						if (info.location == null) {
							continue;
						}
						lat = info.location.latitude;
						lon = info.location.longitude;
						if (!TextUtils.isEmpty(name)
								&& !TextUtils.isEmpty(address) && 0d != lat
								&& 0d != lon) {
							map.cityId=cityid;
							map.setAddress(info.name);
							map.setAddNmae(info.address);
							if (info.location != null) {
								map.setLatit(String.valueOf(info.location.latitude));
								map.setLongit(String.valueOf(info.location.longitude));
							}
							addresslist.add(map);
						}
					}
				}
				// If every POI was filtered out, the "no result" view is shown over an empty list.
				if (addresslist == null || addresslist.size() == 0) {
					no_search.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				// When getAllPoi returns null, the list stays cleared and the "no result" view is
				// shown.
				no_search.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

	};
}
