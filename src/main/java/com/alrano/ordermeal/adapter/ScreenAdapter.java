/*
 * Binds FlavorEntity names to rows of layout item_screen_list and marks one chosen row. The row's
 * TextView itself is stored as the view tag, so no holder class is needed.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FlavorEntity;

import java.util.ArrayList;

/**
 * Choice rows of the shop-list filter panel (QuickActionGrid). The row at the index given to
 * setIndex is drawn in yellow, the others in grey.
 */
public class ScreenAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<FlavorEntity> list;
	/**
	 * Starts at 0, so the first row is highlighted until setIndex is called; an index outside the
	 * list highlights no row.
	 */
	private int index = 0;

	public ScreenAdapter(Context context, ArrayList<FlavorEntity> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;
		// Redraws the visible rows so the highlight moves at once.
		notifyDataSetChanged();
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
		TextView name;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_screen_list, null);
			name = (TextView) convertView.findViewById(R.id.screen_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).getName());
		// Both branches set a colour so that a recycled row which was yellow turns grey again.
		if (position == index) {
			name.setTextColor(context.getResources().getColor(R.color.yellow));
		} else {
			name.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}
}
