/*
 * Shows a user's orders as a swipeable pager with page dots, above either a Baidu map or a
 * step-by-step status panel. Creating the view reads the saved login and city, centers the map on
 * a default point, registers this fragment for route results, binds the panel views and starts an
 * order query that replies to a handler on the main looper. refreshOrderDisplay picks the status
 * panel or the map for one order. On the map path, drawOrderRoute places shop, user and optional
 * rider markers and requests a walking route from shop to user; the walking result adds the route
 * overlay and calls fitMapToOrder. The orders list, selectedIndex and the map are shared by these
 * methods, so orders must already hold the indexed entries before any map method runs.
 */
package com.alrano.ordermeal.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alrano.ordermeal.HomePageActivity;
import com.alrano.ordermeal.MyApp;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.adapter.MonitoringAdapter;
import com.alrano.ordermeal.model.OrderItem;
import com.alrano.ordermeal.model.OrderStep;
import com.alrano.ordermeal.util.AppUtils;
import com.alrano.ordermeal.util.CoordinateConverter;
import com.alrano.ordermeal.view.LoadingDialog;

import java.util.ArrayList;

public class OrderMonitoringFragment extends BaseFragment implements
		OnMapClickListener, OnGetRoutePlanResultListener {

	/**
	 * Built on the main looper in createContentView and passed to the order query as its reply
	 * target.
	 */
	private OrderHandler orderHandler;

	HomePageActivity activity;

	private MapLoadListener mapLoadListener;

	/**
	 * One indicator per order, rebuilt by setupOrderPager; index 0 starts yellow and the rest
	 * grey.
	 */
	ImageView[] dots = null;

	private LinearLayout dotContainer;
	private ViewPager viewPager;

	private MonitoringAdapter adapter;

	private ImageView dot;

	private ItemClickListener itemClickListener;
	RelativeLayout relative1Layout;

	private RelativeLayout orderStateLayout;
	private ImageView backButton;
	private TextView titleName;
	/** 跑腿时订单状态图片布局 **/
	private RelativeLayout legworkStateLayout;
	/** 订单状态图标 **/
	private TextView[] orderStateTexts;
	/** 订单状态时间文字 **/
	private TextView[] orderTimeTexts;
	/** 订单状态文字 **/
	private TextView[] orderStateLabelTexts;
	/** 跑腿五事件处理界面 **/
	private LinearLayout line4Layout;
	/** 第一个眼睛点击触发事件 **/
	private TextView eyeText1;
	/** 第二个眼睛点击触发事件 **/
	private TextView eyeText2;
	LinearLayout friendLayout;
	TextView memoText;
	LinearLayout toastLayout;
	/**
	 * Untyped list of OrderItem, read by index in the map and display methods; createContentView
	 * starts it empty.
	 */
	ArrayList orders;
	/** 记录当前选中的pos **/
	int selectedIndex;

	int routeStatus = -2;// -2为初始值；-1表示路线规划成功；

	int lastMarkerIndex = -1;
	ArrayList markerList;

	MapView mapView = null; // 地图View
	BaiduMap baiduMap = null;
	// 路线规划，销毁要调用destroy

	RoutePlanSearch routeSearch = null;
	/**
	 * Set to the first route line of the latest successful route result; createContentView resets
	 * it to null.
	 */
	RouteLine routeLine = null;
	/**
	 * Points at the overlay of the latest successful route result, or null before any has arrived.
	 */
	OverlayManager overlayManager = null;

	// 页面标题

	String pageTitle = "";
	/**
	 * Read from the per-login address preferences with default 1; the values 1 and 0 select the
	 * first default center.
	 */
	private int cityId;
	/**
	 * The default center is held in integer millionths of a degree; createContentView divides both
	 * parts by 1E6 to build the LatLng.
	 */
	int defaultLongitude;
	int defaultLatitude;
	/** 各个状态文字，包括已受，已预定，配送中。。。 **/
	private String[] stateLabels = new String[] { "已受理", "已预订",
			"配送中,点击可监控", "已完成" };
	/** 跑腿订单的各个状态文字 **/
	private String[] legworkLabels = new String[] { "您已经成功下单", "已指派骑士为您跑腿",
			"骑士已出发去取件", "骑士已完成取件,开始送件", "已完成" };

	/**
	 * Marker captions used when drawOrderRoute's role is 1, indexed shop, user, rider.
	 */
	String[] ownerMarkerLabels = new String[] { "您的商家", "您的位置", "您的骑士" };

	/**
	 * Captions for any other role value, in the same shop, user, rider index order.
	 */
	String[] senderMarkerLabels = new String[] { "寄件人", "收件人", "骑士" };

	/**
	 * Created empty in createContentView; onDestroy recycles each entry not yet recycled and then
	 * drops the list.
	 */
	private ArrayList bitmaps;

	/**
	 * 设置订单的viewpager
	 * 
	 * @param orderItems
	 */
	final void setupOrderPager(ArrayList orderItems) {

		// Builds one 20x20 dot per order with 5-pixel side margins. Dots are appended to
		// dotContainer without removing its earlier children.
		dots = new ImageView[orderItems.size()];
		for (int i = 0; i < orderItems.size(); i++) {
			dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			dots[i] = dot;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.yellow_circle);
			} else {
				dots[i].setBackgroundResource(R.drawable.grey_circle);
			}
			dotContainer.addView(dots[i]);

		}
		// With one order or none the dots are hidden, since there is no other page to swipe to.
		if (orderItems.size() > 1) {
			dotContainer.setVisibility(View.VISIBLE);
		} else {
			dotContainer.setVisibility(View.GONE);
		}

		// The adapter takes the item-click and map-load listeners made in createContentView, so
		// those must exist before this runs. Mode 1 is set before the adapter is attached.
		adapter = new MonitoringAdapter(orderItems, getActivity(),
				itemClickListener, mapLoadListener);
		adapter.setMode(1);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// Only the first order decides the banner here. Example: a type 2 order with status 2,
		// while pageTitle is not the status title, shows the not-yet-delivering note; status 3 or
		// 4 hides it. For type 1, only status 3 hides it. With an empty list the banner keeps its
		// previous visibility.
		if (orderItems.size() != 0) {
			// 跑腿订单：未在配送中或已完成且页面不是订单状态时，提示尚未开始配送
			if (((OrderItem) orderItems.get(0)).getOrderType() == 2
					&& (!pageTitle.equals("订单状态"))
					&& ((OrderItem) orderItems.get(0)).getStatus() != 3
					&& ((OrderItem) orderItems.get(0)).getStatus() != 4) {
				friendLayout.setVisibility(View.VISIBLE);
				memoText.setText("您的订单尚未开始配送");
			}
			// 外卖订单
			else if (((OrderItem) orderItems.get(0)).getOrderType() == 1
					&& ((OrderItem) orderItems.get(0)).getStatus() != 3
					&& (!pageTitle.equals("订单状态"))) {
				friendLayout.setVisibility(View.VISIBLE);
				memoText.setText("您的订单尚未开始配送");
			} else {
				friendLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates a fresh marker layout on each call, with the drawable id as the icon background and
	 * descr as the caption. drawOrderRoute turns the result into a map icon with
	 * BitmapDescriptorFactory.fromView.
	 */
	public View createMarkerView(int id, String descr) {
		View image = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.mo_map_location, null);
		ImageView imageView = (ImageView) image.findViewById(R.id.imageview);
		TextView textdescription = (TextView) image.findViewById(R.id.memo);
		textdescription.setText(descr);
		imageView.setBackgroundResource(id);
		return image;
	}

	/**
	 * Does all setup in one pass and ends by starting the order query. The listeners are created
	 * first because setupOrderPager later hands them to the adapter.
	 */
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		itemClickListener = new ItemClickListener(this);

		mapLoadListener = new MapLoadListener(this);

		bitmaps = new ArrayList();
		// The cast assumes the host is a HomePageActivity; any other host throws
		// ClassCastException here.
		activity = (HomePageActivity) getActivity();
		View view = inflater.inflate(R.layout.activity_ordermonitoring,
				container, false);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("login", activity.MODE_PRIVATE); // 私有数据

		// The login name, default "0", prefixes the address preferences file name, so each login
		// keeps its own city.
		String loginName = sharedPreferences.getString("loginName", "0");

		SharedPreferences settings = getActivity().getSharedPreferences(
				loginName + "selectaddress", Activity.MODE_PRIVATE);

		cityId = settings.getInt("cityId", 1);

		// Example: a cityId of 0 or 1, including the default when nothing is stored, gives the
		// first center pair; any other id gives the second.
		if (cityId == 1 || cityId == 0) {
			defaultLongitude = 120169848;
			defaultLatitude = 30276734;
		} else {
			defaultLongitude = 121506260;
			defaultLatitude = 31245369;
		}

		// Widens the host window to the screen width stored in MyApp.
		WindowManager.LayoutParams wl = getActivity().getWindow()
				.getAttributes();
		wl.width = MyApp.screenWidth;
		getActivity().getWindow().setAttributes(wl);

		orders = new ArrayList();
		Looper looper = Looper.getMainLooper();
		orderHandler = new OrderHandler(OrderMonitoringFragment.this, looper);

		// 地图初始化
		mapView = (MapView) view.findViewById(R.id.mapView);
		// Map taps are routed to onMapClick, which only hides the info window.
		baiduMap = mapView.getMap();
		baiduMap.setOnMapClickListener(this);
		// 设置地图中心点
		LatLng latLng = new LatLng(defaultLatitude / 1E6, defaultLongitude
				/ 1E6);

		// Example: 30276734 / 1E6 gives 30.276734 as the first LatLng argument, which is latitude,
		// so the stored pair is passed in (latitude, longitude) order.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(update);

		// One route search is kept for the fragment's whole life. Its results arrive in the
		// onGet*RouteResult methods, and onDestroy destroys it.
		routeSearch = RoutePlanSearch.newInstance();
		// 增加监听
		routeSearch.setOnGetRoutePlanResultListener(this);

		backButton = (ImageView) view.findViewById(R.id.back);

		toastLayout = (LinearLayout) view.findViewById(R.id.line_showtoast);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		relative1Layout = (RelativeLayout) view.findViewById(R.id.relative_1);

		dotContainer = (LinearLayout) view.findViewById(R.id.viewGroups);
		orderStateLayout = (RelativeLayout) view
				.findViewById(R.id.order_state_layout);
		titleName = (TextView) view.findViewById(R.id.title_name);
		// ----------------------搞定在图片上显示的跑腿的状态
		legworkStateLayout = (RelativeLayout) view
				.findViewById(R.id.legwork_state_layout);
		// Each row of the status panel has five slots, matching the five errand labels. The
		// four-entry label set leaves the fifth label text as it was.
		orderStateTexts = new TextView[5];
		orderStateTexts[0] = (TextView) view.findViewById(R.id.img_order_state1);
		orderStateTexts[1] = (TextView) view.findViewById(R.id.img_order_state2);
		orderStateTexts[2] = (TextView) view.findViewById(R.id.img_order_state3);
		orderStateTexts[3] = (TextView) view.findViewById(R.id.img_order_state4);
		orderStateTexts[4] = (TextView) view.findViewById(R.id.img_order_state5);
		// --------------------时间描述------------------------------
		orderTimeTexts = new TextView[5];
		orderTimeTexts[0] = (TextView) view.findViewById(R.id.time_order1);
		orderTimeTexts[1] = (TextView) view.findViewById(R.id.time_order2);
		orderTimeTexts[2] = (TextView) view.findViewById(R.id.time_order3);
		orderTimeTexts[3] = (TextView) view.findViewById(R.id.time_order4);
		orderTimeTexts[4] = (TextView) view.findViewById(R.id.time_order5);
		// --------------------状态文字描述--------------------------
		orderStateLabelTexts = new TextView[5];
		orderStateLabelTexts[0] = (TextView) view
				.findViewById(R.id.text_order_state1);
		orderStateLabelTexts[1] = (TextView) view
				.findViewById(R.id.text_order_state2);
		orderStateLabelTexts[2] = (TextView) view
				.findViewById(R.id.text_order_state3);
		orderStateLabelTexts[3] = (TextView) view
				.findViewById(R.id.text_order_state4);
		orderStateLabelTexts[4] = (TextView) view
				.findViewById(R.id.text_order_state5);
		eyeText1 = (TextView) view.findViewById(R.id.eye_text1);
		eyeText2 = (TextView) view.findViewById(R.id.eye_text2);
		friendLayout = (LinearLayout) view.findViewById(R.id.friend);
		memoText = (TextView) view.findViewById(R.id.memo);
		eyeText1.setOnClickListener(new FirstEyeClickListener(this));
		eyeText2.setOnClickListener(new SecondEyeClickListener(this));
		line4Layout = (LinearLayout) view.findViewById(R.id.line4);
		toastLayout.setOnClickListener(new ToastClickListener(this));

		// 返回键点击事件
		backButton.setOnClickListener(new BackClickListener(this));

		// Route state and overlays are cleared before the query, so drawing starts on an empty
		// map.
		routeLine = null;
		overlayManager = null;
		baiduMap.clear();
		LoadingDialog.show(getActivity());

		// Queries orders for the stored login name and user id, which default to "0" and empty.
		// The fixed argument 100 is passed, and orderHandler receives the reply.
		MyApp.api.queryOrders(sharedPreferences.getString("loginName", "0"),
				sharedPreferences.getString("userid", ""), 100, orderHandler);
		return view;
	}

	/**
	 * Recenters the map on the selected order. The shop is always one end of the bounds; the other
	 * end is the user or the rider, whichever is farther from the shop, and the zoom is set from
	 * that distance. Without a rider only the center moves.
	 */
	public void fitMapToOrder() {

		// Coordinates are stored as integer strings. Each pair goes through
		// CoordinateConverter.convert with mode 2, and the result is read with index 1 as latitude
		// and index 0 as longitude, then divided by 1E6. An empty or non-numeric shop or user
		// value throws NumberFormatException.
		String[] points = CoordinateConverter.convert(
				Integer.parseInt(((OrderItem) orders.get(selectedIndex))
						.getShopLng()),
				Integer.parseInt(((OrderItem) orders.get(selectedIndex))
						.getShopLat()), 2);

		LatLng point1 = new LatLng(Integer.parseInt(points[1]) / 1E6,
				Integer.parseInt(points[0]) / 1E6);
		points = CoordinateConverter
				.convert(Integer.parseInt(((OrderItem) orders
						.get(selectedIndex)).getUserLng()), Integer
						.parseInt(((OrderItem) orders.get(selectedIndex))
								.getUserLat()),
						2);

		// The user point takes its two arguments from the converted pair in the order points[1],
		// points[0], the same as the shop and rider points. Any change to this order changes
		// where the user marker and bounds land.
		LatLng point3 = new LatLng(Integer.parseInt(points[1]) / 1E6,
				Integer.parseInt(points[0]) / 1E6);

		LatLng point2 = null;

		// Rider coordinates are optional. Both must be non-empty strings, or no rider point is
		// made.
		if (!((OrderItem) orders.get(selectedIndex)).getRiderLng().equals("")
				&& !((OrderItem) orders.get(selectedIndex)).getRiderLat()
						.equals("")) {
			points = CoordinateConverter.convert(
					Integer.parseInt(((OrderItem) orders.get(selectedIndex))
							.getRiderLng()),
					Integer.parseInt(((OrderItem) orders.get(selectedIndex))
							.getRiderLat()),
					2);

			point2 = new LatLng(Integer.parseInt(points[1]) / 1E6,
					Integer.parseInt(points[0]) / 1E6);
		}

		LatLngBounds dunhuangBounds = null;
		if (point2 != null) {

			double dis1 = AppUtils.distance(point1.longitude, point1.latitude,
					point3.longitude, point3.latitude);

			double dis2 = AppUtils.distance(point1.longitude, point1.latitude,
					point2.longitude, point2.latitude);

			// Example: if dis1 is 3000 and dis2 is 1000, the bounds run shop to user and dis2
			// becomes 3000, so the zoom below always uses the larger of the two distances.
			if (dis1 > dis2) {
				dunhuangBounds = new LatLngBounds.Builder().include(point1)
						.include(point3).build();

				dis2 = dis1;
			} else {
				dunhuangBounds = new LatLngBounds.Builder().include(point1)
						.include(point2).build();
			}

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(dunhuangBounds
					.getCenter());

			float zoom = AppUtils.zoomForDistance(dis2);

			MapStatusUpdate update2 = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(zoom).build());

			// The center update is applied before the zoom-only update.
			baiduMap.setMapStatus(update);
			baiduMap.setMapStatus(update2);

		} else {

			// Without a rider the bounds run shop to user, and the zoom level is left unchanged.
			dunhuangBounds = new LatLngBounds.Builder().include(point1)
					.include(point3).build();

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(dunhuangBounds
					.getCenter());
			baiduMap.setMapStatus(update);
		}
	}

	/** 为订单画配送路线 **/
	public void drawOrderRoute(int pos, int myRole) {

		// Markers and centering happen at once in this method. The walking search only sends a
		// request; its overlay is drawn later in onGetWalkingRouteResult.
		String[] points = CoordinateConverter.convert(Integer
				.parseInt(((OrderItem) orders.get(pos)).getShopLng()), Integer
				.parseInt(((OrderItem) orders.get(pos)).getShopLat()),
				2);

		LatLng point1 = new LatLng(Integer.parseInt(points[1]) / 1E6,
				Integer.parseInt(points[0]) / 1E6);
		PlanNode shop = PlanNode.withLocation(point1);// 商铺
		points = CoordinateConverter.convert(Integer
				.parseInt(((OrderItem) orders.get(pos)).getUserLng()), Integer
				.parseInt(((OrderItem) orders.get(pos)).getUserLat()),
				2);
		LatLng point3 = new LatLng(Integer.parseInt(points[1]) / 1E6,
				Integer.parseInt(points[0]) / 1E6);
		PlanNode user = PlanNode.withLocation(point3);// 用户address
		// The route is always requested on foot from shop to user; the rider is not part of the
		// plan.
		routeSearch
				.walkingSearch((new WalkingRoutePlanOption()).from(shop).to(
						user));

		// A myRole of 1 picks the owner captions and any other value picks the sender captions;
		// refreshOrderDisplay passes the order type as this role.
		BitmapDescriptor bitmapA = BitmapDescriptorFactory
				.fromView(createMarkerView(R.drawable.icon_st,
						myRole == 1 ? ownerMarkerLabels[0]
								: senderMarkerLabels[0]));
		BitmapDescriptor bitmapD = BitmapDescriptorFactory
				.fromView(createMarkerView(R.drawable.icon_en,
						myRole == 1 ? ownerMarkerLabels[1]
								: senderMarkerLabels[1]));

		/** marker可以拖动 **/
		MarkerOptions ooA = new MarkerOptions().position(point1)
				.icon(bitmapA).draggable(true);
		MarkerOptions ooD = new MarkerOptions().position(point3)
				.icon(bitmapD).draggable(true);

		baiduMap.addOverlay(ooA);
		baiduMap.addOverlay(ooD);

		LatLng point2 = null;
		/** 如果存在骑士坐标，在地图上显示骑士 **/
		if (!((OrderItem) orders.get(pos)).getRiderLng().equals("")
				&& !((OrderItem) orders.get(pos)).getRiderLat().equals("")) {
			points = CoordinateConverter.convert(
					Integer.parseInt(((OrderItem) orders.get(pos))
							.getRiderLng()),
					Integer.parseInt(((OrderItem) orders.get(pos))
							.getRiderLat()),
					2);

			BitmapDescriptor bitmapB = BitmapDescriptorFactory
					.fromView(createMarkerView(R.drawable.knight,
							myRole == 1 ? ownerMarkerLabels[2]
									: senderMarkerLabels[2]));
			point2 = new LatLng(Integer.parseInt(points[1]) / 1E6,
					Integer.parseInt(points[0]) / 1E6);
			MarkerOptions ooB = new MarkerOptions().position(point2)
					.icon(bitmapB).draggable(true);
			baiduMap.addOverlay(ooB);
		}

		// Uses the same farther-point choice as fitMapToOrder, but sets only the center, with no
		// zoom change.
		LatLngBounds dunhuangBounds = null;
		if (point2 != null) {

			double dis1 = AppUtils.distance(point1.longitude, point1.latitude,
					point3.longitude, point3.latitude);

			double dis2 = AppUtils.distance(point1.longitude, point1.latitude,
					point2.longitude, point2.latitude);

			if (dis1 > dis2) {
				dunhuangBounds = new LatLngBounds.Builder().include(point1)
						.include(point3).build();
			} else {
				dunhuangBounds = new LatLngBounds.Builder().include(point1)
						.include(point2).build();
			}

		} else {

			dunhuangBounds = new LatLngBounds.Builder().include(point1)
					.include(point3).build();
		}

		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(dunhuangBounds
				.getCenter());
		baiduMap.setMapStatus(update);

	}

	/** 订单详细界面的显示函数，包括订单监控和订单状态界面 **/
	public void refreshOrderDisplay(int pos, String title) {

		// The title argument, not pageTitle, picks the panel, yet the banner checks below still
		// read pageTitle.
		if (title.equals("订单状态")) {

			titleName.setText("订单状态");
			orderStateLayout.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			eyeText1.setVisibility(View.GONE);
			eyeText2.setVisibility(View.GONE);
			friendLayout.setVisibility(View.GONE);
		} else {

			titleName.setText("订单监控");
			// Clearing before drawing removes the previous order's markers and route overlay.
			baiduMap.clear();
			drawOrderRoute(pos, ((OrderItem) orders.get(pos)).getOrderType());
			orderStateLayout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);

			// 跑腿订单：未在配送中或已完成且页面不是订单状态时，提示尚未开始配送
			if (((OrderItem) orders.get(pos)).getOrderType() == 2
					&& (!pageTitle.equals("订单状态"))
					&& ((OrderItem) orders.get(pos)).getStatus() != 3
					&& ((OrderItem) orders.get(pos)).getStatus() != 4) {
				friendLayout.setVisibility(View.VISIBLE);
				memoText.setText("您的订单尚未开始配送");
			}
			// 外卖订单
			else if (((OrderItem) orders.get(pos)).getOrderType() == 1
					&& ((OrderItem) orders.get(pos)).getStatus() != 3
					&& (!pageTitle.equals("订单状态"))) {
				friendLayout.setVisibility(View.VISIBLE);
				memoText.setText("您的订单尚未开始配送");
			} else {
				friendLayout.setVisibility(View.GONE);
			}

		}

		/** 当前是跑腿订单，显示横向跑腿订单状态 **/
		if (((OrderItem) orders.get(pos)).getOrderType() == 2) {
			legworkStateLayout.setVisibility(View.VISIBLE);
			line4Layout.setVisibility(View.VISIBLE);
			/** 设置各个状态文字 **/
			for (int i = 0; i < legworkLabels.length; i++) {
				orderStateLabelTexts[i].setText(legworkLabels[i]);
			}
		} else {
			legworkStateLayout.setVisibility(View.GONE);
			line4Layout.setVisibility(View.GONE);
			/** 设置各个状态文字 **/
			for (int i = 0; i < stateLabels.length; i++) {
				orderStateLabelTexts[i].setText(stateLabels[i]);
			}
		}

		// 根据订单状态显示监控入口
		if (((OrderItem) orders.get(pos)).getStatus() == 4) {

			if (((OrderItem) orders.get(pos)).getOrderType() == 2)
				eyeText2.setVisibility(View.VISIBLE);
			else
				eyeText2.setVisibility(View.GONE);

		} else if (((OrderItem) orders.get(pos)).getStatus() == 3) {
			eyeText1.setVisibility(View.VISIBLE);

		}

		// Matches the five slots to the order's steps by position. Example: three steps and status
		// 2 give slots 0 to 2 their times; the slot whose step status is 2 gets the current
		// background and a blue label, and the other slots, including 3 and 4, turn grey. Slots 3
		// and 4 keep their old time text.
		for (int i = 0; i < orderTimeTexts.length; i++) {

			if (((OrderItem) orders.get(pos)).getSteps().size() > i) {
				OrderStep orderStep = (OrderStep) ((OrderItem) orders.get(pos))
						.getSteps().get(i);
				orderTimeTexts[i].setText(orderStep.getTime());

				/** 如果该条目状态和订单条目状态一样，则该条目为已选中状态 **/
				if (((OrderItem) orders.get(pos)).getStatus() == orderStep
						.getStatus()) {
					orderStateTexts[i]
							.setBackgroundResource(R.drawable.curorder_state);
					orderStateLabelTexts[i].setTextColor(getResources()
							.getColor(R.color.blue));

					// For type 2 at status 3 or 4, a monitoring hint is added to the current
					// label. The labels are reset earlier in this call, so the hint is added only
					// once per call.
					if (((OrderItem) orders.get(pos)).getOrderType() == 2
							&& (((OrderItem) orders.get(pos)).getStatus() == 3 || ((OrderItem) orders
									.get(pos)).getStatus() == 4)) {
						orderStateLabelTexts[i].setText(orderStateLabelTexts[i]
								.getText().toString() + ",点击可监控");
					}

				} else {

					orderStateTexts[i]
							.setBackgroundResource(R.drawable.isorder_state);
					orderStateLabelTexts[i].setTextColor(getResources()
							.getColor(R.color.shallow4_gray));
				}

			} else {

				orderStateTexts[i]
						.setBackgroundResource(R.drawable.isorder_state);
				orderStateLabelTexts[i].setTextColor(getResources().getColor(
						R.color.shallow4_gray));
			}
		}
	}

	/**
	 * Tears down the map objects in this order: clears overlays, destroys the route search,
	 * destroys the map view, then recycles the cached bitmaps and drops the list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		baiduMap.clear();
		routeSearch.destroy();
		mapView.onDestroy();
		for (int i = 0; i < bitmaps.size(); i++) {

			if (!((Bitmap) bitmaps.get(i)).isRecycled()) {

				((Bitmap) bitmaps.get(i)).recycle();
			}
		}
		bitmaps.clear();
		// bitmaps is null after this, so nothing may use it after destroy.
		bitmaps = null;

	}

	/**
	 * A result is drawn only when its error is NO_ERROR, which already rules out the
	 * ambiguous-address case. The first route line is stored, the overlay takes marker clicks, and
	 * the map zooms to the whole route. drawOrderRoute starts only walking searches.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {

			routeStatus = -1;

			routeLine = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlayView(this,
					baiduMap);

			overlayManager = overlay;
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// 缩放地图以显示整条路线
			overlay.zoomToSpan();

		}

	}

	/**
	 * Handled the same way as the driving result, but with a transit overlay.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			routeStatus = -1;

			routeLine = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new TransitRouteOverlayView(this,
					baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlayManager = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	/**
	 * Receives the reply to the search from drawOrderRoute. Instead of zooming to the route span,
	 * it calls fitMapToOrder. That method reads selectedIndex, not the pos that drew the route, so
	 * the two must match for the map to frame this route.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			routeStatus = -1;

			routeLine = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new WalkingRouteOverlayView(this,
					baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlayManager = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			fitMapToOrder();

		}

	}

	/**
	 * Any tap on the map closes an open info window.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();

	}

	/**
	 * Returning false leaves POI taps unhandled here.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi poi) {

		return false;
	}

	/**
	 * When the fragment leaves view its map overlays are cleared. The null check covers calls made
	 * before createContentView has set up the map.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser && baiduMap != null) {
			baiduMap.clear();
		}

	}

}
