/*
 * Shows cart lines with name, price and count, and lets minus and add buttons change quantities
 * held in the pCount map, which is keyed by itemId and supplied by the caller. setList must be
 * called before the adapter is drawn. computeShopNumPrice updates the map entry, writes the new
 * count to the given view and calls notifyDataSetChanged, so rows redraw from each list item's
 * itemCount.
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
import com.alrano.ordermeal.entity.MarketSecondConfrrm;

import java.util.List;
import java.util.Map;

public class ShopingCartAdater extends BaseAdapter{
	private List<FoodItemInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Map<Integer, FoodItemInfo> pCount;
	public ShopingCartAdater(Context context,MarketSecondConfrrm marketsecond,Map<Integer, FoodItemInfo> pCount) {
		this.context = context;
		this.pCount = pCount;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_shoppingcart_list, null);
			holder.countView = (TextView) convertView.findViewById(R.id.commodity_counts);
			holder.nameView = (TextView) convertView.findViewById(R.id.commodity_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.commodity_price);
			holder.minus_count = (TextView) convertView.findViewById(R.id.minus_count);
			holder.add_count= (TextView) convertView.findViewById(R.id.add_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(list.get(position).itemName);
		holder.priceView.setText("￥"+list.get(position).itemPrice);
		holder.minus_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus only acts when the item already has an entry in pCount.
				if(pCount.get(list.get(position).itemId)!=null){
					FoodItemInfo infos =pCount.get(list.get(position).itemId);
					computeShopNumPrice(infos, position,holder.countView,false);
				}
				
			}
		});
		
		
		holder.add_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					FoodItemInfo infos =pCount.get(list.get(position).itemId);
					computeShopNumPrice(infos, position,holder.countView,true);
			}
		});
		
		holder.countView.setText(String.valueOf(list.get(position).itemCount));
		return convertView;
	}
	public static class ViewHolder{
		TextView countView,priceView,nameView,minus_count,add_count;
		
	}
	public List<FoodItemInfo> getList() {
		return list;
	}
	public void setList(List<FoodItemInfo> list) {
		this.list = list;
	}
	
	/**
	 * Add increments the map entry, or inserts Info with count 1. Minus lowers the count by one,
	 * down to 0, and leaves the entry in the map at zero instead of removing it. For example, a
	 * count of 1 goes to 0 on minus, and a further minus does nothing.
	 */
	public void computeShopNumPrice(FoodItemInfo Info, int itemIndex, TextView countView, boolean bAdd)
    {
        if (bAdd)
        {
            // 添加数量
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
            countView.setText(String.valueOf(Info.itemCount));
            // Redraws all rows; their counts are read from the list, not from the map.
            notifyDataSetChanged();
        }
        else
        {
            int count = Info.itemCount;
            if (count != 0)
            {
            	Info.itemCount = count - 1;
                pCount.put(Info.itemId, Info);
                countView.setText(String.valueOf(Info.itemCount));
                notifyDataSetChanged();
            }
        }
    }
	
	
}
