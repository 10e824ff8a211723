package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.AddressItem;

import java.util.ArrayList;

/**
 * Saved addresses on the locate screen (AddAddressActivity): name, phone, address and the select
 * mark, on the address row of AddressAdapter without its modify icon. The list is set later with
 * setList; until then the list is empty. getItem returns the AddressItem.
 */
public class AddAddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AddressItem> list;

	public AddAddressAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the list by reference; call notifyDataSetChanged to show it.
	 */
	public void setList(ArrayList<AddressItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Before setList the list is null, so the adapter reports no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only reached for positions below getCount, which is 0 until setList.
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
			// Inflated without a parent, so the root layout params of item_address_list are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_address_list, null);
			holder.select = (ImageView) convertView.findViewById(R.id.address_select);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			// Hidden once at inflation. Recycled rows come from this adapter, so the icon stays
			// hidden.
			convertView.findViewById(R.id.address_modify).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressItem addressItem = list.get(position);
		holder.name.setText(addressItem.name);
		holder.phone.setText(addressItem.phone);
		holder.address.setText(addressItem.address);
		// Only 1 means selected. Any other value draws the unselected mark.
		if (1 == addressItem.select) {
			holder.select.setImageResource(R.drawable.address_select);
		} else {
			holder.select.setImageResource(R.drawable.address_unselect);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView select;
		TextView name;
		TextView phone;
		TextView address;
	}
}
