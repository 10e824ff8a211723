/*
 * Shows one shop's menu as swipeable pages, one per menu category, and keeps a cart of chosen
 * items keyed by item id. The shop comes from the launching intent; if it is not already in the
 * application's selected-shop list, the menu is requested over the network and the reply reaches
 * MessageHandler on the main looper, which parses the JSON into category pages, list adapters and
 * the ViewPager adapter. Tapping a row adds one of that item and refreshes the count and price
 * totals. The settle button fills an order-confirmation object and sends it, with the cart, to the
 * order screen, whose result can replace the cart and rebuild every page's adapter.
 */
package com.alrano.ordermeal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.adapter.ShopmenuItemAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.FoodTypeInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.SelectShopInfo;
import com.alrano.ordermeal.entity.Shop;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.PageControlView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class OrderMenuActivity extends ActivityDwb
{
	public int iItem;

	/**
	 * Index of the page shown, set on page selection; computeShopNumPrice uses it to pick the
	 * adapter that redraws a row, so it starts at page 0.
	 */
	public int iOrderType;

	/**
	 * Position of this shop in MyApplication.selectShopList when found there; stays 0 otherwise.
	 */
	public int indexSelectShopInfo = 0;

	private Shop shop;

	private TextView title_name;

	private Button bBack;

	private PageControlView pageControl;

	private ViewPager viewpager;

	private ImageView order_menus;

	private TextView copies;

	private TextView cost;

	private TextView settle_accounts;

	private TextView menu_view;

	// 结算用到的参数
	private OrderConfrrm marketsecond;

	private MessageHandler messageHandler;

	/**
	 * One adapter per category, indexed like the pages; parseOrderMenuList creates it sized to the
	 * category count, so it is null until a menu reply has been parsed.
	 */
	private ShopmenuItemAdapter Itemadapter[];

	public static int orderCount;

	public static double orderPrice;

	// 保存每个店铺点的订单信息(网络请求返回的商品信息),key代表商品的ID，value代表商品信息(含数量)
	private Map<Integer, FoodItemInfo> pCount;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_ordermenu);
		// Binding the handler to the main looper makes network replies run on the UI thread, where
		// the pages and views are built.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		// initView must run before initData, which sets the title text on a view looked up here.
		initView();
		initData();
	}

	@Override
	protected void initView()
	{
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		order_menus = (ImageView) findViewById(R.id.order_menus);
		menu_view = (TextView) findViewById(R.id.menu_view);
		copies = (TextView) findViewById(R.id.copies);
		cost = (TextView) findViewById(R.id.cost);
		settle_accounts = (TextView) findViewById(R.id.settle_accounts);

		// 查看菜单按钮点击事件
		menu_view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		bBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();

			}
		});

		settle_accounts.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The charge is chosen in order: getYbdwbCost and getYbdistance both positive,
				// else getDwbCost and getDistance both positive, else the city base cost, which
				// also becomes the lowest cost. Example: Ybdwb cost 0, dwb cost 5, distance 3
				// gives the second branch, charge 5, distance 3.
				if (shop.getYbdwbCost() > 0 && shop.getYbdistance() > 0)
				{
					marketsecond.setDistance(shop.getYbdistance());
					marketsecond.setCharge(shop.getYbdwbCost());
					marketsecond.setDwbsend(0);
				}
				else if (shop.getDwbCost() > 0 && shop.getDistance() > 0)
				{
					marketsecond.setDistance(shop.getDistance());
					marketsecond.setCharge(shop.getDwbCost());
					marketsecond.setDwbsend(0);
				}
				else
				{
					int baseCost = AppUtil.getCityBaseCost(mThis, MyApplication.addressItem.cityid);
					marketsecond.setCharge(baseCost);
					marketsecond.setDwbsend(0);
					marketsecond.setLowestCost(baseCost);
				}
				Intent intent = new Intent(OrderMenuActivity.this, OrderMealActivity.class);
				// The cart map is wrapped in a one-element list to travel as a single Serializable
				// extra; onActivityResult reads element 0 back.
				ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
				pCountlsit.add(pCount);
				intent.putExtra("pCount", pCountlsit);
				intent.putExtra("shopName", shop.getShopName());
				marketsecond.setSid(shop.getShopId());
				marketsecond.setOpenTime(shop.getOpenTime());
				marketsecond.setCloseTime(shop.getCloseTime());
				marketsecond.setBreadkStart(shop.getStart());
				marketsecond.setBreadkEnd(shop.getEnd());
				intent.putExtra("marketsecond", marketsecond);
				// Request code 100 is matched in onActivityResult together with result code 20.
				startActivityForResult(intent, 100);

			}
		});
	}

	@Override
	protected void initData()
	{
		super.initData();
		pCount = new HashMap<Integer, FoodItemInfo>();
		marketsecond = new OrderConfrrm();
		MyApplication.foodTypeList = new ArrayList<FoodTypeInfo>();
		// The shop extra must be present; the title, the settle handler and the menu request all
		// dereference it.
		shop = (Shop) getIntent().getSerializableExtra("shop");
		title_name.setText(shop.getShopName());
		boolean bExist = false;
		// Linear scan by shop id; a match records the index and calls initOrderShop, and then no
		// menu request is made.
		for (int i = 0; i < MyApplication.selectShopList.size(); i++)
		{
			SelectShopInfo select = MyApplication.selectShopList.get(i);
			if (select.shopInfo.getShopId() == shop.getShopId())
			{
				indexSelectShopInfo = i;
				initOrderShop();
				bExist = true;
				break;
			}
		}
		if (!bExist)
		{
			// handleMessage acts only on replies whose arg2 is 100.
			MyApplication.CONNUTILL.getOrderMenuList(shop.getShopId(), messageHandler, 100);
		}

	}

	public void initOrderShop()
	{
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result 20 from the order screen replaces the cart with the returned map.
		if (requestCode == 100 && resultCode == 20)
		{
			ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) data.getSerializableExtra("pCount");
			pCount = pCountlsit.get(0);
			for (int i = 0; i < MyApplication.foodTypeList.size(); i++)
			{
				ArrayList<FoodItemInfo> itemList = MyApplication.foodTypeList.get(i).foodItemList;
				// Fresh adapters are attached to each page's ListView so the pages show the
				// returned cart; this loop assumes Itemadapter has at least foodTypeList.size() slots.
				Itemadapter[i] = new ShopmenuItemAdapter(this, itemList, pCount);
				ListView itemlistview = (ListView) MyApplication.foodTypeList.get(i).view.findViewById(R.id.itemlistview);
				itemlistview.setAdapter(Itemadapter[i]);
				Itemadapter[i].notifyDataSetChanged();
			}
			showCartTotals();

		}
		if (requestCode == 200 && resultCode == RESULT_OK)
		{
			// Jumps to the page given by the position extra, defaulting to the first page.
			viewpager.setCurrentItem(data.getIntExtra("position", 0));
		}
	}

	// 解析返回的结果数据
	public void parseTypeItem(String data, ArrayList<FoodTypeInfo> foodTypeList)
	{
		ArrayList<FoodTypeInfo> list = parseOrderMenuList(data, this, foodTypeList);
		// The indicator and pages are set up only for a non-empty parse result; on failure or an
		// empty menu the pager gets no adapter.
		if (list != null && list.size() != 0)
		{
			pageControl.bindScrollViewGroup(list.size());
			viewpager.setAdapter(new AdvAdapter(list));
			viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		}

	}

	/**
	 * On add, an existing cart entry for the item id is incremented (the stored object, not the
	 * tapped one); otherwise the tapped item is stored with count 1. The current page's adapter
	 * then redraws the row into the given view. On remove, a count of 1 or less drops the entry
	 * and hides the view; otherwise the count drops by one and is shown. Example: tapping item 7
	 * twice gives count 2; two removals give 1, then no entry. Totals are refreshed in every case.
	 */
	public void computeShopNumPrice(FoodItemInfo Info, int itemIndex, View view, boolean bAdd)
	{
		if (bAdd)
		{
			if (pCount.get(Info.itemId) != null)
			{
				FoodItemInfo Foodconut = pCount.get(Info.itemId);
				Foodconut.itemCount++;
				pCount.put(Info.itemId, Foodconut);
			}
			else
			{
				Info.itemCount = 1;
				pCount.put(Info.itemId, Info);
			}
			Itemadapter[iOrderType].getView(itemIndex, view, null);
		}
		else
		{
			int count = Info.itemCount;
			if (count <= 1)
			{
				pCount.remove(Info.itemId);
				view.setVisibility(View.INVISIBLE);
			}
			else
			{
				Info.itemCount = count - 1;
				pCount.put(Info.itemId, Info);
				((TextView) view).setText(String.valueOf(Info.itemCount));
			}

		}
		showCartTotals();
	}

	/**
	 * Example: two items at price 12 and one at price 5 give "3份" and "29元"; prices are whole
	 * numbers, so the sum is an int.
	 */
	private void showCartTotals()
	{
		// 循环累加商品的数量和价格,并给相应控件赋值
		int conuts = 0;
		int costs = 0;
		Collection<FoodItemInfo> values = pCount.values();
		for (Iterator<FoodItemInfo> it = values.iterator(); it.hasNext();)
		{
			FoodItemInfo Foodconut = it.next();
			conuts += Foodconut.itemCount;
			costs += Foodconut.itemPrice * Foodconut.itemCount;
		}
		copies.setText(new StringBuilder(String.valueOf(conuts)).append("份").toString());
		cost.setText(new StringBuilder(String.valueOf(costs)).append("元").toString());
	}

	/**
	 * Returns null unless data is non-empty and status is 1; a JSON error is printed and also
	 * yields null. The passed list is cleared and refilled in place; if it is null a new list is
	 * made, which only reaches the caller through the return value.
	 */
	public ArrayList<FoodTypeInfo> parseOrderMenuList(String data, Context context, ArrayList<FoodTypeInfo> foodTypeList)
	{
		ArrayList<FoodTypeInfo> pageViews = null;
		if (data != null && !"".equals(data))
		{
			try
			{
				JSONObject obj = new JSONObject(data);
				int index = obj.optInt("status");
				if (index == 1)
				{
					if (foodTypeList == null)
					{
						foodTypeList = new ArrayList<FoodTypeInfo>();
					}
					foodTypeList.clear();
					initOrderShop();
					JSONObject dataJson = obj.optJSONObject("data");
					JSONArray array = dataJson.optJSONArray("menuClassList");
					// The adapter array is rebuilt sized to the category count, so adapter i
					// always belongs to page i.
					Itemadapter = new ShopmenuItemAdapter[array.length()];
					for (int i = 0; i < array.length(); i++)
					{
						FoodTypeInfo typeInfo = new FoodTypeInfo();
						JSONObject mcJson = array.optJSONObject(i);
						typeInfo.typeId = mcJson.optInt("id");
						typeInfo.typeName = mcJson.optString("name");
						// Each category inflates its own page with a title and item list; this
						// view, stored in typeInfo.view, is what AdvAdapter puts in the pager.
						View infalter = LayoutInflater.from(context).inflate(R.layout.activity_marketthreelist, null);
						ListView itemlistview = (ListView) infalter.findViewById(R.id.itemlistview);
						TextView typename = (TextView) infalter.findViewById(R.id.typename);
						typename.setText(mcJson.optString("name"));
						itemlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								FoodItemInfo Info = (FoodItemInfo) parent.getItemAtPosition(position);
								computeShopNumPrice(Info, position, view, true);
							}
						});
						JSONArray menuJson = mcJson.optJSONArray("menuList");
						ArrayList<FoodItemInfo> itemList = new ArrayList<FoodItemInfo>();
						for (int n = 0; n < menuJson.length(); n++)
						{
							FoodItemInfo itemInfo = new FoodItemInfo();
							JSONObject mjb = menuJson.optJSONObject(n);
							itemInfo.itemId = mjb.optInt("id");
							itemInfo.itemName = mjb.optString("name");
							// Price is read as an integer, which the whole-number totals rely on.
							itemInfo.itemPrice = mjb.optInt("price");
							itemList.add(itemInfo);
						}

						// All adapters share the same cart map, so a change made on one page shows
						// on the others when redrawn.
						Itemadapter[i] = new ShopmenuItemAdapter(context, itemList, pCount);
						itemlistview.setAdapter(Itemadapter[i]);
						Itemadapter[i].notifyDataSetChanged();
						typeInfo.view = infalter;
						typeInfo.foodItemList = itemList;
						foodTypeList.add(typeInfo);
					}
					pageViews = foodTypeList;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return pageViews;
	}

	class MessageHandler extends Handler
	{
		public MessageHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// arg1 of 1 means success, with the JSON text in obj; any other value only shows a
			// toast.
			if (msg.arg2 == 100)
			{
				if (msg.arg1 == 1)
				{
					parseTypeItem(msg.obj.toString(), MyApplication.foodTypeList);
				}
				else
				{
					Toast.makeText(OrderMenuActivity.this, "网络异常，请重试！", Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Records the page so later taps redraw rows through this page's adapter, tells the
			// adapter its order type, and moves the indicator.
			Itemadapter[position].setOrderType(position);
			iOrderType = position;
			pageControl.generatePageControl(position);
			Itemadapter[position].notifyDataSetChanged();
		}
	}

	/**
	 * Pages are the prebuilt category views. instantiateItem adds the stored view and returns it
	 * as the page key, so isViewFromObject compares by identity; destroyItem removes it from the
	 * pager but it stays in the list for reuse.
	 */
	private final class AdvAdapter extends PagerAdapter
	{
		private List<FoodTypeInfo> views = null;

		public AdvAdapter(List<FoodTypeInfo> views)
		{
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(views.get(position).view);
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(views.get(position).view, 0);
			return views.get(position).view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}

	public void goMain()
	{
		Toast.makeText(getApplicationContext(), "服务繁忙！数据加载失败。", Toast.LENGTH_SHORT).show();
	}

	protected void onDestroy()
	{
		// Drops the application-wide category list and the page views it holds before the activity
		// is torn down.
		MyApplication.foodTypeList = null;
		super.onDestroy();
	}

	@Override
	protected void goBack()
	{
		super.goBack();
		// finish runs after the base class's goBack, closing this screen.
		finish();
	}
}
