/*
 * Shows the cart for one shop and prices it before the order goes to the submit screen. onCreate
 * reads the selected-item map pCount, the shop, the sale rules, the order draft and some flags
 * from the Intent, then calls initView. initView binds views and calls initData, which builds
 * orderData, splits money into restaurant and market sums, applies the gift and the VIP
 * delivery-fee waiver, and writes the totals. The confirm button packs item ids and counts into
 * the draft and starts the submit screen for result 100. Returning from there re-runs the pricing,
 * and goBack hands pCount back to the caller.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.adapter.OrderMealItemAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.entity.SelectShopInfo;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.util.LogOut;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.InfiniteCirculationTextView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 点餐页面
 * 
 */
public class OrderMealActivity extends ActivityDwb {
	private Button bBack;
	private TextView title_name;
	/**
	 * Rebuilt by initData from the pCount entries whose itemCount is above zero; the confirm
	 * handler and the adapter both read it.
	 */
	List<FoodItemInfo> orderData;
	private OrderMealItemAdapter adapter;
	private ListView mListview;
	int info = 0;
	private TextView totalCount;
	private TextView charge;
	private TextView confirm;
	private TextView packaging_charge;
	private LinearLayout packaging_charge_layout;
	private LinearLayout discount_total_layout;
	private TextView discount_total;
	private TextView commodity_name;
	private TextView commodity_counts;
	private TextView commodity_price;
	private LinearLayout commodity_layout;
	private InfiniteCirculationTextView saleinfo_text;
	private LinearLayout saleinfo_layout;
	private ImageView close_saleinfo;
	private int bRice;// 加米饭标志
	private int vip_verify;
	private int itemid;// 折扣商品项id
	private ImageView image_isvip;//是否是vip标志
	private TextView vipmemo;//vip框
	private LinearLayout network_layout;//判断是否有网络
	private TextView subtract_charge;//减配送费
	private int isvip=0;//是否是vip会员，0：否，1：是
	/**
	 * Static, so it is read from MyApplication.vipBasePrice once, when the class is initialized;
	 * later changes to that field are not seen here.
	 */
	private static int VIP_PRICE =MyApplication.vipBasePrice; // 达到该价格有优惠
	private int dwbMarketMoney=0;//超市商品金额
	private int restaurantMoney=0;//餐厅菜品金额
	/**
	 * Static, so the last formatted fee is shared by every instance of this activity.
	 */
	static String fee;//配送费
	public class IndexTypeItem {
		public int indexType;
		public int indexItem;
	}
	
	public SelectShopInfo selectShopInfo;
	private ShopItem shopItem;
	/**
	 * Order draft from the Intent; its charge is the delivery fee, and the confirm handler fills
	 * in its item lists and total before passing it on.
	 */
	private OrderConfrrm marketsecond;
	private SaleinfoEnity saleinfoentity;
	/**
	 * Only set on the VIP paths of initData, as serviceprice plus costs without the delivery
	 * charge.
	 */
	private int total_price;
	/** 当前所选商品Map **/
	private Map<Integer, FoodItemInfo> pCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_shoppingcart);
		setMobclickAgent();
		// Extras that are missing default to 0.
		bRice=getIntent().getIntExtra("bRice", 0);
		itemid = getIntent().getIntExtra("itemid", 0);
		vip_verify = getIntent().getIntExtra("vip_verify", 0);
		shopItem = (ShopItem) getIntent().getSerializableExtra("shop");
		marketsecond=(OrderConfrrm)getIntent().getSerializableExtra("marketsecond");
		@SuppressWarnings("unchecked")
		ArrayList<Map<Integer, FoodItemInfo>>pCountlsit=(ArrayList<Map<Integer, FoodItemInfo>>) getIntent().getSerializableExtra("pCount");
		saleinfoentity=(SaleinfoEnity) getIntent().getSerializableExtra("saleinfoentity");
		// Only the first map of the list is used; goBack and the confirm handler wrap pCount in a
		// one-element list the same way.
		pCount=pCountlsit.get(0);
		// Runs last because initView reads saleinfoentity, marketsecond and shopItem set above.
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_name=(TextView) findViewById(R.id.title_name);
		bBack = (Button) findViewById(R.id.title_back);
		mListview = (ListView) findViewById(R.id.list_view);
		totalCount = (TextView) findViewById(R.id.totalCount);
		charge = (TextView) findViewById(R.id.charge);
		subtract_charge=(TextView) findViewById(R.id.subtract_charge);
		confirm = (TextView) findViewById(R.id.confirm);
		saleinfo_text = (InfiniteCirculationTextView) findViewById(R.id.saleinfo_text);
		saleinfo_layout = (LinearLayout) findViewById(R.id.saleinfo_layout);
		close_saleinfo = (ImageView) findViewById(R.id.close_saleinfo);
		packaging_charge = (TextView) findViewById(R.id.packaging_charge);
		packaging_charge_layout = (LinearLayout) findViewById(R.id.packaging_charge_layout);
		discount_total = (TextView) findViewById(R.id.discount_total);
		discount_total_layout = (LinearLayout) findViewById(R.id.discount_total_layout);
		commodity_name = (TextView) findViewById(R.id.commodity_name);
		commodity_counts = (TextView) findViewById(R.id.commodity_counts);
		commodity_price = (TextView) findViewById(R.id.commodity_price);
		commodity_layout = (LinearLayout) findViewById(R.id.commodity_layout);
		image_isvip=(ImageView) findViewById(R.id.image_isvip);
		network_layout=(LinearLayout) findViewById(R.id.network_layout);
		vipmemo=(TextView) findViewById(R.id.vipmemo);
		vipmemo.setText("注：餐品满");
		vipmemo.append(MyApplication.vipBasePriceS);
		vipmemo.append("元即可减免配送费");
		
		// The packaging row appears only for a nonzero serviceprice, which initData also adds into
		// every total.
		if (saleinfoentity.serviceprice != 0) {
			packaging_charge_layout.setVisibility(View.VISIBLE);
			packaging_charge
					.setText("￥" + StringUtil.priceToString(saleinfoentity.serviceprice));
		} else {
			packaging_charge_layout.setVisibility(View.GONE);
		}
		// Saleways 1 to 3 show the banner only when saleinfo is non-empty and saleway 0 hides it;
		// any other value keeps the layout's default visibility.
		if (saleinfoentity.saleway == 0) {
			saleinfo_layout.setVisibility(View.GONE);
		} else if (saleinfoentity.saleway == 1) {
			if (saleinfoentity.saleinfo.equals("")) {
				saleinfo_layout.setVisibility(View.GONE);
			} else {
				saleinfo_layout.setVisibility(View.VISIBLE);
				saleinfo_text.setText(saleinfoentity.saleinfo);
			}
		} else if (saleinfoentity.saleway == 2) {
			if (saleinfoentity.saleinfo.equals("")) {
				saleinfo_layout.setVisibility(View.GONE);
			} else {
				saleinfo_layout.setVisibility(View.VISIBLE);
				saleinfo_text.setText(saleinfoentity.saleinfo);
			}
		} else if (saleinfoentity.saleway == 3) {
			if (saleinfoentity.saleinfo.equals("")) {
				saleinfo_layout.setVisibility(View.GONE);
			} else {
				saleinfo_layout.setVisibility(View.VISIBLE);
				saleinfo_text.setText(saleinfoentity.saleinfo);
			}
		}
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		if (shared.getInt("isvip", 0) == 0) {
			isvip=0;
		}else{
			isvip=1;
		}
		// Must run after the views are bound, since it writes totalCount and the gift row, and
		// before the fee block below, which reads the restaurantMoney it computes.
		initData();
		fee = StringUtil.priceToString(marketsecond.getCharge());
		LogOut.E("restaurantMoney1:"+restaurantMoney);
		LogOut.E("fee:"+fee);
		
		// Non-members see the plain fee. Members see it struck through beside ￥0.0 once
		// restaurantMoney reaches VIP_PRICE, e.g. 2500 against a VIP_PRICE of 2000; below that the
		// fee shows plain.
		if(shared.getInt("isvip", 0)==0){
			image_isvip.setVisibility(View.GONE);
			charge.setText("￥" + fee);
			// setFlags replaces every paint flag, which clears a strike-through but also
			// anti-aliasing, so anti-aliasing is turned back on right after.
			charge.getPaint().setFlags(0);
			charge.getPaint().setAntiAlias(true);
			charge.setTextColor(mThis.getResources().getColor(R.color.yellow));
			vipmemo.setVisibility(View.GONE);
		}else{
			vipmemo.setVisibility(View.VISIBLE);
			image_isvip.setVisibility(View.VISIBLE);
			if (restaurantMoney >= VIP_PRICE){
				subtract_charge.setVisibility(View.VISIBLE);
				subtract_charge.setText("￥"+"0.0");
				charge.setTextColor(mThis.getResources().getColor(R.color.black));
				charge.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				charge.getPaint().setAntiAlias(true);
				charge.setText("￥" + fee);
			}else{
				subtract_charge.setVisibility(View.GONE);
				charge.setText("￥" + fee);
				charge.getPaint().setFlags(0);
				charge.getPaint().setAntiAlias(true);
				charge.setTextColor(mThis.getResources().getColor(R.color.yellow));
			}
		}
		
		// The adapter receives the same pCount map, the delivery charge and the totalCount,
		// subtract_charge and charge views.
		adapter = new OrderMealItemAdapter(mThis, pCount,totalCount,
				marketsecond.getCharge(), bRice, itemid,shared.getInt("isvip", 0),subtract_charge,charge);
		adapter.setList(orderData);
		adapter.setSaleinfoentity(saleinfoentity);
		mListview.setAdapter(adapter);	
		// The no-network bar shows when MyApplication.isnetwork is 0.
		if(MyApplication.isnetwork==0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		// Added to the application-wide list; onDestroy removes it, so the list does not keep this
		// view once the activity ends.
		MyApplication.listlayout.add(network_layout);
		title_name.setText(shopItem.supname);
		bBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty charge text blocks submission with a toast.
				if (!charge.getText().toString().equals("")) {
					String commodityid = "";
					String commoditycount = "";
					String drinklist = "";
					String drinknumlist = "";
					// Summed here separately from initData. Discounted items add itemCount times
					// itemPrice*sale+bowlPrice cut to an int by intValue, e.g. 3 items at
					// 10*0.85+1=9.5 give 9 each, 27 in all. Other items add itemCount*itemPrice.
					int costs = 0;
					FoodItemInfo Info;
					for (int j = 0; j < orderData.size(); j++) {
						Info = orderData.get(j);
						if (Info.itemCount > 0) {
							if (saleinfoentity.saleway == 2
									|| saleinfoentity.saleway == 3
									&& saleinfoentity.salebprice==0) {
								Double dou=Info.itemPrice*Info.sale + Info.bowlPrice;
								BigDecimal a=new BigDecimal(dou);
								costs += Info.itemCount*a.intValue();
							} else {
								costs += Info.itemCount * Info.itemPrice;
							}
							
							// Restaurant items (ismarket 0) go to the commodity lists and the rest
							// to the drink lists; e.g. ids 5 and 9 with counts 2 and 1 give "5|9"
							// and "2|1".
							if (Info.ismarket == 0) {
								// A "|" separator goes before each id after the first one of the
								// same kind, so neither list ends with "|".
								if (!commodityid.equals("")) {
									commodityid += "|";
									commoditycount += "|";
								}
								commodityid += Info.itemId;
								commoditycount += Info.itemCount;
							} else {
								if (!drinklist.equals("")) {
									drinklist += "|";
									drinknumlist += "|";
								}
								drinklist += Info.itemId;
								drinknumlist += Info.itemCount;
							}

						}

					}
					// With no restaurant item the order is refused, even when market items are
					// selected.
					if (commodityid.equals("")) {
						Toast.makeText(mThis, "请先选择美食哦！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					marketsecond.setTotalCount(costs);
					marketsecond.setItemlist(commodityid);
					marketsecond.setNumlist(commoditycount);
					marketsecond.setDrinklist(drinklist);
					marketsecond.setDrinknumlist(drinknumlist);
					MobclickAgent.onEvent(mThis, "GotoOrderConfirmeEvent");
					Intent intent = new Intent(mThis,
							OrderMenuSubmitActivity.class);
					// pCount goes out in the same one-element list form that onCreate reads.
					ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer,FoodItemInfo>>();
					pCountlsit.add(pCount);
					intent.putExtra("pCount", pCountlsit);
					intent.putExtra("saleinfoentity", saleinfoentity);
					intent.putExtra("shop", shopItem);
					// The draft's sid is taken from the shop's supid.
					marketsecond.setSid(Integer.valueOf(shopItem.supid));
					intent.putExtra("vip_verify", vip_verify);
					intent.putExtra("marketsecond", marketsecond);
					// Request code 100 is the one onActivityResult handles.
					startActivityForResult(intent, 100);
				} else {
					Toast.makeText(mThis, "正在计算费用!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		close_saleinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saleinfo_layout.setVisibility(View.GONE);
			}
		});
		network_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mThis,NoNetworkActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
		// Only isvip is refreshed here; totals and the fee display stay as they are until initData
		// runs again.
		if (LoginShared.getSharedPreferences(mThis).getInt("isvip", 0) == 0) {
			isvip=0;
		}else{
			isvip=1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}
	@Override
	public void initData() {
		// A new list on each call, holding the same FoodItemInfo objects that pCount holds.
		orderData = new ArrayList<FoodItemInfo>();

		int costs = 0;
		Collection<FoodItemInfo> c = pCount.values();
		// Both sums start from zero on each call, because initData runs again after the submit
		// screen returns.
		dwbMarketMoney=0;
		restaurantMoney = 0;
		for (Iterator<FoodItemInfo> it = c.iterator(); it.hasNext();) {
			FoodItemInfo Foodconut = it.next();
			if (Foodconut.itemCount > 0) {
				// Here the saleway 3 test is salebprice == 0, as in the submit handler.
				// Saleway 2 always qualifies.
				if (saleinfoentity.saleway == 2
						|| saleinfoentity.saleway == 3
						&& saleinfoentity.salebprice==0) {
					Double dou=Foodconut.itemPrice*Foodconut.sale + Foodconut.bowlPrice;
					// Rounding to one decimal can carry into the integer part before intValue
					// drops the fraction: 12.96 becomes 13.0 and then 13, while 12.94 becomes 12.9
					// and then 12. The result then goes through StringUtil.priceToUp and is
					// multiplied by itemCount.
					BigDecimal a=new BigDecimal(dou).setScale(1, BigDecimal.ROUND_HALF_UP);
					int  price=Foodconut.itemCount * StringUtil.priceToUp(a.intValue());
					// Market items (ismarket 1) count toward dwbMarketMoney, all others toward
					// restaurantMoney; only restaurantMoney takes part in the VIP threshold.
					if(1==Foodconut.ismarket){
						dwbMarketMoney+=price;
					}else{
						restaurantMoney+=price;
					}
					costs+=price;
				} else {
					// Items without a discount add their full price to costs and to
					// dwbMarketMoney or restaurantMoney.
						if(1==Foodconut.ismarket){
							dwbMarketMoney+=Foodconut.itemCount * (Foodconut.itemPrice + Foodconut.bowlPrice);
						}else{
							restaurantMoney+=Foodconut.itemCount * (Foodconut.itemPrice + Foodconut.bowlPrice);
						}
						costs+=Foodconut.itemCount * (Foodconut.itemPrice + Foodconut.bowlPrice);
					
				}
				orderData.add(Foodconut);
			}
		}
		LogOut.E("restaurantMoney:"+restaurantMoney);
		// The gift applies for saleway 1, or for saleway 3 once costs reach sendbprice; && binds
		// tighter than ||, so the threshold does not apply to saleway 1.
		if (saleinfoentity.saleway == 1 || saleinfoentity.saleway == 3 
				&& saleinfoentity.sendbprice <= costs) {
			commodity_layout.setVisibility(View.VISIBLE);
			commodity_name.setText(saleinfoentity.giftname);
			commodity_counts.setText(String.valueOf(saleinfoentity.giftnum));
			commodity_price.setText("￥0");
			// The gift is written into pCount after costs and orderData are built, so it is not in
			// this total; with an itemPrice of 0 it enters orderData on a later run when giftnum
			// is above zero.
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
			commodity_layout.setVisibility(View.GONE);
			// Otherwise the gift entry is dropped from pCount, so a gift added on an earlier run
			// does not stay in the cart.
			pCount.remove(saleinfoentity.giftid);
		}

		// This is the negation of the discount test used above, so it handles the items priced
		// without the sale factor.
		if (saleinfoentity.saleway != 2
				&& (saleinfoentity.saleway != 3
				|| saleinfoentity.salebprice != 0)) {
			if(saleinfoentity.saleway==0){
				// A member whose restaurantMoney plus serviceprice reaches VIP_PRICE pays no
				// delivery charge. With 1800 and 200 against a VIP_PRICE of 2000 the total is
				// serviceprice plus costs; otherwise the charge is added, as for non-members.
				if(isvip==1){
					total_price = saleinfoentity.serviceprice
							+ costs;
					if ((restaurantMoney+saleinfoentity.serviceprice) >= VIP_PRICE) {
						totalCount.setText("￥"
								+ StringUtil
										.priceToString(total_price));
					} else {
						totalCount.setText("￥" + StringUtil
								.priceToString(marketsecond
										.getCharge()
										+ costs+saleinfoentity.serviceprice));
					}
				}else{
					totalCount.setText("￥" + StringUtil
							.priceToString(marketsecond
									.getCharge()
									+ costs+saleinfoentity.serviceprice));
				}
				discount_total_layout.setVisibility(View.GONE);
			} else if (saleinfoentity.saleway == 2
					&& saleinfoentity.salebprice != 0) {
				discount_total_layout.setVisibility(View.VISIBLE);
				if (isvip == 1) {
					total_price = saleinfoentity.serviceprice
							+ costs;
					if ((restaurantMoney+saleinfoentity.serviceprice) >= VIP_PRICE) {
						totalCount.setText("￥"
								+ StringUtil.priceToString(total_price));
						discount_total.setText("￥"+StringUtil.priceToString(costs));
					} else {
						totalCount.setText("￥" + StringUtil
								.priceToString(marketsecond
										.getCharge() + costs+saleinfoentity.serviceprice));
						discount_total.setText("￥"+StringUtil	
								.priceToString(marketsecond
										.getCharge() + costs));
					}
				} else {
					totalCount.setText("￥" + StringUtil
							.priceToString(marketsecond
									.getCharge()
									+ costs+saleinfoentity.serviceprice));
					discount_total.setText("￥"+StringUtil
							.priceToString(marketsecond
									.getCharge()+costs));
				}
			}
		} else {
			// Discount cases use the same VIP rule, without the discount total row.
			discount_total_layout.setVisibility(View.GONE);
			if(isvip==1){
				total_price = saleinfoentity.serviceprice
						+ costs;
				if ((restaurantMoney+saleinfoentity.serviceprice) >= VIP_PRICE) {
					totalCount.setText("￥"
							+ StringUtil
									.priceToString(total_price));
				} else {
					totalCount.setText("￥" + StringUtil
							.priceToString(marketsecond
									.getCharge()
									+ costs+saleinfoentity.serviceprice));
				}
			}else{
				totalCount.setText("￥" + StringUtil
						.priceToString(marketsecond
								.getCharge()
								+ costs+saleinfoentity.serviceprice));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code the confirm handler uses.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The submit screen may return a new vip_verify and order draft; without a draft
				// extra the current one is kept.
				vip_verify = data.getIntExtra("vip_verify", 0);
				if (data.getSerializableExtra("marketsecond") != null) {
					marketsecond = (OrderConfrrm) data
							.getSerializableExtra("marketsecond");
				}
				SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
				if (shared.getInt("isvip", 0) == 0) {
					isvip=0;
				}else{
					isvip=1;
				}
				// Recomputes orderData, totals and the gift against the possibly new charge and
				// VIP state, then redraws the fee the same way initView does.
				initData();
				fee = StringUtil.priceToString(marketsecond.getCharge());
				if(shared.getInt("isvip", 0)==0){
					image_isvip.setVisibility(View.GONE);
					charge.setText("￥" + fee);
					charge.getPaint().setFlags(0);
					charge.getPaint().setAntiAlias(true);
					charge.setTextColor(mThis.getResources().getColor(R.color.yellow));
					vipmemo.setVisibility(View.GONE);
				}else{
					vipmemo.setVisibility(View.VISIBLE);
					image_isvip.setVisibility(View.VISIBLE);
					if (restaurantMoney >= VIP_PRICE){
						subtract_charge.setVisibility(View.VISIBLE);
						subtract_charge.setText("￥"+"0.0");
						charge.setTextColor(mThis.getResources().getColor(R.color.black));
						charge.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						charge.getPaint().setAntiAlias(true);
						charge.setText("￥" + fee);
					}else{
						subtract_charge.setVisibility(View.GONE);
						charge.setText("￥" + fee);
						charge.getPaint().setFlags(0);
						charge.getPaint().setAntiAlias(true);
						charge.setTextColor(mThis.getResources().getColor(R.color.yellow));
					}
				}
				// A new adapter is set so that it holds the rebuilt orderData list and the current
				// charge.
				adapter = new OrderMealItemAdapter(mThis, pCount, totalCount,
						marketsecond.getCharge(), bRice, itemid,shared.getInt("isvip", 0),subtract_charge,charge);
				adapter.setList(orderData);
				adapter.setSaleinfoentity(saleinfoentity);
				mListview.setAdapter(adapter);
			} else if (resultCode == 888) {
				setResult(888);
				finish();
			} else if (resultCode == 889) {
				setResult(889);
				finish();
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Undoes the add to MyApplication.listlayout made in initView.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	@Override
	protected void goBack() {
		super.goBack();
		// Returns pCount with RESULT_OK, in the one-element list form onCreate reads, so the
		// caller gets the selections as changed here.
		Intent intent=new Intent();
		ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer,FoodItemInfo>>();
		pCountlsit.add(pCount);
		intent.putExtra("pCount", pCountlsit);
		setResult(RESULT_OK, intent);
		finish();
	}
}
