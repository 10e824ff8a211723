/*
 * Lists the food items of one product category, each row with minus, count and add controls.
 * Clicks feed computeShopNumPrice, which updates the caller's pCount map (the cart, keyed by
 * itemId) and adjusts totalCount of the category at typeindex. It then rewrites the copies and
 * cost TextViews through totalNumPrice and refreshes the category adapter. setTypeindex must be
 * called before any click, because that adapter stays null until then.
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
import com.alrano.ordermeal.entity.ProductItemInfo;
import com.alrano.ordermeal.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ShopProductItemAdapter extends BaseAdapter {
	private ArrayList<ProductItemInfo> productItemInfo;
	private ArrayList<FoodItemInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	private ViewHolder holder;
	private int itemid;
	private ShopProductTypeAdapter adapter;

	public static class ViewHolder {
		public TextView name;
		public TextView price;
		public TextView minus;
		public TextView count;
		public TextView add;
	}

	public ShopProductItemAdapter(Context context,
			ArrayList<ProductItemInfo> productItemInfo,
			Map<Integer, FoodItemInfo> pCount, TextView copies, TextView cost, int itemid) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		// The list starts empty; rows appear only after setList.
		list = new ArrayList<FoodItemInfo>();
		this.pCount=pCount;
		this.productItemInfo=productItemInfo;
		this.copies=copies;
		this.cost=cost;
	}

	@Override
	public int getCount() {

		return (list != null) ? list.size() : 0;
	}

	private int typeindex = 0;

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 当前屯中的商品
	private Map<Integer, FoodItemInfo> pCount;
	private TextView copies;
	private TextView cost;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shop_product_list,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			holder.minus = (TextView) convertView.findViewById(R.id.minus);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.add = (TextView) convertView.findViewById(R.id.add);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).itemName);
		holder.price.setText(StringUtil.priceToString(list.get(position).itemPrice)
				+ "元");
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cart's entry for the same itemId is preferred, so the count changed is the
				// cart's. An item not yet in the cart uses the row's own object, which becomes the
				// cart entry on add.
				FoodItemInfo infos = pCount.get(list.get(position).itemId);
				if (infos != null) {
					computeShopNumPrice(infos, position, holder.count, false);
				} else {
					computeShopNumPrice(list.get(position), position,
							holder.count, false);
				}

			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FoodItemInfo infos = pCount.get(list.get(position).itemId);
				if (infos != null) {
					computeShopNumPrice(infos, position, holder.count, true);
				} else {
					computeShopNumPrice(list.get(position), position,
							holder.count, true);
				}
			}
		});
		// The minus control shows only when the row's count is above zero.
		if (list.get(position).itemCount == 0) {
			holder.minus.setVisibility(View.GONE);
		}else{
			holder.minus.setVisibility(View.VISIBLE);
		}
		holder.count.setText(new StringBuilder(String
				.valueOf(list.get(position).itemCount)).toString());

		return convertView;
	}

	public ArrayList<FoodItemInfo> getList() {
		return list;
	}

	public void setList(ArrayList<FoodItemInfo> list) {
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getTypeindex() {
		return typeindex;
	}

	public void setTypeindex(int typeindex, ShopProductTypeAdapter adapter) {
		this.typeindex = typeindex;
		this.adapter = adapter;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	/**
	 * bAdd chooses between the increment and decrement paths below. Both paths refresh this list
	 * and the category adapter, so the rows and the category totals stay in step with the cart.
	 */
	public void computeShopNumPrice(FoodItemInfo Info, int itemIndex,
			TextView arg1, boolean bAdd) {
		if (bAdd) {
			// An item already in the cart has its stored entry incremented. Otherwise the given
			// object is set to 1 and inserted. Example: add, add, minus moves the count 0→1→2→1,
			// and the category totalCount follows it: 1, 2, 1.
			if (pCount.get(Info.itemId) != null) {
				FoodItemInfo Foodconut = pCount.get(Info.itemId);
				Foodconut.itemCount++;
				pCount.put(Info.itemId, Foodconut);
			} else {
				Info.itemCount = 1;
				// 加入到当前
				pCount.put(Info.itemId, Info);
			}
			productItemInfo.get(typeindex).totalCount=productItemInfo.get(typeindex).totalCount+1;
			arg1.setText(String.valueOf(Info.itemCount));
			notifyDataSetChanged();

		} else {
			// Going from 1 to 0 removes the item from the cart unless its id equals itemid, in
			// which case it stays with count 0.
			if (Info.itemCount == 1) {
				Info.itemCount--;
				if(itemid==Info.itemId){
					pCount.put(Info.itemId, Info);
				}else{
					pCount.remove(Info.itemId);
				}
			} else if (Info.itemCount == 0) {
			    // At zero nothing changes: no total is adjusted and no refresh happens.
			    return;
			}else {
				Info.itemCount--;
				// 加入到当前
				pCount.put(Info.itemId, Info);
				arg1.setText(String.valueOf(Info.itemCount));
			}
			productItemInfo.get(typeindex).totalCount=productItemInfo.get(typeindex).totalCount-1;
			notifyDataSetChanged();
		}

		// 购买成本合计
		totalNumPrice();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sums counts and count × price over every cart entry in int arithmetic. Entries with counts 2
	 * and 1 at prices 150 and 300 give 3 portions and 600, which is passed to priceToString.
	 */
	public void totalNumPrice() {
		int conuts = 0;
		int costs = 0;
		Collection<FoodItemInfo> c = pCount.values();
		Iterator<FoodItemInfo> it = c.iterator();
		while (it.hasNext()) {
			FoodItemInfo Foodconut = it.next();
			conuts += Foodconut.itemCount;
			costs += Foodconut.itemCount * Foodconut.itemPrice;
		}
		copies.setText(String.valueOf(conuts) + "份");
		cost.setText(StringUtil.priceToString(costs) + "元");

	}
}
