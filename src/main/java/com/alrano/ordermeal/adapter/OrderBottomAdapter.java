/*
 * Backs the bottom-sheet cart list. Each row shows an item's name, line price and count, and the
 * promotion gift's row has its plus and minus buttons hidden. Button clicks go to
 * computeShopNumPrice, which edits the shared count map pCount and then calls totalNumPrice. That
 * method recounts the items, reprices the cart, adds or drops the gift, and writes the results
 * into the copies and totalCount views. Rows come from list, set through setList. The pricing
 * rules come from saleinfoentity, which must be set before the first row is drawn or any total is
 * computed.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.StringUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 底部详细购物清单listbottomsheet弹框适配器
 */
public class OrderBottomAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<FoodItemInfo> list;
	private TextView copies;
	private TextView totalCount;
	/**
	 * Shared cart map keyed by itemId; entries are changed in place and the gift entry is added or
	 * removed here, so the map passed in sees every change.
	 */
	private Map<Integer, FoodItemInfo> pCount;
	private int Charge;// 基本消费（包装费／配送费
	private int isvip;//判断是否使用成为会员资格
	private SaleinfoEnity saleinfoentity;
	private ViewHolder holder ;
	
	public OrderBottomAdapter(
			Context context,
			Map<Integer, FoodItemInfo> counts,
			TextView totalCount,
			int Charge, 
			int bRice, 
			int itemid,
			int isvip){
		this.context = context;
		this.pCount = counts;
		this.mInflater = LayoutInflater.from(this.context);
		this.totalCount = totalCount;
		this.Charge = Charge;
		this.isvip=isvip; 
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shoppingcart_list,null);// 填充XML视图布局
			holder.countView = (TextView) convertView.findViewById(R.id.commodity_counts);// 数量
			holder.nameView = (TextView) convertView.findViewById(R.id.commodity_name);// 商品名称
			holder.priceView = (TextView) convertView.findViewById(R.id.commodity_price);// 商品价格
			holder.minus_count = (TextView) convertView.findViewById(R.id.minus_count);// 数量减掉
			holder.add_count = (TextView) convertView.findViewById(R.id.add_count);// 数量加上
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}
	    holder.nameView.setText(list.get(position).itemName);// 名称
	    // Discount pricing applies when saleway is 2, or when it is 3 with a zero salebprice;
	    // every other case uses the plain price.
	    if(
	    		saleinfoentity.saleway == 2
	    		
	    	    ||
	    	    
	        ((saleinfoentity.saleway == 3)&&(saleinfoentity.salebprice == 0))
	    	  ){//打折
	    	// The unit price is itemPrice scaled by sale plus bowlPrice, truncated by intValue,
	    	// passed through priceToUp, then multiplied by itemCount; e.g. itemPrice 1000, sale
	    	// 0.5 and bowlPrice 100 give 600.0, so 600 goes to priceToUp.
	    	Double dou = list.get(position).itemPrice*list.get(position).sale+list.get(position).bowlPrice; 
	    	BigDecimal aaa = new BigDecimal(dou);
	    	int price = StringUtil.priceToUp(aaa.intValue());
	    	 holder.priceView.setText("￥"+StringUtil.priceToString(list.get(position).itemCount*price));
	    }else{
	    	// Plain line price is (itemPrice + bowlPrice) × itemCount, e.g. 500 + 50 at count 2
	    	// gives 1100 before formatting.
	    	int i = list.get(position).itemPrice+list.get(position).bowlPrice;
			 holder.priceView.setText("￥"+StringUtil.priceToString(list.get(position).itemCount*i));// 价格
	    }
       
	    // The gift row loses its buttons so its count stays under totalNumPrice's control; the
	    // else branch restores them because a recycled row may have been hidden before.
	    if(saleinfoentity.giftid ==  list.get(position).itemId){//是否是赠品
	    	holder.minus_count.setVisibility(View.GONE);
	    	holder.add_count.setVisibility(View.GONE);
	    }else{
	    	holder.minus_count.setVisibility(View.VISIBLE);
	    	holder.add_count.setVisibility(View.VISIBLE);
	    }
	    
		holder.minus_count.setOnClickListener(new View.OnClickListener() {// 数量减掉
			@Override
			public void onClick(View v) {
				// Minus only acts on items already present in pCount.
				if (pCount.get(list.get(position).itemId) != null) {
					FoodItemInfo infos = pCount.get(list.get(position).itemId);
					computeShopNumPrice(infos,position, holder.countView, false);
				}
			}
		});
		
		holder.add_count.setOnClickListener(new View.OnClickListener() {//数量加上
			@Override
			public void onClick(View arg0) {
				FoodItemInfo infos = pCount.get(list.get(position).itemId);
				computeShopNumPrice(infos,position, holder.countView, true);
			}
		});
		
		holder.countView.setText(String.valueOf(list.get(position).itemCount));
		return convertView;
	}
    
	/**
	 * 
	 * @param Info 购物商品
	 * @param itemIndex 商品位置
	 * @param arg1 显示数量（TextView）对象
	 * @param bAdd  是否为添加
	 */
	public void computeShopNumPrice(FoodItemInfo Info,int itemIndex, TextView arg1,boolean bAdd) {
		// Adding raises an existing entry's count in place, otherwise stores Info with count 1;
		// from the row listeners Info is the map entry itself, so the label shows the new count.
		if (bAdd) {// 添加商品数组，添加商品数组
			FoodItemInfo Foodconut;// 数量统计					
			if (pCount.get(Info.itemId) != null) {
				Foodconut = pCount.get(Info.itemId);
				Foodconut.itemCount++;// 数量
				pCount.put(Info.itemId, Foodconut);
			} else {
				Info.itemCount = 1;
				pCount.put(Info.itemId, Info);
				
			}
			arg1.setText(String.valueOf(Info.itemCount));
			notifyDataSetChanged();
			
		} else {
			// Removing stops at zero and returns before totalNumPrice runs; a count of 0 leaves
			// the entry in pCount rather than removing it.
			int count = Info.itemCount;
			if (count == 0) {
				return;
			}
			Info.itemCount = count - 1;
			pCount.put(Info.itemId, Info);
			arg1.setText(String.valueOf(Info.itemCount));
			notifyDataSetChanged();
		}
		totalNumPrice();
	}
    
	/**
	 * 设置数量
	 */
    public void totalNumPrice() {
		// Totals are rebuilt from scratch over all of pCount, including any gift entry already
		// present, so repeated calls give the same result.
		int conuts = 0, costs = 0;
		Collection<FoodItemInfo> c = pCount.values();
		Iterator<FoodItemInfo> it = c.iterator();
		for (; it.hasNext();) {
			FoodItemInfo Foodconut = it.next();
			conuts = conuts + Foodconut.itemCount;
			if(
		    		saleinfoentity.saleway == 2
		    	    ||
		        ((saleinfoentity.saleway == 3)&&(saleinfoentity.salebprice == 0))
		    	  ){//打折
		    	// Same unit price as getView, except the value is first rounded half-up to one
		    	// decimal, which intValue then drops.
		    	Double dou = Foodconut.itemPrice*Foodconut.sale+Foodconut.bowlPrice; 
		    	BigDecimal a = new BigDecimal(dou);
		    	a = a.setScale(1,BigDecimal.ROUND_HALF_UP);
		    	 costs = costs + Foodconut.itemCount*(StringUtil.priceToUp(a.intValue()));
		    }else{
		    	costs = costs + Foodconut.itemCount*(Foodconut.itemPrice+Foodconut.bowlPrice);
		    }
			
		}
		// The gift is given whenever saleway is 1, or with saleway 3 once costs reach sendbprice;
		// its count is forced to giftnum, and a new entry carries only name, id and count.
		if( (saleinfoentity.saleway == 1) ||
			(	(saleinfoentity.saleway == 3)&&(saleinfoentity.sendbprice <= costs)
			)
		   
		  )
		   {
			if(pCount.get(saleinfoentity.giftid) != null){
				FoodItemInfo Foodconut = pCount.get(saleinfoentity.giftid);
				Foodconut.itemCount = saleinfoentity.giftnum;
				pCount.put(saleinfoentity.giftid, Foodconut);
			}else{
				FoodItemInfo Info = new FoodItemInfo();
				Info.itemName =saleinfoentity.giftname;
				Info.itemId = saleinfoentity.giftid;
				Info.itemCount = saleinfoentity.giftnum;
				pCount.put(Info.itemId, Info);
			}

		}else if(saleinfoentity.saleway == 3){
			// With saleway 3 below the threshold, the gift is removed and its count is taken off
			// the item total; e.g. sendbprice 3000 and costs 2500 remove a gift of count 1,
			// turning 4 items into 3.
			FoodItemInfo gift = pCount.remove(saleinfoentity.giftid);
			if(gift != null){
				conuts = conuts - gift.itemCount;
			}
		}
		
		// copies is optional and is set through setCopies.
		if(copies != null){
			copies.setText(conuts+"");
		}
		// With isvip 0, Charge is added to costs and serviceprice; any other value leaves Charge
		// out.
		if(isvip==0){//价格
			totalCount.setText(StringUtil.priceToString(Charge + costs+saleinfoentity.serviceprice)
					+ "元");
		}else{
			totalCount.setText(StringUtil.priceToString(saleinfoentity.serviceprice+costs)
					+ "元");
		}
		
	}

    public static class ViewHolder {
		TextView priceView;
		TextView nameView;
		TextView countView;
		TextView minus_count;
		TextView add_count;
	}
    
    public List<FoodItemInfo> getList(){
    	
    	return this.list;
    }
    public void setList(List<FoodItemInfo> list ){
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
	
}
