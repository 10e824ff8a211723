/*
 * Shows the restaurant list for the current delivery address: a paged, pull-to-refresh list with
 * three filter drop-downs, a city-specific banner header, and prompts that make the user pick a
 * city or address first. setSelectAddress loads the address from preferences into the shared
 * MyApplication.addressItem. requestShopList and requestShopData then start searchExcutor for one
 * page, and its onRpcFinish appends the shops to listShop and textViews and sends their ids in
 * batches to disCostExcutor. That second call fills in distance, cost and status, and builds the
 * chain map that the item-click handler uses to suggest a closer branch. Location results arrive
 * through mLocationReceiver and MessageHandler, are stored in MyApplication, and can lead to a
 * warning when the device is far from the address; findView must run before initView and initData,
 * which use the views it binds.
 */
package com.alrano.ordermeal.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrano.ordermeal.AddAddressActivity;
import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.MyApplyShopActivity;
import com.alrano.ordermeal.NoticeDetailActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.SelectCityActivity;
import com.alrano.ordermeal.ShopListQueryAcivity;
import com.alrano.ordermeal.ShopProductMenuActivity;
import com.alrano.ordermeal.adapter.ShopAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.Supplier;
import com.alrano.ordermeal.http.GetDisCostRequest;
import com.alrano.ordermeal.http.SearchShopRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.DisCostItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.GetDisCostResult;
import com.alrano.ordermeal.model.result.SearchShopResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.LogOut;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.util.location.IMyLocation;
import com.alrano.ordermeal.util.location.MyLocation;
import com.alrano.ordermeal.view.MoreNearShopDiaog;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.PullToRefreshListView;
import com.alrano.ordermeal.view.QuickActionGrid;
import com.alrano.ordermeal.view.QuickActionWidget;
import com.alrano.ordermeal.view.SelectShopListenerDwb;
import com.alrano.ordermeal.view.SingleToast;
import com.alrano.ordermeal.view.ToastDiaog3;
import com.alrano.ordermeal.view.cycleviewpager.ADInfo;
import com.alrano.ordermeal.view.cycleviewpager.CycleViewPager;
import com.alrano.ordermeal.view.cycleviewpager.ViewFactory;
import com.teldevia.volley.rpc.RpcExcutor;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends ActivityDwb implements ShopSumClickListener,OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The literal
	 * codes 100, 150 and 400 are handled in the same switch, so a new code must not reuse any of
	 * them.
	 */
	private static final int EAT_SHOP = 2016;
	private static final int SEARCH_SHOP = 2017;
	private static final int ADD_ADDRESS = 2018;
	private static final int SELECT_CITY = 2019;
	
	private PullToRefreshListView listView;
	private ProgressBar list_foot_progress;
	private TextView list_foot_more;
	private View list_footer;
	private ShopAdapter adapter;
	private SharedPreferences loginShared;
	private SharedPreferences temporaryShared;
	private View viewBanner;

	private LinearLayout layoutTaste;
	private LinearLayout layoutPercapita;
	private LinearLayout layoutStatus;
	private TextView tTaste;
	private TextView tPercapita;
	private TextView tStatus;

	private CycleViewPager cycleViewPager;

	/**
	 * Current filter values sent with every search; 0 means no filter. They are set by initState,
	 * SelectShopListener.onSelect or updateState.
	 */
	private int flavor;
	private int percapita;
	private int operating_status;
	/**
	 * Page to request next. requestShopList increments it before a scroll load, onRpcException
	 * undoes that for pages above 1, and every refresh path puts it back to 1.
	 */
	private int page = 1;
	/**
	 * Handed by reference to the adapter and to every QuickActionGrid. Most paths therefore
	 * clear() it instead of replacing it; initData does assign a new list, but it rebuilds the
	 * adapter and all three grids right after.
	 */
	private ArrayList<ShopItem> listShop = new ArrayList<ShopItem>();

	/**
	 * 总条数
	 */
	private int sum = 0;
	/**
	 * 按店铺id索引的店铺
	 */
	private Map<String, ShopItem> textViews = new HashMap<String, ShopItem>();
	/**
	 * Full address text, never truncated; showDistance shows nothing while this is empty.
	 */
	private String addressName = "";

	public boolean isOpenGPS;

	private TextView titleText;
	private TextView titleEdit;
	private TextView totop;
	private LinearLayout network_layout;

	private QuickActionWidget mGrid1;
	private QuickActionWidget mGrid2;
	private QuickActionWidget mGrid3;

	/**
	 * Last clicked shop, kept in a field so the anonymous dialogs built in listViewOnItemClick can
	 * still use it after that method returns.
	 */
	private ShopItem itemshop = null;

	/**
	 * Maps each chainSupplierId to the branches of that chain seen in distance responses, each
	 * with its distance. listViewOnItemClick reads it to offer a closer branch, and it is cleared
	 * whenever the list restarts from page 1.
	 */
	private Map<String, ArrayList<Supplier>> supplierId = new HashMap<String, ArrayList<Supplier>>();

	/**
	 * City whose banners are currently shown. -1 matches no city id, so the first updateBanner
	 * call always builds the banner.
	 */
	private int preCityId = -1;

	/**
	 * Callback handed to the filter grids. It resets paging and the two shop maps but leaves
	 * listShop alone; onRpcFinish clears that list when the first page arrives.
	 */
	private SLAddressClickListener refreshShop;
	
	private RpcExcutor<SearchShopResult> searchExcutor;
	private RpcExcutor<GetDisCostResult> disCostExcutor;

	private ImageView search_shop;

	private LinearLayout no_searchresult_layout;

	private TextView toast_text;

	private LinearLayout search_zero;

	private LinearLayout fail_refresh;

	private IMyLocation mLocation;

	/**
	 * Bound to the main looper, so the location results handled there can update views directly.
	 */
	private MessageHandler messageHandler;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_shoplist, false);
		
		// The process-wide ImageLoader is configured before any banner image view is created.
		configImageLoader();
		initRpcExcutor();
		viewBanner = LayoutInflater.from(mThis).inflate(
				R.layout.home_banner, null);
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		MyApplication.activityaddreslist.add(this);
		
		MobclickAgent.onEvent(mThis, "RestaurantMainPageView");

		loginShared = LoginShared.getSharedPreferences(mThis);
		temporaryShared = TemporaryAddressShared.getSharedPreferences(mThis);
		setupdate();
		
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		
		// Registering the receiver before startRequestLocation lets mLocationReceiver see a result
		// that arrives as soon as the request starts.
		registerLocation();
		mLocation = MyLocation.getLocationInstance(mThis);
		mLocation.startRequestLocation();
		
		findView();
		
		showNoticeDialog();
	}

	@Override
	public void initView() {
		super.initView();
		// Hides the scroll-to-top button and the empty and failure panels, and starts with fresh
		// shop maps.
		totop.setVisibility(View.GONE);
		search_zero.setVisibility(View.GONE);
		fail_refresh.setVisibility(View.GONE);
		list_foot_more.setText(R.string.load_ing);
		textViews = new HashMap<String, ShopItem>();
		supplierId = new HashMap<String, ArrayList<Supplier>>();
		refreshShop = new SLAddressClickListener() {
			@Override
			public void Refresh() {
				totop.setVisibility(View.GONE);
				page = 1;
				if (supplierId != null) {
					supplierId.clear();
				}
				if (textViews != null) {
					textViews.clear();
				}
			}
		};
	}

	@Override
	public void initData() {
		super.initData();
		// The address is resolved first because initBanner reads MyApplication.addressItem.cityid
		// to choose its banners.
		setSelectAddress();
		initBanner();
		// Removes a footer left from an earlier run so the addFooterView below does not attach it
		// twice; a null adapter means this is the first run.
		if (!(adapter == null || listView.getFooterViewsCount() == 0)) {
			listView.removeFooterView(list_footer);
		}

		listShop = new ArrayList<ShopItem>();
		adapter = new ShopAdapter(mThis, listShop, R.layout.list_shop_item,
				false);
		// The footer is attached before setAdapter, as older ListView versions require.
		listView.addFooterView(list_footer);
		listView.setAdapter(adapter);
		initState();

		// Each grid receives the new listShop and adapter, so all three are recreated here after
		// both were replaced above.
		mGrid1 = new QuickActionGrid(mThis,
				R.layout.gd_quick_action_grid_taste,
				new SelectShopListener(), list_foot_more,
				list_foot_progress, listShop, adapter, listView,
				list_footer, tTaste, tPercapita, tStatus,
				refreshShop);
		mGrid2 = new QuickActionGrid(mThis,
				R.layout.gd_quick_action_grid_percapita,
				new SelectShopListener(), list_foot_more,
				list_foot_progress, listShop, adapter, listView,
				list_footer, tTaste, tPercapita, tStatus,
				refreshShop);
		mGrid3 = new QuickActionGrid(mThis,
				R.layout.gd_quick_action_grid_operating_status,
				new SelectShopListener(), list_foot_more,
				list_foot_progress, listShop, adapter, listView,
				list_footer, tTaste, tPercapita, tStatus,
				refreshShop);

		// Marks a search as running; listViewRefresh ignores pull-to-refresh until onRpcFinish
		// sets this back to 0.
		MyApplication.to_load = 1;

		isOpenGPS = LocationUtil.isOpenGPS(mThis);
		String address = temporaryShared.getString("address", null);
		int cityId = temporaryShared.getInt("CityId", -1);
		int size = 0;
		if (MyApplication.addrsList != null) {
			size = MyApplication.addrsList.size();
		}
		// With no saved addresses, the user goes to city selection when no city is stored, or to
		// the address picker (code 400) when no temporary address exists. Both flows come back
		// through onActivityResult, which reloads the list.
		if (size == 0 && cityId == -1) {
			setgetcity();
		} else if (size == 0 && address == null) {
			addAddress(400);
		}
		
		// Loads the first page at once with whatever address is current; initBanner has already
		// built the banner, so it is not refreshed again.
		requestShopList(true, false);
	}
	
	private void findView() {
		search_shop = (ImageView) findViewById(R.id.search_shop);
		listView = (PullToRefreshListView) findViewById(R.id.listivew);
		layoutTaste = (LinearLayout) findViewById(R.id.taste_layout);
		layoutPercapita = (LinearLayout) findViewById(R.id.percapita_layout);
		layoutStatus = (LinearLayout) findViewById(R.id.status_layout);
		tTaste = (TextView) findViewById(R.id.text_taste);
		tPercapita = (TextView) findViewById(R.id.text_percapita);
		tStatus = (TextView) findViewById(R.id.operating_status);		
		no_searchresult_layout = (LinearLayout) findViewById(R.id.no_searchresult_layout);
		toast_text = (TextView) findViewById(R.id.toast_text);
		search_zero = (LinearLayout) findViewById(R.id.search_zero);
		fail_refresh=(LinearLayout)findViewById(R.id.fail_refresh);
		titleText = (TextView) findViewById(R.id.title_text);
		titleEdit = (TextView) findViewById(R.id.title_edit);
		totop=(TextView)findViewById(R.id.totop);
		network_layout=(LinearLayout)findViewById(R.id.network_layout);
		list_footer = mThis.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		list_foot_more = (TextView) list_footer
				.findViewById(R.id.listview_foot_more);
		list_foot_progress = (ProgressBar) list_footer
				.findViewById(R.id.listview_foot_progress);
		
		// The no-network bar follows the global isnetwork flag and is added to
		// MyApplication.listlayout; onDestroy removes it again.
		if(MyApplication.isnetwork==0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}	
		MyApplication.listlayout.add(network_layout);
		
		search_shop.setOnClickListener(this);
		layoutTaste.setOnClickListener(this);
		layoutPercapita.setOnClickListener(this);
		layoutStatus.setOnClickListener(this);
		fail_refresh.setOnClickListener(this);
		titleText.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		totop.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		// Both scroll callbacks are also forwarded to the list's own handlers, after this code
		// checks for the end of the list and toggles the top button.
		listView.setOnScrollListener(new OnScrollListener() {
			// 滑动监听事件...
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				listViewOnScroll(view);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The top button hides at the first row and appears past row 10; for rows 1 to 10
				// it keeps whatever state it had.
				if (firstVisibleItem == 0) {
					totop.setVisibility(View.GONE);
				} else if (firstVisibleItem > 10) {
					totop.setVisibility(View.VISIBLE);
				}
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			// 条目点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				listViewOnItemClick(view, position);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// 下拉事件...
					@Override
					public void onRefresh() {
						listViewRefresh();
					}
				});
	}

	public void setgetcity() {
		Intent intent = new Intent(mThis, SelectCityActivity.class);
		startActivityForResult(intent, SELECT_CITY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 400 comes from the address picker opened by initData or after a city choice.
		// Success resets the filters and reloads page 1 with the banner; any other result loops
		// back to city selection.
		switch (requestCode) {
		case 400:
			if (resultCode == RESULT_OK) {
				initState();
				setSelectAddress();
				// Cleared in place because the adapter and the grids hold these collections by
				// reference.
				listShop.clear();
				textViews.clear();
				supplierId.clear();
				page = 1;
				totop.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				no_searchresult_layout.setVisibility(View.GONE);
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(list_footer);
				}
				
				list_foot_more.setText(R.string.load_ing);
				list_foot_progress.setVisibility(View.VISIBLE);
				// updateState reads back the filters that initState just zeroed, so this reload is
				// unfiltered.
				updateState();
				requestShopList(true, true);
			} else {
				setgetcity();
			}
			break;
		case EAT_SHOP:
			// getParent() must be a HomeActivity here, or the cast throws.
			if (RESULT_OK == resultCode) {
				((HomeActivity) getParent()).orderShow();
			}
			break;
		case ADD_ADDRESS:
			updateShopList(resultCode);
			break;
		case SEARCH_SHOP:
			if (RESULT_OK == resultCode) {
				((HomeActivity) getParent()).orderShow();
			} else if (890 == resultCode) {
				((HomeActivity) getParent()).shopShow();
			}
			break;
		case 100:
			// Code 100 re-reads the GPS state and, when GPS is on, asks LocationUtil for a
			// location that is reported to messageHandler with tag 300.
			isOpenGPS = LocationUtil.isOpenGPS(mThis);
			if (isOpenGPS) {
				LocationUtil.getLocations(mThis, messageHandler,
						300);
			}
			break;
		case 150:
			// Code 150 is the shop menu opened by goShopMenu. Results 888 and 890 switch the
			// parent's tab; anything else refreshes the address shown in the title.
			if (resultCode == 888) {
				((HomeActivity) getParent()).orderShow();
			} else if (resultCode == 890) {
				((HomeActivity) getParent()).shopShow();
			} else {
				setSelectAddress();
			}
			
			break;

		case SELECT_CITY:
			if (resultCode == RESULT_OK) {
				list_foot_more.setText(R.string.load_ing);
				list_foot_progress.setVisibility(View.VISIBLE);
				// The chosen city id comes back in the "type" extra, defaulting to 1, and is set
				// on the shared address before the address picker opens under code 400.
				int cityId = data.getIntExtra("type", 1);
				MyApplication.addressItem.cityid = cityId;
				addAddress(400);// 进入收货地址
			} else {
				setgetcity();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.homeActivityIndex = 0;		
		// isRefresh, which onDestroy sets, makes this resume reset page and sum and rerun initView
		// and initData.
		if (MyApplication.isRefresh) {
			page=1;
			sum=0;
			MyApplication.isRefresh = false;
			initView();
			initData();
		}
		// When the list is null or empty and an adapter exists, the adapter is told to redraw.
		if (!(listShop != null && listShop.size() != 0)
				&& adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The title address is re-read from preferences on every resume.
		setSelectAddress();
	}

	@Override
	public void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
		// Setting isRefresh makes the next onResume rebuild the list. initState also writes zeroed
		// filters to the account preferences.
		MyApplication.isRefresh = true;
		initState();
	}

	/**
	 * Fills MyApplication.addressItem and the title from one of two sources. The temporary address
	 * preferences win when they hold an address; otherwise the per-user selection file named
	 * loginName plus userid is used.
	 */
	public void setSelectAddress() {
		String name = loginShared.getString("loginName", "0")
				+ loginShared.getString("userid", "");
		SharedPreferences selctaddressShared = SelectAddressShared
				.getSharedPreferences(mThis, name);

		if (temporaryShared.getString("address", null) != null) {
			MyApplication.addressItem.address = temporaryShared.getString(
					"address", "");
			String latit = temporaryShared.getString("Latit", "0");
			String longit = temporaryShared.getString("Longit", "0");
			// Empty coordinate strings become "0" so Integer.valueOf does not throw; a missing key
			// already defaults to "0".
			if (TextUtils.isEmpty(latit))
				latit = "0";
			if (TextUtils.isEmpty(longit))
				longit = "0";
			MyApplication.addressItem.latit = Integer.valueOf(latit);
			MyApplication.addressItem.longit = Integer.valueOf(longit);
			MyApplication.addressItem.cityid = temporaryShared.getInt("CityId",
					1);
			MyApplication.addressItem.id = temporaryShared.getInt("addressid", 0);
			MyApplication.addressItem.phone = temporaryShared.getString(
					"phone", null);
			MyApplication.addressItem.name = temporaryShared.getString("name",
					null);
			String ed = MyApplication.addressItem.address;
			addressName = ed;
			// The title shows at most 14 characters: a 20-character address becomes its first 14
			// plus "...", followed by the "附近" (nearby) suffix.
			if (ed.length() > 14) {
				ed = ed.substring(0, 14) + "...";
			}
			titleEdit.setText(ed + "附近");
			// This branch sets retain_address_laction only when both coordinates are nonzero; the
			// other branch always sets it.
			if (MyApplication.addressItem.latit != 0&& MyApplication.addressItem.longit != 0) {
				MyApplication.retain_address_laction = new String[2];
				MyApplication.retain_address_laction[0] = String.valueOf(MyApplication.addressItem.latit);
				MyApplication.retain_address_laction[1] = String.valueOf(MyApplication.addressItem.longit);
			}
		} else {
			// Without a temporary address there are four cases. No address list clears the
			// address. A non-empty list uses the saved selection when its id is not -1 and its
			// text exists, and otherwise adopts the first list entry. An empty list clears the
			// address.
			MyApplication.bLoginaddress[0] = selctaddressShared.getInt("id", 0);
			if (!(MyApplication.addrsList != null)) {
				initMyAppAddress();
			} else if (MyApplication.addrsList.size() != 0) {
				if (MyApplication.bLoginaddress[0] != -1
						&& selctaddressShared.getString("addres", null) != null) {
					if (selctaddressShared.getString("addres", null) != null) {
						JSONObject jsonObject = null;
						String str = selctaddressShared.getString("addres",
								null);
						// The saved text is rewritten before parsing: square brackets become
						// braces and every colon becomes the %_! marker. The marker is turned back
						// into colons for address and name.
						if (str.indexOf("[") != -1) {
							str = str.replaceAll("\\[", "{");
						}
						if (str.indexOf("]") != -1) {
							str = str.replaceAll("\\]", "}");
						}
						str = str.replaceAll(":", "%_!");
						try {
							jsonObject = new JSONObject(str);
							MyApplication.addressItem.id = jsonObject
									.getInt("id");
							MyApplication.addressItem.longit = jsonObject
									.getInt("longit");
							MyApplication.addressItem.latit = jsonObject
									.getInt("latit");
							MyApplication.addressItem.address = jsonObject
									.getString("address").replaceAll("%_!", ":");
							MyApplication.addressItem.name = jsonObject
									.getString("name").replaceAll("%_!", ":");
							MyApplication.addressItem.sex = jsonObject
									.getString("sex");
							MyApplication.addressItem.phone = jsonObject
									.getString("phone");
							MyApplication.addressItem.cityid = jsonObject
									.getInt("cityid");
							MyApplication.addressItem.select = jsonObject
									.getInt("select");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String ed = MyApplication.addressItem.address;

						if (ed == null)
							ed = "";
						addressName = ed;
						if (ed.length() > 14) {
							ed = ed.substring(0, 14) + "...";
						}
						titleEdit.setText(ed + "附近");

					} else {
						initMyAppAddress();
						Editor editor = selctaddressShared.edit();
						editor.putInt("id", -1);
						editor.commit();
					}
				} else {
					try {
						// The first saved address is cloned so that assignments to
						// MyApplication.addressItem fields do not change the list entry. It is
						// then copied into the temporary preferences, which makes the next call
						// take the first branch.
						AddressItem addressItem = MyApplication.addrsList.get(0);
						MyApplication.addressItem = (AddressItem) addressItem
								.clone();
						Editor editors = temporaryShared.edit();
						editors.putString("address", MyApplication.addressItem.address);
						editors.putString("Latit", String.valueOf(MyApplication.addressItem.latit));
						editors.putString("Longit", String.valueOf(MyApplication.addressItem.longit));
						editors.putInt("CityId", MyApplication.addressItem.cityid);
						editors.putInt("addressid", MyApplication.addressItem.id);
						editors.putString("phone", MyApplication.addressItem.phone);
						editors.putString("name", MyApplication.addressItem.name);
						editors.commit();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					// The chosen id and its toString form are also saved as the user's selection.
					Editor editor = selctaddressShared.edit();
					editor.putInt("id", MyApplication.addressItem.id);
					editor.putString("addres", MyApplication.addressItem.toString());
					editor.commit();
					MyApplication.bLoginaddress[0] = MyApplication.addressItem.id;
					String ed = MyApplication.addressItem.address;
					addressName = ed;
					if (ed.length() > 14) {
						ed = ed.substring(0, 14) + "...";
					}
					titleEdit.setText(ed + "附近");

				}
			} else {
				initMyAppAddress();
			}
			MyApplication.retain_address_laction = new String[2];
			MyApplication.retain_address_laction[0] = String.valueOf(MyApplication.addressItem.latit);
			MyApplication.retain_address_laction[1] = String.valueOf(MyApplication.addressItem.longit);
		}
	}

	@Override
	public void Sum() {
		setSelectAddress();
	}

	@Override
	protected void goBack() {
		super.goBack();
		AppUtil.showExit(mThis);
	}

	/**
	 * Handles the ADD_ADDRESS result. Filters and address are reset in every case, but only
	 * RESULT_OK reloads page 1 with the banner; a nonzero longitude then triggers a location
	 * request tagged 300 for messageHandler.
	 */
	private void updateShopList(int resultCode) {
		initState();
		setSelectAddress();
		if (RESULT_OK == resultCode) {
			listShop.clear();
			textViews.clear();
			if (supplierId != null) {
				supplierId.clear();
			}
			page = 1;
			listView.setVisibility(View.VISIBLE);
			totop.setVisibility(View.GONE);
			no_searchresult_layout.setVisibility(View.GONE);
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(list_footer);
			}
			list_foot_more.setText(R.string.load_ing);
			list_foot_progress.setVisibility(View.VISIBLE);
			requestShopList(true, true);
		}
		if (MyApplication.addressItem.longit != 0) {
			LocationUtil.getLocations(mThis, messageHandler,300);
		}
	}

	/**
	 * Zero coordinates mean "no address": listViewOnItemClick checks for 0 to prompt for one, and
	 * requestShopData checks the longitude for 0 to fall back to the located position.
	 */
	private void initMyAppAddress() {
		MyApplication.addressItem.latit = 0;
		MyApplication.addressItem.longit = 0;
		MyApplication.addressItem.address = "";
		addressName = "";
		titleEdit.setText("请添加送餐地址");
	}

	/**
	 * refresh=true requests the current page again; false increments page first, so a scroll from
	 * page 2 asks for page 3. The field changes before the request finishes, and onRpcException
	 * decrements it again on failure.
	 */
	private void requestShopList(boolean refresh, boolean updateBanner) {
		if (updateBanner) {
			updateBanner();
		}
		int page;
		if (refresh) {
			page = this.page;
		} else {
			page = ++this.page;
		}
		requestShopData(page);
	}

	/**
	 * Clears all three filters in memory and in the account preferences keyed by loginName, then
	 * resets the labels; updateState reads the same keys back.
	 */
	public void initState() {
		flavor = 0;
		percapita = 0;
		operating_status = 0;
		Editor editors = AccountShared.getEditor(mThis,
				loginShared.getString("loginName", "0"));
		editors.putInt("flavor", 0);
		editors.putInt("operating_status", 0);
		editors.putInt("percapita", 0);
		editors.commit();
		tTaste.setText("所有类别");
		tPercapita.setText("人均不限");
		tStatus.setText("营业状态");
	}

	/**
	 * Reloads the filters from the account preferences, so the next request carries whatever
	 * values are stored there.
	 */
	private void updateState() {
		SharedPreferences shared = AccountShared.getSharedPreferences(mThis,
				loginShared.getString("loginName", "0"));
		flavor = shared.getInt("flavor", 0);
		percapita = shared.getInt("percapita", 0);
		operating_status = shared.getInt("operating_status", 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.totop:
			listViewToTop();
			break;
		case R.id.fail_refresh:
			failRefresh();
			break;
		case R.id.title_text:
			addAddress();
			break;
		case R.id.title_edit:
			addAddress();
			break;
		case R.id.search_shop:
			searchShop();
			break;
		case R.id.taste_layout:
			setSelectType(0, tTaste);
			break;
		case R.id.percapita_layout:
			setSelectType(1, tPercapita);
			break;
		case R.id.status_layout:
			setSelectType(2, tStatus);
			break;
		}
	}

	/**
	 * Missing or empty shop coordinates are sent as "0"; the menu's result comes back under code
	 * 150.
	 */
	private void goShopMenu(ShopItem shop){
		String latit = "";
		String longit = "";
		if(MyApplication.shop_address_location != null){
			latit = MyApplication.shop_address_location[0];
			longit = MyApplication.shop_address_location[1];
		}
		if(TextUtils.isEmpty(latit))
			latit = "0";
		if(TextUtils.isEmpty(longit))
			longit = "0";
		Intent intent = new Intent(mThis, ShopProductMenuActivity.class);
		intent.putExtra("shop", shop);
		intent.putExtra("latit", latit);
		intent.putExtra("longit", longit);
		startActivityForResult(intent, 150);
	}
	
	private void searchShop() {
		Intent intent = new Intent();
		intent.setClass(mThis, ShopListQueryAcivity.class);
		startActivityForResult(intent, SEARCH_SHOP);
	}

	private void setSelectType(int position, View v) {
		// Positions 0, 1 and 2 map to the taste, per-capita and status grids, each created here if
		// initData has not made it. The tapped label then gets an up arrow and orange text.
		Drawable right = getResources().getDrawable(R.drawable.arrow_up);
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		if (position == 0) {
			if (null == mGrid1) {
				mGrid1 = new QuickActionGrid(mThis,
						R.layout.gd_quick_action_grid_taste,
						new SelectShopListener(), list_foot_more,
						list_foot_progress, listShop, adapter, listView,
						list_footer, tTaste, tPercapita, tStatus,
						refreshShop);
			}
			mGrid1.showAsDropDown(layoutTaste);
			mGrid1.setText_taste(tTaste);
		} else if (1 == position) {
			if (null == mGrid2) {
				mGrid2 = new QuickActionGrid(mThis,
						R.layout.gd_quick_action_grid_percapita,
						new SelectShopListener(), list_foot_more,
						list_foot_progress, listShop, adapter, listView,
						list_footer, tTaste, tPercapita, tStatus,
						refreshShop);
			}
			mGrid2.showAsDropDown(layoutPercapita);
			mGrid2.setText_taste(tPercapita);
		} else if (2 == position) {
			if (null == mGrid3) {
				mGrid3 = new QuickActionGrid(mThis,
						R.layout.gd_quick_action_grid_operating_status,
						new SelectShopListener(), list_foot_more,
						list_foot_progress, listShop, adapter, listView,
						list_footer, tTaste, tPercapita, tStatus,
						refreshShop);
			}
			mGrid3.showAsDropDown(layoutStatus);
			mGrid3.setText_taste(tStatus);
		}

		((TextView) v).setCompoundDrawables(null, null, right, null);
		((TextView) v).setTextColor(Color.parseColor("#ff9500"));
	}

	/**
	 * Retries page 1 directly, skipping the banner update and the stored-filter reload that
	 * listViewRefresh performs; the in-memory filters stay as they were.
	 */
	private void failRefresh() {
		list_foot_more.setText(R.string.load_ing);
		list_foot_progress.setVisibility(View.VISIBLE);
		page = 1;
		requestShopData(page);
	}

	private void goEatShop() {
		// Opens the apply screen with the current address as its title and the stored eatListSum
		// count.
		Intent intent = new Intent(mThis, MyApplyShopActivity.class);
		intent.putExtra("title", MyApplication.addressItem.address);
		intent.putExtra("eatListSum", loginShared.getInt("eatListSum", 0));
		startActivityForResult(intent, EAT_SHOP);
	}

	private void listViewToTop() {
		listView.setSelection(0);
	}

	private void addAddress() {
		Intent intent = new Intent(mThis, AddAddressActivity.class);
		startActivityForResult(intent, ADD_ADDRESS);
	}

	/**
	 * These overloads differ only in the request code and an optional shop extra.
	 */
	private void addAddress(int requestCode) {
		Intent intent = new Intent(mThis, AddAddressActivity.class);
		startActivityForResult(intent, requestCode);
	}

	private void addAddress(int requestCode, ShopItem shop) {
		Intent intent = new Intent(mThis, AddAddressActivity.class);
		intent.putExtra("shop", shop);
		startActivityForResult(intent, requestCode);
	}

	private void initBanner() {
		updateBanner();
	}

	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();

	/**
	 * Banners are rebuilt only when the address city differs from preCityId. Stored entries 0 to
	 * bannerSize-1 are kept when their city is this city or 0, so city-0 banners show in every
	 * city. AppUtil.initVipBasePrice runs in both cases.
	 */
	private void updateBanner() {
		int cityId = MyApplication.addressItem.cityid;
		if (preCityId != cityId) {
			int size = loginShared.getInt("bannerSize", 0);
			infos.clear();
			views.clear();
			for (int i = 0; i < size; i++) {
				int city = loginShared.getInt("bannerCityId_" + i, -1);
				if (cityId == city || city == 0) {
					ADInfo info = new ADInfo();
					info.setUrl(loginShared.getString("bannerImageurl_" + i, ""));
					info.setContent(loginShared.getString("bannerJumpurl_" + i, ""));
					info.setTitle(loginShared.getString("bannerTitles_" + i, ""));
					infos.add(info);
				}
			}
			initialize(infos.size());
			preCityId = cityId;
			AppUtil.initVipBasePrice(mThis, cityId);
			return;
		}
		AppUtil.initVipBasePrice(mThis, cityId);
	}

	/**
	 * Pull-to-refresh does nothing while to_load is 1, which lasts from the moment a search starts
	 * until onRpcFinish. Otherwise it reloads page 1 with the stored filters and the banner.
	 */
	private void listViewRefresh() {
		if (MyApplication.to_load == 0) {
			totop.setVisibility(View.GONE);
			supplierId.clear();
			MyApplication.to_load = 1;
			page = 1;
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(list_footer);
			}
			list_foot_more.setText(R.string.load_ing);
			list_foot_progress.setVisibility(View.VISIBLE);
			updateState();
			requestShopList(true, true);
		}
	}

	/**
	 * Loads the next page only when all three conditions hold: the footer is the last visible row,
	 * its text is neither "没有更多了" (no more) nor "加载中" (loading), and fewer than sum shops are
	 * held. For example, sum 25 with 20 listed asks for the next page, while 25 of 25 stops.
	 */
	private void listViewOnScroll(AbsListView view) {
		boolean scrollEnd = false;
		try {
			// Any exception while locating the footer is treated as not being at the end.
			if (view.getPositionForView(list_footer) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {

		}
		if (list_foot_more.getText().toString().contains("没有更多了") ) {
			return;
		}
		if (scrollEnd
				&& (!list_foot_more.getText().toString().contains("加载中"))) {
			LogOut.E("sum:" + sum);
			LogOut.E("listShop.size():" + listShop.size());
			if (listShop.size() != sum) {
				list_foot_more.setText(R.string.load_ing);
				list_foot_progress.setVisibility(View.VISIBLE);
				updateState();
				requestShopList(false, false);
			}
		}
	}

	private void listViewOnItemClick(View view, int position) {
		// Position 0 and the footer are ignored. The ShopItem comes from the row's own tag when
		// the row is a TextView, and otherwise from its shop_name child.
		if(position== 0 || view == list_footer){
			return;
		}
		itemshop = null;
		if (view instanceof TextView) {
			itemshop = (ShopItem) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.shop_name);
			itemshop = (ShopItem) tv.getTag();
		}
		if (null == itemshop)
			return;
		// Without coordinates the user is asked to add an address, and the chosen shop is passed
		// along under request code 200.
		if (MyApplication.addressItem.latit == 0
				|| MyApplication.addressItem.longit == 0) {
			ToastDiaog3 toast = new ToastDiaog3(mThis) {
				public void setText() {
					memo.setText("外卖服务需要您提供送餐地址");
					cancel.setText("取消");
					confirm.setText("添加地址");
				}

				public void doConfirm() {
					addAddress(200, itemshop);
					dismiss();
				}

				public void doGoToPost() {
					dismiss();
				}
			};
			toast.show();
		} else if (itemshop.bOrder == 0) {
			SingleToast.ShowToast(mThis,
					"很抱歉，您的位置超出了本店配送范围，请选择其他餐厅");
		} else if (itemshop.supstate != 2) {
			boolean isshop = false;
			if (supplierId.get(itemshop.chainSupplierId) != null) {
				for (int i = 0; i < supplierId.get(itemshop.chainSupplierId)
						.size(); i++) {
					Supplier indexshop = supplierId.get(itemshop.chainSupplierId).get(i);
					if (indexshop.getDistance() < itemshop.qxDistance) {
						final ShopItem shopItem = textViews.get(indexshop.getShopid());
						if (shopItem != null && shopItem.bOrder != 0 && !shopItem.supstatecn.equals("暂停营业")) {
							isshop = true;
							MoreNearShopDiaog diaog = new MoreNearShopDiaog(mThis) {

								@Override
								public void settext() {
									shopname.setText("["
											+ shopItem.supname
											+ "]"
											+ "距离您更近，是否进入该门店点餐？");

								}

								@Override
								public void doMore_Near() {
									goShopMenu(shopItem);
									this.dismiss();
									
								}

								@Override
								public void doContinue_shop() {
									goShopMenu(itemshop);
									this.dismiss();
									
								}
							};
							diaog.setCanceledOnTouchOutside(true);
							diaog.show();
							// At most one suggestion dialog is shown, for the first qualifying
							// branch in list order.
							break;
						}
					}
				}

			}
			 if((!isshop)){
				 goShopMenu(itemshop);
			 }		 
		}
	}

	/**
	 * Both executors are built once. Each excute unpacks params in the order start() passes them,
	 * so requestShopData and the batching loop must keep that order and those types or the casts
	 * fail.
	 */
	private void initRpcExcutor() {
		searchExcutor = new RpcExcutor<SearchShopResult>(mThis) {
			@Override
			public void excute(Object... params) {
				int cityId = (Integer)params[0];
				String latit = (String)params[1];
				String longit = (String)params[2];
				int page = (Integer)params[3];
				SearchShopRequest<SearchShopResult> searchRequest = 
						new SearchShopRequest<SearchShopResult>(ShopActivity.this.mThis);
				// The filters are read from the fields when the request runs, not when start is
				// called.
				searchRequest.setParams(percapita, cityId, "", latit, longit, page, 1, flavor, operating_status);
				searchRequest.onReq(this, SearchShopResult.class);
			}
			@Override
			public void onRpcFinish(SearchShopResult result, Object... params) {
				super.onRpcFinish(result, params);
				ShopActivity.this.dismissProgressDialog();
				MyApplication.to_load = 0;
				// page here is the activity field. A first-page result replaces the list and
				// scrolls to the top; later pages are appended.
				if (page == 1) {
					listShop.clear();
					textViews.clear();
					listView.onRefreshComplete();
					listView.setSelection(0);
				}
				sum = result.sum;
				ArrayList<ShopItem> list = (ArrayList<ShopItem>) result.list;
				if (list == null)
					list = new ArrayList<ShopItem>();
				int is = list.size();
				int size = list.size();
				if (is != 0) {
					listView.setVisibility(View.VISIBLE);
					no_searchresult_layout.setVisibility(View.GONE);
					fail_refresh.setVisibility(View.GONE);
					int in = 0;
					StringBuffer sbf = new StringBuffer();
					for (int i = 0; i < size; i++) {
						ShopItem shopItem = list.get(i);
						// Status, distance and cost start as placeholders (1, 0 and -1) until
						// disCostExcutor fills them in.
						shopItem.supstate = 1;
						shopItem.qxDistance = 0;
						shopItem.qxCost = -1;
						listShop.add(shopItem);
						textViews.put(shopItem.supid, shopItem);
						if (!TextUtils.isEmpty(sbf.toString()))
							sbf.append("|");
						sbf.append(shopItem.supid);
						in++;
						// Shop ids are sent to the distance service joined by "|", one request per
						// 5 shops plus the remainder. For example, 12 shops give batches of 5, 5
						// and 2, sent at i = 4, 9 and 11.
						if ((i + 1) % 5 == 0 || i == is - 1) {
							String shopIdList = sbf.toString();
							/* 请求距离，配送费等信息 */
							if (MyApplication.addressItem.longit == 0&& MyApplication.no_address_laction != null) {
								disCostExcutor.start(shopIdList,
										MyApplication.no_address_laction[0],
										MyApplication.no_address_laction[1], "");
							} else {
								disCostExcutor.start(shopIdList, 
										String.valueOf(MyApplication.addressItem.latit),
										String.valueOf(MyApplication.addressItem.longit),"");
							}
							sbf = new StringBuffer();
							in = 0;
						}
					}
					// Once every shop of the server total is listed, "没有更多了" stops further
					// scroll loading in listViewOnScroll.
					if (listShop.size() >= sum) {
						list_foot_more.setText("没有更多了");
						list_foot_progress.setVisibility(View.GONE);
					} else {
						list_foot_more.setText("更多");
						list_foot_progress.setVisibility(View.GONE);
					}
					if (page>1) {
						totop.setVisibility(View.VISIBLE);
					}else{
						totop.setVisibility(View.GONE);
					}
				} else {
					totop.setVisibility(View.GONE);
					fail_refresh.setVisibility(View.GONE);
					search_zero.setVisibility(View.VISIBLE);
					// sum 0 means no shop matches. The message only distinguishes no filters at
					// all, which shows the service-coming-soon text, from any filter being set. A
					// nonzero sum with an empty page means the end of the list was reached.
					if (sum == 0) {
						updateState();
						if (flavor == 0 && percapita == 0
								&& operating_status == 0) {
							toast_text.setText("本区域业务即将开通，敬请期待");
						} else if (operating_status == 1) {
							toast_text.setText("暂无符合条件的餐厅");
						} else if (operating_status == 2) {
							toast_text.setText("暂无符合条件的餐厅");
						} else {
							toast_text.setText("暂无符合条件的餐厅");
						}
						list_footer.setVisibility(View.GONE);
						list_foot_progress.setVisibility(View.GONE);
						no_searchresult_layout.setVisibility(View.VISIBLE);
					} else {
						list_foot_more.setText("没有更多了");
						list_foot_progress.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				ShopActivity.this.dismissProgressDialog();
				// Rolling back page lets the next scroll retry the same page. When nothing is
				// listed, the failure panel offers a retry through failRefresh.
				if (page > 1) {
					page--;
				}
				list_foot_more.setText(R.string.load_more);
				list_foot_progress.setVisibility(View.GONE);
				if (listShop==null||listShop.size() == 0) {
					totop.setVisibility(View.GONE);
					no_searchresult_layout.setVisibility(View.VISIBLE);
					search_zero.setVisibility(View.GONE);
					fail_refresh.setVisibility(View.VISIBLE);
					list_foot_progress.setVisibility(View.GONE);
					list_footer.setVisibility(View.GONE);
				}
			}
		};
		searchExcutor.setShowProgressDialog(false);

		disCostExcutor = new RpcExcutor<GetDisCostResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String shopList = (String)params[0];
				String latit = (String)params[1];
				String longit = (String)params[2];
				String shopItemList = (String)params[3];
				GetDisCostRequest<GetDisCostResult> disCostRequest = new GetDisCostRequest<GetDisCostResult>(ShopActivity.this.mThis);
				disCostRequest.setParams(latit, longit, shopList, shopItemList);
				disCostRequest.onReq(this, GetDisCostResult.class);
			}
			
			@Override
			public void onRpcFinish(GetDisCostResult result,Object... params) {
				super.onRpcFinish(result, params);
				// Each returned item is matched to a listed shop by supid, and unknown ids are
				// skipped. The shop's distance is also added under its chain id for the
				// closer-branch check in listViewOnItemClick; a repeated supid adds a second
				// entry.
				List<DisCostItem> list = result.list;
				if(list==null)
					list = new ArrayList<DisCostItem>();
				DisCostItem disCostItem = null;
				ShopItem shopItem = null;
				ArrayList<Supplier> listS;
				Supplier su;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					disCostItem = list.get(i);
					shopItem = textViews.get(disCostItem.supid);
					if(shopItem != null){
						listS = supplierId.get(shopItem.chainSupplierId);
						if (null == listS)
							listS = new ArrayList<Supplier>();
						su = new Supplier();
						su.setShopid(shopItem.supid);
						su.setChainSupplierId(shopItem.chainSupplierId);
						su.setDistance(disCostItem.distance);
						listS.add(su);
						supplierId.put(shopItem.chainSupplierId, listS);
						shopItem.arrivaltime = disCostItem.arriveMin;
						shopItem.qxDistance = disCostItem.distance;
						shopItem.qxCost = disCostItem.cost;
						shopItem.sale = disCostItem.sale;
						shopItem.noticeTag = disCostItem.noticeTag;
						int is=disCostItem.supstate;
						// supstate 2 marks the shop suspended, 3 makes it not orderable and 1
						// makes it orderable; any other value changes neither.
						if (is==2) {
							shopItem.supstate = is;
							shopItem.supstatecn = "暂停营业";
						} else if (is==3) {
							shopItem.bOrder = 0;
						}else if (is==1) {
							shopItem.bOrder = 1;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			// A failed batch leaves its shops with the placeholder distance and cost.
			@Override
			public void onRpcException(int code, String msg, Object... params) {
			}
		};
		disCostExcutor.setShowProgressDialog(false);
	}
	
	private void requestShopData(int pages){
		try {
			list_footer.setVisibility(View.VISIBLE);
			// Without an address longitude, the located position in no_address_laction is used if
			// one exists; otherwise the address coordinates are sent even when they are zero.
			if (MyApplication.addressItem.longit == 0
					&& MyApplication.no_address_laction != null) {
				searchExcutor.start(MyApplication.addressItem.cityid, 
						MyApplication.no_address_laction[0],
						MyApplication.no_address_laction[1],pages);
			} else {
				searchExcutor.start(MyApplication.addressItem.cityid, 
						String.valueOf(MyApplication.addressItem.latit),
						String.valueOf(MyApplication.addressItem.longit),pages);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any open progress dialog is closed first. arg2 tags the request: 300 stores a
			// fallback position for searches, while 400 records the current location and may
			// compare it with the address. arg1 1 means success.
			if (ProgressDialogs.isShowings()) {
				ProgressDialogs.clones();
			}
			if (msg.arg2 == 300) {
				if (msg.arg1 == 1) {
					AddressItem addrs = (AddressItem) msg.obj;
					if (addrs != null) {
						if ((addrs.latit != 0 || addrs.longit != 0)) {
							MyApplication.no_address_laction = new String[2];
							String[] loctions = ConnUtil
									.changeGoogleToBaidu(addrs.longit,
											addrs.latit, 1);
							// The converted pair is stored with index 1 first and index 0 second,
							// the same way CurrentLocation is filled below.
							MyApplication.no_address_laction[0] = loctions[1];
							MyApplication.no_address_laction[1] = loctions[0];
						}
					}
				} else {
					SingleToast.ShowToast(mThis, "网络连接失败，请重试！");
				}
			}
			
			if (msg.arg2 == 400 && msg.arg1 == 1) {

				AddressItem addrs = (AddressItem) msg.obj;
				if (addrs != null) {
					if ((addrs.latit != 0 || addrs.longit != 0)) {
						String[] loctions = ConnUtil.changeGoogleToBaidu(
								addrs.longit, addrs.latit, 1);
						LogOut.E("loctions[1]:" + loctions[1]);
						LogOut.E("loctions[0]:" + loctions[0]);
						MyApplication.CurrentLocation[0] = loctions[1];
						MyApplication.CurrentLocation[1] = loctions[0];
						// A stored "update" value of 1 skips the distance check.
						int update = loginShared.getInt("update", 0);
						if (update != 1) {
							checkDistance();
						}
					}
				}

			}
		}

	};

	/**
	 * Coordinates are integers scaled by one million, so 39904200 becomes 39.9042. Values that are
	 * missing or fail to parse count as 0, and any zero component skips the check, leaving the
	 * distance at 0.
	 */
	private void checkDistance() {
		int[] location = new int[2];
		int[] address = new int[2];
		try {
			if(MyApplication.CurrentLocation != null){
				location[0] = Integer.parseInt(MyApplication.CurrentLocation[0]);
				location[1] = Integer.parseInt(MyApplication.CurrentLocation[1]);
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			location[0] = 0;
			location[1] = 0;
		}
		try {
			if(MyApplication.addressItem.longit == 0
				&& MyApplication.no_address_laction != null){
				address[0] = Integer.parseInt(MyApplication.no_address_laction[0]);
				address[1] = Integer.parseInt(MyApplication.no_address_laction[1]);
			}else{
				address[0] = MyApplication.addressItem.latit;
				address[1] = MyApplication.addressItem.longit;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			address[0] = 0;
			address[1] = 0;
		}
		double ismeter = 0;
		if ((location[0] != 0 && location[1] != 0)
				&& (address[0] != 0 && address[1] != 0)) {

			double c1 = (double) location[0] / 1000000;
			double c2 = (double) location[1] / 1000000;
			double c3 = (double) address[0] / 1000000;
			double c4 = (double) address[1] / 1000000;
			// getDistance receives each point with its second component before its first; a result
			// above 500 shows the dialog.
			ismeter = LocationUtil.getDistance(c2, c1, c4, c3);
		}
		if (ismeter > 500) {
			showDistance();
		}
	}

	/**
	 * Does nothing when the activity is finishing or no address name is set. "换个地址" (change
	 * address) opens the picker under ADD_ADDRESS, and "继续点餐" (continue ordering) just closes the
	 * dialog.
	 */
	private void showDistance() {

		if (isFinishing()) 
			return;
		
		if(TextUtils.isEmpty(addressName))
			return;
		
		final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
		View view = LayoutInflater.from(mThis).inflate(
				R.layout.dialog_show_distance, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("换个地址");
		cancel.setText("继续点餐");
		msgs.setText(addressName);
		confrim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addAddress();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@SuppressLint("NewApi")
	private void initialize(int size) {
		// Any existing header is removed first so that rebuilding for a new city does not stack
		// banners; no header is added when size is 0.
		if (listView.getHeaderViewsCount() != 0) {
			listView.removeHeaderView(viewBanner);
		}
		if (size >= 1) {
			listView.addHeaderView(viewBanner);
			// For cyclic paging the image list gets the last ad in front and the first ad at the
			// end: ads A, B, C give the views C, A, B, C, A. Auto-scroll is turned on only when
			// there is more than one ad.
			views.add(ViewFactory.getImageView(this,
					infos.get(infos.size() - 1).getUrl()));

			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
			}
			views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			if (size > 1) {
				cycleViewPager.setWheel(true);
			} else {
				cycleViewPager.setWheel(false);
			}
			// 设置轮播时间
			cycleViewPager.setTime(10000);
			// 设置圆点指示图标组居中显示
			cycleViewPager.setIndicatorCenter();
		}
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// In cycle mode a click opens the ad's jump URL with its title, but only when a URL is
			// set.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				String url = info.getContent();
				String title = info.getTitle();
				if (!StringUtil.isNull(url)) {
					Intent intent = new Intent(mThis, NoticeDetailActivity.class);
					intent.putExtra("Title", title);
					intent.putExtra("URL", url);
					mThis.startActivity(intent);
				}
			}
		}

	};

	/**
	 * 配置ImageLoder
	 */
	private void configImageLoader() {
		// 初始化ImageLoader
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_loading)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.banner_load_fail)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.banner_load_fail)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// Configures the process-wide ImageLoader singleton. LIFO order loads the most recently
		// requested image first, and the loader threads run at NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	class SelectShopListener implements SelectShopListenerDwb {

		@Override
		public void onSelect(int flavors, int percapitas,
				int operating_statuss) {
			// Stores the chosen filters and reloads from page 1; onRpcFinish clears the list when
			// the first page returns.
			flavor = flavors;
			percapita = percapitas;
			operating_status = operating_statuss;
			page = 1;
			requestShopData(page);
		}

	}

	private void registerLocation() {
		// Listens for the location success and failure broadcasts that mLocationReceiver handles.
		IntentFilter filter = new IntentFilter("dwb_location_sucess");
		filter.addAction("dwb_location_fail");
		registerReceiver(mLocationReceiver, filter);
	}
	
	private void unregisterLocation() {
		// Any exception from unregisterReceiver, such as for a receiver that is no longer
		// registered, is ignored.
		if(mLocationReceiver != null){
			try {
				unregisterReceiver(mLocationReceiver);
			} catch (Exception e) {
			}
		}
	}
	
	private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Success follows the same path as messageHandler's tag 400. Failure stops location
			// updates and unregisters this receiver, so later broadcasts are no longer handled.
			if("dwb_location_sucess".equals(action)){
				AddressItem addrs = (AddressItem) intent.getSerializableExtra("Address");
				if(addrs != null && (addrs.latit != 0 || addrs.longit != 0)){
					String[] loctions = ConnUtil.changeGoogleToBaidu(addrs.longit,addrs.latit, 1);
					MyApplication.CurrentLocation[0] = loctions[1];
					MyApplication.CurrentLocation[1] = loctions[0];
					int update = loginShared.getInt("update", 0);
					if (update != 1) {
						checkDistance();
					}
				}
			} else if("dwb_location_fail".equals(action) ){
				mLocation.stop();
				unregisterLocation();
			}
		}
	};
	
	public void showNoticeDialog() {
		SharedPreferences loginShared = LoginShared.getSharedPreferences(mThis);
		// Shown only when the login preferences hold reserve = 1. The dialog shows reserveDesc
		// after a fixed heading and has a single dismiss button.
		if(1 == loginShared.getInt("reserve", 0)){
			final Dialog dialog = new Dialog(mThis,	R.style.MyDialogStyle);
			View view = LayoutInflater.from(mThis).inflate(R.layout.dialog,	null);
			TextView msgs = (TextView) view.findViewById(R.id.msg);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			cancel.setVisibility(View.GONE);
			Button confrim = (Button) view.findViewById(R.id.confirm);
			confrim.setBackgroundResource(R.anim.orderedit_down_back_click);
			confrim.setText("我知道了");
			msgs.setText("温馨提示：\n");
			msgs.append(loginShared.getString("reserveDesc", ""));
			confrim.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}
		
	}
	
}
