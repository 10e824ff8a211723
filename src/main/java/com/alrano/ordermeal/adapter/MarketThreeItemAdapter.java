/*
 * Lists Commodity rows with a name, a count badge and a price. The count goes up through setCount
 * and goes down when the badge is tapped. Both paths change the Commodity in the shared list and
 * then call notifyDataSetChanged, so every visible row is rebound from the updated counts.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.Commodity;

import java.util.ArrayList;

public class MarketThreeItemAdapter extends BaseAdapter {
	
	private ArrayList<Commodity> list;
	private Context context;
	/**
	 * Overwritten on every getView call with the row being bound.
	 */
	private View convertViews;
	
	class ViewHander{
		TextView price,typename,conut;
	}

	public MarketThreeItemAdapter(ArrayList<Commodity> list,Context context) {
		this.list=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView,  ViewGroup parent) {
		
		convertViews = convertView;
		ViewHander hander = null;
		if (convertViews == null) {
			hander = new ViewHander();
			convertViews = LayoutInflater.from(context).inflate(R.layout.activity_marketthreeitem, null);
			hander.typename = (TextView) convertViews.findViewById(R.id.typename);
			hander.conut = (TextView) convertViews.findViewById(R.id.conut);
			hander.price = (TextView) convertViews.findViewById(R.id.price);
			convertViews.setTag(hander);
		}else{
			hander = (ViewHander) convertViews.getTag();
		}
		hander.typename.setText(list.get(position).getName());
		
		 // Any non-zero count shows the badge with its value; a count of 0 hides the badge but
		 // keeps its space in the layout.
		 if (list.get(position).getCount()!=0) {
			 hander.conut.setVisibility(View.VISIBLE);
			 hander.conut.setText(list.get(position).getCount()+"");
		}else{
			hander.conut.setVisibility(View.INVISIBLE);
		}
		
		
		hander.conut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Decrements, then refreshes all rows; the badge hides once the count reaches zero.
				list.get(position).setCount(list.get(position).getCount()-1);
				notifyDataSetChanged();
			}
		});
		
		// The price is prefixed with the yuan sign and printed as getPrice returns it.
		hander.price.setText("￥"+list.get(position).getPrice());
		return convertViews;
	}

	/**
	 * Adds one to the count at this position, so 2 becomes 3, then rebinds all rows.
	 */
	public void setCount(int position) {
		list.get(position).setCount(list.get(position).getCount()+1);
		notifyDataSetChanged();
	}
	public void rel(){
		
	}
}
