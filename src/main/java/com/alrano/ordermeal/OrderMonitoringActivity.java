/*
 * Shows the tracking screen for one order: a status timeline, or a map with the supplier, the user
 * and the rider and a walking route. onCreate sizes the window and builds a handler on the main
 * looper. It then binds views in initView, and initData reads the city and intent extras, centres
 * the map and asks ConnUtil for the order status. MessageHandler parses the JSON reply into
 * orderstate, builds the pager adapter through initViewPager, and opens the first entry with
 * setOrderState. setOrderState switches between the timeline and the map and shares orderstate,
 * order_state, slectposition and ordertype with the adapter callbacks. In map mode, setMonitoring
 * starts an asynchronous walking search whose result onGetWalkingRouteResult draws.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alrano.ordermeal.adapter.MonitoringAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.entity.MoniToringEntity;
import com.alrano.ordermeal.entity.MoniToringStateEntity;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单监控
public class OrderMonitoringActivity extends ActivityDwb implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{
	// 浏览路线节点相关
	int nodeIndex = -2;// 节点索引,供浏览节点时使用
	boolean useDefaultIcon = false;
	int searchType = -1;// 搜索的类型，在显示时区分
	// 定位相关
	MapView mMapView = null; // 地图View
	/**
	 * Obtained from mMapView in initData; setOrderState fetches it again if it is null before
	 * drawing.
	 */
	BaiduMap mBaidumap = null;
	//定义路径
	OverlayManager routeOverlay = null;
	/**
	 * Created in initData with this activity as its result listener, so walking results come back
	 * to onGetWalkingRouteResult; destroyed in onDestroy.
	 */
	RoutePlanSearch mSearch = null;// 搜索模块，也可去掉地图模块独立使用
	private ViewPager viewpager;// 定义ViewPager变量
	private LinearLayout groups;// 底下的小点
	private RelativeLayout order_state_layout;//订单状态布局
	private LinearLayout line_layout;
	/**
	 * Sized by initViewPager to the number of entries left in orderstate.
	 */
	private ImageView[] imageViews = null;// 小点
	private ImageView imageView = null;
	/**
	 * Taken from the "orderId" intent extra and sent with the status request in initData.
	 */
	private String orderId;
	private LinearLayout network_layout;//没有网络
	private RelativeLayout relative_1;//是否显示listview
	/**
	 * From the "orderliststate" extra (default 0); 1 opens the entry in map mode and hides the
	 * timeline, any other value opens the timeline.
	 */
	private int orderliststate;//订单列表进入详情还是订单管理
	/**
	 * From the "detail" extra (default true); when true, goBack always finishes instead of first
	 * leaving map mode.
	 */
	private boolean isDetail = true;
	
	/**
	 * Holds the parsed orders; MessageHandler clears it before each parse, and initViewPager trims
	 * it to its first entry, so setOrderState is always called with position 0 there.
	 */
	ArrayList<MoniToringEntity> orderstate;
	
	private LinearLayout line_showtoast;
	//订单状态显示
	private TextView[] img_order_state;//状态图标
	private TextView[] text_order_state;
	private TextView[] time_order_state;//状态时间
	private RelativeLayout legwork_state_layout;
	
	/**
	 * The four eye views are hints chosen by order status in setOrderState, and each switches to
	 * map mode when clicked.
	 */
	private TextView eyeState1;//未完成1
	private TextView eyeState2;//未完成2
	private TextView eye_text1;//已完成，骑士取件为完成
	private TextView eye_text2;//三个都完成
	private LinearLayout friend;//留给骑士
	private TextView memo;
	
	/**
	 * Last mode name the adapter reported through monitoringClickListener; it stays "" until the
	 * adapter reports one, and the rule that hides friend reads it.
	 */
	private String order_state = "";
	/**
	 * Four timeline captions for orders whose usertype is not 2; the five below are for usertype
	 * 2, and setOrderState copies one set into text_order_state.
	 */
	private String[] shop_statename = {"已受理","已预订","配送中,点击可监控","已完成"};
	private String[] legwork_statename = {"您已经成功下单","已指派骑士为您跑腿","骑士已出发去取件", "骑士已完成取件,开始送件","已完成"};
	/**
	 * Marker captions for usertype 1, indexed 0 start, 1 end and 2 rider; legwork holds the
	 * captions for every other usertype.
	 */
	String[] nameStr = {"您的商家", "您的位置", "您的骑士"};
	String[] legwork = {"寄件人", "收件人", "骑士"};
	
	/**
	 * Read in initData from the per-user address preferences (default 1); it only picks which
	 * default map centre is used.
	 */
	private int cityId;
	private Button bBack;//返回
	private TextView tTitle;
	
	private MessageHandler messageHandler;
	
	/**
	 * Caption views passed in by the adapter through SelectItemClickListener; the eye handlers
	 * index it with slectposition, so it must be set before they run.
	 */
	private ArrayList<TextView> ordertype;
	/**
	 * Index of the entry the eye and back handlers act on; it starts at 0.
	 */
	private int slectposition;
	
	
	/**
	 * Default map centre stored as degrees times 1e6; each use divides by 1E6, e.g. 30276734
	 * becomes 30.276734.
	 */
	private int centerLat;
	private int centerLng;
	private TextView title_name;
	
	private MonitoringAdapter adapter;
	
	/**
	 * Both listeners are handed to MonitoringAdapter in initViewPager, so the adapter can report a
	 * mode change and its caption views.
	 */
	private monitoringClickListener monitoritem;
	
	private MonitoringAdapter.MTSelectItemClickListener SelectItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_ordermonitoring);  
		
		//设置窗口宽度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Forces the window width to the application-wide value before any view is bound.
		lp.width = MyApplication.width;
		getWindow().setAttributes(lp);
		
		//handler
		Looper threadLooper = Looper.getMainLooper();
		// The handler runs on the main looper, so the network reply can update views directly.
		messageHandler = new MessageHandler(threadLooper);
		
		// initView must run before initData, because initData changes the visibility of views that
		// initView binds.
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("订单状态");
		line_showtoast = (LinearLayout) findViewById(R.id.line_showtoast);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		relative_1 = (RelativeLayout) findViewById(R.id.relative_1);
		
		groups = (LinearLayout) findViewById(R.id.viewGroups);// 小点
		order_state_layout = (RelativeLayout) findViewById(R.id.order_state_layout);
		
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		// isnetwork 0 shows the offline banner at once; the shared listlayout list lets the
		// application toggle it later.
		if(MyApplication.isnetwork == 0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		// Paired with the remove in onDestroy, so the application does not keep this view after
		// the activity is gone.
		MyApplication.listlayout.add(network_layout);
		
		// Looks up the same id as tTitle; goBack and setOrderState read and write the title
		// through this reference to track the current mode.
		title_name = (TextView) findViewById(R.id.title_name);
		
		//设置订单状态
		//底下图标显示状态
		legwork_state_layout = (RelativeLayout)findViewById(R.id.legwork_state_layout);//跑腿图标
		img_order_state = new TextView[5];
		img_order_state[0] = (TextView) findViewById(R.id.img_order_state1);
		img_order_state[1] = (TextView) findViewById(R.id.img_order_state2);
		img_order_state[2] = (TextView) findViewById(R.id.img_order_state3);
		img_order_state[3] = (TextView) findViewById(R.id.img_order_state4);
		img_order_state[4] = (TextView) findViewById(R.id.img_order_state5);
		
		//底下时间显示
		time_order_state = new TextView[5];
		time_order_state[0] = (TextView) findViewById(R.id.time_order1);
		time_order_state[1] = (TextView) findViewById(R.id.time_order2);
		time_order_state[2] = (TextView) findViewById(R.id.time_order3);
		time_order_state[3] = (TextView) findViewById(R.id.time_order4);
		time_order_state[4] = (TextView) findViewById(R.id.time_order5);
		
		//订单状态说明
		text_order_state = new TextView[5];
		text_order_state[0] = (TextView) findViewById(R.id.text_order_state1);
		text_order_state[1] = (TextView) findViewById(R.id.text_order_state2);
		text_order_state[2] = (TextView) findViewById(R.id.text_order_state3);
		text_order_state[3] = (TextView) findViewById(R.id.text_order_state4);
		text_order_state[4] = (TextView) findViewById(R.id.text_order_state5);
		
		eyeState1 = (TextView)findViewById(R.id.eye_state1);
		eyeState2 = (TextView)findViewById(R.id.eye_state2);
		eye_text1 = (TextView)findViewById(R.id.eye_text1);
		eye_text2 = (TextView)findViewById(R.id.eye_text2);
		
		friend = (LinearLayout) findViewById(R.id.friend);
		memo = (TextView) findViewById(R.id.memo);
		
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.mapView);
		
		// The four eye hints below share one action: open map mode for slectposition and relabel
		// that page's caption "订单状态".
		eyeState1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderState(slectposition, "订单监控");
				ordertype.get(slectposition).setText("订单状态");
			}
		});
		eyeState2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderState(slectposition, "订单监控");
				ordertype.get(slectposition).setText("订单状态");
			}
		});
		eye_text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderState(slectposition, "订单监控");
				ordertype.get(slectposition).setText("订单状态");
			}
		});
		eye_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderState(slectposition, "订单监控");
				ordertype.get(slectposition).setText("订单状态");
			}
		});
		
		line_layout = (LinearLayout) findViewById(R.id.line4);
		
		// Shown only when the reply has no order; tapping it recentres the map on the default
		// point at zoom 18 and opens ToastMapActivity with state 0.
		line_showtoast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//定义Maker坐标点  
				LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
				MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
				mBaidumap.animateMapStatus(u4);
				// This builds a status with only a zoom, so the centre set by the animation above
				// is kept.
				mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
				
				Intent intent = new Intent(OrderMonitoringActivity.this,ToastMapActivity.class);
				intent.putExtra("state", 0);
				startActivity(intent);
			}
		});
		
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	
	@Override
	protected void initData() {
		super.initData();
		// The address preferences are keyed by login name plus user id; with nothing stored the
		// key is "0" + "", i.e. "0".
		SharedPreferences preferences = LoginShared.getSharedPreferences(mThis);
		String loginName = preferences.getString("loginName", "0");
		String userid = preferences.getString("userid", "");
		loginName += userid;
		SharedPreferences sharedPreferences = SelectAddressShared
				.getSharedPreferences(mThis, loginName);
		cityId = sharedPreferences.getInt("cityId", 1);
		
		/*
		 * 0：订单列表跳过来的
		 * 1：实时监控进来
		 * */
		orderId = getIntent().getStringExtra("orderId");
		orderliststate = getIntent().getIntExtra("orderliststate", 0);
		isDetail = getIntent().getBooleanExtra("detail", true);
		
		orderstate = new ArrayList<MoniToringEntity>();
		monitoritem = new monitoringClickListener();
		SelectItem = new SelectItemClickListener();
		
		bitmaplist = new ArrayList<Bitmap>();
		
		// Cities 0 and 1 share the first default centre; every other city id uses the second.
		if(cityId == 1 || cityId == 0){
			centerLng = 120169848;
			centerLat = 30276734;
		}else{
			centerLat = 31245369;
			centerLng = 121506260;
		}
		// Picks the first visible panel: map for real-time entry (1), timeline for entry from the
		// order list (0).
		if(orderliststate == 1){
			order_state_layout.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
		}else{
			order_state_layout.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
		}
		
		mBaidumap = mMapView.getMap(); 
		//定义Maker坐标点  
		LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
		MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
		mBaidumap.animateMapStatus(u4);
		// Zoom 18 is applied after the centring animation starts, as in the no-order paths.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
		
		mSearch = RoutePlanSearch.newInstance();
		// Results of walkingSearch calls made in setMonitoring arrive through this listener.
		mSearch.setOnGetRoutePlanResultListener(this);

		routeOverlay = null;
		// Starts with an empty map; markers and routes are added only after the reply is parsed.
		mBaidumap.clear();
		// The dialog stays up until MessageHandler receives a reply with arg2 100 or 200.
		ProgressDialogs.commonDialog(this);
		
		// Request code 200 comes back as msg.arg2 == 200, the single-order branch of
		// MessageHandler.
		MyApplication.CONNUTILL.getOrderStatus(orderId, 200, messageHandler);
	}
	
	/**
	 * Draws one order on the map: converts the supplier, user and optional rider coordinates,
	 * starts a walking route search from supplier to user, adds the markers and centres on the
	 * farther pair. Each coordinate string must parse as an int, or Integer.parseInt throws.
	 */
	public void setMonitoring(int position, int usertype){
		//规划路线
		//创建路线规划得带路线点
		String[] location = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(position).getSuplongit()), Integer.parseInt(orderstate.get(position).getSuplatit()), 2);
		// The converted array holds longitude at index 0 and latitude at index 1, both scaled by
		// 1e6.
		LatLng p1 = new LatLng (Integer.parseInt(location[1])/1E6, Integer.parseInt(location[0])/1E6);
		PlanNode stNode = PlanNode.withLocation(p1);
		
		String[] loctions = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(position).getUserlongit()), Integer.parseInt(orderstate.get(position).getUserlatit()), 2);
		LatLng p2 = new LatLng(Integer.parseInt(loctions[1])/1E6, Integer.parseInt(loctions[0])/1E6);
		PlanNode enNode = PlanNode.withLocation(p2);
		
		// Asynchronous: the polyline is drawn later in onGetWalkingRouteResult, while the markers
		// below appear at once.
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		
		// usertype 1 takes the nameStr captions; every other usertype takes the legwork captions.
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(setPaopaoView(R.drawable.icon_st,usertype == 1 ? nameStr[0] : legwork[0]));
		BitmapDescriptor bdB = BitmapDescriptorFactory.fromView(setPaopaoView(R.drawable.icon_en,usertype == 1 ? nameStr[1] : legwork[1]));
		
		LatLng p0 = p1;
		LatLng p3 = null;
		
		OverlayOptions ooA = new MarkerOptions().position(p0).icon(bdA).zIndex(9).draggable(true);  
		OverlayOptions ooB = new MarkerOptions().position(p2).icon(bdB).zIndex(9).draggable(true);
		mBaidumap.addOverlay(ooA);
		mBaidumap.addOverlay(ooB);
		
		//有骑士位置时添加骑士标记
		if(!orderstate.get(position).getLatit().equals("") && !orderstate.get(position).getLongit().equals("")){
			String[] locationla = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(position).getLongit()), Integer.parseInt(orderstate.get(position).getLatit()), 2);
			BitmapDescriptor bdC = BitmapDescriptorFactory.fromView(setPaopaoView(R.drawable.knight,usertype == 1 ? nameStr[2] : legwork[2]));
			
			p3 = new LatLng(Integer.parseInt(locationla[1])/1E6, Integer.parseInt(locationla[0])/1E6);
			OverlayOptions ooC = new MarkerOptions().position(p3).icon(bdC).zIndex(9).draggable(true);
			mBaidumap.addOverlay(ooC); 
		}
		
		// With a rider, the centre is the midpoint of the longer leg from the supplier. If
		// supplier to user is 2000 m and supplier to rider is 500 m, the supplier–user midpoint
		// wins; only the centre changes here, not the zoom.
		if(p3 != null){
			//计算两段距离,以较远的一对点定中心
			double ismeter = LocationUtil.getDistance(p0.longitude, p0.latitude, p2.longitude, p2.latitude);
			double ismeter2 = LocationUtil.getDistance(p0.longitude, p0.latitude, p3.longitude, p3.latitude);
			
			if(ismeter > ismeter2){
				LatLngBounds bounds = new LatLngBounds.Builder().include(p0).include(p2).build();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(bounds.getCenter());	
				mBaidumap.setMapStatus(u);
			}else{
				LatLngBounds bounds = new LatLngBounds.Builder().include(p0).include(p3).build();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(bounds.getCenter());	
				mBaidumap.setMapStatus(u);
			}
		}else{
			LatLngBounds bounds = new LatLngBounds.Builder().include(p0).include(p2).build();
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(bounds.getCenter());	
			mBaidumap.setMapStatus(u);
		}
	}
	
	public void setzoom(){
		//创建路线规划得带路线点
		String[] location = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(slectposition).getSuplongit()), Integer.parseInt(orderstate.get(slectposition).getSuplatit()), 2);
		LatLng p1 = new LatLng (Integer.parseInt(location[1])/1E6, Integer.parseInt(location[0])/1E6);
		String[] loctions = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(slectposition).getUserlongit()), Integer.parseInt(orderstate.get(slectposition).getUserlatit()), 2);
		LatLng p2 = new LatLng(Integer.parseInt(loctions[1])/1E6, Integer.parseInt(loctions[0])/1E6);
		
		LatLng p3 = null;
		if(!orderstate.get(slectposition).getLatit().equals("") && !orderstate.get(slectposition).getLongit().equals("")){
			String[] locationla = ConnUtil.changeGoogleToBaidu(Integer.parseInt(orderstate.get(slectposition).getLongit()), Integer.parseInt(orderstate.get(slectposition).getLatit()), 2);
			p3 = new LatLng(Integer.parseInt(locationla[1])/1E6, Integer.parseInt(locationla[0])/1E6);
		}
		
		double ismeter1 = LocationUtil.getDistance(p1.longitude, p1.latitude, p2.longitude, p2.latitude);
		
		if(p3 != null){
			double ismeter2 = LocationUtil.getDistance(p1.longitude, p1.latitude, p3.longitude, p3.latitude);
			
			MapStatusUpdate status;

			if(ismeter1 > ismeter2){
				status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(StringUtil.setZoom(ismeter1)).build());
			}else{
				status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(StringUtil.setZoom(ismeter2)).build());
			}
			mBaidumap.setMapStatus(status);
		}else{
			MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(StringUtil.setZoom(ismeter1)).build());
			mBaidumap.setMapStatus(status);
		}
	}
	
	/**
	 * Inflates the marker layout with the given drawable as icon background and the text as
	 * caption; setMonitoring renders it into a map icon with fromView.
	 */
	public View setPaopaoView(int drawable, String Smemo) {
		//创建一个文本窗体
		View view1 = LayoutInflater.from(OrderMonitoringActivity.this).inflate(R.layout.mo_map_location, null);
		ImageView imageview = (ImageView) view1.findViewById(R.id.imageview);
		TextView memo = (TextView) view1.findViewById(R.id.memo);
		memo.setText(Smemo);
		imageview.setBackgroundResource(drawable);
		return view1;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Forwards resume to the map view, as the map SDK expects of the hosting activity.
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Map, search and map view are released before the bitmaps and the network banner entry.
		mBaidumap.clear();
		mSearch.destroy();
		mMapView.onDestroy();
		for(int i = 0 ; i < bitmaplist.size(); i++){
			if(!bitmaplist.get(i).isRecycled()){
				bitmaplist.get(i).recycle();
			}
		}
		bitmaplist.clear();
		bitmaplist = null;
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Switches the screen for one entry. "订单状态" shows the timeline and hides the map and hints;
	 * any other name redraws the map. Both then set the labels, hint and highlights from the
	 * entry's usertype and status. adapter must already exist, so initViewPager has to run first.
	 */
	public void setOrderState(int position, String statename){
		if(statename.equals("订单状态")){
			title_name.setText("订单状态");
			order_state_layout.setVisibility(View.VISIBLE);
			adapter.setState(1);
			mMapView.setVisibility(View.GONE);
			eyeState1.setVisibility(View.GONE);
			eyeState2.setVisibility(View.GONE);
			eye_text1.setVisibility(View.GONE);
			eye_text2.setVisibility(View.GONE);
			friend.setVisibility(View.GONE);
		}else{
			title_name.setText("订单监控");
			adapter.setState(0);
			
			if(mBaidumap == null){
				mBaidumap = mMapView.getMap(); 
			}
			// Clears earlier markers and routes before setMonitoring draws this entry.
			mBaidumap.clear();
			setMonitoring(position, orderstate.get(position).getUsertype());
			order_state_layout.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			// friend is hidden unless the mode name is not "订单状态" and either usertype 2 has status
			// other than 3 or 4, or usertype 1 has status other than 3; this code only hides it.
			if((orderstate.get(position).getUsertype() != 2 || order_state.equals("订单状态") || orderstate.get(position).getStatus() == 3 || orderstate.get(position).getStatus() == 4)
					&& (orderstate.get(position).getUsertype() != 1 || orderstate.get(position).getStatus() == 3 || order_state.equals("订单状态"))){
				friend.setVisibility(View.GONE);
			}
		}
		// usertype 2 uses the five-step layout and captions; every other type uses the four shop
		// captions.
		if(orderstate.get(position).getUsertype() == 2){
			legwork_state_layout.setVisibility(View.VISIBLE);
			line_layout.setVisibility(View.VISIBLE);
			
			for(int i = 0 ; i < legwork_statename.length ; i++){
				text_order_state[i].setText(legwork_statename[i]);
			}
		}else{
			legwork_state_layout.setVisibility(View.GONE);
			line_layout.setVisibility(View.GONE);
			
			for(int i = 0 ; i < shop_statename.length ; i++){
				text_order_state[i].setText(shop_statename[i]);
			}
		}
		// Hint by status: 4 shows eye_text2 for usertype 2 only, 3 shows eye_text1, 2 shows
		// eyeState2, 1 shows eyeState1.
		if(orderstate.get(position).getStatus() == 4){
			if(orderstate.get(position).getUsertype() == 2){
				eye_text2.setVisibility(View.VISIBLE);
			}else{
				eye_text2.setVisibility(View.GONE);//四个没有
			}
		}else if(orderstate.get(position).getStatus() == 3){
			eye_text1.setVisibility(View.VISIBLE);//3个订单完成
		}else if(orderstate.get(position).getStatus() == 2){
			eyeState2.setVisibility(View.VISIBLE);//2个订单没完成
		}else if(orderstate.get(position).getStatus() == 1){
			eyeState1.setVisibility(View.VISIBLE);//1个订单没完成
		}
		
		
		// Each of the five slots shows its status entry's time, and the slot whose status equals
		// the order's status turns blue. With status 3 and list statuses [1,2,3], slot 2 is
		// highlighted, slots 0 and 1 are gray, and slots 3 and 4 keep their old time text.
		for(int i = 0; i< time_order_state.length ; i++){
			if(orderstate.get(position).getStatelist().size() > i){
				MoniToringStateEntity stateEntity = orderstate.get(position).getStatelist().get(i);
				time_order_state[i].setText(stateEntity.getLimit());
				if(orderstate.get(position).getStatus() == stateEntity.getStatus()){
					img_order_state[i].setBackgroundResource(R.drawable.curorder_state);
					text_order_state[i].setTextColor(getResources().getColor(R.color.blue));
					// For usertype 2 at status 3 or 4, the current caption gets ",点击可监控" appended.
					if(orderstate.get(position).getUsertype() == 2 && (orderstate.get(position).getStatus() == 3  || orderstate.get(position).getStatus() == 4)){
						text_order_state[i].setText(text_order_state[i].getText().toString() + ",点击可监控");
					}
				}else{
					img_order_state[i].setBackgroundResource(R.drawable.isorder_state);
					text_order_state[i].setTextColor(getResources().getColor(R.color.shallow4_gray));
				}
			}else{
				img_order_state[i].setBackgroundResource(R.drawable.isorder_state);
				text_order_state[i].setTextColor(getResources().getColor(R.color.shallow4_gray));
			}
		}
	}
	
	/**
	 * onDestroy recycles any bitmap held here that is not yet recycled, then drops the list.
	 */
	private ArrayList<Bitmap> bitmaplist;
	
	@Override
	public void onMapClick(LatLng arg0) {
		// Any tap on the map closes an open info window.
		mBaidumap.hideInfoWindow();
	}
	
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps to the map's default handling.
		return false;
	}
	
	/**
	 * Builds the pager for the parsed orders. It keeps only the first entry when there are
	 * several, and because it mutates the list passed in, the orderstate field shrinks too.
	 */
	private void initViewPager(ArrayList<MoniToringEntity> orderstate) {
		if (orderstate != null) {
			int count = orderstate.size();
			if (count > 1) {
				MoniToringEntity map1 = orderstate.get(0);
				orderstate.clear();
				orderstate.add(map1);
			}
		}
		// One dot per remaining entry, though the dot row is hidden.
		imageViews = new ImageView[orderstate.size()];// 实例化小圆圈的个数
		groups.setVisibility(View.GONE);
		
		adapter = new MonitoringAdapter(orderstate, this, monitoritem, SelectItem);
		// Adapter state 1 matches the timeline mode of setOrderState and state 0 its map mode.
		if(orderliststate == 1){
			adapter.setState(1);
		}else{
			adapter.setState(0);
		}
		viewpager.setAdapter(adapter);

		// Same hiding rule for friend as in setOrderState, applied to entry 0 and skipped when the
		// list is empty.
		if(orderstate.size() != 0
				&& (orderstate.get(0).getUsertype() != 2 || order_state.equals("订单状态") || orderstate.get(0).getStatus() == 3 || orderstate.get(0).getStatus() == 4)
				&& (orderstate.get(0).getUsertype() != 1 || orderstate.get(0).getStatus() == 3 || order_state.equals("订单状态"))){
			friend.setVisibility(View.GONE);
		}
	}
	
	
	// 指引页面更改事件监听器
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			slectposition = arg0;
			if(order_state.equals("订单状态")){
				setOrderState(arg0 ,order_state);
				ordertype.get(arg0).setText("订单监控");
			}else{
				ordertype.get(arg0).setText("订单状态");
				mBaidumap.clear();
				if((orderstate.get(arg0).getUsertype() != 2 || order_state.equals("订单状态") || orderstate.get(arg0).getStatus() == 3 || orderstate.get(arg0).getStatus() == 4)
						&& (orderstate.get(arg0).getUsertype() != 1 || orderstate.get(arg0).getStatus() == 3 || order_state.equals("订单状态"))){
					friend.setVisibility(View.GONE);
				}
				setMonitoring(arg0, orderstate.get(arg0).getUsertype());
			}
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.yellow_circle);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.grey_circle);
				}
			}
		}
	}
	
	/**
	 * The adapter calls selectItem with a mode name; storing it in order_state first lets
	 * setOrderState's friend rule see the new mode.
	 */
	class monitoringClickListener implements MonitoringAdapter.MTMoniToringOnItemClickListener {// MonitoringAdapter中定义的接口->MTMoniToringOnItemClickListener

		@Override
		public void selectItem(int position, String statename) {
			order_state = statename;
			setOrderState(position, order_state);
		}
	}
	
	/**
	 * The adapter passes its caption views here, and the eye handlers relabel them later.
	 */
	class SelectItemClickListener implements MonitoringAdapter.MTSelectItemClickListener {//拿到holder.order_state赋值

		@Override
		public void selectsItem(ArrayList<TextView> ordertypes) {
			ordertype = ordertypes;
		}
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		String state = title_name.getText().toString();
		
		if(isDetail){
			finish();
		}else if (state.equals("订单监控")) {
			setOrderState(slectposition, "订单状态");
		}else{
			finish();
		}
	}
	
	//线性路线图复写类，修改节点显示
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}
		
	/**
	 * Only walking searches are issued, so driving and transit results are ignored.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {}
	
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			
			MyWalkingRouteOverlay walkingRouteOverlay = new MyWalkingRouteOverlay(mBaidumap);
			// The overlay becomes the map's marker click listener, replacing any earlier one.
			mBaidumap.setOnMarkerClickListener(walkingRouteOverlay);
			routeOverlay = walkingRouteOverlay;
			
			walkingRouteOverlay.setData(result.getRouteLines().get(0));
			walkingRouteOverlay.addToMap();
			walkingRouteOverlay.zoomToSpan();
		}
	}
	
	/**
	 * Handles network replies. arg2 100 carries an "orderlist" array and arg2 200 one order under
	 * "data"; arg1 1 means success. Both close the progress dialog. A status of 0 or no data shows
	 * the no-order bar and opens ToastMapActivity.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg2 == 100) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					orderstate.clear();
					JSONObject jo;
					
					try {
						jo = new JSONObject(msg.obj.toString());
						//状态为0 >> data里未订单详情
						if(jo.getInt("status") == 0){
							relative_1.setVisibility(View.GONE);
							line_showtoast.setVisibility(View.VISIBLE);
							
							//定义Maker坐标点  
							LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
							MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
							mBaidumap.animateMapStatus(u4);
							mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
							
							Intent intent = new Intent(OrderMonitoringActivity.this,ToastMapActivity.class);
							intent.putExtra("state", 0);
							startActivity(intent);
						}else{
							JSONObject data = jo.getJSONObject("data");
							JSONArray orderlist = data.getJSONArray("orderlist");
							
							// An empty orderlist is treated like status 0.
							if(orderlist.length() != 0){
								relative_1.setVisibility(View.VISIBLE);
								line_showtoast.setVisibility(View.GONE);
								
								for(int i = 0 ; i < orderlist.length() ; i++){
									JSONObject orders = orderlist.getJSONObject(i);
									
									MoniToringEntity map = new MoniToringEntity();
									map.setSuplongit(orders.getString("suplongit"));
									map.setSuplatit(orders.getString("suplatit"));
									map.setSupname(orders.getString("supname"));
									map.setUserlatit(orders.getString("userlatit"));
									map.setUserlongit(orders.getString("userlongit"));
									
									// optInt gives 0 when usertype is absent, while any missing
									// getString or getInt key throws and aborts the whole parse.
									map.setUsertype(orders.optInt("usertype"));
									map.setLongit(orders.getString("longit"));
									map.setLatit(orders.getString("latit"));
									map.setStatus(orders.getInt("status"));
									map.setOrderid(orders.getString("orderid"));
									
									map.setTotal(orders.getString("total"));
									map.setOrdernum(orders.getString("ordernum"));
									JSONArray statuslist = orders.getJSONArray("orderstatus");
									ArrayList<MoniToringStateEntity> stateList = new ArrayList<MoniToringStateEntity>();
									
									MoniToringStateEntity state;
									
									for(int j = 0 ; j < statuslist.length() ; j++){
										JSONObject js = statuslist.getJSONObject(j);
										state = new MoniToringStateEntity();
										state.setLimit(js.getString("limit"));
										state.setStatus(js.getInt("status"));
										state.setStatuscn(js.getString("statuscn"));
										
										stateList.add(state);
									}
									
									map.setStatelist(stateList);
									orderstate.add(map);
								}
								
								// The adapter must exist before setOrderState, which calls
								// adapter.setState.
								initViewPager(orderstate);
								if(orderliststate == 1){
									setOrderState(0, "订单监控");
								}else{
									setOrderState(0, "订单状态");
								}
								
							}else{
								relative_1.setVisibility(View.GONE);
								line_showtoast.setVisibility(View.VISIBLE);
								
								//定义Maker坐标点  
								LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
								MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
								mBaidumap.animateMapStatus(u4);
								mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
								
								Intent intent = new Intent(OrderMonitoringActivity.this,ToastMapActivity.class);
								intent.putExtra("state", 0);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			// Reply to the getOrderStatus request made in initData.
			if (msg.arg2 == 200) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					orderstate.clear();
					JSONObject jo;
					
					try {
						jo = new JSONObject(msg.obj.toString());
						if(jo.getInt("status") == 0){
							relative_1.setVisibility(View.GONE);
							line_showtoast.setVisibility(View.VISIBLE);
							
							//定义Maker坐标点  
							LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
							MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
							mBaidumap.animateMapStatus(u4);
							mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
							
							Intent intent = new Intent(OrderMonitoringActivity.this,ToastMapActivity.class);
							intent.putExtra("state", 0);
							startActivity(intent);
						}else{
							// getString returns the JSON text of an object, so an object is
							// non-empty, and only an empty string value counts as no order.
							if(jo.getString("data").length() > 0){
								JSONObject data = jo.getJSONObject("data");
								
								MoniToringEntity map = new MoniToringEntity();
								map.setTotal(data.getString("total"));
								map.setSuplongit(data.getString("suplongit"));
								map.setStatus(data.getInt("status"));
								map.setSuplatit(data.getString("suplatit"));
								
								map.setOrdernum(data.getString("ordernum"));
								map.setUserlongit(data.getString("userlongit"));
								map.setUsertype(data.optInt("usertype"));
								map.setSupname(data.getString("supname"));
								map.setOrderid(data.getString("orderid"));
								
								map.setUserlatit(data.getString("userlatit"));
								map.setLongit(data.getString("longit"));
								map.setLatit(data.getString("latit"));
								
								JSONArray statuslist = data.getJSONArray("statuslist");
								ArrayList<MoniToringStateEntity> stateList = new ArrayList<MoniToringStateEntity>();
								
								MoniToringStateEntity state;
								
								for(int j = 0 ; j < statuslist.length() ; j++){
									JSONObject js = statuslist.getJSONObject(j);
									state = new MoniToringStateEntity();
									state.setLimit(js.getString("limit"));
									state.setStatus(js.getInt("status"));
									// In this reply the status caption comes from "dwbcn", not
									// "statuscn" as in the list reply.
									state.setStatuscn(js.getString("dwbcn"));
									
									stateList.add(state);
								}
								
								map.setStatelist(stateList);
								orderstate.add(map);
								
								initViewPager(orderstate);
								if(orderliststate == 1){
									setOrderState(0, "订单监控");
								}else{
									setOrderState(0, "订单状态");
								}
								
								
							}else{
								relative_1.setVisibility(View.GONE);
								line_showtoast.setVisibility(View.VISIBLE);
								
								//定义Maker坐标点  
								LatLng point = new LatLng(centerLat/1E6, centerLng/1E6);  
								MapStatusUpdate u4 = MapStatusUpdateFactory.newLatLng(point);
								mBaidumap.animateMapStatus(u4);
								mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("18")).build())); 
								
								Intent intent = new Intent(OrderMonitoringActivity.this,ToastMapActivity.class);
								intent.putExtra("state", 0);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}	
			}
		}

    }
}
