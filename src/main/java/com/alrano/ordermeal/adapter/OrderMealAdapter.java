/*
 * Backs the order confirmation cart list. Each row shows an item's name, count and itemPrice ×
 * itemCount, and the name is bold for the item whose id matches itemid when bRice is 1. Plus and
 * minus clicks go to computeShopNumPrice, which edits the shared map pCount and calls
 * totalNumPrice. That method recounts items and cost, subtracts temporary_total and ticket_red,
 * stores the payable amount in marketsecond, and shows or hides the low-balance view. Rows come
 * from list, set through setList, and discounts changed with setTemporary_total take effect on the
 * next totalNumPrice call.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物清单适配器
 */
public class OrderMealAdapter extends BaseAdapter {
	private TextView copies;// 购物数量
	private LayoutInflater mInflater;
	private Context context;
	private TextView totalCount;// 购物总价
	private List<FoodItemInfo> list;
	/**
	 * Shared cart map keyed by itemId; entries are changed in place, so the map passed in sees
	 * every count change.
	 */
	private Map<Integer, FoodItemInfo> pCount;
	private int temporary_total;// 可用优惠折扣
	/**
	 * Set only through setTemporary_total, so it stays 0 until that is called.
	 */
	private int ticket_red;// 可用优惠红包
	private int Charge;// 配送费+包装费
	private int bRice;// 可用优惠的饭
	private int itemid;// 可用优惠的饭的id
	private int use_vip;// 是否使用vip
	private TextView balance_text;// 余额不足
	private int balance;// 余额
	private OrderConfrrm marketsecond;
	private ViewHolder holder;

	public OrderMealAdapter(Context context,
			Map<Integer, FoodItemInfo> shopCount, TextView price,
			TextView counts, int temporary_total, int Charge, int bRice,
			int itemid, OrderConfrrm marketsecond, TextView balance_text,
			int balance, int use_vip) {
		this.context = context;
		this.pCount = shopCount;
		this.mInflater = LayoutInflater.from(this.context);
		this.totalCount = price;
		this.copies = counts;
		this.Charge = Charge;
		this.bRice = bRice;
		this.temporary_total = temporary_total;
		this.itemid = itemid;
		this.marketsecond = marketsecond;
		this.balance_text = balance_text;
		this.balance = balance;
		this.use_vip = use_vip;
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
			convertView = mInflater.inflate(R.layout.item_shoppingcart_list,
					null);// 填充XML视图布局
			holder.countView = (TextView) convertView
					.findViewById(R.id.commodity_counts);// 数量
			holder.nameView = (TextView) convertView
					.findViewById(R.id.commodity_name);// 商品名称
			holder.priceView = (TextView) convertView
					.findViewById(R.id.commodity_price);// 商品价格
			holder.minus_count = (TextView) convertView
					.findViewById(R.id.minus_count);// 数量减掉
			holder.add_count = (TextView) convertView
					.findViewById(R.id.add_count);// 数量加上
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 名称
		holder.nameView.setText(list.get(position).itemName);
		// Unlike the bottom-sheet list, the line price here uses itemPrice alone, with no bowl
		// price or sale factor.
		int i = list.get(position).itemPrice;
		// 价格
		holder.priceView.setText("￥"
				+ StringUtil.priceToString(list.get(position).itemCount * i));

		// 数量减掉
		holder.minus_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pCount.get(list.get(position).itemId) != null) {
					FoodItemInfo infos = pCount
							.get(list.get(position).itemId);
					computeShopNumPrice(infos,
							position, holder.countView, false);
				}
			}
		});

		// 数量加上
		holder.add_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FoodItemInfo infos = pCount.get(list.get(position).itemId);
				computeShopNumPrice(infos, position, holder.countView, true);
			}
		});

		holder.countView.setText(String.valueOf(list.get(position).itemCount));

		// 是否显示加粗；
		if (bRice == 1 && itemid == list.get(position).itemId) {
			TextPaint tp = holder.nameView.getPaint();
			tp.setFakeBoldText(true);
		} else {
			TextPaint tp = holder.nameView.getPaint();
			tp.setFakeBoldText(false);
		}
		return convertView;
	}

	public List<FoodItemInfo> getList() {

		return this.list;
	}

	public void setList(List<FoodItemInfo> list) {
		this.list = list;
	}

	/**
	 * 
	 * @param Info 购物商品
	 * @param itemIndex 商品位置
	 * @param arg1 显示数量（TextView）对象
	 * @param bAdd  是否为添加
	 */
	public void computeShopNumPrice(FoodItemInfo Info, int itemIndex,
			TextView arg1, boolean bAdd) {
		// An existing entry is incremented in place; an absent one is stored with count 1.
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
			// At zero the method returns early, leaving the totals untouched; the entry stays in
			// pCount with count 0.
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
		int conuts = 0;
		int costs = 0;
		Collection<FoodItemInfo> c = pCount.values();
		Iterator<FoodItemInfo> it = c.iterator();
		for (; it.hasNext();) {
			FoodItemInfo Foodconut = it.next();
			conuts = conuts + Foodconut.itemCount;
			// Cost is itemCount × itemPrice summed over every entry; e.g. counts 2 and 1 at prices
			// 500 and 800 give 3 items and 1800.
			costs = costs + Foodconut.itemCount
					* Foodconut.itemPrice;
		}
		copies.setText("" + conuts);

		// use_vip 1 takes the VIP branch; any other value takes the other branch.
		if (use_vip == 1) {

			// With VIP, a negative payable amount is clamped to ¥0. The stored total is the amount
			// shown, with the discounts taken off.
			if (Charge + costs - temporary_total - ticket_red < 0) {
				marketsecond.setTotalCount(0);
				totalCount.setText("￥0");
			} else {
				marketsecond.setTotalCount(Charge + costs - temporary_total - ticket_red);
				totalCount.setText("￥"
						+ StringUtil.priceToString(Charge + costs
								- temporary_total - ticket_red));
			}

		} else {

			// Without VIP, discounts larger than costs never reduce Charge: costs 300 against 500
			// of discounts stores Charge alone (e.g. 500), whereas the VIP branch would store 300.
			if (costs - temporary_total - ticket_red < 0) {
				marketsecond.setTotalCount(Charge);
				totalCount.setText("￥" + StringUtil.priceToString(Charge));
			} else {
				marketsecond.setTotalCount(Charge + costs - temporary_total - ticket_red);
				totalCount.setText("￥"

						+ StringUtil.priceToString(Charge + costs
								- temporary_total - ticket_red));
			}

		}
		// The balance check uses the total just stored above.
		if (marketsecond.getTotalCount() > balance) {// 显示余额不足
			balance_text.setVisibility(View.VISIBLE);
		} else {
			balance_text.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取可用优惠折扣
	 */
	public int getTemporary_total() {
		return temporary_total;
	}

	/**
	 * Changing discounts does not refresh the views; totalNumPrice must be called afterward to
	 * apply them.
	 */
	public void setTemporary_total(int temporary_total, int ticket_red) {
		this.temporary_total = temporary_total;
		this.ticket_red = ticket_red;
	}

	public int getUse_vip() {
		return use_vip;
	}

	/**
	 * Like the discounts, a new use_vip value is used only by the next totalNumPrice call.
	 */
	public void setUse_vip(int use_vip) {
		this.use_vip = use_vip;
	}

	public static class ViewHolder {
		TextView priceView;
		TextView nameView;
		TextView countView;
		TextView minus_count;
		TextView add_count;

	}
}
