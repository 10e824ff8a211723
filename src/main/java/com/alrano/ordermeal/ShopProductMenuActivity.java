/*
 * Runs one shop's ordering screen: a three-page ViewPager whose first page holds a category list
 * (dishes) and a food list (styleofcooking), and whose other two pages are WebViews loaded from
 * shop URLs. initData starts menuExcutor; its onRpcFinish builds the static itemList and the
 * shared MyApplication.productItemInfo category list, and seeds the cart map pCount from the
 * server's fixed item, from the FOOD_LIST extra and from a cart kept in MyApplication.pCount.
 * Every cart change (ball animation, cart +/- buttons, search or submit results) edits pCount and
 * then calls totalNumPrice to recompute counts and prices; updateShopingCart rebuilds the cart
 * panel. onCreate must run initView before initData, because initData reads the views and fields
 * that initView sets.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.BallAnimListener;
import com.alrano.ordermeal.adapter.MenuClickListener;
import com.alrano.ordermeal.adapter.ShopProductTypeAdapter;
import com.alrano.ordermeal.adapter.ShopingCartAdapter;
import com.alrano.ordermeal.adapter.TestBaseAdapter;
import com.alrano.ordermeal.adapter.ViewPagerAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AppShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.ProductItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.http.HttpConfig;
import com.alrano.ordermeal.http.CollectionShopRequest;
import com.alrano.ordermeal.http.GetMenuListRequest;
import com.alrano.ordermeal.model.MarketMenuInfo;
import com.alrano.ordermeal.model.MarketMenuItem;
import com.alrano.ordermeal.model.OrderFoodItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.CollectionShopResult;
import com.alrano.ordermeal.model.result.MenuResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.SortComparator;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.InfiniteCirculationTextView;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener; every view registered in initView is routed through the
 * switch in onClick.
 */
@SuppressLint("NewApi")
public class ShopProductMenuActivity extends ActivityDwb implements OnClickListener {
	
	/**
	 * onActivityResult refreshes the cart from the returned "pCount" extra when a result arrives
	 * under this request code with RESULT_OK, just as it does for FOOD_SEARCH.
	 */
	public static final int FOOD_IMAGE = 2012; 
	
	/**
	 * Request code for ShopProductSearchActivity, started by goSearch; an OK result is merged back
	 * through resultRefresh.
	 */
	private static final int FOOD_SEARCH = 2011;
	/**
	 * Request code for OrderMenuSubmitActivity; its result either updates marketsecond or is
	 * forwarded to this activity's caller.
	 */
	private static final int SUBMIT_ORDER = 2010;
	private TextView tFoodNum;
	
	private ShopItem shopItem;
	/**
	 * Id of the item that the menu response marks through result.itemid. When bRice is 1 it is put
	 * into the cart on load, and resultRefresh and setlist keep it in pCount even when its count
	 * is zero, while other zero-count items are removed.
	 */
	private int itemid;
	private RelativeLayout collectionLayout;
	private Button collectionView;
	
	private Button bBack;
	private TextView tTitle;
	private TextView tCopies;
	private TextView tCost;
	private TextView tSettlement;
	private ListView dishes;
	private RelativeLayout layoutBottom;
	private TextView packingChargeView;
	/**
	 * Rebuilt by updateShopingCart to hold only pCount entries with a nonzero count, sorted;
	 * clearShopingCart zeroes each entry listed here.
	 */
	private ArrayList<FoodItemInfo> shopingCartData = new ArrayList<FoodItemInfo>();
	private RelativeLayout layoutProduct;
	private InfiniteCirculationTextView saleinfo_text;
	private StickyListHeadersListView styleofcooking;
	/**
	 * The cart, keyed by itemId. Entries can hold itemCount 0 after a minus or a clear, so code
	 * that counts items sums itemCount instead of using size(). totalNumPrice also puts the
	 * promotion gift in here at price 0.
	 */
	private Map<Integer, FoodItemInfo> pCount=new HashMap<Integer, FoodItemInfo>();
	private ShopProductTypeAdapter adapter;
	/**
	 * Static, so it is shared by every instance of this activity; it is a flat list of every food
	 * in server order, cleared and refilled on each menu load.
	 */
	static ArrayList<FoodItemInfo> itemList = new ArrayList<FoodItemInfo>();
	private TestBaseAdapter itemadapter;
	private SaleinfoEnity saleinfoentity;
	private OrderConfrrm marketsecond;
	private LinearLayout network_layout;
	/**
	 * Copied from result.bRice. A nonzero value with no rice-type item in the cart shows tRiceTip,
	 * and the value 1 puts the itemid item into the cart on load.
	 */
	private int bRice;
	private RadioButton rbOrder;//点菜
	private RadioButton rbEval;//评价
	private RadioButton rbShop;//商家
	
	private ViewPager viewPager;
	private View viewOrder, viewEvaluation, viewDetail;
	private WebView evaluationView;
	private WebView detailView;

	private ImageView ivSearch;
	
	private int vip_verify;
	
	private LinearLayout layoutShopingCart;
	private LinearLayout packingChargeLayout;
	private TextView packingChargePriceView;
	private StickyListHeadersListView listViewShopingCart;
	private ShopingCartAdapter shopingCartAdapter;
	private TextView tShopingCartBg;
	private ImageView imageShopingCart;
	private ImageView imageShopCart;
	private TextView tRiceTip;
	private ImageView shopingCartClear;
	/**
	 * First visible row of the food list from the previous scroll callback; lets the scroll
	 * handler react only when the list newly returns to the top.
	 */
	private int preFirstVisibleItem = 0;
	private boolean shopList=false;
	/**
	 * Items preselected by the caller; each entry whose itemid matches a menu item is added with
	 * its number when the menu loads.
	 */
	private ArrayList<OrderFoodItem> foodArray;
	private String latit,longit;

	/**
	 * Order amount in hundredths, parsed back from the text of tCost in goSettlement and compared
	 * with MyApplication.vipBasePrice.
	 */
	private int totalAmount;

	private RpcExcutor<MenuResult> menuExcutor;
	private RpcExcutor<CollectionShopResult> collectionExcutor;
	
	/**
	 * Transparent overlay that createAnimLayout attaches to the window decor view for each
	 * flying-ball animation.
	 */
	private ViewGroup anim_mask_layout;//动画层
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.activity_productmenu);
        
        // foodCount counts matches between FOOD_LIST entries and menu items; onRpcFinish opens the
        // cart panel only when it ends above zero.
        foodCount = 0;
        foodArray=getIntent().getParcelableArrayListExtra("FOOD_LIST");
        latit=getIntent().getStringExtra("latit");
        longit=getIntent().getStringExtra("longit");
        shopList=getIntent().getBooleanExtra("GO_SHOP_LIST",false);
        // When the caller passes no coordinates, they fall back to
        // MyApplication.shop_address_location and then to "0". This has to happen before initView,
        // because initView calls initWebView, which puts lng and lat into the web page URLs.
        if (TextUtils.isEmpty(latit) || TextUtils.isEmpty(longit)) {
        	if (MyApplication.shop_address_location != null) {
	    		latit = MyApplication.shop_address_location[0];
	    		longit = MyApplication.shop_address_location[1];			        			
			}
        	if (TextUtils.isEmpty(latit)) {
        		latit = "0";			        				
			}			        		
        	if (TextUtils.isEmpty(longit)) {
        		longit = "0";			        				
			}				        					        		
		}
        
        initView();
        initData();
        
        // Records which rows of the category list are on screen, so the food list's scroll handler
        // scrolls the category list only when the matching category is out of view.
        dishes.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				adapter.firstVisiblePosition=firstVisibleItem;		
				// Inclusive range; for example, firstVisibleItem 3 with 5 rows visible gives rows
				// 3 to 7.
				adapter.lastVisiblePosition=adapter.firstVisiblePosition + visibleItemCount-1;	
			}
		});   
        // The guide screen opens each time until the AppShared COLLECTION_GUIDE flag reads true;
        // nothing in this activity sets that flag.
        if(!AppShared.getSharedPreferences(mThis).getBoolean(AppShared.COLLECTION_GUIDE, false)) {
        	startActivity(new Intent(mThis, CollectionGuideActivity.class));
        }
    }
    
	@Override
	protected void initView() {
		super.initView();
		
		// Must be present: initWebView, called below, and initData both read its fields.
		shopItem=(ShopItem) getIntent().getSerializableExtra("shop");

		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		ivSearch = (ImageView) findViewById(R.id.search_food);
		
		rbOrder = (RadioButton) findViewById(R.id.order_radio);
		rbEval = (RadioButton) findViewById(R.id.eval_radio);
		rbShop = (RadioButton) findViewById(R.id.shop_radio);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		LayoutInflater lf = getLayoutInflater();		
		lf = LayoutInflater.from(mThis);
		// Pages are added in the order order/evaluation/detail, so ViewPager indexes 0, 1 and 2
		// line up with the three radio buttons in the page and check listeners below.
		viewOrder = lf.inflate(R.layout.include_shop_menu, null);
		viewEvaluation = lf.inflate(R.layout.include_webview, null);
		viewDetail = lf.inflate(R.layout.include_webview, null);
		
		List<View> mViews = new ArrayList<View>();
		mViews.add(viewOrder);
		mViews.add(viewEvaluation);
		mViews.add(viewDetail);
		
		viewPager.setAdapter(new ViewPagerAdapter(mViews));
		
		evaluationView = (WebView) viewEvaluation.findViewById(R.id.webview);
		detailView = (WebView) viewDetail.findViewById(R.id.webview);
		initWebView();
		
		// The stub is inflated before the lookups below, so whatever views its layout adds are
		// already in the hierarchy when findViewById runs on viewOrder.
		ViewStub viewStub = (ViewStub) viewOrder.findViewById(R.id.dwb_shoping_cart_viewstub);
		viewStub.inflate();
		
		layoutShopingCart = (LinearLayout) viewOrder.findViewById(R.id.shoping_cart_layout);
		packingChargeLayout = (LinearLayout) viewOrder.findViewById(R.id.packing_charge_layout);
		packingChargePriceView = (TextView) viewOrder.findViewById(R.id.packing_charge_price_view);
		listViewShopingCart = (StickyListHeadersListView) viewOrder.findViewById(R.id.shoping_cart_listview);
		tShopingCartBg = (TextView) viewOrder.findViewById(R.id.shoping_cart_gray_bg);
		
		imageShopingCart = (ImageView) viewOrder.findViewById(R.id.shoping_cart_imageview);
		imageShopCart = (ImageView) viewOrder.findViewById(R.id.shoping_cart_imageview);
		tRiceTip = (TextView) viewOrder.findViewById(R.id.food_tip_textview);
		shopingCartClear = (ImageView) viewOrder.findViewById(R.id.shoping_cart_clear_imageview);
		tFoodNum = (TextView) viewOrder.findViewById(R.id.food_num_textview);
		 
		collectionLayout = (RelativeLayout)viewOrder.findViewById(R.id.collection_layout);
		collectionView = (Button)viewOrder.findViewById(R.id.collection_view);
		collectionView.setOnClickListener(this);
		
		dishes = (ListView) viewOrder.findViewById(R.id.dishes);
		saleinfo_text = (InfiniteCirculationTextView) viewOrder.findViewById(R.id.saleinfo_text);
		styleofcooking = (StickyListHeadersListView) viewOrder.findViewById(R.id.styleofcooking);
		network_layout = (LinearLayout) viewOrder.findViewById(R.id.network_layout);
		tCopies = (TextView) viewOrder.findViewById(R.id.copies);
		tCost = (TextView) viewOrder.findViewById(R.id.cost);
		packingChargeView = (TextView) viewOrder.findViewById(R.id.packing_charge_view);
		tSettlement = (TextView) viewOrder.findViewById(R.id.settle_accounts);		
		layoutProduct = (RelativeLayout) viewOrder.findViewById(R.id.product_layout);

		layoutBottom = (RelativeLayout) viewOrder.findViewById(R.id.bottom_menu);
		// Starts with an empty cart display; totalNumPrice shows the settle button and sets the
		// real total once items exist.
		tSettlement.setVisibility(View.GONE);
        tCost.setText("¥ 0.0");
        
        // The no-network banner is shown when MyApplication.isnetwork is 0. Registering it in
        // MyApplication.listlayout lets shared code reach it, and onDestroy removes it again.
        if(MyApplication.isnetwork == 0){
        	network_layout.setVisibility(View.VISIBLE);
         }else{
        	network_layout.setVisibility(View.GONE);
         }        
        MyApplication.listlayout.add(network_layout);
        
        // Tapping a category moves the food list to that category's first food. alphaIndexer turns
        // the typeId into an itemList index.
        dishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// isclick 0 stops the food list's onScroll handler from syncing the category list
            	// back while setSelection moves the food list; the next real scroll-state change
            	// sets it back to 1.
            	itemadapter.setIsclick(0);
                ProductItemInfo productItem = (ProductItemInfo) parent.getItemAtPosition(position);
                if (productItem != null) {
                	styleofcooking.setSelection(alphaIndexer(productItem.typeId));
                	itemadapter.setTypeindex(position, adapter);
                }
                adapter.setBack(position);
            }
        });
        // Keeps the category list in step with the food list while the user scrolls.
        styleofcooking.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				itemadapter.setIsclick(1);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Returning to the very top from a lower position resets the category list to row
				// 0. The preFirstVisibleItem check keeps this from repeating on every callback
				// while the list stays at the top.
				if (firstVisibleItem == 0) {
					if (preFirstVisibleItem != 0) {
						adapter.setBack(0);
						dishes.setSelection(0);
					}
					preFirstVisibleItem = firstVisibleItem;
				}else{
					preFirstVisibleItem = firstVisibleItem;
					// Uses the last visible food; for example, first row 10 with 6 rows visible
					// gives position 15. The bounds check below guards getItem against that range.
					int position= firstVisibleItem+visibleItemCount-1;
					if (1 == itemadapter.getIsclick() && adapter != null) {
						if(position>-1 && position < itemadapter.getCount()){	
							FoodItemInfo Info=(FoodItemInfo) itemadapter.getItem(position);
							adapter.setType(Info.typeid);
							// The category list scrolls only when the chosen value falls outside
							// the range recorded by the dishes scroll listener.
							if (adapter.getType() > adapter.lastVisiblePosition || adapter.getType() < adapter.firstVisiblePosition) {
								dishes.setSelection(adapter.getType());	
							}
						}
					}
				}
			}
		});
        
        // Swiping pages checks the matching radio button, and checking a radio button selects the
        // matching page, so the tabs and pages stay in sync both ways.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (0 == arg0) {
					rbOrder.setChecked(true);
				}else if (1 == arg0) {
					rbEval.setChecked(true);
				}else if (2 == arg0) {
					rbShop.setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
        
        rbOrder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(0, true);
				}
			}
		});
        
        rbEval.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(1, true);
				}
			}
		});
        
        rbShop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(2, true);
				}
			}
		});

        // Clicks on tTitle and saleinfo_text reach onClick but match no case there, so they do
        // nothing.
        shopingCartClear.setOnClickListener(this);
        bBack.setOnClickListener(this);
        layoutShopingCart.setOnClickListener(this);
		tShopingCartBg.setOnClickListener(this);
		imageShopingCart.setOnClickListener(this);
        tCopies.setOnClickListener(this);
        tCost.setOnClickListener(this);
        tSettlement.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        layoutBottom.setOnClickListener(this);
        tTitle.setOnClickListener(this);
        saleinfo_text.setOnClickListener(this);
        network_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		
		// saleinfoentity and marketsecond start empty; the menu response fills the sale fields,
		// and order results can replace marketsecond.
		tTitle.setText(shopItem.supname);
		saleinfoentity = new SaleinfoEnity();
		marketsecond = new OrderConfrrm();
		
		// The executors must exist before menuExcutor.start at the end of this method.
		initRpcExcutor();
		
		// The category adapter holds this list instance; onRpcFinish clears and refills the same
		// instance (creating one only if it is null), so the adapter sees the new categories after
		// notifyDataSetChanged.
		MyApplication.productItemInfo = new ArrayList<ProductItemInfo>();
        adapter = new ShopProductTypeAdapter(mThis,MyApplication.productItemInfo);
        dishes.setAdapter(adapter);
        
        // The food adapter receives the pCount map held at this moment. If updateMenuView later
        // swaps pCount for a stored cart, setlist also copies entries into
        // itemadapter.getpCount().
        itemadapter = new TestBaseAdapter(mThis, pCount,tCopies,tCost,packingChargeView,itemid,tSettlement,new BallStartListener());
        styleofcooking.setAdapter(itemadapter);
        
		// Loads the shop's menu; setShowProgressDialog(true) in initRpcExcutor shows a progress
		// dialog, which both callbacks dismiss.
		menuExcutor.start(shopItem.supid);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	/**
	 * Gives both WebViews the same settings, attaches the JavaScript bridge to the detail page
	 * only, and loads both pages with the same query string.
	 */
	private void initWebView() {
		WebSettings set = evaluationView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setBuiltInZoomControls(false);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
 		set.setSupportZoom(true);
 		set.setSupportMultipleWindows(true);
 		set.setDomStorageEnabled(true);
 		set.setPluginState(PluginState.ON);
 		
		WebSettings set2 = detailView.getSettings();
		set2.setJavaScriptEnabled(true);
		set2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set2.setBuiltInZoomControls(false);
		set2.setJavaScriptCanOpenWindowsAutomatically(true);
 		set2.setSupportZoom(true);
 		set2.setSupportMultipleWindows(true);
 		set2.setDomStorageEnabled(true);
 		set.setPluginState(PluginState.ON);
 		
 		// Page script in detailView can call the @JavascriptInterface methods of JavaScriptObject
 		// through the name "alrano".
 		detailView.addJavascriptInterface(new JavaScriptObject(mThis), "alrano");
		
		// Any non-empty URL is loaded in the same WebView and reported as handled; an empty URL
		// returns false so the WebView handles it itself.
		evaluationView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				if (!TextUtils.isEmpty(url)) {
					view.loadUrl(url);
					ret = true;
				}
				
				return ret;
			}
		});
		
		// Links in the detail page never load in place: URLs under HttpConfig.SHOP_LICENSE that
		// carry pageType open NoticeDetailActivity, and any other URL goes to
		// AppUtil.showOpenWebView.
		detailView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				if (!TextUtils.isEmpty(url)) {	
					String licenseUrl = HttpConfig.SHOP_LICENSE;
					String pageTypeS = "pageType=";
					
					
					if (url.startsWith(licenseUrl) && url.contains(pageTypeS)) {
						// Reads the single character right after "pageType="; for example,
						// "...pageType=2&x" gives "2" and type 2, which selects the second title.
						int start = url.indexOf(pageTypeS) + pageTypeS.length();
						String pageType = url.substring(start, start + 1);
						
						// A non-digit character makes Integer.valueOf throw; the catch leaves type
						// at 0, and the activity then opens with no Title extra.
						int type = 0;
						try {
							type = Integer.valueOf(pageType);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						
						Intent intent = new Intent();
						intent.setClass(mThis, NoticeDetailActivity.class);
						intent.putExtra("URL", url);
						if (1 == type) {
							intent.putExtra("Title", "营业执照");	
						}else if (2 == type) {
							intent.putExtra("Title", "餐饮服务许可证");	
						}else if (3 == type) {
							intent.putExtra("Title", "药监局备案二维码");	
						}
						mThis.startActivity(intent);
					}else{
						AppUtil.showOpenWebView(mThis, url);	
					}
					ret = true;
				}
				
				return ret;
			}
		});

		// Builds the query string: supid comes directly after each base URL, followed by lng, lat,
		// userId (empty when no userid is stored) and a fixed token.
		String userId = LoginShared.getSharedPreferences(mThis).getString("userid", "");
		StringBuffer sbf = new StringBuffer();
		sbf.append(shopItem.supid);
		sbf.append("&lng="+longit);
		sbf.append("&lat="+latit);
		sbf.append("&userId="+userId);
		sbf.append("&token=app");
		evaluationView.loadUrl(HttpConfig.SHOP_EVAL+sbf.toString());//加载webview
	    detailView.loadUrl(HttpConfig.SHOP_DETAIL+sbf.toString());//加载webview
	}
	
	/**
	 * FOOD_SEARCH and FOOD_IMAGE OK results both merge the returned cart. SUBMIT_ORDER either
	 * keeps updated delivery data or, for result codes 888, 889 and 890, passes the same code to
	 * this activity's caller and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FOOD_SEARCH && resultCode == RESULT_OK) {
				resultRefresh(data);
		}
		if (requestCode == FOOD_IMAGE) {
			if (resultCode == RESULT_OK) {
				resultRefresh(data);
			}
		}else if (requestCode == SUBMIT_ORDER) {
			// An OK result that carries marketsecond replaces the delivery and charge data that
			// the next goSettlement will edit.
			if (RESULT_OK == resultCode && data != null && data.getSerializableExtra("marketsecond") != null) {
				marketsecond=(OrderConfrrm)data.getSerializableExtra("marketsecond");
			}else if(resultCode==888){
				setResult(888);
				finish();
			}else if(resultCode==889){
				setResult(889);
				finish();
			}else if(resultCode==890){
				setResult(890);
				finish();
		}
		}
	}
	/**
	 * Merges a cart returned by another screen into this one. The returned map arrives as element
	 * 0 of a list under "pCount". Walking itemList in order, it zeroes each category's totalCount
	 * when a new section starts, swaps list items for the returned instances, updates pCount, and
	 * rebuilds the per-category totals.
	 */
	public void resultRefresh(Intent data) {
		if (data != null) {
			if (data.getSerializableExtra("marketsecond") != null) {
				marketsecond=(OrderConfrrm)data.getSerializableExtra("marketsecond");
			}
			vip_verify=data.getIntExtra("vip_verify",0);
			ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) data.getSerializableExtra("pCount");
    	    if (pCountlsit != null && pCountlsit.size() > 0) {
    	    	Map<Integer, FoodItemInfo> pCounts = pCountlsit.get(0);
				// section is 1-based, so section-1 indexes productItemInfo. For sections 1,1,2,
				// the totals of category 0 reset at i=0 and those of category 1 at i=2.
				int issection=-1;
				for (int i = 0; i < itemList.size(); i++) {
					if (itemadapter.getList().get(i).section-1!=issection) {
					issection=itemadapter.getList().get(i).section-1;
					if(MyApplication.productItemInfo!=null) MyApplication.productItemInfo.get(itemadapter.getList().get(i).section-1).totalCount=0;
					}
					FoodItemInfo Info = itemList.get(i);
					// Items present in the returned map replace the list entry and go into both
					// maps; their count is then added to the category total.
					if(null != pCounts.get(Info.itemId)){
					Info=pCounts.get(Info.itemId);
					itemadapter.getList().set(i, Info);
					itemadapter.getpCount().put(Info.itemId, Info);
					int count = Info.itemCount;
					// A zero count removes the item from the cart unless it is the itemid item,
					// which stays in the cart at count 0.
					if(count == 0){
							if(itemid==Info.itemId){
								pCount.put(Info.itemId, Info);
							}else{
								pCount.remove(Info.itemId);
							}
					}else{
						pCount.put(Info.itemId, Info);
					}
					// Adds this item's count to its category's total.
					MyApplication.productItemInfo.get(itemadapter.getList().get(i).section-1).totalCount+=Info.itemCount;
					}else{
						if(itemid==Info.itemId){
							pCount.put(Info.itemId, Info);
						}else{
							pCount.remove(Info.itemId);
						}
					}
				}
 			}
    	    
    		// Totals are recomputed before the adapters refresh, so the price views and lists show
    		// the merged cart.
    		totalNumPrice();
 			adapter.notifyDataSetChanged();
 			itemadapter.notifyDataSetChanged();	
		}
	}
	/**
	 * Same walk as resultRefresh, but the source is pCount itself (the stored cart set by
	 * updateMenuView). itemList entries are swapped for the cart's instances so the list and the
	 * cart share objects, and zero-count entries other than itemid are dropped. Items missing from
	 * pCount are left as they are.
	 */
	public void setlist(){
		int issection=-1;
		for (int i = 0; i < itemList.size(); i++) {
			if (itemadapter.getList().get(i).section-1!=issection) {
			issection=itemadapter.getList().get(i).section-1;
			MyApplication.productItemInfo.get(itemadapter.getList().get(i).section-1).totalCount=0;
			}
			FoodItemInfo Info = itemList.get(i);
			// Only items already in the cart are touched; their count is added to their category's
			// totalCount.
			if(null != pCount.get(Info.itemId)){
			Info=pCount.get(Info.itemId);
			itemadapter.getList().set(i, Info);
			itemadapter.getpCount().put(Info.itemId, Info);
			int count = Info.itemCount;
			if(count == 0){
					if(itemid==Info.itemId){
						pCount.put(Info.itemId, Info);
					}else{
						pCount.remove(Info.itemId);
					}
			}
			MyApplication.productItemInfo.get(itemadapter.getList().get(i).section-1).totalCount+=Info.itemCount;
			}
		}
		totalNumPrice();
			adapter.notifyDataSetChanged();
			itemadapter.notifyDataSetChanged();	
	}
		
	/**
	 * Clears the shared category list and unregisters this activity's network banner from the
	 * shared list.
	 */
	@Override
	protected void onDestroy() {
		MyApplication.productItemInfo = null;
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
		
	}
	 /**
	  * Shows a one-button notice and hides the product area; confirming closes the activity. The
	  * cancel button is hidden, so its listener is never reached.
	  */
	 public void showDialogs(final Integer type){
	    	layoutProduct.setVisibility(View.GONE);
	    	final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
	    	View view = LayoutInflater.from(mThis).inflate(R.layout.dialog, null);
	    	TextView msgs = (TextView)view.findViewById(R.id.msg);
	    	Button cancel = (Button)view.findViewById(R.id.cancel);
	    	cancel.setVisibility(View.GONE);
	    	Button confrim = (Button)view.findViewById(R.id.confirm);
	    	confrim.setBackgroundResource(R.anim.orderedit_down_back_click);
	    	confrim.setText("知道了");
	    	// Type 1 selects the first message text and any other value the second; both calls in
	    	// this file pass 1.
	    	if(type==1){
	    	msgs.setText("抱歉，本餐厅暂停营业，请选择其他餐厅");
	    	}else{
	    	msgs.setText("抱歉，本餐厅超出配送范围，请选择其他餐厅");	    		
	    	}
	    	confrim.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			dialog.dismiss();
	    			finish();
	    		}
	    	});
	    	cancel.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			dialog.dismiss();
	    		}
	    	});
	    	dialog.setContentView(view);
	    	dialog.show();
	    }
	 
		/**
		 * Returns the itemList index of the first food whose typeid equals s, skipping -1. For
		 * example, typeids [5,5,8,8] with s=8 give 2. The result is 0 when nothing matches or the
		 * list is null, which also points at the first food.
		 */
		public int alphaIndexer(int s) {
			int position = 0;
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					int st = itemList.get(i).typeid;
					if (st != -1 && st == s) {
						position = i;
						return position;
					}
				}
				return position;
			}
			return position;
		}

		/**
		 * Recomputes item count, order cost and packing cost from pCount and writes them to the
		 * bottom bar and the cart panel. Prices are handled as integers and turned into text
		 * through StringUtil.priceToString.
		 */
		public void totalNumPrice() {
			int conuts = 0;
			int costs = 0;
			int bowlCost = 0;
			Collection<FoodItemInfo> c = pCount.values();
			Iterator<FoodItemInfo> it = c.iterator();
			for (; it.hasNext();) {
				FoodItemInfo Foodconut = it.next();
				conuts += Foodconut.itemCount;
				
				// 菜品折扣
				if (saleinfoentity.saleway==2
						|| (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
					// Discount path, used when saleway is 2, or 3 with salebprice 0: the unit
					// price is itemPrice*sale+bowlPrice, rounded half-up to one decimal. intValue
					// then drops that decimal, so 949.96 becomes 950.0 and then 950, while 949.94
					// becomes 949.9 and then 949.
					Double unitPrice = Foodconut.itemPrice * Foodconut.sale
							+ Foodconut.bowlPrice;
					BigDecimal priceValue = new BigDecimal(
							unitPrice.doubleValue()).setScale(1,
							BigDecimal.ROUND_HALF_UP);
					costs += Foodconut.itemCount
							* StringUtil.priceToUp(priceValue
									.intValue());
					bowlCost += Foodconut.itemCount * Foodconut.bowlPrice;
				} else {
					// No discount: each unit costs itemPrice+bowlPrice; for example, 2 units at
					// 1200+100 give 2600.
					bowlCost += Foodconut.itemCount  * Foodconut.bowlPrice ;
					costs += Foodconut.itemCount * (Foodconut.itemPrice+Foodconut.bowlPrice);
				}
			}

			// The service price is added once per non-empty cart, to both the total and the
			// packing figure.
			if(conuts != 0){
				costs += saleinfoentity.serviceprice;
				bowlCost += saleinfoentity.serviceprice;
			}

			tCopies.setText(conuts+"");

			// 满赠赠品
			if (saleinfoentity.saleway==1
					|| (saleinfoentity.saleway == 3 && saleinfoentity.sendbprice <= costs)) {
				// Gift rule, applied when saleway is 1, or saleway 3 with sendbprice <= costs
				// (service price already included). The gift is put into pCount at price 0 after
				// the count loop, so this call's count leaves it out and the next call includes
				// it.
				if (pCount.get(saleinfoentity.giftid) != null) {
					FoodItemInfo Foodconut = pCount.get(saleinfoentity.giftid);
					Foodconut.itemCount = saleinfoentity.giftnum;
					pCount.put(saleinfoentity.giftid, Foodconut);
				} else {
					FoodItemInfo Info = new FoodItemInfo();
					Info.itemName = saleinfoentity.giftname;
					Info.itemId = saleinfoentity.giftid;
					Info.itemCount = saleinfoentity.giftnum;
					Info.itemPrice = 0;
					pCount.put(Info.itemId, Info);
				}
			} else {
				// When the gift no longer applies it is taken out of the cart, and its units are
				// subtracted from the shown count. If that empties the count, the service price is
				// taken back out.
				FoodItemInfo gift = pCount.remove(saleinfoentity.giftid);
				if (gift != null) {
					conuts -= gift.itemCount;
					if (conuts == 0) {
						costs -= saleinfoentity.serviceprice;
						bowlCost -= saleinfoentity.serviceprice;
					}
					tCopies.setText(conuts+"");
				}
			}

			if (conuts != 0) {
				tSettlement.setVisibility(View.VISIBLE);
				tCopies.setVisibility(View.VISIBLE);
				packingChargeView.setVisibility(View.VISIBLE);
			} else {
				tSettlement.setVisibility(View.GONE);
				tCopies.setVisibility(View.GONE);
				packingChargeView.setVisibility(View.GONE);
			}

			// goSettlement parses this text by dropping its first two characters, so the "¥ "
			// prefix has to stay exactly two characters long.
			tCost.setText("¥ " + StringUtil.priceToString(costs));
			
			// The packing line in the bottom bar appears only with a positive packing figure and a
			// non-empty cart.
			if (bowlCost > 0 && conuts > 0) {
				packingChargeView.setText(getString(R.string.dwb_shop_packing_charge, StringUtil.priceToString(bowlCost)));
				packingChargeView.setVisibility(View.VISIBLE);
			} else {
				packingChargeView.setVisibility(View.GONE);
			}
			
			// The packing row inside the cart panel depends on a positive service price, but shows
			// the whole packing figure, which includes bowl prices.
			if (saleinfoentity.serviceprice > 0 && conuts > 0) {
				packingChargeLayout.setVisibility(View.VISIBLE);
				packingChargePriceView.setText("¥" + StringUtil.priceToString(bowlCost));
			} else {
				packingChargeLayout.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void goBack() {
			super.goBack();
			MyApplication.pCount.clear();
			this.finish();
		}
		
		/**
		 * Builds the two executors: menuExcutor loads the menu by supid, and collectionExcutor
		 * marks the shop as a favourite.
		 */
		private void initRpcExcutor() {
			menuExcutor = new RpcExcutor<MenuResult>(mThis) {

				@Override
				public void excute(Object... params) {
					// params[0] is the supid passed to menuExcutor.start.
					String supid = (String) params[0];

					GetMenuListRequest searchRequest = new GetMenuListRequest<MenuResult>(mThis);
					searchRequest.setParams(supid);
					searchRequest.onReq(this, MenuResult.class);
				}
				
				@Override
				public void onRpcFinish(MenuResult result, Object... params) {
					super.onRpcFinish(result, params);
					ShopProductMenuActivity.this.dismissProgressDialog();
					
					layoutProduct.setVisibility(View.VISIBLE);
					// itemList is static and productItemInfo is shared, so both are emptied before
					// the rebuild.
					itemList.clear();
					if (MyApplication.productItemInfo == null) {
						MyApplication.productItemInfo = new ArrayList<ProductItemInfo>();
					}
					MyApplication.productItemInfo.clear();
					// A value of 1 reveals the two views for the online-payment notice in the
					// ordering page.
					if (1 == result.onlinePayWarn) {
						viewOrder.findViewById(R.id.dinner_type_textview).setVisibility(View.VISIBLE);
						viewOrder.findViewById(R.id.dinner_type_line).setVisibility(View.VISIBLE);
					}
					// Copies the promotion settings that totalNumPrice and both adapters read.
					bRice = result.bRice;
					itemid=result.itemid;
					saleinfoentity.saleinfo = result.saleinfo;
					saleinfoentity.saleway = result.saleway;
					saleinfoentity.giftname = result.giftname;
					// giftid is parsed only when it is non-empty; otherwise it keeps its earlier
					// value.
					if (!TextUtils.isEmpty(result.giftid)) {
						saleinfoentity.giftid = Integer.valueOf(result.giftid);
					}
					saleinfoentity.giftnum = result.giftnum;
					saleinfoentity.serviceprice = result.serviceprice;
					saleinfoentity.sendbprice = result.sendbprice;
					saleinfoentity.salebprice = result.salebprice;
					
					// bOrder 0 and an empty category list both show the type 1 notice, whose
					// confirm button closes the activity.
					if (result.bOrder==0) {
						showDialogs(1);
					}
					
					List<MarketMenuInfo> menuList = result.menuClassList;
					if (menuList == null) {
						menuList = new ArrayList<MarketMenuInfo>();
					}
					
					int size = menuList.size();
					// sortId runs across all categories; if category 1 has 3 foods, they get 0 to
					// 2 and category 2 starts at 3.
					int sortId = 0;
					if (size != 0) {
						layoutProduct.setVisibility(View.VISIBLE);
					} else {
						showDialogs(1);
					}
					for (int i = 0; i < size; i++) {
						ProductItemInfo ItemInfo = new ProductItemInfo();
						MarketMenuInfo menuInfo = menuList.get(i);
						ItemInfo.typeId = menuInfo.id;
						ItemInfo.typeName = menuInfo.name;
						List<MarketMenuItem> menuArray = menuInfo.menuList;
						
						if (menuArray == null) {
							menuArray = new ArrayList<MarketMenuItem>();
						}
						
						int length = menuArray.size();
						for (int n = 0; n < length; n++) {
							FoodItemInfo itemInfo = new FoodItemInfo();
							MarketMenuItem menuItem = menuArray.get(n);
							itemInfo.itemId = menuItem.id;
							itemInfo.itemName = menuItem.name;
							itemInfo.itemPrice = menuItem.foodprice;
							itemInfo.bowlPrice = menuItem.blowprice;
							itemInfo.bowl = menuItem.bowl;
							itemInfo.bigpic = menuItem.bigpic;
							itemInfo.smallpic = menuItem.smallpic;
							itemInfo.sale = menuItem.sale;
							itemInfo.menuremark = menuItem.menuremark;
							itemInfo.isricetype = menuItem.isricetype;
							itemInfo.isSoldOut = menuItem.isSoldOut;
							itemInfo.ismarket = 0;
							itemInfo.sortId = sortId;
							sortId++;
							itemInfo.typename = menuInfo.name;
							// 1-based section number; resultRefresh and setlist subtract 1 to
							// index productItemInfo.
							itemInfo.section = i + 1;
							itemInfo.typeid = menuInfo.id;
							
							// When bRice is 1, the food matching itemid goes into the cart as soon
							// as it is built, and the food adapter is told its id.
							if (bRice == 1 && itemid == itemInfo.itemId) {
								pCount.put(itemInfo.itemId, itemInfo);
								itemadapter.setItemid(itemid);
							}
							itemList.add(itemInfo);
							// Adds each matching FOOD_LIST entry with its number. Once foodCount
							// reaches the list length, later foods skip the scan; for 2 entries,
							// the scan stops after both have matched.
							if (foodArray != null) {
								int foodLength = foodArray.size();
								if (foodCount < foodLength) {
									for (int k = 0; k < foodLength; k++) {
										if (itemInfo.itemId == foodArray.get(k).itemid) {
											addFood(itemInfo,foodArray.get(k).number);
											foodCount++;
										}
									}
								}
							}
						}
						// The food adapter gets the list, sale data and first-category index again
						// after every category, so it is up to date when the loop ends.
						MyApplication.productItemInfo.add(ItemInfo);
						itemadapter.setList(itemList);
						itemadapter.setSaleinfoentity(saleinfoentity);
						itemadapter.setTypeindex(0, adapter);
						itemadapter.notifyDataSetChanged();
					}
					// Applies the sale banner and favourite prompt, and restores any stored cart.
					// The cart panel then opens only if preselected foods were added.
					updateMenuView(result.warnFavorite);
					if (foodCount > 0) {
						showBottomMenu();
					}
				}

				@Override
				public void onRpcException(int code, String msg, Object... params) {
					super.onRpcException(code, msg, params);
					ShopProductMenuActivity.this.dismissProgressDialog();
					// On failure the product area is hidden and updateMenuView(0) hides the
					// favourite prompt.
					layoutProduct.setVisibility(View.GONE);
					updateMenuView(0);
				}
			};
			menuExcutor.setShowProgressDialog(true);
			
			// params are supid and a status string; onClick passes "1". A successful call hides
			// the favourite prompt.
			collectionExcutor = new RpcExcutor<CollectionShopResult>(mThis) {

				@Override
				public void excute(Object... params) {
					String supid = (String) params[0];
					String status = (String) params[1];

					CollectionShopRequest searchRequest = new CollectionShopRequest<CollectionShopResult>(mThis);
					searchRequest.setParams(supid,status);
					searchRequest.onReq(this, CollectionShopResult.class);
				}
				
				@Override
				public void onRpcFinish(CollectionShopResult result, Object... params) {
					super.onRpcFinish(result, params);
					ShopProductMenuActivity.this.dismissProgressDialog();
					
					collectionLayout.setVisibility(View.GONE);
				}

				@Override
				public void onRpcException(int code, String msg, Object... params) {
					super.onRpcException(code, msg, params);
					ShopProductMenuActivity.this.dismissProgressDialog();
				}
			};
			collectionExcutor.setShowProgressDialog(true);
		}

		@SuppressWarnings("deprecation")
		private void updateMenuView(int warnFavorite) {
			// The scrolling sale banner shows only when saleinfo has text.
			if(TextUtils.isEmpty(saleinfoentity.saleinfo)){
				saleinfo_text.setVisibility(View.GONE);
			}else{
				saleinfo_text.setVisibility(View.VISIBLE);
				saleinfo_text.setText(saleinfoentity.saleinfo);
			}
			
			if (1 == warnFavorite) {
				collectionLayout.setVisibility(View.VISIBLE);
			} else {
				collectionLayout.setVisibility(View.GONE);	
			}
			
			// A cart stored under this shop's numeric id replaces pCount and is merged into the
			// list by setlist. Otherwise clear() empties the whole map, including entries for
			// other shops.
			if(MyApplication.pCount.get(Integer.valueOf(shopItem.supid)) != null){
				pCount=MyApplication.pCount.get(Integer.valueOf(shopItem.supid));
				setlist();
			}else{
				MyApplication.pCount.clear();
			}
			
			adapter.notifyDataSetChanged();
			// Simulates a tap on category 0 through the dishes item click listener, which moves
			// the food list and marks the first category.
			if(MyApplication.productItemInfo != null && MyApplication.productItemInfo.size() != 0) {
				if(itemList.size()!= 0){
					dishes.performItemClick(null, 0, 0);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
		   // The bottom bar, the price, the count, the grey cart background and the cart image all
		   // toggle the cart panel.
		   switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.cost:
			showBottomMenu();
			break;
		case R.id.copies:
			showBottomMenu();
			break;
		// The cart panel is hidden before settling; goSettlement may still stop on an empty cart.
		case R.id.settle_accounts:
			layoutShopingCart.setVisibility(View.GONE);
			goSettlement();
			break;
		case R.id.search_food:
			goSearch();
			break;
		case R.id.collection_view:
			// Favourites need a logged-in user. A stored nick is treated as logged out when the
			// literal ends with it; "".endsWith(nick) is true only for an empty nick, so an empty
			// nick does not trigger that.
			SharedPreferences loginShared = LoginShared.getSharedPreferences(mThis);
			boolean bLogin = loginShared.getBoolean("islogin", false);
			final String nick = loginShared.getString("nick", "");
			
			if (bLogin && "游客".endsWith(nick) && !"".endsWith(nick)) {
				bLogin = false;
			}
			if (bLogin) {
				collectionExcutor.start(shopItem.supid, "1");
			} else {
				SingleToast.ShowToast(mThis, mThis.getString(R.string.dwb_please_login_collection));
			}
			break;
		case R.id.bottom_menu:
			showBottomMenu();
			break;
		case R.id.shoping_cart_gray_bg:
			showBottomMenu();
			break;
		case R.id.shoping_cart_imageview:
			showBottomMenu();
			break;
		case R.id.shoping_cart_layout:
			layoutShopingCart.setVisibility(View.GONE);
			break;
		case R.id.shoping_cart_clear_imageview:
			clearShopingCart();
			break;
		}
		}

	/**
	 * Asks before emptying the cart. The view with id confirm is used as the cancel button and the
	 * view with id cancel as the clear button.
	 */
	private void clearShopingCart() {
		final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
		View views = LayoutInflater.from(mThis).inflate(R.layout.dialog, null);
		TextView msgs = (TextView)views.findViewById(R.id.msg);
		Button cancelButton = (Button)views.findViewById(R.id.confirm);
		Button okButton = (Button)views.findViewById(R.id.cancel);
		cancelButton.setText("取消");
		okButton.setText("清空");
		msgs.setText("清空餐品");
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (shopingCartData != null) {
					int size = shopingCartData.size();
					for(int i = 0;i < size;i ++){							
						// Clearing zeroes counts instead of removing entries, so every shown cart
						// row stays in pCount with itemCount 0. updateShopingCart then finds
						// nothing to show and hides the panel.
						pCount.get(shopingCartData.get(i).itemId).itemCount = 0;
					}
					itemadapter.notifyDataSetChanged();
					updateShopingCart();
					totalNumPrice();
				}
				layoutShopingCart.setVisibility(View.GONE);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(views);
		dialog.show();
	}
	
	/**
	 * Opens the food search screen with the current cart and sale settings; its OK result is
	 * merged in through resultRefresh.
	 */
	private void goSearch() {
		layoutShopingCart.setVisibility(View.GONE);
		Intent intent = new Intent(mThis, ShopProductSearchActivity.class);
		intent.putExtra("ShopName", shopItem.supname);
		// The map is wrapped as the only element of a list; resultRefresh reads it back with
		// get(0).
		ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer,FoodItemInfo>>();
		pCountlsit.add(pCount);
		intent.putExtra("pCount", pCountlsit);
		intent.putExtra("saleinfoentity", saleinfoentity);
		intent.putExtra("shopid", shopItem.supid);
		intent.putExtra("shop", shopItem);
		intent.putExtra("itemid", itemid);
		startActivityForResult(intent, FOOD_SEARCH);
	}
		
	/**
	 * Toggles the cart panel, rebuilding its rows only when it opens.
	 */
	private void showBottomMenu() {
		if (layoutShopingCart.getVisibility() == View.VISIBLE) {
			layoutShopingCart.setVisibility(View.GONE);
		} else {
			layoutShopingCart.setVisibility(View.VISIBLE);
			updateShopingCart();
		}
	}
		
	/**
	 * Rebuilds the cart panel from pCount: only nonzero entries are listed, rice-type items are
	 * detected, and the adapter is created on first use and refreshed after that.
	 */
	private void updateShopingCart() {
		int foodNum = 0;
		shopingCartData = new ArrayList<FoodItemInfo>();
		Collection<FoodItemInfo> c = pCount.values();
		Iterator<FoodItemInfo> it = c.iterator();
		boolean hasRice = false;
		for (; it.hasNext();) {
			FoodItemInfo Foodconut = it.next();
			if (Foodconut.itemCount != 0) {
				shopingCartData.add(Foodconut);
				// isricetype 1 or 2 counts as rice for the tip below.
				if (1 == Foodconut.isricetype || 2 == Foodconut.isricetype) {
					hasRice = true;
				}
				foodNum += Foodconut.itemCount;
			}
		}
		
		// An empty cart hides the panel and skips sorting and the adapter update.
		if (shopingCartData == null || 0 == shopingCartData.size()) {
			layoutShopingCart.setVisibility(View.GONE);
			return;
		}
		
		Comparator<FoodItemInfo> comp = new SortComparator();
		Collections.sort(shopingCartData, comp);

		// The tip appears when the shop uses bRice but the cart has no rice-type item.
		if (bRice != 0 && !hasRice) {
			tRiceTip.setVisibility(View.VISIBLE);
		} else {
			tRiceTip.setVisibility(View.GONE);
		}
		
		tFoodNum.setText("共" + foodNum + "份餐品");
		if (shopingCartAdapter == null) {
			shopingCartAdapter = new ShopingCartAdapter(mThis, new FoodListener());
			shopingCartAdapter.setList(shopingCartData);
			shopingCartAdapter.setSaleinfoentity(saleinfoentity);
			listViewShopingCart.setAdapter(shopingCartAdapter);
		} else {
			shopingCartAdapter.setList(shopingCartData);
			shopingCartAdapter.setSaleinfoentity(saleinfoentity);
			shopingCartAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns the cart panel's plus and minus buttons into computeShopNumPrice calls on the pCount
	 * entry for the tapped row.
	 */
	class FoodListener implements MenuClickListener {

		@Override
		public void onAdd(int position) {
			// Cart rows are pCount values, so the lookup finds the row's own entry.
			FoodItemInfo food = (FoodItemInfo) shopingCartAdapter.getItem(position);
			FoodItemInfo infos = pCount.get(food.itemId);
			computeShopNumPrice(infos, true);
		}

		@Override
		public void onMinus(int position) {
			// Minus goes ahead only when the item is still in pCount.
			FoodItemInfo food = (FoodItemInfo) shopingCartAdapter.getItem(position);
			if (null != pCount.get(food.itemId)) {
				FoodItemInfo infos=pCount.get(food.itemId);
				computeShopNumPrice(infos, false);
			}
		}
	}
	
	/**
	 * Fills marketsecond with delivery data before the cart checks. The shop's qx distance and
	 * cost win when both are positive, then distance and dwbcost, and otherwise the city base cost
	 * is used as both the charge and the lowest cost.
	 */
	private void goSettlement() {
		if (shopItem.qxCost > 0 && shopItem.qxDistance > 0) {
			marketsecond.setDistance(shopItem.qxDistance);
			marketsecond.setCharge(shopItem.qxCost);
			marketsecond.setDwbsend(0);
		} else if (shopItem.distance > 0 && shopItem.dwbcost > 0) {
			marketsecond.setDistance(shopItem.distance);
            marketsecond.setCharge(shopItem.dwbcost);
            marketsecond.setDwbsend(0);
		} else {
			// This fallback reads MyApplication.addressItem.cityid.
			int baseCost = AppUtil.getCityBaseCost(mThis,MyApplication.addressItem.cityid);
			marketsecond.setCharge(baseCost);
			marketsecond.setLowestCost(baseCost);
			marketsecond.setDwbsend(0);
		}
		
		// An empty map, or one whose counts all add up to 0 (for example, after a clear), shows a
		// toast and stops.
		if (pCount.size() == 0) {
			SingleToast.ShowToast(mThis,"请先选择餐品，然后再下单");
		} else {
			if (pCount.size() >= 1) {
				int count = 0;
				Collection<FoodItemInfo> c = pCount.values();
				Iterator<FoodItemInfo> it = c.iterator();
				for (; it.hasNext();) {
					FoodItemInfo Foodconut = it.next();
					count += Foodconut.itemCount;
				}
				if (count == 0) {
					SingleToast.ShowToast(mThis,"请先选择餐品，然后再下单");
					return;
				}
			}
			totalAmount = 0;
			String sAmount = tCost.getText().toString();
			if (!TextUtils.isEmpty(sAmount) && sAmount.length() > 0) {
				// Drops the two-character "¥ " prefix; for example, "¥ 12.5" gives "12.5" and a
				// totalAmount of 1250.
				String sPrice = sAmount.substring(2, sAmount.length());
				if (!TextUtils.isEmpty(sPrice)) {
					totalAmount = (int) (Double.valueOf(sPrice) * 100);	
				}
			}
			// VIP users below MyApplication.vipBasePrice are warned first and may still continue;
			// everyone else goes straight to submit.
			if(1 == LoginShared.getSharedPreferences(mThis).getInt("isvip", 0)
					&& totalAmount < MyApplication.vipBasePrice) {
				showVipReminder();
			}else {
				submitOrder();
			}
		}		
	}
	
	/**
	 * Logs an analytics event and opens the submit screen with the cart, sale settings, shop and
	 * delivery data; the result returns under SUBMIT_ORDER.
	 */
	private void submitOrder() {
		MobclickAgent.onEvent(mThis, "GotoOrderConfirmeEvent");
		Intent intent = new Intent(mThis,OrderMenuSubmitActivity.class);
		ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer,FoodItemInfo>>();
		pCountlsit.add(pCount);
		intent.putExtra("pCount", pCountlsit);
		intent.putExtra("saleinfoentity",saleinfoentity);
		intent.putExtra("shop", shopItem);
		// The order's shop id comes from supid, which has to be numeric for Integer.valueOf.
		marketsecond.setSid(Integer.valueOf(shopItem.supid));
		intent.putExtra("vip_verify", vip_verify);
		intent.putExtra("marketsecond", marketsecond);
		startActivityForResult(intent, SUBMIT_ORDER);
	}
	/**
	 * Warns a VIP user that the order is below the free-delivery threshold. "Continue" calls
	 * submitOrder and "back" only closes the dialog.
	 */
	private void showVipReminder() {
    	final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
    	View views = LayoutInflater.from(mThis).inflate(R.layout.dialog, null);
    	TextView msgs = (TextView)views.findViewById(R.id.msg);
    	// As in clearShopingCart, the confirm view is the back button and the cancel view is the
    	// continue button.
    	Button cancelButton = (Button)views.findViewById(R.id.confirm);
    	Button okButton = (Button)views.findViewById(R.id.cancel);
    	cancelButton.setText("返回点餐");
    	okButton.setText("继续结算");
    	msgs.setText("你点的餐品金额未满");
    	msgs.append(MyApplication.vipBasePriceS);
    	msgs.append("元，将无法享受VIP免配送费优惠");
    	// Continuing submits the order without checking the amount again.
    	okButton.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			dialog.dismiss();
    			submitOrder();
    		}
    	});
    	cancelButton.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			dialog.dismiss();
    		}
    	});
    	dialog.setContentView(views);
    	dialog.show();
	}

	/**
	 * Adds or removes one unit, then refreshes the food list, the cart panel and the totals in
	 * that order.
	 */
	public void computeShopNumPrice(FoodItemInfo foodItemInfo, boolean bAdd) {
		if (bAdd) { // add
			FoodItemInfo foodItem = pCount.get(foodItemInfo.itemId);
			// A unit is added to an existing entry, or a new entry is stored with count 1.
			if (foodItem != null) {
				foodItem.itemCount++;
				pCount.put(foodItemInfo.itemId, foodItem);
			} else {
				foodItemInfo.itemCount = 1;
				pCount.put(foodItemInfo.itemId, foodItemInfo);
			}
		} else { // minus
			// Removing the last unit of the only cart row opens the clear dialog instead of
			// decrementing, so the count changes only if the user confirms.
			if (1 == foodItemInfo.itemCount && shopingCartData != null && shopingCartData.size() == 1) {
				clearShopingCart();
			} else {
				int count = foodItemInfo.itemCount;
				// A zero count returns at once, with no refresh; otherwise the entry is
				// decremented and stays in pCount, even at 0.
				if(count == 0){
					return;
				}else{
					foodItemInfo.itemCount--;
					pCount.put(foodItemInfo.itemId, foodItemInfo);
				}
			}
			
		}
		itemadapter.notifyDataSetChanged();
		updateShopingCart();
		totalNumPrice();
	}
	
	//创建动画层
		private ViewGroup createAnimLayout() {
			// Each call attaches a new full-window, transparent LinearLayout to the decor view, so
			// the ball can fly over any part of the screen.
			ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
			LinearLayout animLayout = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			animLayout.setLayoutParams(lp);
			animLayout.setId(Integer.MAX_VALUE);
			animLayout.setBackgroundResource(android.R.color.transparent);
			rootView.addView(animLayout);
			return animLayout;
		}
		// 设置小球在动画层上的起始位置
		private View addViewToAnimLayout(final ViewGroup parent, final View view,
				int[] location) {
			// Places the view inside the overlay by using the start coordinates as its left and
			// top margins.
			int x = location[0];
			int y = location[1];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = x;
			lp.topMargin = y;
			view.setLayoutParams(lp);
			return view;
			
		}
		
		 /**
		  * Window position of the cart icon, read once, the first time its y is still 0, and
		  * reused after that.
		  */
		 int[] endLocation = new int[2];
		 int shopingCartWidth = 32;
		/**
		 * Flies a ball view from the tapped food to the cart. The cart count rises when the
		 * animation starts, and the totals are recomputed when it ends.
		 */
		private void setAnim(final View v, int[] startLocation,final int position) {
			anim_mask_layout = null;
			anim_mask_layout = createAnimLayout();
			anim_mask_layout.addView(v);
			final View view = addViewToAnimLayout(layoutProduct, v, startLocation);
			if (endLocation == null || endLocation[1] == 0) {
				imageShopCart.getLocationInWindow(endLocation);
			}
			shopingCartWidth = DisplayUtil.dip2px(mThis, 32.0f);
			// Horizontal travel ends shopingCartWidth pixels from the left edge: with startX 600
			// and a width of 96 px, endX is -504. endY is the cart's y minus the start y.
			int endX =  0 - startLocation[0] + shopingCartWidth;
			int endY = endLocation[1] - startLocation[1];
			TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,
					0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(false);
			TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
					endY);
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(false);
			// false keeps each child's interpolator: X moves linearly while Y accelerates, which
			// bends the path into an arc. The set's 300 ms duration applies to both children.
			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(false);
			set.addAnimation(translateAnimationY);
			set.addAnimation(translateAnimationX);
			set.setDuration(300);// 动画的执行时间
			view.startAnimation(set);
			set.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// position indexes the food adapter; the food is incremented or put into
					// pCount at count 1, the same way computeShopNumPrice adds a unit.
					FoodItemInfo foodItemInfo = (FoodItemInfo)itemadapter.getItem(position);
					FoodItemInfo foodItem = pCount.get(foodItemInfo.itemId);
					if (foodItem != null) {
						foodItem.itemCount++;
						pCount.put(foodItemInfo.itemId, foodItem);
					} else {
						foodItemInfo.itemCount = 1;
						pCount.put(foodItemInfo.itemId, foodItemInfo);
					}
					itemadapter.notifyDataSetChanged();
					v.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {

					// The ball hides when it lands, and the bottom bar totals update only then.
					v.setVisibility(View.GONE);
					totalNumPrice();
				}
			});
		}	
		
		/**
		 * Adds count units at once; used for the FOOD_LIST preselection during the menu load,
		 * refreshing the list and totals after each add.
		 */
		private void addFood(FoodItemInfo foodItemInfo,int count) {
			FoodItemInfo foodItem = pCount.get(foodItemInfo.itemId);
			if (foodItem != null) {
				foodItem.itemCount+=count;
				pCount.put(foodItemInfo.itemId, foodItem);
			} else {
				foodItemInfo.itemCount = count;
				pCount.put(foodItemInfo.itemId, foodItemInfo);
			}
			itemadapter.notifyDataSetChanged();
			totalNumPrice();
		}
		
		/**
		 * Number of FOOD_LIST matches added during the current menu load; reset in onCreate.
		 */
		private int foodCount = 0;
		
		/**
		 * Handed to the food adapter as its ball-animation callback; start receives the tap
		 * position and the food's list index.
		 */
		class BallStartListener implements BallAnimListener {
			@Override
			public void start(final int x, final int y ,final int position) {
				// new Handler() binds to the calling thread's Looper, and post runs the ball setup
				// as a later message on that thread.
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						int[] startLocation = new int[] { x, y };
						ImageView imageBall = new ImageView(mThis);
						imageBall.setImageResource(R.drawable.red_ball);
						setAnim(imageBall, startLocation,position);// 开始执行动画
					}
				});
			}
		}
		
		
		/**
		 * Bridge object exposed to detailView's page script under the name "alrano".
		 */
		public class JavaScriptObject {
			Context mContext;
			
			public JavaScriptObject(Context mContxt) {
				mContext = mContxt;
			}
			
			/**
			 * Called by page script after a favourite is added: hides the in-app favourite prompt
			 * and shows a success toast.
			 */
			@JavascriptInterface
		    public void nativeCollect(String supid) {
		    	collectionLayout.setVisibility(View.GONE);
		    	SingleToast.ShowToast(mThis, mContext.getString(R.string.dwb_collection_sucess));
		    }
			
			@JavascriptInterface
		    public void nativeCollectAlready(String supid) {
		    	SingleToast.ShowToast(mThis, mContext.getString(R.string.dwb_collection_cancel_sucess));
		    }
		}
}
