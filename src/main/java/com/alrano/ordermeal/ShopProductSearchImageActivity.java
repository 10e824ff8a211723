/*
 * Shows the items of ShopProductSearchActivity.qeruyList as swipeable full-size pages, starting at
 * the tapped index, and lets the user change how many of each item are in the cart. The cart map
 * arrives wrapped in a one-element ArrayList under "pCount" and is shared by reference with
 * SamplePagerAdapter. It is sent back the same way, with RESULT_OK, when a close view or the back
 * key ends the screen. Quantity changes are also written into the static qeruyList and into the
 * MyApplication.productItemInfo category totals. Two arrow ImageViews float in separate
 * WindowManager overlay windows, and the field showing drives which of them is visible.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.BitmapManager;
import com.alrano.ordermeal.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class ShopProductSearchImageActivity extends ActivityDwb{
	/**
	 * Cart contents keyed by itemId. The adapter holds this same map object, so its edits are
	 * already here when the result intent is built.
	 */
	private Map<Integer,FoodItemInfo> pCount;	
	private SaleinfoEnity saleinfoentity;	
	private ImageView btnLeft,btnRight;
	/**
	 * One LayoutParams object is reused for both arrow windows; only gravity changes between the
	 * two addView calls.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager wm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.shopproductimage);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		
		// The window is widened to MyApplication.width; the changed attributes only apply once
		// they are passed back through setAttributes.
		p.width = MyApplication.width;
		getWindow().setAttributes(p);
		// initView must run first, because initData sets the adapter on the pager that initView
		// finds.
		initView();
		initData();

	}
	private ViewPager mViewPager;

	@Override
	protected void initView() {
		super.initView();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}
	/**
	 * Index of the page on screen. It is set from the intent, then by onPageSelected, and read by
	 * the arrow click handlers and onResume to decide which arrow to hide.
	 */
	private int showing=0;
	@Override
	protected void initData() {
		super.initData();
		showing = getIntent().getIntExtra("index", 0);// 点击的第几个商品图片
		// The cart travels wrapped in a one-element list. Element 0 is the map itself, the same
		// form the close handlers send back.
		ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=(ArrayList<Map<Integer, FoodItemInfo>>)getIntent().getSerializableExtra("pCount");
		pCount = pCountlsit.get(0);
		saleinfoentity =(SaleinfoEnity) getIntent().getSerializableExtra("saleinfoentity");
		// The adapter gets the static qeruyList itself, not a copy, so quantity changes made on
		// these pages land in that shared list.
		mViewPager.setAdapter(new SamplePagerAdapter(this, ShopProductSearchActivity.qeruyList, pCount,saleinfoentity));
		mViewPager.setCurrentItem(showing);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The arrows are built last, because their first visibility depends on showing being set
		// above.
		initImageButtonView();
	}
	/**
	 * 当ViewPager中页面切换时更新左右箭头的显示
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Both inner branches apply one rule: the left arrow is hidden on page 0 and the right
			// arrow on the last page, and each is visible otherwise. For example, with 3 items,
			// selecting page 2 shows left and hides right. A single-item list leaves both arrows
			// as they were set at creation.
			showing = position;
			if(ShopProductSearchActivity.qeruyList.size()>1){
				if(ShopProductSearchActivity.qeruyList.size()-1!=showing){
					if(showing==0){
						btnLeft.setVisibility(View.GONE);
					}
					else{
						btnLeft.setVisibility(View.VISIBLE);
					}
					if(showing==ShopProductSearchActivity.qeruyList.size()-1){
						btnRight.setVisibility(View.GONE);
					}
					else{
						btnRight.setVisibility(View.VISIBLE);
					}
				}
				else{
					if(showing==0){
						btnLeft.setVisibility(View.GONE);
					}else{
						btnLeft.setVisibility(View.VISIBLE);
					}
					if(showing==ShopProductSearchActivity.qeruyList.size()-1){
						btnRight.setVisibility(View.GONE);
					}else{
						btnRight.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}

	}

	/**
	 * ViewPager适配器
	 */

	static class SamplePagerAdapter extends PagerAdapter {

		Context context;
		ArrayList<FoodItemInfo> itemList;
		Map<Integer, FoodItemInfo> pCount;
		/**
		 * Keeps references to the given list and cart map, and builds a BitmapManager whose
		 * default bitmap is the shop logo.
		 */
		public SamplePagerAdapter(Context context,
				ArrayList<FoodItemInfo> itemList,Map<Integer, FoodItemInfo> pCount,SaleinfoEnity saleinfoentity) {
			this.context = context;
			this.itemList = itemList;
			this.saleinfoentity=saleinfoentity;
			this.pCount=pCount;
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
	    	             context.getResources(), R.drawable.shop_logo));
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page is built from scratch. Because getItemPosition returns POSITION_NONE,
			// every notifyDataSetChanged rebuilds the pages through here, which is how the count
			// text and minus visibility refresh after a quantity change.
			View view = LayoutInflater.from(context).inflate(
					R.layout.shopproductimageitem, null);
			final TextView name = (TextView) view.findViewById(R.id.product_name);
			TextView close = (TextView) view.findViewById(R.id.close);
			ImageView product_image=(ImageView)view.findViewById(R.id.product_image);
			final TextView price = (TextView) view.findViewById(R.id.prices);
			final TextView sale_prices = (TextView) view.findViewById(R.id.sale_prices);
			final TextView minus = (TextView) view.findViewById(R.id.minus);
			final TextView count = (TextView) view.findViewById(R.id.counts);
			final TextView add = (TextView) view.findViewById(R.id.add);
			final TextView isSoldOut = (TextView) view
					.findViewById(R.id.isSoldOut);
			LinearLayout close_layout1=(LinearLayout)view.findViewById(R.id.close_layout1);
			LinearLayout close_layout2=(LinearLayout)view.findViewById(R.id.close_layout2);
			
			name.setText(itemList.get(position).itemName);
			// The discounted display only applies for saleway 2, or for saleway 3 with salebprice
			// 0. Any other sale setup shows the plain price plus bowlPrice.
			if (saleinfoentity.saleway == 2 ||(saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
				// A sale value of 1 means no reduction, so only the single price is shown. Any
				// strike-through flag left on the reused paint is cleared.
				if (itemList.get(position).sale == 1) {
					sale_prices.setVisibility(View.GONE);
					price.getPaint().setFlags(0); // 取消设置的的划线
					price.getPaint().setAntiAlias(true);// 设置抗锯齿
					price.setTextColor(context.getResources().getColor(
							R.color.yellow));
					price.setText("￥"+ StringUtil.priceToString(itemList.get(position).itemPrice+itemList.get(position).bowlPrice));
					price.setTextSize(StringUtil.convertDipOrPx(context, 7));
				} else {
					sale_prices.setVisibility(View.VISIBLE);
					BigDecimal price1 = new BigDecimal(StringUtil
							.priceToString(itemList.get(position).itemPrice));
					BigDecimal sale = new BigDecimal(
							itemList.get(position).sale).setScale(2,
							BigDecimal.ROUND_HALF_UP);
					BigDecimal bowlprice = new BigDecimal(StringUtil.priceToString(itemList.get(position).bowlPrice));
					// Discounted price = item price × sale + bowl price, rounded half-up to one
					// decimal. For example, price strings 20.00 and 1.00 with sale 0.85 give
					// 17.0000 + 1.00 = 18.0000, shown as ￥18.0.
					BigDecimal sprice = price1.multiply(sale).add(bowlprice).setScale(1, BigDecimal.ROUND_HALF_UP);
					sale_prices.setText("￥" + sprice.doubleValue());
					sale_prices.setTextSize(StringUtil.convertDipOrPx(context, 7));

					price.setTextColor(context.getResources().getColor(
							R.color.black));
					price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
					price.getPaint().setAntiAlias(true);// 设置抗锯齿

					// The full price stays visible but struck through; the gray color set below is
					// the one that ends up applied.
					price.setText("￥"
							+ StringUtil.priceToString(itemList.get(position).itemPrice+itemList.get(position).bowlPrice));
					price.setTextSize(StringUtil.convertDipOrPx(context, 6));

					price.setTextColor(context.getResources().getColor(
							R.color.gray));

				}
			} else {
				price.getPaint().setFlags(0); // 取消设置的的划线
				price.getPaint().setAntiAlias(true);// 设置抗锯齿
				sale_prices.setVisibility(View.GONE);
				price.setTextColor(context.getResources()
						.getColor(R.color.yellow));
				price.setText("￥" + StringUtil.priceToString(itemList.get(position).itemPrice+itemList.get(position).bowlPrice));
				sale_prices.setTextSize(StringUtil.convertDipOrPx(context, 7));
			}
			// Items without a big picture path use the bundled placeholder. Otherwise
			// BitmapManager loads bigpic into the view, passing itemId along with it.
			if(itemList.get(position).bigpic.equals("")){
				product_image.setBackgroundResource(R.drawable.bigitem);
			}else{
				bmpManager.loadproductBackBitmap(itemList.get(position).bigpic, product_image, itemList.get(position).itemId);
			}
			minus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cart's entry is preferred over the list entry, so the count continues
					// from what is already in the cart. section - 1 selects the category whose
					// totalCount is kept in step.
					FoodItemInfo infos = pCount.get(itemList.get(position).itemId);
					if (infos != null) {
						computeShopNumPrice(infos,itemList.get(position).section - 1, position, count, false);
					} else {
						computeShopNumPrice(itemList.get(position),itemList.get(position).section - 1, position, count, false);
					}
				}
			});
			add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FoodItemInfo infos = pCount.get(itemList.get(position).itemId);

					if (infos != null) {
						computeShopNumPrice(infos, itemList.get(position).section - 1,position, count, true);
					} else {
						computeShopNumPrice(itemList.get(position), itemList.get(position).section - 1,position, count, true);
					}
				}
			});
			// Sold-out items hide all quantity controls. Otherwise minus and the count appear only
			// once at least one unit is in the cart.
			if (itemList.get(position).isSoldOut == 1) {
				isSoldOut.setVisibility(View.VISIBLE);
				minus.setVisibility(View.GONE);
				count.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
			} else {
				add.setVisibility(View.VISIBLE);
				isSoldOut.setVisibility(View.GONE);
				if (itemList.get(position).itemCount == 0) {
					minus.setVisibility(View.GONE);
					count.setVisibility(View.GONE);
				} else {
					minus.setVisibility(View.VISIBLE);
					count.setVisibility(View.VISIBLE);
				}
			}
			count.setText(new StringBuilder().append(itemList.get(position).itemCount).toString());
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the cart back in the same one-element list form that initData read it
					// in, so the caller can unwrap it the same way.
					Intent intent = new Intent();
					ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer, FoodItemInfo>>();
					pCountlsit.add(pCount);
					intent.putExtra("pCount", pCountlsit);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				}
			});
			// Both extra close areas end the screen exactly as the close text does.
			close_layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer, FoodItemInfo>>();
					pCountlsit.add(pCount);
					intent.putExtra("pCount", pCountlsit);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				}
			});
			close_layout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer, FoodItemInfo>>();
					pCountlsit.add(pCount);
					intent.putExtra("pCount", pCountlsit);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				}
			});
			container.addView(view);

			return view;
		}
		private BitmapManager bmpManager;
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			//notifyDataSetChanged 必须要重写此方法不然不会刷新      		
					return POSITION_NONE;
		}

		private SaleinfoEnity saleinfoentity;
		/**
		 * Changes an item's quantity by one in the cart, the shared list and the category total,
		 * then rebuilds the pages. Adding an item not yet in the cart sets its count to 1 and
		 * inserts it. Removing at count 0 returns with nothing changed. For example, pressing
		 * minus at count 2 gives 1 and lowers the total by 1; pressing it again gives 0 and
		 * removes the key.
		 */
		public void computeShopNumPrice(FoodItemInfo Info, int typeindexs,
				int itemIndex, TextView countView, boolean bAdd) {

			if (bAdd) {
				if (pCount.get(Info.itemId) != null) { // 已在购物车中则数量加一
					FoodItemInfo Foodconut = pCount.get(Info.itemId);
					Foodconut.itemCount++;
					// The list slot is replaced with the cart object, so from now on both hold the
					// same instance.
					itemList.set(itemIndex,Foodconut);
					pCount.put(Info.itemId, Foodconut);
				} else {
					Info.itemCount = 1;
					itemList.set(itemIndex,Info);
					pCount.put(Info.itemId, Info);
				}

				MyApplication.productItemInfo.get(typeindexs).totalCount = MyApplication.productItemInfo.get(typeindexs).totalCount + 1;
				countView.setText(String.valueOf(Info.itemCount));
				notifyDataSetChanged();
			} else {

				// At 1 the count becomes 0 and the key is removed. The count text is not updated
				// here, since the rebuilt page hides it.
				if (Info.itemCount == 1) {
					Info.itemCount = Info.itemCount - 1;
					pCount.remove(Info.itemId);
					itemList.set(itemIndex,Info);
					
				} else if (Info.itemCount == 0) {
					return;
				} else {
					Info.itemCount = Info.itemCount - 1;
					itemList.set(itemIndex,Info);
					pCount.put(Info.itemId, Info);
					countView.setText(String.valueOf(Info.itemCount));
				}
				// The category total drops in both the count-1 case and the higher case; the early
				// return at 0 skips this line.
				MyApplication.productItemInfo.get(typeindexs).totalCount = MyApplication.productItemInfo.get(typeindexs).totalCount - 1;
				notifyDataSetChanged();
			}

		}

	}

	private void initImageButtonView() {        
        // The arrows live in their own WindowManager windows above the activity, so the lifecycle
        // methods below must hide and remove them.
        wm = (WindowManager) getApplicationContext().getSystemService("window");  
        
        // 设置LayoutParams(全局变量）相关参数  
        wmParams = new WindowManager.LayoutParams();
        // TYPE_PHONE is a system overlay window type, and Android only lets apps add one when they
        // hold the system alert window permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   
        
        wmParams.format = 0x0001;  
        /**  
         * 注意，flag的值可以为：  
         * LayoutParams.FLAG_NOT_TOUCH_MODAL 不影响后面的事件  
         * LayoutParams.FLAG_NOT_FOCUSABLE  不可聚焦  
         * LayoutParams.FLAG_NOT_TOUCHABLE 不可触摸  
         */  
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 悬浮窗口较小时，实现悬浮球外的视图可touch，后退等事件不受影响
        
        // Both arrows use this offset and the 100 by 100 size set below.
        wmParams.x = 0;
        wmParams.y = -25;
  
        // 设置悬浮窗口长宽数据  
       
        wmParams.width = 100;
        wmParams.height = 100;
        // Left is created before right, and each sets wmParams.gravity just before its own
        // addView.
        createLeftButtonView();
        createRightButtonView();
    }
	//创建左右箭头
	private void createLeftButtonView() {
		// Creation and window attachment happen only once; later calls just refresh visibility.
		if(btnLeft==null){
		        btnLeft = new ImageView(this);  
		        btnLeft.setImageResource(R.drawable.product_left);
		        btnLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ShopProductSearchActivity.qeruyList.size()>1){
							
							// Ignored on the first page. Otherwise the pager moves back one page
							// and the first-page/last-page arrow rule is applied again.
							if(showing!=0){
								mViewPager.setCurrentItem(showing-1);
								if(showing==0){
									btnLeft.setVisibility(View.GONE);
								}
								else{
									btnLeft.setVisibility(View.VISIBLE);
								}
								if(showing==ShopProductSearchActivity.qeruyList.size()-1){
									btnRight.setVisibility(View.GONE);
								}
								else{
									btnRight.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
		        
	        // 增加悬浮按钮到窗体对象
		        
		    	        wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; 
		        wm.addView(btnLeft, wmParams);
		}
		if(showing==0){
			btnLeft.setVisibility(View.GONE);
		}
		else{
			btnLeft.setVisibility(View.VISIBLE);
		}
		 
	}
	private void createRightButtonView() {
		if(btnRight==null){
		        btnRight = new ImageView(this);  
		        btnRight.setImageResource(R.drawable.product_right);
		        btnRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ShopProductSearchActivity.qeruyList.size()>1){
							// Ignored on the last page. Otherwise the pager moves forward one page
							// and the same arrow rule as onPageSelected is applied again.
							if((ShopProductSearchActivity.qeruyList.size()-1)!=showing){
								mViewPager.setCurrentItem(showing+1);
								if(showing==0){
									btnLeft.setVisibility(View.GONE);
								}
								else{
									btnLeft.setVisibility(View.VISIBLE);
								}
								if(showing==ShopProductSearchActivity.qeruyList.size()-1){
									btnRight.setVisibility(View.GONE);
								}
								else{
									btnRight.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
		       
		    	        wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; 
		        wm.addView(btnRight, wmParams); 
		}
		try{
			// Hides the right arrow when the current page is the last one; with a single item,
			// that is page 0 as well.
			if(ShopProductSearchActivity.qeruyList.size()-1==showing){
				btnRight.setVisibility(View.GONE);
			}else{
				btnRight.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e){
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen with the cart result, just like the close views. Returning
		// false leaves every key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			ArrayList<Map<Integer, FoodItemInfo>> pCountlsit=new ArrayList<Map<Integer, FoodItemInfo>>();
			pCountlsit.add(pCount);
			intent.putExtra("pCount", pCountlsit);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return false;
	}
	@Override
	protected void onPause() {// 切换后台，如home键、切换到其他activity
		// Overlay windows stay on screen outside this activity, so both arrows are hidden when it
		// leaves the foreground. Both are created together, so checking btnLeft covers btnRight.
		if(btnLeft!=null){
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {// 切换前台，重新显示自身应用
		// Restores the arrows with the same first-page/last-page rule used on a page change.
		if(ShopProductSearchActivity.qeruyList.size()>1){
			
			if((ShopProductSearchActivity.qeruyList.size()-1)!=showing){
				if(showing==0){
					btnLeft.setVisibility(View.GONE);
				}
				else{
					btnLeft.setVisibility(View.VISIBLE);
				}
				if(showing==ShopProductSearchActivity.qeruyList.size()-1){
					btnRight.setVisibility(View.GONE);
				}
				else{
					btnRight.setVisibility(View.VISIBLE);
				}
			}
			else{
				if(showing==0){
					btnLeft.setVisibility(View.GONE);
				}
				else{
					btnLeft.setVisibility(View.VISIBLE);
				}
				if(showing==ShopProductSearchActivity.qeruyList.size()-1){
					btnRight.setVisibility(View.GONE);
				}
				else{
					btnRight.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The overlay windows must be detached from the WindowManager here, because they do not go
		// away with the activity's own window.
		if(btnLeft!=null){
			wm.removeView(btnLeft);
		}
		if(btnRight!=null){
			wm.removeView(btnRight);
		}
		super.onDestroy();
	}
	 /**
     * 返回上一级
     */
    @Override
    protected void goBack() {
    	// Unlike the close views and the back key, this path finishes without setting the cart
    	// result.
    	super.goBack();
    	finish();

    }
}
