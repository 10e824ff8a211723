/*
 * Binds MyMapEntity entries to rows that show an address name and an address, reusing inflated
 * rows through a holder kept in each view's tag.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.MyMapEntity;

import java.util.ArrayList;

public class MapAdapter extends BaseAdapter {
	
	private ArrayList<MyMapEntity> list;
	private Context context;
	/**
	 * Holds only the row built or reused by the latest getView call and is overwritten on every
	 * call.
	 */
	private View convertViews;
	class ViewHander{
		TextView address,addname;
	}

	public MapAdapter(ArrayList<MyMapEntity> list,Context context) {
		this.list=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, because its size is read directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		convertViews = convertView;
		ViewHander hander = null;
		// When no row is offered for reuse, the row is inflated and its two TextViews are cached;
		// otherwise they are taken from the tag.
		if (convertViews == null) {
			hander = new ViewHander();
			convertViews = LayoutInflater.from(context).inflate(R.layout.mapitem, null);
			hander.addname = (TextView) convertViews.findViewById(R.id.addname);
			hander.address = (TextView) convertViews.findViewById(R.id.address);
			convertViews.setTag(hander);
		}else{
			hander = (ViewHander) convertViews.getTag();
		}
		hander.addname.setText(list.get(position).getAddNmae());
		hander.address.setText(list.get(position).getAddress());
		return convertViews;
	}

}
