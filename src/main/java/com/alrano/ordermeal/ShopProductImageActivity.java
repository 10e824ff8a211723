/*
 * Shows the shop's products as a swipeable gallery of large pictures, opening at the position
 * given by the "index" extra, with minus and add buttons that change the order count of the item
 * in view. The order is a map from item id to FoodItemInfo that arrives and leaves under "pCount"
 * as the only element of an ArrayList. Each count change is written to that map, to the static
 * ShopProductMenuActivity.itemList and to the category totals in MyApplication.productItemInfo, so
 * all three move together. The close button and the back key both hand the map back with RESULT_OK
 * and finish.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.BitmapManager;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.PhoneUtils;
import com.alrano.ordermeal.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class ShopProductImageActivity extends ActivityDwb {
    private Gallery mViewPager;
    private ImageView closeImageView, minusImageView, addImageView;
    private TextView countTextView;
    /**
     * Order map keyed by itemId; the add path puts entries with a count of at least 1, and the
     * minus path removes an entry when its count drops from 1 to 0.
     */
    private Map<Integer, FoodItemInfo> pCount;
    /**
     * Gallery index of the selected item, written by the selection listener and read by both
     * buttons, so it holds 0 until the first selection callback.
     */
    private int position;
    /**
     * Start index from the "index" extra, 0 when the extra is absent.
     */
    private int showing = 0;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Screen width in pixels; static so the static adapter class can size its pages, and it has to
     * be set before the adapter lays out any page.
     */
    public static int width;
    private SaleinfoEnity saleinfoentity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.shopproductimage);
        width=PhoneUtils.getScreenWidth(this);
        // initView has to run first because initData sets the adapter on the gallery that initView
        // looks up.
        initView();
        initData();
    }

    protected void initView() {
        super.initView();
        mViewPager = (Gallery) findViewById(R.id.galley);
        minusImageView = (ImageView) findViewById(R.id.minuss);
        addImageView = (ImageView) findViewById(R.id.adds);
        countTextView = (TextView) findViewById(R.id.counts);
        closeImageView = (ImageView) findViewById(R.id.closes);
    }

    private void initListener() {
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The map is wrapped in a one-element list, the same shape initData unwraps, and
                // the result is set before finish so the caller receives it.
                ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
                pCountlsit.add(pCount);
                intent.putExtra("pCount", pCountlsit);
                setResult(Activity.RESULT_OK, intent);
                if (mViewPager != null) {
                    mViewPager = null;
                }
                finish();
            }
        });
        minusImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When the selected item already has an order entry, that stored object is
                // counted; otherwise the list item itself is passed. Sections are 1-based, so
                // section - 1 is the index into MyApplication.productItemInfo.
                FoodItemInfo infos = pCount.get(ShopProductMenuActivity.itemList
                        .get(position).itemId);
                if (infos != null) {
                    computeShopNumPrice(infos,
                            ShopProductMenuActivity.itemList.get(position).section - 1,
                            position, countTextView, false);
                } else {
                    computeShopNumPrice(
                            ShopProductMenuActivity.itemList.get(position),
                            ShopProductMenuActivity.itemList.get(position).section - 1,
                            position, countTextView, false);
                }
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FoodItemInfo infos = pCount.get(ShopProductMenuActivity.itemList
                        .get(position).itemId);
                // An item with isSoldOut == 1 cannot be added; the minus handler has no such
                // check, so an item already counted can still be reduced.
                if (ShopProductMenuActivity.itemList.get(position).isSoldOut != 1) {
                    if (infos != null) {
                        computeShopNumPrice(infos,
                                ShopProductMenuActivity.itemList.get(position).section - 1,
                                position, countTextView, true);
                    } else {
                        computeShopNumPrice(
                                ShopProductMenuActivity.itemList.get(position),
                                ShopProductMenuActivity.itemList.get(position).section - 1,
                                position, countTextView, true);
                    }
                }
            }
        });
    }

    protected void initData() {
        super.initData();
        showing = getIntent().getIntExtra("index", 0);
        // The intent must carry a list with at least one map, because get(0) is taken straight
        // away.
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) getIntent().getSerializableExtra("pCount");
        pCount = pCountlsit.get(0);
        saleinfoentity = (SaleinfoEnity) getIntent()
                .getSerializableExtra("saleinfoentity");
        // The adapter keeps a reference to the same static list, so items replaced by
        // computeShopNumPrice are what the pages show.
        mViewPager.setAdapter(new SamplePagerAdapter(this,
                ShopProductMenuActivity.itemList, pCount, saleinfoentity));
        mViewPager.setSelection(showing);
        // Listeners are attached only after pCount is loaded, since every handler reads it.
        initListener();
        mViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the selected index for the buttons and shows that item's count from the
                // shared list.
                ShopProductImageActivity.this.position = position;
                countTextView.setText(ShopProductMenuActivity.itemList
                        .get(position).itemCount + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Adds or removes one of an item. typeindexs is the 0-based category index into
     * MyApplication.productItemInfo, itemIndex is the slot in ShopProductMenuActivity.itemList
     * that gets the updated object, and countView shows the new count. Example: an item at count 2
     * in section 1 (typeindexs 0) with bAdd true ends at 3 in both the map and the list, and
     * productItemInfo.get(0).totalCount rises by 1.
     */
    public void computeShopNumPrice(FoodItemInfo Info, int typeindexs, int itemIndex,
                                    TextView countView, boolean bAdd) {
        if (bAdd) {
            // When the map already holds this item, its stored object is incremented and also
            // placed in the list. Otherwise Info starts at 1 and becomes the new map entry.
            if (pCount.get(Info.itemId) != null) {
                FoodItemInfo Foodconut = pCount.get(Info.itemId);
                Foodconut.itemCount += 1;
                ShopProductMenuActivity.itemList.set(itemIndex, Foodconut);
                pCount.put(Info.itemId, Foodconut);
            } else {
                Info.itemCount = 1;
                ShopProductMenuActivity.itemList.set(itemIndex, Info);
                pCount.put(Info.itemId, Info);
            }
            MyApplication.productItemInfo.get(typeindexs).totalCount += 1;
            // Shows Info.itemCount. This is the new count when Info is the map's own object, which
            // is what both button handlers pass whenever an entry exists.
            countView.setText(String.valueOf(Info.itemCount));
        } else {
            int count = Info.itemCount;
            // Going from 1 to 0 takes the item out of the map but leaves it in the list with count
            // 0, so the page still shows 0.
            if (count == 1) {
                count -= 1;
                Info.itemCount = count;
                pCount.remove(Integer.valueOf(Info.itemId));
                countView.setText(String.valueOf(count));
                ShopProductMenuActivity.itemList.set(itemIndex, Info);
            } else if (count == 0) {
                countView.setText(String.valueOf(count));
                return;
            } else {
                // Example: count 3 becomes 2, the entry is put again, and the category total drops
                // by 1 below.
                count -= 1;
                Info.itemCount = count;
                pCount.put(Info.itemId, Info);
                countView.setText(String.valueOf(count));
                ShopProductMenuActivity.itemList.set(itemIndex, Info);
            }
            MyApplication.productItemInfo.get(typeindexs).totalCount -= 1;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the map the same way the close button does. The method returns
        // false for every key, so no key event is marked as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
            pCountlsit.add(pCount);
            intent.putExtra("pCount", pCountlsit);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void goBack() {
        // Finishes after the base class's goBack; this override sets no result of its own.
        super.goBack();
        finish();
    }

    /**
     * Gives the gallery one page per item of the list it was built with, showing name, price, a
     * sold-out marker and the large picture.
     */
    static class SamplePagerAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<FoodItemInfo> itemList;
        private Map<Integer, FoodItemInfo> pCount;
        private SaleinfoEnity saleinfoentity;
        private BitmapManager bmpManager;

        public SamplePagerAdapter(Context context,
                                  ArrayList<FoodItemInfo> itemList,
                                  Map<Integer, FoodItemInfo> pCount,
                                  SaleinfoEnity saleinfoentity) {
            this.context = context;
            this.itemList = itemList;
            this.saleinfoentity = saleinfoentity;
            this.pCount = pCount;
            // The manager is built with the decoded shop_default drawable and then loads each
            // page's picture.
            bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_default));

        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id of each item is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: a page is inflated once and its child views are cached in the tag.
            // Recycled pages reuse the holder, so every view state below is set on each call to
            // overwrite the previous item's values.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.shopproductimage_item, null);
                viewHolder.productImageView = (ImageView) convertView.findViewById(R.id.product_image);
                viewHolder.productNameTextView = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.prices);
                viewHolder.salePriceTextView = (TextView) convertView.findViewById(R.id.sale_prices);
                viewHolder.isSoldoutTextView = (TextView) convertView.findViewById(R.id.isSoldOut);
                viewHolder.bottomRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each page is the screen width minus 40 dp converted to pixels, with height following
            // its content.
            Gallery.LayoutParams params = new Gallery.LayoutParams(
                    width - DisplayUtil.dip2px(context, 40.0F),
                    Gallery.LayoutParams.WRAP_CONTENT);
            viewHolder.bottomRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            convertView.setLayoutParams(params);
            viewHolder.productNameTextView.setText(this.itemList.get(position).itemName);
            // The full price is shown unless saleway is 2, or saleway is 3 with salebprice 0. For
            // example, saleway 1 stays here, and so does saleway 3 with salebprice 5, while
            // saleway 3 with salebprice 0 goes on to the discount check.
            if (saleinfoentity.saleway != 2&&(saleinfoentity.saleway!=3||saleinfoentity.salebprice!=0)) {
                // setFlags(0) removes any strike-through left on a recycled page. It also clears
                // the anti-alias flag, so that flag is set again on the next line.
                viewHolder.priceTextView.getPaint().setFlags(0);
                viewHolder.priceTextView.getPaint().setAntiAlias(true);
                viewHolder.salePriceTextView.setVisibility(View.GONE);
                viewHolder.priceTextView.setTextColor(context.getResources().getColor(R.color.yellow));
                // The shown price is itemPrice plus bowlPrice, formatted by
                // StringUtil.priceToString.
                viewHolder.priceTextView.setText("￥"+StringUtil.priceToString(this.itemList.get(position).itemPrice+this.itemList.get(position).bowlPrice));
                viewHolder.priceTextView.setTextSize(StringUtil.convertDipOrPx(context,7));
            } else {
                // A sale factor of exactly 1.0 shows the same undiscounted layout as the branch
                // above.
                if (itemList.get(position).sale==1.0) {
                    viewHolder.salePriceTextView.setVisibility(View.GONE);
                    viewHolder.priceTextView.getPaint().setFlags(0);
                    viewHolder.priceTextView.getPaint().setAntiAlias(true);
					 viewHolder.priceTextView.setTextColor(context.getResources().getColor(R.color.yellow));
                    viewHolder.priceTextView.setText("￥"+StringUtil.priceToString(this.itemList.get(position).itemPrice+this.itemList.get(position).bowlPrice));
                    viewHolder.priceTextView.setTextSize(StringUtil.convertDipOrPx(context,7));
                } else {
                    viewHolder.salePriceTextView.setVisibility(View.VISIBLE);
                    // Discounted price = itemPrice × sale (rounded to 2 decimals, half up) +
                    // bowlPrice, then rounded to 1 decimal. Example: price strings "12.5" and "1"
                    // with sale 0.85 give 12.5 × 0.85 = 10.625, plus 1 is 11.625, shown as ￥11.6.
                    BigDecimal itemPriceDecimal = new BigDecimal(StringUtil.priceToString(this.itemList.get(position).itemPrice));
                    BigDecimal saleRate = new BigDecimal(this.itemList.get(position).sale).setScale(2,BigDecimal.ROUND_HALF_UP);
                    viewHolder.salePriceTextView.setText("￥"+itemPriceDecimal.multiply(saleRate).add(new BigDecimal(StringUtil.priceToString(this.itemList.get(position).bowlPrice))).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
                    viewHolder.salePriceTextView.setTextSize(StringUtil.convertDipOrPx(context,7));
                    viewHolder.priceTextView.setTextColor(context.getResources().getColor(R.color.black));
                    // The original price is struck through and drawn one size smaller. The gray
                    // colour is set last, so it replaces the black set just above.
                    viewHolder.priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.priceTextView.getPaint().setAntiAlias(true);
                    viewHolder.priceTextView.setText("￥"+StringUtil.priceToString(this.itemList.get(position).itemPrice+this.itemList.get(position).bowlPrice));
                    viewHolder.priceTextView.setTextSize(StringUtil.convertDipOrPx(context,6));
                    viewHolder.priceTextView.setTextColor(context.getResources().getColor(R.color.gray));
                }
            }
                // When bigpic is empty, the bigitem drawable becomes the background. Otherwise
                // bigpic and itemId are handed to bmpManager to fill the image.
                if (itemList.get(position).bigpic.equals("")) {
                    viewHolder.productImageView.setBackgroundResource(R.drawable.bigitem);
                } else {
                    bmpManager.loadproductBackBitmap(itemList.get(position).bigpic,
                            viewHolder.productImageView,itemList.get(position).itemId);
                }

                if (itemList.get(position).isSoldOut == 1) {
                    viewHolder.isSoldoutTextView.setVisibility(View.VISIBLE);
                } else {
                    // When the item is not sold out, the marker is hidden and its width is set to
                    // 0.
                    viewHolder.isSoldoutTextView.setVisibility(View.INVISIBLE);
                    viewHolder.isSoldoutTextView.setWidth(0);
                }
            return convertView;
        }
    }


    /**
     * Caches one page's child views so getView does not look them up again on recycled pages.
     */
    static class ViewHolder {
        ImageView productImageView;
        TextView productNameTextView, priceTextView, isSoldoutTextView, salePriceTextView;
        RelativeLayout bottomRelativeLayout;
    }

}
