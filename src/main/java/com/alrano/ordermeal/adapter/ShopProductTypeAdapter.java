/*
 * Supplies the category list on the left of the shop detail screen and highlights one selected
 * category. The selection is held as a list index: setBack changes it and redraws, setType finds
 * the index for a category id, and getType reports it. Each row's name is shown on one line or
 * split over two depending on its length.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.ProductItemInfo;

import java.util.ArrayList;

//店铺详情界面的左边分类的Adapter
public class ShopProductTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row; -1 means nothing is highlighted.
	 */
	private int ssposition = -1;// 单选项
	private ArrayList<ProductItemInfo> list;
	public int lastVisiblePosition = 0;// 记录滑动listview最后显示的一行的Position
	public int firstVisiblePosition = 0;// 记录滑动listview第一次显示的一行的Position
	private ViewHolder holder;

	public ShopProductTypeAdapter(Context context,
			ArrayList<ProductItemInfo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list == null || list.size() == 0) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, so convertView is never reused.
		holder = new ViewHolder();
		ProductItemInfo itemInfo = null;
		convertView = mInflater.inflate(R.layout.activity_shopproducttypeitem, null);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.type_item= (RelativeLayout) convertView.findViewById(R.id.type_item);
		itemInfo = list.get(position);
		holder.name.setText(itemInfo.typeName);

		if (ssposition == position) {
			holder.type_item.setBackgroundResource(R.drawable.shop_menu_type_select);
			holder.name.setTextColor(Color.parseColor("#ff9500"));
		} else {
			holder.type_item.setBackgroundResource(R.drawable.shop_menu_type_unselect);
			holder.name.setTextColor(Color.parseColor("#666666"));
		}
		// Overwrites the text set just above with the possibly two-line form.
		setMenuNameText(holder.name,itemInfo.typeName);
		return convertView;
	}

	/** 设置菜单分类的最少的typeName名称*/
	private void setMenuNameText(TextView name, String typeName) {
		if(typeName != null){
			int typeNameLen = typeName.length();
			//少于5个或等于7个不做处理
			if(typeNameLen < 5 || 7 == typeNameLen){
				name.setText(typeName);
				return;
			}
			String typeNameTmps = typeName;
			//超过8个只取前8个
			if(typeNameLen > 8){
				typeNameLen = 8;
				typeNameTmps = typeNameTmps.substring(0,typeNameLen);
			}
			//分两行显示，长度为奇数时第一行多一个字
			int typeNameLen1 = typeNameLen/2;
			if(typeNameLen%2 !=0){
				typeNameLen1 ++;;
			}
			StringBuffer sbf = new StringBuffer();
			sbf.append(typeNameTmps.substring(0, typeNameLen1));
			sbf.append("\n");
			sbf.append(typeNameTmps.substring(typeNameLen1, typeNameLen));
			name.setText(sbf.toString());
		}
	}
	/** 设置背景*/
	public void setBack(int position) {
			// The list is redrawn only when the selection actually changes.
			if(ssposition!=position)
			{
				 ssposition=position;
		         notifyDataSetChanged();// 刷新数据同时会调用getView方法，对状态进行设置
			}
	}
	/** 设置背景*/
	public void setType(int typeId) {
		if(null != list){
			int size = list.size();
			for(int i=0;i<size;i++){
				if(typeId == list.get(i).typeId){
					setBack(i);
					break;
				}
			}
		}
	}
	/** 选择的序号*/
	public int getType() {
		return ssposition;
	}
	public static class ViewHolder {
		public TextView name;
		public RelativeLayout type_item;
	}
	
	/**
	 * Pairs a row position with its ViewHolder.
	 */
	public static class shopadapternew{
		public int position;
		public ViewHolder holder;
		public ViewHolder getHolder() {
			return holder;
		}
		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		
	}
}
