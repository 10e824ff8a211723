/*
 * Adds to ListAdapter a header id for each position and a view for that header, used by a GridView
 * that draws header areas.
 */
package com.alrano.ordermeal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 *
 * 画 GridView Header 区的适配器
 */

public interface StickyGridHeadersSimpleAdapter extends ListAdapter{

    public long getHeaderId(int position);
    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
