/*
 * Binds a list of AddressItem entries to rows that show a name, phone and address, with a
 * selection icon and a modify icon. Rows are inflated once and reused through a ViewHolder stored
 * as the view tag. The modify icon reports the row's position to the OnClickListenerDWB given at
 * construction. The list is held by reference, so the caller must call notifyDataSetChanged after
 * changing it.
 */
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

public class AddressAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;// 动态布局映射
	private Context context = null;
	private ArrayList<AddressItem> addressArray;
	/**
	 * Receives the position of any row whose modify icon is tapped.
	 */
	private OnClickListenerDWB listener;
	
	
	public AddressAdapter(Context context,ArrayList<AddressItem> addressArray,OnClickListenerDWB listener ) {
		this.context = context;
		this.addressArray = addressArray;
		this.mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return addressArray.size();
	}


	@Override
	public Object getItem(int position) {
		return addressArray.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the row is inflated and its
		// lookups are cached in a holder; otherwise the tag already holds them.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address_list, null);
			
			holder.select = (ImageView) convertView.findViewById(R.id.address_select);
			holder.modify = (ImageView) convertView.findViewById(R.id.address_modify);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressItem addressItem = addressArray.get(position);
		holder.name.setText(addressItem.name);
		holder.phone.setText(addressItem.phone);
		holder.address.setText(addressItem.address);
		// Only a select value of exactly 1 shows the selected icon; 0 or any other value shows the
		// unselected one.
		if(1==addressItem.select ){
			holder.select.setImageResource(R.drawable.address_select);
		}else{
			holder.select.setImageResource(R.drawable.address_unselect);
		}
		// A fresh listener on each bind stops a recycled row from reporting the position it had
		// before.
		holder.modify.setOnClickListener(new OnModifyClickListener(position));
		return convertView;
	}
	
	private class ViewHolder{
		ImageView select;
		ImageView modify;
		TextView name;
		TextView phone;
		TextView address;
	}
	
	class OnModifyClickListener implements View.OnClickListener{
		int position = 0;
		
		private OnModifyClickListener(int position){
			this.position = position;
		}
		
	    public void onClick(View v) {
	    	listener.onClick(position);
	    }
	}

}
