/*
 * Shows a paged list of shops near the current delivery address, narrowed by flavour, per-capita
 * price and operating-status filters. createContentView first builds the handler, lists, maps and
 * filter listener, then initMenuFrame binds the views, reads the filter flags saved under the
 * login name and sends the first searchShops request with shopHandler. refreshAddress decides
 * MyApp.currentAddress from one of three sources: a temporary-address preference, a remembered
 * address string, or the first entry of MyApp.addressList. onActivityResult chains city selection
 * (300) and address entry (400), and after a change it resets the filters, clears the list state
 * and searches again from page 1.
 */
package com.alrano.ordermeal.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.AddAddressActivity;
import com.alrano.ordermeal.HomePageActivity;
import com.alrano.ordermeal.MyApp;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.SelectCityActivity;
import com.alrano.ordermeal.ShopPageCallback;
import com.alrano.ordermeal.adapter.ShopListAdapter;
import com.alrano.ordermeal.model.Address;
import com.alrano.ordermeal.model.ShopInfo;
import com.alrano.ordermeal.main.ShopSelectionListener;
import com.alrano.ordermeal.util.ActivityHelper;
import com.alrano.ordermeal.util.NetUtil;
import com.alrano.ordermeal.view.PullToRefreshListView;
import com.alrano.ordermeal.view.QuickActionGridView;
import com.alrano.ordermeal.view.QuickActionPopup;
import com.alrano.ordermeal.view.ShopSortBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment implements ShopPageCallback {

	/**
	 * Built on the main looper in createContentView and passed to every searchShops call, to the
	 * three filter grids and to requestOnlineOrders.
	 */
	ShopHandler shopHandler;
	/**
	 * Static, so it outlives this instance; initMenuFrame replaces it each time it runs, and
	 * onResume uses it.
	 */
	static ShopListAdapter shopAdapter;
	/**
	 * shopList is the same list instance the adapter and all three filter grids hold, so it is
	 * cleared in place and never reassigned after creation.
	 */
	ArrayList<ShopInfo> shopList,tempList;
	/**
	 * Static; created in createContentView and cleared together with shopList whenever a fresh
	 * search starts.
	 */
	static Map<String, ShopInfo>cacheMap;
	Map<Integer, HashMap<String, ShopInfo>> loadedMap;
	/**
	 * Public and static: createContentView points it at a callback object for the most recently
	 * created fragment.
	 */
	public static ShopSelectionListener globalListener;
	/**
	 * One listener instance shared by all three filter grids.
	 */
	private ShopSelectionListener filterListener;
	private LinearLayout eatListLayout;
	LinearLayout noResultLayout, searchZeroLayout, failRefreshLayout;
	ShopSortBar shopSortBar;
	private LinearLayout networkLayout;
	private View rootView;

	private ImageView menuButton;
	private ImageView searchButton;
	PullToRefreshListView shopListView;
	private RelativeLayout addressLayout;
	TextView tasteText, percapitaText, operatingStatusText, toastText, toTopButton;
	private TextView titleText, eatListText;
	TextView footerMoreText;
	ProgressBar footerProgress;

	/**
	 * One-based page index, set back to 1 before every fresh search.
	 */
	int pageNo = 1;
	int pageSize;
	/**
	 * Read from the preference file named by the login name; 0 is the value resetFilters and
	 * onDestroy write.
	 */
	int flavorFilter, percapitaFilter, operatingFilter;
	QuickActionPopup tasteGrid, percapitaGrid, operatingGrid;
	ShopInfo shopInfo = null;
	int loadState = 0;
	View footerView;
	String searchKey;
	/**
	 * Holds whatever searchShops returned for the latest request.
	 */
	String searchRequest = "";
	HomePageActivity homeActivity;
	public boolean networkConnected;
	
	/**
	 * Expects shopHandler, shopList and filterListener to exist already, because they go to the
	 * adapter and grids here; createContentView creates them before it calls this method.
	 */
	private void initMenuFrame(View Sender) {

		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		menuButton = (ImageView) Sender.findViewById(R.id.menu_btn);
		searchButton = (ImageView) Sender.findViewById(R.id.search_shop);
		titleText = (TextView) Sender.findViewById(R.id.title);
		shopListView = (PullToRefreshListView) Sender
				.findViewById(R.id.listivew);

		tasteText = (TextView) Sender.findViewById(R.id.text_taste);
		percapitaText = (TextView) Sender.findViewById(R.id.text_percapita);
		operatingStatusText = (TextView) Sender.findViewById(R.id.operating_status);
		noResultLayout = (LinearLayout) Sender.findViewById(R.id.no_searchresult_layout);
		toastText = (TextView) Sender.findViewById(R.id.toast_text);
		searchZeroLayout = (LinearLayout) Sender.findViewById(R.id.search_zero);
		failRefreshLayout = (LinearLayout) Sender.findViewById(R.id.fail_refresh);
		addressLayout = (RelativeLayout) Sender.findViewById(R.id.address_layout);
		toTopButton = (TextView) Sender.findViewById(R.id.totop);
		networkLayout = (LinearLayout) Sender.findViewById(R.id.network_layout);
		eatListLayout = (LinearLayout) Sender.findViewById(R.id.eatListSum_layout);
		eatListText = (TextView) Sender.findViewById(R.id.text_eatListSum);

		// Inflated with no parent so it can be added to the list, and added again later if the
		// list no longer has a footer.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		footerMoreText = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(
				R.id.listview_foot_progress);
		
		// A networkState of 0 shows the offline banner.
		if(MyApp.networkState == 0) 
			networkLayout.setVisibility(LinearLayout.VISIBLE);
		else
			networkLayout.setVisibility(LinearLayout.GONE);
		
		// Each run of this method adds one more entry to the shared MyApp.networkLayouts list.
		MyApp.networkLayouts.add(networkLayout);
		ActivityHelper.init(getActivity(), 0);
        // Must come before the search below, because the search reads MyApp.currentAddress
        // coordinates that refreshAddress sets.
        refreshAddress();
        
		
		// A count of 0 hides the badge, otherwise it reads "(n)", e.g. a stored 3 shows "(3)";
		// refreshData applies the same rule.
		if (loginPreferences.getInt("eatListSum", 0) == 0) {
			eatListLayout.setVisibility(LinearLayout.GONE);
		} else {
			eatListLayout.setVisibility(LinearLayout.VISIBLE);
			eatListText.setText("("
					+ loginPreferences.getInt("eatListSum", 0) + ")");
		}
		
		shopAdapter = new ShopListAdapter(
				getActivity(), shopList, R.layout.item_shop_list, false);
		// addFooterView comes before setAdapter, as older ListView versions require.
		shopListView.addFooterView(footerView);
		shopListView.setAdapter(shopAdapter);
		
        // The file name is the login name, or "0" when none is stored.
        SharedPreferences	filterPreferences = getActivity().getSharedPreferences(
				loginPreferences.getString("loginName", "0"), 0);
        //获得口味筛选标识
     	flavorFilter = filterPreferences.getInt("flavor", 0);
     	//获得人均模式筛选标识
     	percapitaFilter = filterPreferences.getInt("percapita", 0);
     	//获得筛选营业状态标识
     	operatingFilter = filterPreferences.getInt("operating_status", 0);
		
		// Set before the grids are built, because each grid receives the string it holds at
		// construction time.
		searchKey = "super!search";
		//口味筛选
		tasteGrid = new QuickActionGridView(getActivity(),
				R.layout.gd_quick_action_grid_taste, shopHandler, footerMoreText, footerProgress, shopList, shopAdapter, shopListView, footerView,
				tasteText, percapitaText, operatingStatusText, searchKey, searchRequest, filterListener);
		//人均筛选
		percapitaGrid = new QuickActionGridView(getActivity(),
				R.layout.gd_quick_action_grid_percapita, shopHandler, footerMoreText, footerProgress, shopList, shopAdapter, shopListView, footerView,
				tasteText, percapitaText, operatingStatusText, searchKey, searchRequest, filterListener);
		//营业状态筛选
		operatingGrid = new QuickActionGridView(getActivity(),
				R.layout.gd_quick_action_grid_operating_status, shopHandler, footerMoreText, footerProgress, shopList, shopAdapter, shopListView, footerView,
				tasteText, percapitaText, operatingStatusText, searchKey, searchRequest, filterListener);

		// MyApp.currentPage is reset along with the local pageNo so both start at the first page.
		pageSize = 100;
		MyApp.currentPage = 1;
		// A longitude of "0" is the placeholder refreshAddress writes when there is no address;
		// then the device location is used, with index 1 passed where longitude goes and index 0
		// where latitude goes, matching the else branch. With no location, the else branch sends
		// "0","0".
		if (MyApp.currentAddress.getLongitude().equals("0") && MyApp.locationLatLng != null) {
			
			searchRequest = MyApp.apiClient.searchShops(searchKey,
					MyApp.locationLatLng[1], MyApp.locationLatLng[0], MyApp.currentAddress.getCityId(),
					flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
			
		} else {
			searchRequest = MyApp.apiClient.searchShops(searchKey,
					MyApp.currentAddress.getLongitude(), MyApp.currentAddress.getLatitude(), MyApp.currentAddress.getCityId(),
					flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
		}
		// Redirects only when the address list exists, is empty and no temporary address is
		// stored: offline goes to city selection (300), online goes straight to adding an address
		// (400). A null list triggers neither.
		networkConnected = NetUtil.isNetworkAvailable(getActivity());
		SharedPreferences temporaryaddress = getActivity().getSharedPreferences(
				"temporaryaddress", 0);
		
		if (MyApp.addressList != null) {
			if (networkConnected == false && MyApp.addressList.size() == 0 && temporaryaddress.getString("address", null) == null) {
				openCitySelect();
			} else if (MyApp.addressList.size() == 0 && temporaryaddress.getString("address", null) == null) {
				Intent intent = new Intent(getActivity(),
						AddAddressActivity.class);
				startActivityForResult(intent, 400);
			}
		}
		
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast requires the host activity to be a HomePageActivity.
		homeActivity = (HomePageActivity) getActivity(); 
		rootView = inflater.inflate(R.layout.activity_shoplist, container, false);
		MobclickAgent.onEvent(getActivity(), "RestaurantMainPageView");
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		// 检查升级
		checkUpdate(loginPreferences.getInt("update", 0),
				loginPreferences.getInt("force", 0),
				loginPreferences.getString("url", ""),
				loginPreferences.getString("version", ""),
				loginPreferences.getString("updatemsg", ""));

		// Everything initMenuFrame hands to the adapter and grids is created here first; the click
		// and scroll listeners are attached afterwards because the views only exist once
		// initMenuFrame has run.
		tempList = new ArrayList<ShopInfo>();
		Looper loop = Looper.getMainLooper();
		shopHandler = new ShopHandler(ShopFragment.this, loop);
		
		shopList = new ArrayList<ShopInfo>();
		cacheMap = new HashMap<String, ShopInfo>();
		loadedMap = new HashMap<Integer, HashMap<String, ShopInfo>>();
		filterListener = new ShopFilterListener(ShopFragment.this);
		
		initMenuFrame(rootView);
		menuButton.setOnClickListener(new MenuClickListener(ShopFragment.this));
		searchButton.setOnClickListener(new MenuClickListener(ShopFragment.this));
		shopListView.setOnScrollListener(new ShopScrollListener(ShopFragment.this));
		shopListView.setOnItemClickListener(new ShopItemClickListener(ShopFragment.this));
		shopListView.setOnRefreshListener(new ShopRefreshListener(ShopFragment.this));
		tasteText.setOnClickListener(new TasteClickListener(ShopFragment.this));
		percapitaText.setOnClickListener(new PercapitaClickListener(ShopFragment.this));
		operatingStatusText.setOnClickListener(new OperatingStatusClickListener(ShopFragment.this));
		failRefreshLayout.setOnClickListener(new FailRefreshClickListener(ShopFragment.this));
		addressLayout.setOnClickListener(new AddressClickListener(ShopFragment.this));
		eatListLayout.setOnClickListener(new EatListClickListener(ShopFragment.this));
		toTopButton.setOnClickListener(new ToTopClickListener(ShopFragment.this));
		networkLayout.setOnClickListener(new NetworkClickListener(ShopFragment.this));
		
        globalListener = new ShopCallbackListener(ShopFragment.this);
		return rootView;
	}

	/**
	 * Re-resolves the address and refreshes the eat-list badge, but starts no new search.
	 */
	@Override
	public void refreshData() {
		
		refreshAddress();
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);

		if (loginPreferences.getInt("eatListSum", 0) == 0) {
			eatListLayout.setVisibility(LinearLayout.GONE);
		} else {
			eatListLayout.setVisibility(LinearLayout.VISIBLE);
			eatListText.setText("("
					+ loginPreferences.getInt("eatListSum", 0) + ")");
		}

	}
	
	//升级对话框
	public void checkUpdate(int update, int force, final String url,
			String version, String updateMsg) {

		// Only update == 1 builds the dialog. With force == 1 the cancel button is hidden and the
		// dialog cannot be cancelled, so the confirm listener, which gets the url, is the only way
		// out.
		if (update == 1) {
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final Dialog dialog = new Dialog(getActivity(),
					R.style.MyDialogStyle);

			View view = factory.inflate(R.layout.dialog_update, null);
			final TextView msgText = (TextView) view.findViewById(R.id.msg);
			final Button cancelButton = (Button) view.findViewById(R.id.cancel);
			final Button confirmButton = (Button) view.findViewById(R.id.confirm);
			if (force == 1) {
				cancelButton.setVisibility(Button.GONE);
				confirmButton.setBackgroundResource(R.anim.orderedit_down_back_click);
				dialog.setCancelable(false);
			}

			msgText.setText(updateMsg);
			confirmButton.setOnClickListener(new UpdateConfirmListener(ShopFragment.this, url, dialog));
			cancelButton.setOnClickListener(new UpdateCancelListener(ShopFragment.this, dialog));

			dialog.setContentView(view);
			dialog.show();

		}

	}

   
	
	//打开城市选择界面
	public void openCitySelect() {
       
		// Request code 300 is handled in onActivityResult, which sends a cancelled result straight
		// back here.
		Intent intent = new Intent(getActivity(), SelectCityActivity.class);
		startActivityForResult(intent, 300);
	}
	
	//重置筛选内容
	public void resetFilters() {
		
		// Writes 0 to all three flags and restores the default labels, but leaves the
		// flavorFilter, percapitaFilter and operatingFilter fields alone; callers read the
		// preferences again afterwards.
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		SharedPreferences filterPreferences = getActivity()
				.getSharedPreferences(loginPreferences.getString("loginName", "0"), 0);
		SharedPreferences.Editor editor = filterPreferences.edit();
		tasteText.setText("口味不限");
		percapitaText.setText("人均不限");
		operatingStatusText.setText("营业状态");
		editor.putInt("flavor", 0);
		editor.putInt("operating_status", 0);
		editor.putInt("percapita", 0);
		editor.commit();
		
	}
	
	//刷新地址
	public void refreshAddress() {
		
		// The address file is named loginName + userid + "selectaddress", e.g. "a", "7" gives
		// "a7selectaddress".
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		SharedPreferences addressPreferences = getActivity()
				.getSharedPreferences(loginPreferences.getString("loginName", "0")
						+ loginPreferences.getString("userid", "") + "selectaddress", 0);
		SharedPreferences temporaryaddress = getActivity()
				.getSharedPreferences("temporaryaddress", 0);
		
		//更新临时添加的收货地址
		if (temporaryaddress.getString("address", null) != null) {
			// A stored temporary address wins over every other source; missing keys fall back to
			// coordinates "0" and city 1.
			MyApp.currentAddress
					.setAddress(temporaryaddress.getString("address", ""));
			MyApp.currentAddress.setLatitude(temporaryaddress.getString("Latit", "0"));
			MyApp.currentAddress.setLongitude(temporaryaddress.getString("Longit", "0"));
			MyApp.currentAddress.setCityId(temporaryaddress.getInt("CityId", 1));
			MyApp.currentAddress.setId(temporaryaddress.getInt("addressid", 0));
			
			MyApp.currentAddress.setPhone(temporaryaddress.getString("phone", null));
			MyApp.currentAddress.setName(temporaryaddress.getString("name", null));

			// 标题展示显示地理位置
			String ss = MyApp.currentAddress.getAddress();
			// Titles longer than 9 characters keep only their last 9 behind "...", e.g. a
			// 12-character address shows "..." plus characters 3 to 11.
			if (ss.length() > 9) {
				ss = "..."
						+ ss.substring(ss.length() - 9,
								ss.length());
			}
			titleText.setText(ss);
		} else {
			// 获取记忆的地址ID
			MyApp.selectedAddressId[0] = addressPreferences.getInt("id", 0);
			// A null or empty address list sets the "0" placeholder coordinates, which the search
			// code checks for, and shows the add-address prompt.
			if (MyApp.addressList != null) {
				if (MyApp.addressList.size() != 0) {

					// A remembered id other than -1 together with a stored "addres" string means
					// the address was saved earlier as Address.toString() and can be rebuilt from
					// it.
					if (MyApp.selectedAddressId[0] != -1
							&& addressPreferences.getString("addres", null) != null) {
						if (addressPreferences.getString("addres", null) != null) {
							String addresid = addressPreferences.getString(
									"addres", null);

							// Square brackets become braces, and every ':' becomes "%_!" so colons
							// inside values don't break parsing; addrs and name are mapped back
							// afterwards, e.g. "Room 3:2" is stored as "Room 3%_!2" and restored
							// to "Room 3:2".
							if (addresid.indexOf("[") != -1) {
								addresid = addresid.replaceAll("\\[", "{");
							}
							if (addresid.indexOf("]") != -1) {
								addresid = addresid.replaceAll("\\]", "}");
							}
							addresid = addresid.replaceAll(":", "%_!");

							try {
								JSONObject jobj = new JSONObject(addresid);
								MyApp.currentAddress
										.setId(jobj.getInt("id"));
								MyApp.currentAddress.setAddressId(jobj
										.getInt("addressId"));
								MyApp.currentAddress.setStatus(jobj.getInt("status"));

								MyApp.currentAddress
										.setLongitude(jobj.getString("longit"));
								MyApp.currentAddress
										.setLatitude(jobj.getString("latit"));

								MyApp.currentAddress
										.setAddress(jobj.getString("addrs").replaceAll(
												"%_!", ":"));
								MyApp.currentAddress
										.setName(jobj.getString("name").replaceAll(
												"%_!", ":"));

								MyApp.currentAddress.setSex(jobj.getInt("sex"));
								MyApp.currentAddress
										.setPhone(jobj.getString("phone"));
								MyApp.currentAddress.setArea(jobj.getString("area"));
								MyApp.currentAddress.setType(jobj.getInt("type"));
								MyApp.currentAddress.setCityId(jobj.getInt("cityId"));
								MyApp.currentAddress.setSelect(jobj.getInt("select"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// 标题展示显示地理位置
							String ss = MyApp.currentAddress
									.getAddress();
							if (ss.length() > 9) {
								ss = "..."
										+ ss.substring(ss.length() - 9,
												ss.length());
							}
							titleText.setText(ss);
						} else {
							MyApp.currentAddress.setLatitude("0");
							MyApp.currentAddress.setLongitude("0");
							MyApp.currentAddress.setAddress("");
							titleText.setText("请添加送餐地址");
							SharedPreferences.Editor editor = addressPreferences.edit();
							editor.putInt("id", -1);
							editor.commit();
						}
					} else {
						// No usable remembered address, so a clone of the first list entry becomes
						// current and is also written as the temporary address, which sends later
						// calls down the first branch.
						try {

							MyApp.currentAddress = (Address) ((Address) MyApp.addressList
									.get(0)).clone();
							SharedPreferences.Editor editor = temporaryaddress
									.edit();
							editor.putString("address", MyApp.currentAddress.getAddress());
							editor.putString("Latit", MyApp.currentAddress.getLatitude());
							editor.putString("Longit", MyApp.currentAddress.getLongitude());
							editor.putInt("CityId", MyApp.currentAddress.getCityId());
							editor.putInt("addressid", MyApp.currentAddress.getId());
							
							editor.putString("phone", MyApp.currentAddress.getPhone());
							editor.putString("name", MyApp.currentAddress.getName());
							editor.commit();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						// 保存选中地址的Id
						SharedPreferences.Editor editor = addressPreferences
								.edit();
						editor.putInt("id", MyApp.currentAddress.getId());
						editor.putString("addres", MyApp.currentAddress.toString());
						editor.commit();
						MyApp.selectedAddressId[0] = MyApp.currentAddress.getId();
						// 标题展示显示地理位置
						String ss = MyApp.currentAddress.getAddress();
						if (ss.length() > 9) {
							ss = "..."
									+ ss.substring(ss.length() - 9,
											ss.length());
						}
						titleText.setText(ss);
					}
				} else {
					MyApp.currentAddress.setLatitude("0");
					MyApp.currentAddress.setLongitude("0");
					MyApp.currentAddress.setAddress("");
					titleText.setText("请添加送餐地址");
				}
			} else {
				MyApp.currentAddress.setLatitude("0");
				MyApp.currentAddress.setLongitude("0");
				MyApp.currentAddress.setAddress("");
				titleText.setText("请添加送餐地址");
			}
			
			// 默认经纬度
			MyApp.defaultLatLng = new String[2];
			// Index 0 holds latitude and index 1 longitude; this is set only on the non-temporary
			// path.
			MyApp.defaultLatLng[0] = MyApp.currentAddress.getLatitude();
			MyApp.defaultLatLng[1] = MyApp.currentAddress.getLongitude();
			
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filter file is named by the login name, the same file initMenuFrame and resetFilters
		// use.
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		SharedPreferences filterPreferences = getActivity()
				.getSharedPreferences(loginPreferences.getString("loginName", "0"), 0);
		
		switch (requestCode) {
		// Online orders are fetched with code 300 only if the network is up when the result
		// arrives.
		case 100:
			networkConnected = NetUtil.isNetworkAvailable(getActivity());
			if(networkConnected) {
				NetUtil.requestOnlineOrders(getActivity(), shopHandler, 300);
			}
			break;
		case 150:
			refreshAddress();
			break;
		// Resets the filters, re-resolves the address and reloads from page 1 with empty
		// collections.
		case 200:
			
			
			//重置筛选选项
			resetFilters();
			//获得口味筛选标识
	     	flavorFilter = filterPreferences.getInt("flavor", 0);
	     	//获得人均模式筛选标识
	     	percapitaFilter = filterPreferences.getInt("percapita", 0);
	     	//获得筛选营业状态标识
	     	operatingFilter = filterPreferences.getInt("operating_status", 0);
			refreshAddress();
			
			shopList.clear();
			cacheMap.clear();
			loadedMap.clear();
			pageNo = 1;
			shopListView.setVisibility(LinearLayout.VISIBLE);
			toTopButton.setVisibility(TextView.GONE);
			noResultLayout.setVisibility(LinearLayout.GONE);
			// Puts the footer back if the list has none, so the loading text below is visible
			// again.
			if (shopListView.getFooterViewsCount() == 0) {
				shopListView.addFooterView(footerView);
			}
			footerMoreText.setText(R.string.load_ing);
			footerProgress.setVisibility(ProgressBar.VISIBLE);
			flavorFilter = filterPreferences.getInt("flavor", 0);
	     	percapitaFilter = filterPreferences.getInt("percapita", 0);
	     	operatingFilter = filterPreferences.getInt("operating_status", 0);
     	
			pageSize = 100;
			searchKey = "super!search";
			if (MyApp.currentAddress.getLongitude().equals("0") && MyApp.locationLatLng != null) {
				
				searchRequest = MyApp.apiClient.searchShops(searchKey,
						MyApp.locationLatLng[1], MyApp.locationLatLng[0], MyApp.currentAddress.getCityId(),
						flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
				
			} else {
				searchRequest = MyApp.apiClient.searchShops(searchKey,
						MyApp.currentAddress.getLongitude(), MyApp.currentAddress.getLatitude(), MyApp.currentAddress.getCityId(),
						flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
			}
			//获取线上订单
			if (!MyApp.currentAddress.getLongitude().equals("0")) {
				NetUtil.requestOnlineOrders(getActivity(), shopHandler, 300);
			}

			break;
		//城市更新
		case 300: {
			
			// type 3 sets city 3 and type 1 sets city 1; a missing extra defaults to 1, and any
			// other value leaves the city unchanged. An address is then requested (400), while a
			// cancelled result reopens city selection, so the user stays in this loop until a city
			// is chosen.
			if (resultCode == getActivity().RESULT_OK) {
				footerMoreText.setText(R.string.load_ing);
				footerProgress.setVisibility(ProgressBar.VISIBLE);
				if (data.getIntExtra("type", 1) == 3) {
					MyApp.currentAddress.setCityId(3);
				} else if (data.getIntExtra("type", 1) == 1) {
					MyApp.currentAddress.setCityId(1);
				}
				//请求获取收货地址
				Intent intent = new Intent(getActivity(),
						AddAddressActivity.class);
				startActivityForResult(intent, 400);
			} else {
				// 打开城市选择
				openCitySelect();
			}
		}

			break;
		//收货地址返回
		case 400:

			// The address screen signals success with result code 200, not RESULT_OK; success
			// repeats the reset and reload of case 200 without fetching online orders, and
			// anything else reopens city selection.
			if (resultCode == 200) {
				//重置筛选项
				resetFilters();
				//重置地址
				refreshAddress();
				
				shopList.clear();
				cacheMap.clear();
				loadedMap.clear();
				pageNo = 1;
				toTopButton.setVisibility(TextView.GONE);
				shopListView.setVisibility(LinearLayout.VISIBLE);
				noResultLayout.setVisibility(LinearLayout.GONE);
				if (shopListView.getFooterViewsCount() == 0) {
					shopListView.addFooterView(footerView);
				}
				footerMoreText.setText(R.string.load_ing);
				footerProgress.setVisibility(ProgressBar.VISIBLE);
				//获得口味筛选标识
				flavorFilter = filterPreferences.getInt("flavor", 0);
		     	//获得人均模式筛选标识
		     	percapitaFilter = filterPreferences.getInt("percapita", 0);
		     	//获得筛选营业状态标识
		     	operatingFilter = filterPreferences.getInt("operating_status", 0);
		     	
				pageSize = 100;
				searchKey = "super!search";
				if (MyApp.currentAddress.getLongitude().equals("0") && MyApp.locationLatLng != null) {
					
					searchRequest = MyApp.apiClient.searchShops(searchKey,
							MyApp.locationLatLng[1], MyApp.locationLatLng[0], MyApp.currentAddress.getCityId(),
							flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
					
				} else {
					searchRequest = MyApp.apiClient.searchShops(searchKey,
							MyApp.currentAddress.getLongitude(), MyApp.currentAddress.getLatitude(), MyApp.currentAddress.getCityId(),
							flavorFilter, percapitaFilter, operatingFilter, pageNo, pageSize, shopHandler);
				}
				

			} else {
				// 打开进入城市列表
				openCitySelect();
			}

			break;
		default:
			break;
		}

		// Runs after every case, including unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {

		// Writes 0 to all three filter flags after super.onDestroy, so the next instance starts
		// unfiltered.
		super.onDestroy();
		// 清除所有的筛选内容
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences("login", 0);
		SharedPreferences filterPreferences = getActivity()
				.getSharedPreferences(loginPreferences.getString("loginName", "0"), 0);
		SharedPreferences.Editor fliterEditor = filterPreferences.edit();
		fliterEditor.putInt("flavor", 0);
		fliterEditor.putInt("operating_status", 0);
		fliterEditor.putInt("percapita", 0);
		fliterEditor.commit();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		// Notifies the static adapter only when the list is null or empty, to redraw it in that
		// state.
		if (shopList == null || shopList.size() == 0) {
			shopAdapter.notifyDataSetChanged();
		}
		super.onResume();
	
	}

}
