/*
 * Lists the shops that can serve the current delivery address, then opens the chosen shop's menu
 * or says it cannot be delivered. initData asks MyApplication.CONNUTILL for the list with request
 * type 100. Replies arrive on MessageHandler, which runs on the main looper so it can change
 * views. Each type-100 reply fills list and textViews, and for every batch of up to five shops it
 * sends a type-200 request. The type-200 reply writes delivery cost and distance into those same
 * Shop objects, and then the adapter is refreshed. If the intent's shop is in the reply and
 * accepts orders, the activity goes straight to its menu and finishes.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.adapter.ShopAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.Shop;
import com.alrano.ordermeal.model.ShopItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表
 */
public class ShopAddressListActivity extends ActivityDwb {
	/**
	 * Intent extra "isshop", default 0. The value 1 selects the fixed title and hides
	 * choose_layout when that view is set, and the value is passed on to every shop-list request.
	 */
	private int isshop;
	/**
	 * Shop taken from the intent; its supid is parsed as an integer for each request and compared
	 * against every returned shop.
	 */
	private ShopItem shop;
	/** 商家列表 */
	private ListView listView;
	/** listView底部布局 */
	private View list_footer;
	/** 底部提示 **/
	private TextView list_foot_more;
	/** 底部进度条 **/
	private ProgressBar list_foot_progress;
	private ShopAdapter adapter;
	private TextView titleText;
	private ArrayList<ShopItem> listShop;
	private TextView text_back,shop_name,shop2_name;
	/** 无法配送提示 */
	private LinearLayout unable_distribution;
	private LinearLayout shop_list_layout;
	/** 外送地址 */
	private RelativeLayout add_address_layout;
	private LinearLayout choose_layout;
	private TextView address_name;
	/**
	 * Shops gathered from all type-100 replies; this list is added to and never cleared.
	 */
	private ArrayList<Shop> list;
	/** 当前的数据类型：100代表智能推荐 */
	private int cur_type;
	/**
	 * A scroll only starts another load while list.size() differs from this value.
	 */
	private int sum = 0;
	/** 网络提交字符串 **/
	private String action, required_parameter = "";
	private MessageHandler messageHandler;
	/**
	 * Ids waiting to be sent, one {supid=...} map each. Its toString with '=' replaced by ':'
	 * becomes the id list in the cost/distance request, and it is cleared after each send.
	 */
	private ArrayList<Map<String, Integer>> arrayshopid;
	/**
	 * Maps supid to the same Shop object held in list, so type-200 replies update cost and
	 * distance in place; a repeated supid replaces the earlier entry.
	 */
	private Map<Integer, Shop> textViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 让当前activity采用布局文件查看效果
		setContentViewDwb(R.layout.activity_address_shoplist);
		// Binding the handler to the main looper makes every reply run on the UI thread.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		// initView must run first, because initData writes to the views it looks up.
		initView();
		initData();

	}

	@Override
	protected void initView() {
		super.initView();
		shop_name=(TextView) findViewById(R.id.shop_name);
		shop2_name=(TextView) findViewById(R.id.shop2_name);
		titleText = (TextView) findViewById(R.id.title_name);
		listView = (ListView) findViewById(android.R.id.list);
		text_back = (TextView) findViewById(R.id.text_back);
		unable_distribution = (LinearLayout) findViewById(R.id.unable_distribution);
		shop_list_layout = (LinearLayout) findViewById(R.id.shop_list_layout);
		add_address_layout = (RelativeLayout) findViewById(R.id.add_address_layout);
		address_name = (TextView) findViewById(R.id.address_name);
		// 加载列表底部布局
		list_footer = getLayoutInflater()
				.inflate(R.layout.listview_footer, null);
		// 初始化底部布局
		list_foot_more = (TextView) list_footer
				.findViewById(R.id.listview_foot_more);
		list_foot_progress = (ProgressBar) list_footer
				.findViewById(R.id.listview_foot_progress);
		// 添加滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any exception from getPositionForView leaves this false, so the scroll is
				// treated as not at the bottom.
				boolean checkLastPos = false;
				try {
					checkLastPos = view.getPositionForView(list_footer) == view
							.getLastVisiblePosition();// 判断是否已经到达底部
				} catch (Exception e) {
				}

				// A load starts only when the footer is the last visible row. The "加载中" text check
				// keeps a second request from starting while one is still showing as loading.
				if (checkLastPos) {
					// 判断列表是否正在加载
					if (!list_foot_more.getText().toString()
							.contains("加载中")&&list.size()!=sum) {
						// 显示底部的状态
						list_foot_more.setText(R.string.load_ing);
						list_foot_progress.setVisibility(View.VISIBLE);
						cur_type=100;
						action = "super!isOrder";
						// The next request is sent only in this case, with the address coordinates
						// as strings and type 100.
						if (MyApplication.addressItem.longit == 0&&MyApplication.no_address_laction!=null) {
							required_parameter = MyApplication.CONNUTILL
									.getAddressShopList(action,
											isshop, MyApplication.addressItem.longit
													+ "",
											MyApplication.addressItem.latit + "",
											Integer.valueOf(shop.supid),cur_type,
											messageHandler);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer was added without data, so tapping it gives null and is ignored.
				Shop st = (Shop) parent.getItemAtPosition(position);

				if (st != null) {
					// With either coordinate at 0, the address screen is opened for a result with
					// request code 200.
					if (MyApplication.addressItem.latit==0||MyApplication.addressItem.longit==0) {
						Intent intent=new Intent(ShopAddressListActivity.this, AddressActivity.class);
						startActivityForResult(intent, 200);
					}else{
						// bOrder 0 marks a shop outside the delivery range.
						if (st.getbOrder()==0) {
							Toast.makeText(ShopAddressListActivity.this,"超出配送范围!",Toast.LENGTH_LONG).show();
						}else{
							Intent intent=new Intent(ShopAddressListActivity.this, ShopProductMenuActivity.class);
							// The footer sits after every row, so position indexes the adapter's
							// list directly.
							intent.putExtra("shop",(Serializable) adapter.getList().get(position));
							startActivity(intent);
							finish();
						}	
					}

				}
			}
		});
		text_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// Like goBack, this returns result code 200 with shopaddress=1 to the caller and finishes.
		add_address_layout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Intent intents=new Intent(ShopAddressListActivity.this, com.alrano.ordermeal.main.ShopActivity.class);
				intents.putExtra("shopaddress", 1);
				setResult(200, intents);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The intent must carry "shop", because its supname and supid are used below without a
		// null check.
		shop = (ShopItem) getIntent().getSerializableExtra("shop");
		arrayshopid = new ArrayList<Map<String, Integer>>();
		list = new ArrayList<Shop>();
		  textViews = new HashMap<Integer, Shop>();
	isshop = getIntent().getIntExtra("isshop", 0);
	if(isshop==1 && choose_layout != null){
		
		choose_layout.setVisibility(View.GONE);
	}
		if (isshop==1) {
			titleText.setText("\u4e0b\u5348\u837c");
		}else{
			titleText.setText(R.string.shop_title);
		}
		if (TextUtils.isEmpty(MyApplication.addressItem.address)) {
			address_name.setText("无配送地址");
		} else {
			String ed=MyApplication.addressItem.address;
			// Long addresses keep only their last 11 characters after "...". For example, a
			// 15-character address shows "..." followed by characters 4 through 14.
			if (ed.length()>11) {
				ed="..."+ed.substring(ed.length()-11, ed.length());
			}
			address_name.setText(ed);
		}
		shop_name.setText(shop.supname);
		shop2_name.setText(shop.supname);
		adapter = new ShopAdapter(ShopAddressListActivity.this, listShop,
				R.layout.item_shop_list,false);
		// 将底部布局添加到列表中
		listView.addFooterView(list_footer);
		// The footer is added before setAdapter so the ListView can wrap the adapter with it.
		listView.setAdapter(adapter);
		
		action = "super!isOrder";
		cur_type=100;
		// First page request, type 100; MessageHandler handles the reply.
		required_parameter = MyApplication.CONNUTILL.getAddressShopList(action,isshop,
				MyApplication.addressItem.longit + "",
				MyApplication.addressItem.latit + "",
				Integer.valueOf(shop.supid),cur_type, messageHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		Intent intent=new Intent(ShopAddressListActivity.this, com.alrano.ordermeal.main.ShopActivity.class);
		intent.putExtra("shopaddress", 1);
		setResult(200, intent);
		finish();
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg2 holds the request type (100 for the shop list, 200 for cost/distance), arg1 ==
			// 1 means the call succeeded, and obj holds the JSON text.
			if (msg.arg2 == 100) {
				if (msg.arg1 == 1) {
					JSONObject object;
					try {
						object = new JSONObject(msg.obj.toString());
						int status = object.getInt("status");
						if (status == 0) {
							listView.removeFooterView(list_footer);
							Toast.makeText(ShopAddressListActivity.this, "服务异常！",
									Toast.LENGTH_LONG).show();
						} else {
							// Clearing here stops ids left from an earlier reply from being sent
							// again.
							arrayshopid.clear();
							JSONObject json = object.getJSONObject("data");
							json.optInt("sum");
							JSONArray sList = json.optJSONArray("list");
							int in = 0;
							if (sList.length() != 0) {
								listView.setVisibility(View.VISIBLE);
								unable_distribution.setVisibility(View.GONE);
								shop_list_layout.setVisibility(View.VISIBLE);
							for (int i = 0; i < sList.length(); i++) {
								Shop shops = new Shop();
								JSONObject s = sList.optJSONObject(i);
									shops.setImage(s.optString("supimage"));
									shops.setCloseTime(s
											.optString("closetime"));
									shops.setShopId(s.optInt("supid"));
									shops.setStatus(1);
									// Cost -1 and distance 0 stay in place until a type-200 reply
									// overwrites them through textViews.
									shops.setYbdwbCost(-1);
									shops.setYbdistance(0);
									shops.setDwbCost(s.optInt("dwbcost"));
									shops.setDistance(s.optInt("distance"));
									shops.setShopCost(s.optInt("selfbcost"));
									shops.setStart(s.optString("start")); 
									shops.setShopName(s.optString("supname"));
									shops.setLatitude(s.optInt("latit"));
									shops.setAddress(s
											.optString("supaddress"));
									shops.setOpenTime(s.optString("opentime"));
									shops.setLongitude(s.optInt("longit"));
									shops.setEnd(s.optString("end"));
									shops.setSendTime(s.optInt("arrivaltime"));
									shops.setAver(s.optInt("avercost"));
									shops.setSendType(s.optInt("selfdeliver"));
									// getInt throws if "bOrder" is missing, which stops the rest
									// of this reply at the catch below.
									shops.setbOrder(s.getInt("bOrder"));
									shops.setOpentime(s.optString("opentime"));
									shops.setClosetime(s.optString("closetime"));
									shops.setStart(s.optString("start"));
									shops.setEnd(s.optString("end"));
									shops.setNowtime(s
											.optString("nowtime"));
									textViews.put(s.optInt("supid"), shops);
									list.add(shops);
									Map<String, Integer> m = new HashMap<String, Integer>();
									m.put("supid", s.optInt("supid"));
									arrayshopid.add(m);
									int supid=(Integer.valueOf(shop.supid));
									// When the returned shop is the one from the intent, bOrder
									// decides between the cannot-deliver view and jumping directly
									// to its menu.
									if (supid==shops.getShopId()) {
										if (s.getInt("bOrder")==0) {
											shop_list_layout.setVisibility(View.GONE);
											unable_distribution.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
										}else{
											shop_list_layout.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											unable_distribution.setVisibility(View.GONE);
											Intent intent=new Intent(ShopAddressListActivity.this, ShopProductMenuActivity.class);
											intent.putExtra("shop", shop);
											startActivity(intent);
											finish();
										}
									}
									in++;
									// 每5家或最后一家时请求一次配送费和距离
									if ((i + 1) % 5 == 0
											|| i == sList.length() - 1) {
										// no_address_laction supplies the coordinates when the
										// address longitude is 0; otherwise the address latitude
										// and longitude are used, in that order.
										if (MyApplication.addressItem.longit == 0&&MyApplication.no_address_laction!=null) {
											MyApplication.CONNUTILL.getShopDisCost(
															arrayshopid
																	.toString()
																	.replace(
																			"=",
																			":"),
															200, MyApplication.no_address_laction[0],
															MyApplication.no_address_laction[1],
															messageHandler);
										}else {
											MyApplication.CONNUTILL
											.getShopDisCost(
													arrayshopid
															.toString()
															.replace(
																	"=",
																	":"),
													200, MyApplication.addressItem.latit
															+ "",
													MyApplication.addressItem.longit
															+ "",
													messageHandler);
										}
										arrayshopid.clear();
										in = 0;
									}
							}
								list_footer.setVisibility(View.GONE);
							}else{
								listView.removeFooterView(list_footer);
								unable_distribution.setVisibility(View.VISIBLE);
								shop_list_layout.setVisibility(View.GONE);
							}
							// The adapter is refreshed whether or not any shops arrived.
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					listView.removeFooterView(list_footer);
					Toast.makeText(ShopAddressListActivity.this, "网络异常，请重试！",
							Toast.LENGTH_LONG).show();
				}
				// 显示底部的状态
				list_foot_progress.setVisibility(View.GONE);
				list_foot_more.setText(R.string.load_more);
			}
			// Only shops already in textViews are updated; unknown ids, a status other than 1 and
			// failed calls leave the list as it is.
			if (msg.arg2 == 200) {
				if (msg.arg1 == 1) {
					JSONObject object;
					try {
						int state = 0;
						object = new JSONObject(msg.obj.toString());
						state = object.getInt("status");
						if (state == 1) {
							JSONArray array = object.getJSONObject("data")
									.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Shop s = textViews.get(json.getInt("supid"));
								if (s != null) {
									s.setYbdwbCost(json.getInt("cost"));
									s.setYbdistance(json.getInt("distance"));
								}
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

}
