/*
 * Binds each ordered dish to a row of layout activity_myorderdetilitem and computes its line price
 * from the item and the shared sale info.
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
import java.util.List;

/**
 * Read-only dish rows of the order confirm screen (OrderMenuSubmitActivity): name, "X"+count and
 * the line price. The unit price follows OrderMenuSubmitActivity.initDatas: with saleway 2, or 3
 * with salebprice 0, it is itemPrice * sale + bowlPrice rounded half up to one decimal, truncated
 * and passed through priceToUp; otherwise itemPrice + bowlPrice.
 */
public class SubmitOrderMenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FoodItemInfo> list;
	/**
	 * Read for every row in getView, so it must be non-null whenever the list has items.
	 */
	private SaleinfoEnity saleinfoentity;

	public SubmitOrderMenuAdapter(Context context, List<FoodItemInfo> list,
			SaleinfoEnity saleinfoentity) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.saleinfoentity = saleinfoentity;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_myorderdetilitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.productname);
			holder.price = (TextView) convertView.findViewById(R.id.productprice);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoodItemInfo item = list.get(position);
		int price;
		// One shared saleinfoentity decides the rule for every row; saleway 3 with a nonzero
		// salebprice falls through to the plain sum.
		if (saleinfoentity.saleway == 2
				|| (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
			BigDecimal a = new BigDecimal(item.itemPrice * item.sale + item.bowlPrice);
			// Example: itemPrice 125, sale 0.5 and bowlPrice 10 give 72.5; scale 1 keeps 72.5, and
			// intValue truncates it to 72, which then goes to priceToUp.
			a = a.setScale(1, BigDecimal.ROUND_HALF_UP);
			price = StringUtil.priceToUp(a.intValue());
		} else {
			price = item.itemPrice + item.bowlPrice;
		}
		holder.name.setText(item.itemName);
		holder.count.setText("X" + item.itemCount);
		// The line total is the unit price times itemCount, e.g. a unit price of 72 and a count of
		// 3 give 216, which priceToString then formats.
		holder.price.setText("¥" + StringUtil.priceToString(price * item.itemCount));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView price;
		TextView count;
	}
}
