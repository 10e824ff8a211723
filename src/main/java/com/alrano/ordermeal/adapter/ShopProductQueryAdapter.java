/*
 * Binds the food items from a shop's product search to list rows, each showing a photo, a name
 * with grey attribute tags, a price with any discount applied, and plus and minus buttons. The
 * plus and minus buttons go through computeShopNumPrice, which changes the item's itemCount, keeps
 * pCount (chosen items keyed by itemId) in step and adjusts the category total in
 * MyApplication.productItemInfo before redrawing the list. Tapping a photo passes pCount, the sale
 * info and the row position to ShopProductSearchImageActivity for a result. pCount and the list
 * are shared by reference with the caller, so changes made here are seen there.
 */
package com.alrano.ordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.ShopProductSearchImageActivity;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.BitmapManager;
import com.alrano.ordermeal.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/** 菜品一级搜索的Adapter类*/
public class ShopProductQueryAdapter  extends BaseAdapter{
	
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<FoodItemInfo> list;
	/**
	 * Chosen items keyed by itemId; an item is present only while its itemCount is at least one.
	 */
	private Map<Integer, FoodItemInfo> pCount;

	/**
	 * Holder of the row most recently bound by getView; each call replaces it.
	 */
	private ViewHolder holder;
	private SaleinfoEnity saleinfoentity;
	private BitmapManager bmpManager;
	
	public ShopProductQueryAdapter(Context context,
			ArrayList<FoodItemInfo> list,Map<Integer, FoodItemInfo> pCount,
			SaleinfoEnity saleentity) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.list = list;
		this.pCount = pCount;
		this.saleinfoentity = saleentity;
		
		//默认店铺头像
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.shop_logo));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the list positions, so an id changes whenever the list is reordered.
		return position;
	}
	public Map<Integer, FoodItemInfo> getpCount() {
		return pCount;
	}

	public void setpCount(Map<Integer, FoodItemInfo> pCount) {
		this.pCount = pCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shop_product_list,
					null);
			holder.image = (ImageView)convertView.findViewById(R.id.product_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);
			holder.minus = (TextView) convertView.findViewById(R.id.minus);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.add = (TextView) convertView.findViewById(R.id.add);
			holder.isSoldOut = (TextView) convertView.findViewById(R.id.isSoldOut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodItemInfo foodItemInfo = list.get(position);
		
		// An empty smallpic hides the photo and attaches no click listener.
		if(foodItemInfo.smallpic.equals("")){
			holder.image.setVisibility(View.GONE);
		}else{
			bmpManager.loadBitmap(foodItemInfo.smallpic, holder.image);
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// pCount is wrapped in a one-element list before it goes into the extra, and
					// the screen is opened for a result with request code 100.
					Intent intent = new Intent(context, ShopProductSearchImageActivity.class);
					ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer,FoodItemInfo>>();
					pCountlsit.add(pCount);
					intent.putExtra("pCount",pCountlsit);
					intent.putExtra("saleinfoentity",saleinfoentity);
					intent.putExtra("index",position);
					((Activity) context).startActivityForResult(intent, 100);
				}
			});
		}

		holder.name.setText(setdrawable(foodItemInfo.itemName,foodItemInfo.bowl,foodItemInfo.isricetype,foodItemInfo.menuremark));
		
		// 优惠打包逻辑
		if(saleinfoentity.saleway == 2 || (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)){  //适用于折扣优惠和折扣&满减同享的餐盒价格为0
			if(foodItemInfo.sale == 1){// sale为1表示无折扣
				holder.price.setVisibility(View.GONE);
				holder.salePrice.setText("￥"+StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
			}else{
				holder.price.setVisibility(View.VISIBLE);
				holder.salePrice.setText("￥");
				// Only the item price is discounted and the bowl price is added at full value:
				// with itemPrice 1000, sale 0.8 and bowlPrice 100 this shows 900, and the
				// struck-through price shows 1100.
				holder.salePrice.append(StringUtil.priceToString((int)(foodItemInfo.itemPrice * foodItemInfo.sale + foodItemInfo.bowlPrice)));
				holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 把原来的价格画一个横线
				holder.price.getPaint().setAntiAlias(true);// 去掉锯齿
				holder.price.setText("￥" + StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
			}
		}else{
			holder.price.setVisibility(View.GONE);
			holder.salePrice.setText("￥"+StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
		}
		
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 发通知 修改主界面的数据
				computeShopNumPrice(foodItemInfo, foodItemInfo.section - 1,
						position, holder.count, false);
			}
		});

		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				computeShopNumPrice(foodItemInfo, foodItemInfo.section - 1,
						position, holder.count, true);
			}
		});
		
		// A sold-out item hides all three counter controls, so it cannot be added or removed from
		// this row.
		if (foodItemInfo.isSoldOut == 1) {
			holder.isSoldOut.setVisibility(View.VISIBLE);
			holder.minus.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
		} else {
			holder.add.setVisibility(View.VISIBLE);
			holder.isSoldOut.setVisibility(View.GONE);

			// A zero count leaves only the plus button showing, so the first tap can only add.
			if (foodItemInfo.itemCount == 0) {
				holder.minus.setVisibility(View.GONE);
				holder.count.setVisibility(View.GONE);
			} else {
				holder.minus.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.VISIBLE);
			}
		}

		holder.count.setText(String
				.valueOf(foodItemInfo.itemCount));

		return convertView;
	}

	public ArrayList<FoodItemInfo> getList() {
		return list;
	}

	public void setList(ArrayList<FoodItemInfo> list) {
		this.list = list;
	}

	// 添加减少菜单，更新Map和ListItem
	public void computeShopNumPrice(FoodItemInfo Info, int typeindexs,
			int itemIndex, TextView arg1, boolean bAdd) {

		if (bAdd) {
			// 先判断Map里面有没有
			if (pCount.get(Info.itemId) != null) {
				// The item is already chosen; the same Info object is stored, read back and
				// incremented, so the map entry and the list row share one count.
				pCount.put(Info.itemId, Info);

				FoodItemInfo Foodconut = pCount.get(Info.itemId);
				Foodconut.itemCount = Foodconut.itemCount + 1;

				pCount.put(Info.itemId, Foodconut);

			} else {
				// First addition: the count starts at 1 and the item enters the map.
				Info.itemCount = 1;
				pCount.put(Info.itemId, Info);
			}
			MyApplication.productItemInfo.get(typeindexs).totalCount = MyApplication.productItemInfo
					.get(typeindexs).totalCount + 1;// 点类型下面总数
		
			arg1.setText(String.valueOf(Info.itemCount));
			notifyDataSetChanged();
		} else {
			// 这里直接做减法
			int count = Info.itemCount;
			// Going from one to zero removes the item from the map; the TextView is not updated
			// here because the redraw hides it for a zero count.
			if (count == 1) {
				Info.itemCount =0;
				pCount.remove(Info.itemId);

			} else if (count == 0) {
				// A zero count returns early, so the category total is never decremented below
				// what was added.
				return;
			} else {
				Info.itemCount = count - 1;// 总数减1
				pCount.put(Info.itemId, Info);

				arg1.setText(String.valueOf(Info.itemCount));
			}

			MyApplication.productItemInfo.get(typeindexs).totalCount = MyApplication.productItemInfo
					.get(typeindexs).totalCount - 1;// 点类型下面总数

			notifyDataSetChanged();
		}
	}
	
	// 菜品属性标签颜色差异处理
	public SpannableString setdrawable(String title,int ishasbowl,int isricetype,String menuremark)
	{
		if(ishasbowl == 1){
			title += "(含打包碗)";
		}
		if(isricetype == 1){
			title += "(含主食)";
		}
		if(!menuremark.equals("")){
			title += "("+menuremark+")";
		}
		SpannableString msp = new SpannableString(title);
		// indexs counts characters back from the end of the title; each block widens it and
		// reapplies size and colour to the last indexs characters, so a title with only a bowl tag
		// styles just its 6-character tag.
		int indexs = 0;
		ForegroundColorSpan whiteSpans;
		if(ishasbowl == 1){
			indexs = 6;
			whiteSpans = new ForegroundColorSpan(context.getResources().getColor(R.color.shallow5_gray));//碗是浅灰色
			msp.setSpan(new AbsoluteSizeSpan(StringUtil.convertDipOrPx(context, 14)), msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		if(isricetype == 1){
			if(ishasbowl == 1){
				indexs += 4;
			}else{
				indexs += 5;
			}
			whiteSpans = new ForegroundColorSpan(context.getResources().getColor(R.color.shallow5_gray));//主食是浅灰色
			msp.setSpan(new AbsoluteSizeSpan(StringUtil.convertDipOrPx(context, 14)), msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		if(!menuremark.equals("")){
			if(ishasbowl != 1 && isricetype != 1){
				indexs += (menuremark.length() + 3);
			}else{
				indexs += (menuremark.length() + 2);
			}
			whiteSpans = new ForegroundColorSpan(context.getResources().getColor(R.color.shallow5_gray));//备注是浅灰色
			msp.setSpan(new AbsoluteSizeSpan(StringUtil.convertDipOrPx(context, 14)), msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		return msp;
	}

	public static class ViewHolders{
		public TextView title;
	}
	
	public static class ViewHolder {
		public TextView name;     //菜名
		public ImageView image;   //菜品图片
		public TextView price;    //原价
		public TextView salePrice;//现价
		public TextView minus;
		public TextView count;
		public TextView add;
		public TextView isSoldOut;
	}
}
