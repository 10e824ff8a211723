/*
 * Shows a list of RedItem entries, one recycled row per item with its price, name and a time line.
 * The number set through setType chooses which of two labels goes in front of that time.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.RedItem;
import com.alrano.ordermeal.util.StringUtil;

import java.util.ArrayList;

public class RedPacketlistAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Only the value 2 switches the time label to the second text; any other value, including the
	 * default 0, keeps the first.
	 */
	private int type;

	public RedPacketlistAdapter(Context context, ArrayList<RedItem> fllist) {
		this.context = context;
		this.fllist = fllist;
		mInflater = LayoutInflater.from(this.context);

	}

	private static class ViewHolder {
		TextView redPacketType;
		TextView price;
		TextView time;
	}

	private ArrayList<RedItem> fllist;

	@Override
	public int getCount() {
		return (fllist != null) ? fllist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (fllist == null) ? null : fllist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused, with the looked-up TextViews cached in the tag
		// so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_red_packet, null);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.redPacketType = (TextView) convertView
					.findViewById(R.id.dwb_red_packet_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves a reused row showing whatever the previous item wrote into it.
		RedItem	item = fllist.get(position);
		if (item != null) {
			holder.price.setText(StringUtil.priceToString(item.price));
			holder.redPacketType.setText(item.name);
			String typeShow="有效期限：";
			if(2 == type){
				typeShow="使用时间：";
			}
			holder.time.setText(typeShow+item.time);
		}
		return convertView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
