/*
 * Binds a list of chosen dishes to rows that show the name, the price with a 元 suffix and a count
 * badge. The count first comes from the row's own item. The matching entry in the shared pCount
 * map, keyed by itemId, then overrides it: the badge is shown with that count when it is above
 * zero and hidden otherwise. Tapping the badge hands that pCount entry, the row position and the
 * tapped view to the hosting OrderMenuActivity's computeShopNumPrice, with false as the last
 * argument.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.OrderMenuActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FoodItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商家已选好的餐品列表适配器
 *
 */
public class ShopmenuItemAdapter extends BaseAdapter  {
	
	private Context context;
	private List<FoodItemInfo> itemList;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this map appear on the next
	 * getView.
	 */
	public Map<Integer, FoodItemInfo> pCount; // 存储所有信息
	public int orderType;
	
	public ShopmenuItemAdapter (Context context,ArrayList<FoodItemInfo> itemList,Map<Integer, FoodItemInfo> pCount)
	{
		this.context =context;
		this.pCount = pCount;
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHander  hander;
		// Only a new row inflates the layout and looks up the three text views; a recycled row
		// reuses the holder stored in its tag.
		if(convertView == null){
			hander = new ViewHander();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_marketthreeitem, null);
			hander.typename = (TextView) convertView.findViewById(R.id.typename);
			hander.conut = (TextView) convertView.findViewById(R.id.conut);
			hander.price = (TextView) convertView.findViewById(R.id.price);				
			convertView.setTag(hander);
		}else{
			hander = (ViewHander) convertView.getTag();
		}
		hander.typename.setText(itemList.get(position).itemName);
 
		hander.price.setText(new StringBuilder().append( itemList.get(position).itemPrice +"元"));	
		if(itemList.get(position).itemCount!=0)
		{
			hander.conut.setText(new StringBuilder().append(itemList.get(position).itemCount));
		}else{
			hander.conut.setVisibility(View.INVISIBLE);
		}
		
		// The pCount entry wins over itemList's own itemCount because it is applied after it.
		if (pCount.get(itemList.get(position).itemId) != null)
		{
			FoodItemInfo info = pCount.get(itemList.get(position).itemId);
			if(info.itemCount>0)
			{
				hander.conut.setVisibility(View.VISIBLE);
				FoodItemInfo infos = pCount.get(itemList.get(position).itemId);
				hander.conut.setText(String.valueOf(infos.itemCount) );	
			}
			else
			{
				hander.conut.setVisibility(View.INVISIBLE);
				FoodItemInfo infos = pCount.get(itemList.get(position).itemId);
				hander.conut.setText(String.valueOf(infos.itemCount) );	
			}
			
		}
		
		 // A new listener is set on every bind so that it captures this row's position. The cast
		 // requires context to be an OrderMenuActivity, and a tap does nothing when pCount has no
		 // entry for the item.
		 hander.conut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (pCount.get(itemList.get(position).itemId) != null) {
						FoodItemInfo infos = pCount.get(itemList
								.get(position).itemId);
					 	((OrderMenuActivity)context).computeShopNumPrice(infos,position,v,false);
					}
				}
			});
		return convertView;
	}

	class ViewHander{
		TextView conut,price,typename;
	}

	
	public Map<Integer, FoodItemInfo> getpCount() {
		return pCount;
	}

	public void setpCount(Map<Integer, FoodItemInfo> pCount) {
		this.pCount = pCount;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
