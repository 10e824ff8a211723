/*
 * Shows Commodity rows with a name, a price, standard text, an image and a count badge that goes
 * down when tapped. The list is supplied through setList after construction. getView reads the
 * list directly and writes count changes back into the Commodity objects without calling
 * notifyDataSetChanged, so only the tapped badge updates. Images are loaded through a
 * BitmapManager built with a bitmap decoded from a drawable resource.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.Commodity;
import com.alrano.ordermeal.util.BitmapManager;

import java.util.ArrayList;

public class CommodityAdater extends BaseAdapter {

	private ArrayList<Commodity> list;
	private Context context;
	private LayoutInflater mInflater;// 动态布局映射
	private BitmapManager bmpManager;

	public ArrayList<Commodity> getList() {
		return list;
	}

	public void setList(ArrayList<Commodity> list) {
		this.list = list;
	}

	public CommodityAdater(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.addaddress));
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before setList is called.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Commodity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Each call inflates a new row, so the holder set as the tag is never read back here.
		convertView = mInflater.inflate(R.layout.item_commodity_list, null);
		holder.countView = ((TextView) convertView
				.findViewById(R.id.commodity_count));
		holder.nameView = ((TextView) convertView
				.findViewById(R.id.commodity_name));
		holder.priceView = ((TextView) convertView
				.findViewById(R.id.commodity_price));
		holder.standard = (TextView) convertView
				.findViewById(R.id.commodity_standard);
		holder.image_view = (ImageView) convertView
				.findViewById(R.id.image_view);
		convertView.setTag(holder);
		holder.nameView.setText(list.get(position).getName());
		holder.priceView
				.setText(String.valueOf(list.get(position).getPrice()));
		bmpManager.loadBitmap(list.get(position).getImage(), holder.image_view);
		// The badge is shown only for positive counts; otherwise it keeps whatever visibility the
		// layout gives it.
		if (list.get(position).getCount() > 0) {
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(String.valueOf(list.get(position)
					.getCount()));
		}
		holder.standard.setText(list.get(position).getMuch());
		holder.countView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = list.get(position).getCount();
				// Tapping at a count of 1 hides the badge and stores 0; tapping at 3 shows 2 and
				// stores 2.
				if (count == 1) {
					v.setVisibility(View.INVISIBLE);
					count = 0;
				} else {
					--count;
					((TextView) v).setText(String.valueOf(count));
				}
				list.get(position).setCount(count);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView countView;
		TextView nameView;
		TextView priceView;
		TextView standard;
		ImageView image_view;
	}

}
