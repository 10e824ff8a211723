/*
 * Binds notices to rows of layout item_notice_list and reuses recycled rows through a ViewHolder
 * kept in the view tag. getCount treats a null list as empty, but getItem and getView read the
 * list directly, so positions must be below getCount.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.Notice;

import java.util.ArrayList;

/**
 * Rows of the notice centre: title, content and time, with the unread mark shown unless isread is
 * "1". The list is kept by reference, so the screen adds to it and calls notifyDataSetChanged.
 */
public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Notice> list;

	public NoticeAdapter(Context context, ArrayList<Notice> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
		// A row is inflated and its four views looked up only when no recycled row is given;
		// otherwise the holder stored in the tag is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_notice_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.content = (TextView) convertView.findViewById(R.id.notice_content);
			holder.time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.unread = convertView.findViewById(R.id.notice_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = list.get(position);
		holder.title.setText(notice.getTitle());
		holder.content.setText(notice.getContent());
		holder.time.setText(notice.getTime());
		// Visibility is set on every bind so a recycled row never keeps the previous notice's
		// mark; an isread of null, or of any value other than "1", shows the mark.
		holder.unread.setVisibility("1".equals(notice.getIsread()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		View unread;
	}
}
