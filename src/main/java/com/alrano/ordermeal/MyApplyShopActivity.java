/*
 * Screen that lists the user's collected shops page by page and fills in delivery details for each
 * one. A search request for the current page adds its shops to listShop and indexes them by supid
 * in textViews. For every five shops it starts a distance and cost request, and the reply updates
 * those same ShopItem objects through the map, so the adapter shows the new values. Scrolling onto
 * the footer loads the next page until the list holds the server's total. A tap opens the address
 * picker if no location is set, otherwise the shop menu, and a result of 888 from the menu closes
 * this screen too.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.ShopAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.http.GetCollectionShopRequest;
import com.alrano.ordermeal.http.GetDisCostRequest;
import com.alrano.ordermeal.model.DisCostItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.GetDisCostResult;
import com.alrano.ordermeal.model.result.SearchShopResult;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplyShopActivity extends ActivityDwb {
	/**
	 * Request code for the shop menu; onActivityResult only acts on this code together with result
	 * 888.
	 */
	private static final int ORDER_MENU = 2015;
	private TextView tTitle,empty_view;
	private TextView text_eatListSum;
	private Button bBack;
	private ListView listView;
	private ArrayList<ShopItem> listShop = new ArrayList<ShopItem>();
	private ShopAdapter adapter;
	/**
	 * Total count reported by the server; a further page is only requested while listShop.size()
	 * differs from it.
	 */
	private int sum = 0;
	/**
	 * Starts at 1 and advances after each successful search, so it is always the next page to
	 * fetch.
	 */
	private int page = 1;
	private View list_footer;
	private TextView list_foot_more;
	private ProgressBar list_foot_progress;
	private RpcExcutor<SearchShopResult> searchExcutor;//找不到餐厅
	private RpcExcutor<GetDisCostResult> disCostExcutor;
	/**
	 * Keyed by supid and pointing at the same objects held in listShop, so cost replies can update
	 * rows in place.
	 */
	private Map<String, ShopItem> textViews;
private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.myapplyshop);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		title=getIntent().getStringExtra("title");
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		listView=(ListView) findViewById(R.id.listView);
		text_eatListSum=(TextView) findViewById(R.id.text_eatListSum);
		tTitle.setText(getString(R.string.dwb_my_collection));
		bBack.setOnClickListener(new OnallClickListener());
		empty_view=(TextView) findViewById(R.id.empty_view);
		// Inflated here but attached in initData, before setAdapter is called.
		list_footer = mThis.getLayoutInflater().inflate(R.layout.listview_footer, null);
		list_foot_more = (TextView) list_footer.findViewById(R.id.listview_foot_more);
		list_foot_progress = (ProgressBar) list_footer.findViewById(R.id.listview_foot_progress);
		listView.setEmptyView(empty_view);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 boolean scrolledToBottom=false;
				 try{
				 // Any exception leaves scrolledToBottom false, so no load starts.
				 scrolledToBottom=view.getPositionForView(list_footer)==view.getLastVisiblePosition();
				}catch(Exception e){
					
				}
				// The "加载中" text doubles as an in-flight flag that stops duplicate requests; e.g.
				// with sum 12 and 10 shops loaded, reaching the footer fetches the next page.
				if (scrolledToBottom&&!list_foot_more.getText().toString().contains("加载中")&&listShop.size()!=sum) {
					list_foot_more.setText(R.string.load_ing);
					// 0 is the value of View.VISIBLE.
					list_foot_progress.setVisibility(0);
					requestEatShop();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ShopItem shop = (ShopItem) arg0.getItemAtPosition(arg2);
				if (null != shop) {
					 // Both coordinates must be non-zero to count as a chosen address; otherwise
					 // the address picker opens with the tapped shop.
					 if (!(MyApplication.addressItem.latit != 0 && MyApplication.addressItem.longit != 0)) {
						Intent intent = new Intent(mThis, AddressActivity.class);
						intent.putExtra("shop", shop);
						startActivityForResult(intent, 200);
					} else if (shop.bOrder != 0) {
						if (shop.supstate == 2) {
							SingleToast.ShowToast(mThis, "很抱歉，您的选择的餐厅已暂停中，请选择其他餐厅");
						} else {
							Intent intent = new Intent(mThis,ShopProductMenuActivity.class);
							// The footer sits after the shop rows, so a shop row's position is
							// also its index in the adapter list.
							intent.putExtra("shop", (Serializable) adapter.getList().get(arg2));
							startActivityForResult(intent, ORDER_MENU);
						}
					}
				}
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		initRpcExcutor();
		textViews = new HashMap<String, ShopItem>();
		listShop = new ArrayList<ShopItem>();
		// The adapter is built on listShop itself, so items added to the list appear once
		// notifyDataSetChanged is called.
		adapter = new ShopAdapter(mThis, listShop, R.layout.list_shop_item,true);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(list_footer);
		listView.setAdapter(adapter);
		// The shared to_load flag is set to 1 here and back to 0 when the search finishes.
		MyApplication.to_load = 1;
		requestEatShop();
	}


	class OnallClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.title_back:
				goBack();
				break;
			default:
				break;
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands RESULT_OK back to this screen's caller and closes it as well.
		if (ORDER_MENU == requestCode && 888 == resultCode) {
			setResult(RESULT_OK);
			finish();
			
		}
	}

	private void initRpcExcutor() {
		searchExcutor = new RpcExcutor<SearchShopResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// Parameters arrive in the order requestEatShop passes them: latitude, longitude,
				// page.
				String latit = (String) params[0];
				String longit = (String) params[1];
				int page = (Integer) params[2];
				GetCollectionShopRequest<SearchShopResult> searchRequest = new GetCollectionShopRequest<SearchShopResult>(mThis);
				searchRequest.setParams(latit, longit, page);
				searchRequest.onReq(this, SearchShopResult.class);
			}
			@Override
			public void onRpcFinish(SearchShopResult result,Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				MyApplication.to_load = 0;
				// The list is cleared only for the first page; later pages are appended, and page
				// is advanced so a further load asks for the next page.
				sum = result.sum;
				text_eatListSum.setText("(" + sum + ")");
				if (page == 1) listShop.clear();
				page++;
				ArrayList<ShopItem> shopList = (ArrayList<ShopItem>) result.list;
				if (null == shopList)
					shopList = new ArrayList<ShopItem>();
				int size = shopList.size();
				int is = shopList.size();
				if (size != 0) {
					listView.setVisibility(View.VISIBLE);
					ShopItem shopItem;
					int in = 0;
					StringBuffer sbf = new StringBuffer();
					for (int i = 0; i < size; i++) {
						shopItem = shopList.get(i);
						// Defaults that stand until the cost reply arrives: open state 1, cost -1,
						// distance 0.
						shopItem.supstate = 1;
						shopItem.qxCost = -1;
						shopItem.qxDistance = 0;
						listShop.add(shopItem);
						// A repeated supid replaces the earlier map entry, so only the later
						// object gets cost updates.
						textViews.put(shopItem.supid, shopItem);
						if (!TextUtils.isEmpty(sbf.toString())) {
							sbf.append("|");
						}
						sbf.append(shopItem.supid);
						in++;
						// 每5家餐厅或到最后一家时请求一次距离和配送费
						if ((i + 1) % 5 == 0 || i == is - 1) {
							String shopIdList = sbf.toString();
							// Chooses the location the same way requestEatShop does, so costs are
							// worked out for the position the shops were searched from.
							if (MyApplication.addressItem.longit == 0&&MyApplication.no_address_laction!=null) {
								disCostExcutor.start(shopIdList,
										MyApplication.no_address_laction[0],
										MyApplication.no_address_laction[1], "");
							} else {
								disCostExcutor.start(shopIdList,
										"" + MyApplication.addressItem.latit, ""
												+ MyApplication.addressItem.longit, "");
							}
							// A fresh buffer for the next batch, so no id is sent twice.
							sbf = new StringBuffer();
							in = 0;
						}
					}
					// The footer is removed once the loaded list holds the full total, which stops
					// further scroll loads.
					if (listShop.size()==sum) listView.removeFooterView(list_footer);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page removes the footer, so scrolling cannot trigger further loads.
					listView.removeFooterView(list_footer);
				}
				adapter.notifyDataSetChanged();
				list_foot_progress.setVisibility(View.GONE);
				list_foot_more.setText(R.string.load_more);
			}

			@Override
			public void onRpcException(int code, String msg,Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				// After a failed search the footer is removed, so no more pages load unless the
				// screen is opened again.
				listView.removeFooterView(list_footer);
				list_foot_progress.setVisibility(View.GONE);
				list_foot_more.setText(R.string.load_more);
			}
		};
		searchExcutor.setShowProgressDialog(true);
		disCostExcutor = new RpcExcutor<GetDisCostResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// The fourth parameter is always passed as an empty string from this screen.
				String shopList = (String) params[0];
				String latit = (String) params[1];
				String longit = (String) params[2];
				String shopItemList = (String) params[3];
				GetDisCostRequest<GetDisCostResult> disCostRequest = new GetDisCostRequest<GetDisCostResult>(mThis);
				disCostRequest.setParams(latit, longit, shopList, shopItemList);
				disCostRequest.onReq(this, GetDisCostResult.class);
			}
			@Override
			public void onRpcFinish(GetDisCostResult result,Object... params) {
				super.onRpcFinish(result, params);
				List<DisCostItem> disCostList = result.list;
				if (null == disCostList)
					disCostList = new ArrayList<DisCostItem>();
				int size = disCostList.size();
				DisCostItem disCostItem;
				ShopItem shopItem;
				int supstate;
				for (int i = 0; i < size; i++) {
					disCostItem = disCostList.get(i);
					// Replies for supids not in the map are skipped.
					shopItem = textViews.get(disCostItem.supid);
					if (shopItem != null) {
						shopItem.qxDistance = disCostItem.distance;
						shopItem.qxCost = disCostItem.cost;
						shopItem.sale = disCostItem.sale;
						shopItem.arrivaltime = disCostItem.arriveMin;
						supstate = disCostItem.supstate;
						// State 2 marks the shop paused, so a tap shows the pause toast; states
						// other than 1, 2 and 3 leave the shop as it was.
						if (supstate == 2) {// 暂停营业
							shopItem.supstate = supstate;
							shopItem.supstatecn = "暂停营业";
						} else if (supstate == 3) {
							shopItem.bOrder = 0;
						} else if (supstate == 1) {
							shopItem.bOrder = 1;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onRpcException(int code, String msg,Object... params) {
				 
			}
		};
		// Cost batches run without a dialog, while the search shows one.
		disCostExcutor.setShowProgressDialog(false);
	}

	private void requestEatShop() {
		// The fallback location is used only when the longitude is 0 and that array exists;
		// otherwise the current address is sent, even if it is zero.
		if (MyApplication.addressItem.longit == 0&&MyApplication.no_address_laction!=null) {
			searchExcutor.start(MyApplication.no_address_laction[0],MyApplication.no_address_laction[1], page);
		} else {
			searchExcutor.start(""+MyApplication.addressItem.latit, ""+MyApplication.addressItem.longit, page);
		}
	}
   
	@Override
	protected void goBack() {
		// Runs the base back handling and then closes this screen.
		super.goBack();
		finish();
	}
}
