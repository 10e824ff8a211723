/*
 * Binds cart entries to rows grouped under sticky section headers, showing name, count, line
 * price, and minus/add buttons that report the row position to a MenuClickListener. getView prices
 * each row from the SaleinfoEnity set by the caller, so setList and setSaleinfoentity must both be
 * called before the list is shown. Headers are grouped by each item's section and titled with its
 * typename. The SectionIndexer methods return fixed values.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.math.BigDecimal;
import java.util.List;

public class ShopingCartAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer{
	private List<FoodItemInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private MenuClickListener listener;
	private TextView copies;
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	private ViewHolder holder;
	private SaleinfoEnity saleinfoentity;
	private int grayColor = 0;
	private int blackColor = 0;
	private int nameSize = 14;
	private int riceSize = 14;
	
	public ShopingCartAdapter(Context context,MenuClickListener listener) {
		this.context = context;
		this.listener = listener;
		inflater= LayoutInflater.from(context);
		grayColor = context.getResources().getColor(R.color.c4_dwd);
		blackColor = context.getResources().getColor(R.color.c2_dwd);
		// Sizes are converted from dp to pixels because the AbsoluteSizeSpan instances below are
		// built without the dip flag, so they read pixels.
		nameSize = DisplayUtil.dip2px(context, 16f);
		riceSize = DisplayUtil.dip2px(context, 14f);
		
	}
	
		
	@Override
	public int getCount() {
		return list != null ? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call, but it is replaced by the tag when the row is
		// recycled.
		holder = new ViewHolder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_shoping_cart_list, null);
			holder.countView = (TextView) convertView.findViewById(R.id.commodity_counts);
			holder.itemName = (TextView) convertView.findViewById(R.id.commodity_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.commodity_price);
			holder.itemMinus = (TextView) convertView.findViewById(R.id.minus_count);
			holder.itemAdd = (TextView) convertView.findViewById(R.id.add_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FoodItemInfo foodItem = list.get(position);
		// Normal pricing is (bowlPrice + itemPrice) × itemCount. When saleway is 2, or saleway is
		// 3 with salebprice 0, the item price is multiplied by the sale factor, the bowl price is
		// added, the total is truncated to an int, passed through priceToUp, then multiplied by
		// the count.
		if(saleinfoentity.saleway!=2&&!(saleinfoentity.saleway==3&&saleinfoentity.salebprice==0)){
			holder.priceView.setText("¥"+StringUtil.priceToString((list.get(position).bowlPrice +foodItem.itemPrice)*foodItem.itemCount));
		}else{
			double dou = foodItem.itemPrice*foodItem.sale+foodItem.bowlPrice;
			BigDecimal aaa = new BigDecimal(dou);
			int price = StringUtil.priceToUp(aaa.intValue());
			holder.priceView.setText("¥"+StringUtil.priceToString(price*foodItem.itemCount));
		}
		
		// The gift item named in the sale info gets no quantity buttons. Other rows get them shown
		// again, since a recycled row may have hidden them.
		if(saleinfoentity.giftid==foodItem.itemId){
			//增减按钮不可用
			holder.itemMinus.setVisibility(View.GONE);
			holder.itemAdd.setVisibility(View.GONE);

		}else{
			holder.itemMinus.setVisibility(View.VISIBLE);
			holder.itemAdd.setVisibility(View.VISIBLE);
		}
		
		// Rice-type items get the staple-food suffix after the name, in a smaller, lighter span.
		if(1==foodItem.isricetype){
			
			int length = foodItem.itemName.length();
			SpannableString msp = new SpannableString(foodItem.itemName + "(含主食)");
			msp.setSpan(new AbsoluteSizeSpan(nameSize),
					0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new AbsoluteSizeSpan(riceSize), length, msp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#2e2e2e")),
					0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
					length, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.itemName.setText(msp);	
		}else{
			holder.itemName.setText(foodItem.itemName);
		}
		
		// Listeners are set on every bind so that a recycled row reports its current position.
		holder.itemMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMinus(position);
			}
		});
		holder.itemAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdd(position);
			}
		});
		
		holder.countView.setText(String.valueOf(foodItem.itemCount));
		return convertView;
	}
	public static class ViewHolder{
		TextView countView,priceView,itemName,itemMinus,itemAdd;
		
	}
	public List<FoodItemInfo> getList() {
		return list;
	}
	public void setList(List<FoodItemInfo> list) {
		this.list = list;
	}
	public TextView getCopies() {
		return copies;
	}
	public void setCopies(TextView copies) {
		this.copies = copies;
	}
	
	public SaleinfoEnity getSaleinfoentity() {
		return saleinfoentity;
	}


	public void setSaleinfoentity(SaleinfoEnity saleinfoentity) {
		this.saleinfoentity = saleinfoentity;
	}


	/**
	 * style sticky header view
	 */
	public static class ViewHolders {
		public TextView title;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Consecutive items with the same section share one sticky header.
		return list.get(position).section;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolders holder;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.typename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}

		holder.title.setText(list.get(position).typename);

		return convertView;
	}


	@Override
	public int getPositionForSection(int position) {
		return 0;
	}


	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}


	@Override
	public Object[] getSections() {
		return null;
	}
	
	
	
}
