/*
 * Pages through MoniToringEntity orders, with each page showing an order id, a shop name, a meal
 * count, a total price and a tappable label. instantiateItem inflates a page and records its label
 * TextView in listtext at that position. It then hands the whole list to the
 * MTSelectItemClickListener, so the caller can reach the labels of pages built so far. Tapping a
 * label reports the position and the current label text to the MTMoniToringOnItemClickListener,
 * then switches the label to its other text. state decides which text new pages start with.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.MoniToringEntity;
import com.alrano.ordermeal.util.StringUtil;

import java.util.ArrayList;

public class MonitoringAdapter extends PagerAdapter {

	private ArrayList<MoniToringEntity> monitoringlist = null;
	private Context context;
	private MTMoniToringOnItemClickListener mCallback;
	private MTSelectItemClickListener mSelectback;
	private int state;
	/**
	 * Has one slot per order, sized at construction and filled as pages are built. Slots for pages
	 * that were never built stay null. The order list must not grow afterwards, or set would go
	 * out of range.
	 */
	private ArrayList<TextView> listtext;

	public MonitoringAdapter(ArrayList<MoniToringEntity> monitoringlist,
			Context context, MTMoniToringOnItemClickListener mCallback,
			MTSelectItemClickListener mSelectback) {
		this.monitoringlist = monitoringlist;
		this.context = context;
		this.mCallback = mCallback;
		this.mSelectback = mSelectback;
		listtext = new ArrayList<TextView>();
		for (int i = 0; i < monitoringlist.size(); i++) {
			listtext.add(null);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return monitoringlist.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.monitoring_item, null);
		TextView orderid = (TextView) view.findViewById(R.id.orderid);
		TextView name = (TextView) view.findViewById(R.id.shop_name);
		TextView meal_count = (TextView) view.findViewById(R.id.meal_count);
		TextView price = (TextView) view.findViewById(R.id.price);
		View legwork_line = view.findViewById(R.id.legwork_line);
		final TextView ordertype = (TextView) view
				.findViewById(R.id.ordertype);
		listtext.set(position, ordertype);
		orderid.setText(monitoringlist.get(position).getOrderid());
		name.setText(monitoringlist.get(position).getSupname());
		// The meal count and its divider line appear only for usertype 1; for any other value they
		// are removed from the layout.
		if (monitoringlist.get(position).getUsertype() == 1) {
			meal_count.setVisibility(View.VISIBLE);
			legwork_line.setVisibility(View.VISIBLE);
		} else {
			meal_count.setVisibility(View.GONE);
			legwork_line.setVisibility(View.GONE);
		}

		// Only state 1 starts the label on the monitoring text; any other state, including the
		// default 0, starts on the status text. setState affects only pages built after it is
		// called.
		if (state == 1) {
			ordertype.setText("订单监控");
		} else {
			ordertype.setText("订单状态");
		}

		meal_count.setText(monitoringlist.get(position).getOrdernum() + "个餐品");
		// getTotal must hold an integer string; anything else makes parseInt throw
		// NumberFormatException.
		price.setText("￥"
				+ StringUtil.priceToString(Integer.parseInt(monitoringlist.get(
						position).getTotal())));
		ordertype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback receives the label text as it was before the switch below.
				mCallback
						.selectItem(position, ordertype.getText().toString());
				if (ordertype.getText().toString().equals("订单状态")) {
					ordertype.setText("订单监控");
				} else {
					ordertype.setText("订单状态");
				}
			}
		});
		mSelectback.selectsItem(listtext);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public interface MTMoniToringOnItemClickListener {
		public void selectItem(int position, String orderid);
	}

	public interface MTSelectItemClickListener {
		public void selectsItem(ArrayList<TextView> state);
	}
}
