/*
 * Lets the user confirm or re-place a delivery address on a Baidu map and submits it to the
 * server. onCreate runs initView, which wires the buttons and map listener, then initData, which
 * picks a starting center from the intent's address, candidate list and state.
 * onWindowFocusChanged calls setrefresh, which draws either a fixed marker or, when isupdate is 1,
 * a drag-to-place circle whose center is read back after every map move. Submit sends the address
 * through CONNUTILL.addAddress; MessageHandler parses the reply, updates the global address list
 * and preferences, then finils closes the screen. Coordinates are kept as integers of degrees
 * times 1e6.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.alrano.ordermeal.adapter.MapAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.CircleView;
import com.alrano.ordermeal.view.ProgressDialogs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMapActivity extends ActivityDwb {
	private MapView mMapView=null;
	private LinearLayout center_index_image2;
	private Button bBack;
	/**
	 * state comes from the intent: 3 makes a successful save replace the matching address, other
	 * values append a new one; isupdate 1 switches to the drag-the-map mode.
	 */
	private int state,isupdate;
	private AddressItem address;
	/**
	 * centerLat and centerLng hold the chosen point in the stored coordinate system, not the map's
	 * display system; cityId only picks a default center.
	 */
	private int cityId,centerLat,centerLng;
	private TextView submit,update_loction,knighttext;
	private RelativeLayout botton_layout,update_layout,fail_discern_layout,relative_map;
	private BaiduMap mBaidumap=null;
	private ListView maplistview;
	private ShopItem shop;
	private TextView show_text,fail_discern_text;
	private CircleView cv;
	/**
	 * show_state 0 means the candidate list is expanded, 1 collapsed; move is the flag passed to
	 * addAddress.
	 */
	private int show_state=0,move=0;
	private LinearLayout maplist_layout;
	private ArrayList<MyMapEntity> maplist;
	/**
	 * Screen size in pixels, refreshed on every onCreate.
	 */
	public static int width, height;
	
	 private MessageHandler messageHandler;
	 String[] loctions;
	LatLngBounds latlng;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		setContentViewDwb(R.layout.activity_map);
		Looper looper = Looper.getMainLooper();
		// Bound to the main looper so server replies from addAddress are handled on the UI thread.
		messageHandler = new MessageHandler(looper);
		
		// initView must run first: initData attaches a listener to maplistview, which initView
		// looks up.
		initView();
		initData();
	}
	 @SuppressWarnings("deprecation")
	protected void initView() {
		super.initView();
		center_index_image2=(LinearLayout)findViewById(R.id.center_index_image2);
		mMapView=(MapView)findViewById(R.id.mapView);
		mBaidumap=mMapView.getMap();
		bBack=(Button) findViewById(R.id.title_back);
		submit=(TextView)findViewById(R.id.submit);
		botton_layout=(RelativeLayout)findViewById(R.id.botton_layout);
		maplistview=(ListView)findViewById(R.id.maplistview);
		maplist_layout=(LinearLayout)findViewById(R.id.maplist_layout);
		show_text=(TextView)findViewById(R.id.show_text);
		fail_discern_layout=(RelativeLayout)findViewById(R.id.fail_discern_layout);
		fail_discern_text=(TextView)findViewById(R.id.fail_discern_text);
		update_layout=(RelativeLayout)findViewById(R.id.update_layout);
		update_loction=(TextView)findViewById(R.id.update_loction);
		knighttext=(TextView)findViewById(R.id.knighttext);
		relative_map=(RelativeLayout)findViewById(R.id.relative_map);
		// Only the end of a gesture or animation matters, and only in drag mode, where it records
		// the new map center.
		mBaidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状
             */
            public void onMapStatusChangeStart(MapStatus status){
            }
            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status){
            }
            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status){
				fail_discern_layout.setVisibility(View.GONE);
				if (isupdate==1) {
				// Degrees become microdegree integers, e.g. a target longitude of 120.169848 gives
				// 120169848.
				int longit=(int) (mBaidumap.getMapStatus().target.longitude*1e6);
				int latit=(int) (mBaidumap.getMapStatus().target.latitude*1e6);
				// Mode 1 turns the map's own coordinates back into the stored system, the reverse
				// of the mode 2 call in setrefresh, so submit compares like with like.
				String[] loctions=MyApplication.CONNUTILL.changeGoogleToBaidu(longit, latit,1);
				centerLng=Integer.parseInt(loctions[0]);
				centerLat=Integer.parseInt(loctions[1]);
				}
			}
        });
		
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Marks the address as moved when the chosen center is more than 500 away from the
				// stored one, in the units LocationUtil.getDistance returns. The comparison must run
				// before the stored coordinates are overwritten below.
				if (LocationUtil.getDistance(centerLng/1e6,centerLat/1e6,address.longit/1e6, address.latit/1e6)>500) {
					move=1;
				}else{
					move=0;
				}
				// The chosen center replaces the stored coordinates only after the distance test
				// has used the old ones.
				address.latit=centerLat;
				address.longit=centerLng;
				SharedPreferences shareds=LoginShared.getSharedPreferences(mThis);
				ProgressDialogs.commonDialog(MyMapActivity.this);
				// The reply arrives at messageHandler with arg2 set to 200, which handleMessage
				// checks before acting.
				MyApplication.CONNUTILL.addAddress(shareds.getString("loginName", "0"), shareds.getString("userid", ""),state, address, move, messageHandler, 200);
			}
		});
		update_loction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Entering drag mode makes setrefresh draw the circle instead of a marker, and
				// from then on every map move updates the center.
				isupdate=1;
				setrefresh(centerLng, centerLat);
				fail_discern_text.setText("请拖动地图，标注配送地址位置");
			}
		});
		show_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (show_state==0) {
					show_state=1;
					maplist_layout.setVisibility(View.GONE);
					show_text.setText("展开");
				}else{
					show_state=0;
					maplist_layout.setVisibility(View.VISIBLE);
					show_text.setText("收起");
				}
			}
		});
		
	}
	@Override
	protected void initData() {
		super.initData();
		// state defaults to 0 when absent; the "address" extra must be present because its fields
		// are read at once.
		state=getIntent().getIntExtra("state", 0);
		address=(AddressItem) getIntent().getSerializableExtra("address");
		cityId=address.cityid;
		// Cities 1 and 3 get a fixed default center converted with mode 1; any other city leaves
		// the center at 0,0 unless a later branch sets it.
		switch (cityId) {
		case 1:
			String[] loction=MyApplication.CONNUTILL.changeGoogleToBaidu(120169848, 30276734,1);
			centerLng=Integer.parseInt(loction[0]);
			centerLat=Integer.parseInt(loction[1]);
			break;
		case 3:
			String[] loctions=MyApplication.CONNUTILL.changeGoogleToBaidu(121506260, 31245369,1);
			centerLng=Integer.parseInt(loctions[0]);
			centerLat=Integer.parseInt(loctions[1]);
			break;
		default:
			break;
		}
		// The "listadds" extra must be present, since its size is read just below.
		maplist=(ArrayList<MyMapEntity>) getIntent().getSerializableExtra("listadds");
		isupdate=getIntent().getIntExtra("isupdate", 0);
		shop=(ShopItem) getIntent().getSerializableExtra("shop");
		// With several candidates the list is shown and tapping one recenters the map on it.
		if (maplist.size()>1) {
			botton_layout.setVisibility(View.VISIBLE);
			MapAdapter adapter=new MapAdapter(maplist,this);
			maplistview.setAdapter(adapter);
			maplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					MyMapEntity m = (MyMapEntity)arg0.getItemAtPosition(arg2);
					String longit=m.getLongit();
					String latit=m.getLatit();
					// Missing coordinates fall back to "0" so parseInt does not throw.
					if (TextUtils.isEmpty(latit)) {
						latit="0";
					}
					if (TextUtils.isEmpty(longit)) {
						longit="0";
					}
					// The list entries hold microdegree strings in the stored system, so they go
					// through mode 2 as in setrefresh; dividing by 1e6 gives degrees for LatLng.
					String[] loction=MyApplication.CONNUTILL.changeGoogleToBaidu(Integer.parseInt(longit), Integer.parseInt(latit),2);
					LatLng ps = new LatLng(Integer.parseInt(loction[1])/1e6, Integer.parseInt(loction[0])/1e6);
					MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(ps);
					mBaidumap.animateMapStatus(u);
					// A second status update forces zoom 18 after the animated move.
					mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18f).build()));
					// The address keeps the unconverted list values, so it stays in the stored
					// system like centerLng and centerLat.
					address.longit=Integer.valueOf(longit);
					address.latit=Integer.valueOf(latit);
					centerLng=address.longit;
					centerLat=address.latit;
				}
			});
		}else if(maplist.size()==1){
			if (state==3) {
				centerLng=Integer.parseInt(maplist.get(0).getLongit());
				centerLat=Integer.parseInt(maplist.get(0).getLatit());
				address.longit=centerLng;
				address.latit=centerLat;
			}else if (state==4) {
				centerLng=Integer.parseInt(maplist.get(0).getLongit());
				centerLat=Integer.parseInt(maplist.get(0).getLatit());
				address.longit=centerLng;
				address.latit=centerLat;
			}else{
				centerLng=Integer.parseInt(maplist.get(0).getLongit());
				centerLat=Integer.parseInt(maplist.get(0).getLatit());
				address.longit=centerLng;
				address.latit=centerLat;
			}
		}else{
			// With no candidates, states 3 and 4 start from the address's own coordinates.
			if (state==3) {
				centerLng=address.longit;
				centerLat=address.latit;
			}else if (state==4) {
				centerLng=address.longit;
				centerLat=address.latit;
			}else if (state==1) {
				// For state 1, a 0,0 address counts as unset and the city default stays as the
				// center.
				if (address.longit!=0||address.latit!=0) {
					centerLng=address.longit;
					centerLat=address.latit;
				}
			}else{
				// Any other state writes the city default center into the address.
				address.longit=centerLng;
				address.latit=centerLat;
			}
		}
		
	}
	public void setrefresh(int centerLng,int centerLat){
		// Clearing first matters because this runs on every focus change, so markers would
		// otherwise pile up.
		mBaidumap.clear();
		// Mode 2 turns the stored coordinates into the map's display system before plotting.
		String[] loction=MyApplication.CONNUTILL.changeGoogleToBaidu(centerLng, centerLat,2);
		int centerLngs=Integer.parseInt(loction[0]);
		int centerLats=Integer.parseInt(loction[1]);
		if (isupdate==0) {
			move=0;
			View view = LayoutInflater.from(this).inflate(
			R.layout.map_location, null);
			TextView knight=(TextView)view.findViewById(R.id.knighttext);
			String ed=address.address;
			// Long addresses keep only their last 15 characters, e.g. a 20-character address shows
			// "..." followed by characters 6 to 20.
			if (ed.length()>15) {
				ed="..."+ed.substring(ed.length()-15, ed.length());
			}
			knight.setText(ed);
			LatLng pt = new LatLng(centerLats/1e6, centerLngs/1e6);
			// The inflated layout with the address text becomes the marker's icon.
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
			OverlayOptions ooA = new MarkerOptions()
			.position(pt).icon(bdA)
			.zIndex(9).draggable(true);
			MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(pt);
			mBaidumap.animateMapStatus(u);
			mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18f).build()));
			mBaidumap.addOverlay(ooA);
			update_layout.setVisibility(View.VISIBLE);
		}else{
			move=1;
			// The previous circle is hidden before a new one is added, since each refresh builds
			// another.
			if (cv!=null) {
				cv.setVisibility(View.GONE);
			}
			int Width=mMapView.getWidth();
			int Height=mMapView.getHeight();
			// The circle is built from the map view's current size, which is only non-zero once
			// the view is laid out.
			cv=new CircleView(this, Width/2, Height/2, 50, Width/2);
			relative_map.addView(cv);
			String ed=address.address;
			if (ed.length()>15) {
				ed="..."+ed.substring(ed.length()-15, ed.length());
			}
			knighttext.setText(ed);
			update_layout.setVisibility(View.GONE);
			fail_discern_layout.setVisibility(View.VISIBLE);
			center_index_image2.setVisibility(View.VISIBLE);
			LatLng pt = new LatLng(centerLats/1e6, centerLngs/1e6);
			MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(pt);
			mBaidumap.animateMapStatus(u);
			mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18f).build()));
		}
	}
	@Override protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	/**
	 * Runs when focus is gained and when it is lost, redrawing from the current center; by then
	 * the map view has its size, which circle mode needs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		setrefresh(centerLng, centerLat);
	}
	@Override protected void onResume() {
		mMapView.onResume();super.onResume();
	}
	@Override protected void onDestroy() {
		mMapView.onDestroy();super.onDestroy();
	} 
	
	/**
	 * orderList_size tells readers how many Status_ entries to read; each entry is the address's
	 * toString form, indexed by its list position.
	 */
	public void saveArray(String account) { //收货地址
		SharedPreferences.Editor mEdit1 = AccountShared.getEditor(mThis,account);
		mEdit1.putInt("orderList_size", MyApplication.addrsList.size());
		for (int i = 0; i < MyApplication.addrsList.size(); i++) {
			mEdit1.remove("Status_" + i);
			mEdit1.putString("Status_" + i, MyApplication.addrsList.get(i).toString());
		}
		mEdit1.commit();
	}
	
	class MessageHandler extends Handler {
		public MessageHandler(Looper loop) {
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			// Messages not tagged 200 are ignored; the progress dialog opened by submit is closed
			// first.
			if (msg.arg2==200) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				// arg1 1 marks a delivered response; anything else shows the busy message.
				if (msg.arg1==1) {
					try {
						JSONObject jsonObject=new JSONObject(msg.obj.toString());
						// The outer status must be 1 before the inner data status is read: 1
						// saves, 2 or any other value shows the out-of-range message.
						if (jsonObject.getInt("status")==1) {
							JSONObject dataJson=jsonObject.getJSONObject("data");
							int status=dataJson.getInt("status");
							if (status==1) {
								// On an update, every list entry with the same id is replaced, and
								// the selected-address preferences are rewritten to match.
								if (state==3) {
									SharedPreferences shareds=LoginShared.getSharedPreferences(mThis);
									String name=shareds.getString("loginName", "0")+shareds.getString("userid", "");
									SharedPreferences shared = SelectAddressShared.getSharedPreferences(mThis,name);
									for (int i = 0; i < MyApplication.addrsList.size(); i++) {
										if (MyApplication.addrsList.get(i).id==address.id) {
											MyApplication.addrsList.set(i, address);
											SharedPreferences.Editor editor = shared.edit();
											editor.putInt("id", address.id);
											MyApplication.bLoginaddress[0] = address.id;
											editor.putString("addres",
													address.toString());
											editor.putInt("cityId", address.cityid);
											editor.commit();
										}
									}
									try {
										// The global current address gets a clone, so later edits
										// to this activity's address leave it unchanged.
										MyApplication.addressItem=(AddressItem) address.clone();
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
									saveArray(shareds.getString("loginName", "0"));
									
									// The temporary address preferences are emptied once the
									// address is saved.
									SharedPreferences.Editor editors=TemporaryAddressShared.getEditor(mThis);
									editors.clear();
									editors.commit();
									finils();
								}else{
									// A new address takes the id the server assigned and is
									// appended, so the last list entry read below is this address.
									address.id=dataJson.getInt("id");
									MyApplication.addrsList.add(address);
									SharedPreferences shareds=LoginShared.getSharedPreferences(mThis);
									String name=shareds.getString("loginName", "0")+shareds.getString("userid", "");
									SharedPreferences.Editor editor = SelectAddressShared.getEditor(mThis,name);
									editor.putInt("id", MyApplication.addrsList.get(MyApplication.addrsList.size()-1).id);
									MyApplication.bLoginaddress[0] = MyApplication.addrsList.get(MyApplication.addrsList.size()-1).id;
									editor.putString("addres",
											address.toString());
									editor.putInt("cityId", address.cityid);
									editor.commit();
									saveArray(shareds.getString("loginName", "0"));
									try {
										MyApplication.addressItem=(AddressItem) address.clone();
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
									SharedPreferences.Editor editors=TemporaryAddressShared.getEditor(mThis);
									editors.clear();
									editors.commit();
									finils();
								}
							}if (status==2) {
								Toast.makeText(MyMapActivity.this, "很抱歉，您的地址不在点我吧配送范围内", Toast.LENGTH_SHORT).show();
							}else if (status==1) {
								
							}else{
								Toast.makeText(MyMapActivity.this, "很抱歉，您的地址不在点我吧配送范围内", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(MyMapActivity.this, "服务器网络忙，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(MyMapActivity.this, "服务器网络忙，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void finils(){
		 // When a shop was passed in, a confirmation dialog stays up for 2000 ms before the shop
		 // address list opens and this screen closes. Otherwise the caller simply receives result
		 // 200.
		 // The saved address is now the current one: the shop list rebuilds when it shows again.
		 MyApplication.isRefresh = true;
		 if (shop!=null) {
			 final Dialog dialog = new Dialog(MyMapActivity.this, R.style.MyDialogStyle);
			 View view = LayoutInflater.from(MyMapActivity.this).inflate(R.layout.mymap_finils_dialog,null);
			 dialog.setContentView(view);
			 dialog.show();
			 // The Handler posts to the main thread's looper, so the delayed run can start an
			 // activity and dismiss the dialog.
			 new Handler().postDelayed(new Runnable(){
			     @Override
			         public void run() {
			    		 Intent intent=new Intent(MyMapActivity.this,ShopAddressListActivity.class);
			    		 intent.putExtra("shop",shop);
			    		 startActivityForResult(intent, 200);
			    	      dialog.dismiss();
			    		 finish();

			         }
			     }, 2000);
		} else {
			setResult(200);
			finish();
		}
	
	}
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
}
