/*
 * Binds a list of ShopItem records to shop rows, filling in name, logo, sale badge, price, average
 * cost, delivery fee, distance, arrival time and a masking overlay for each shop. getView reuses
 * row views through ViewHolder tags. It reads the shared MyApplication address state to decide
 * whether distance and ordering hints can be shown, and loads logos through a BitmapManager built
 * with the bundled shop logo. When isshop is 2 the rows also show a product line, with the
 * searchname keyword highlighted by setNameTextColor. The caller sets the list, keyword and mode,
 * and getView reads them on each bind.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.util.BitmapManager;
import com.alrano.ordermeal.util.LogOut;
import com.alrano.ordermeal.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShopQueryAdapter extends BaseAdapter
{

	private ListView listView;
	private boolean isFresh;
	private Context context;
	private ArrayList<ShopItem> list;
	private int itemViewResource;
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	/**
	 * Keyword highlighted in product names; it starts as an empty string so setNameTextColor gets
	 * a non-null value until the caller sets one.
	 */
	private String searchname = "";

	/**
	 * Display mode: 2 shows the product line and hides the status text at the end of getView; any
	 * other value shows only the shop.
	 */
	private int isshop;

	public ShopQueryAdapter(Context context, ArrayList<ShopItem> list, int itemViewResource,int isshop)
	{
		this.context = context;
		this.isshop = isshop;
		this.list = list;
		this.itemViewResource = itemViewResource;
		this.mInflater = LayoutInflater.from(this.context);
		// The default bitmap for BitmapManager is decoded once here, not once per row.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_logo));
	}

	public int getCount()
	{
		if (list != null)
		{
			// Each count query reallocates the image array to the list size, replacing any array
			// passed in through setImage.
			image = new ImageView[list.size()];
			return list.size();
		}
		return 0;
	}

	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		final ShopItem shop;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(this.itemViewResource, null);
			holder.line1 = (RelativeLayout)convertView.findViewById(R.id.top);
			holder.product_name = (TextView)convertView.findViewById(R.id.product_name);
			
			holder.favorable_image = (ImageView)convertView.findViewById(R.id.favorable_image);
			holder.product_price = (TextView)convertView.findViewById(R.id.product_price);

			holder.shopImage = (ImageView)convertView.findViewById(R.id.shop_image);
			holder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
			holder.perCapita = (TextView)convertView.findViewById(R.id.per_capita);
			holder.shopCost = (TextView)convertView.findViewById(R.id.shop_cost);
			holder.shopTime = (TextView)convertView.findViewById(R.id.send_time);
			holder.text_cost = (TextView)convertView.findViewById(R.id.text_cost);
			holder.meter = (TextView)convertView.findViewById(R.id.meter);
			holder.masking = (TextView)convertView.findViewById(R.id.masking);
			
			// The holder is stored as the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			// 获取holder
			holder = (ViewHolder)convertView.getTag();
		}
		// 获取当前对象
		
		if (list!=null) {
			shop = list.get(position);
			// The shop name colour is set again on every bind because a recycled row keeps the
			// colour it last had.
			holder.shopName.setTextColor(context.getResources().getColor(R.color.black));
			if (isshop==2) {
				holder.product_name.setText(setNameTextColor(shop.itemname,searchname));//商品名称中高亮搜索关键字
				holder.line1.setVisibility(View.VISIBLE);
				// 商店名称
				holder.shopName.setText(shop.supname);
				
			}else {
				holder.line1.setVisibility(View.GONE);
				holder.shopName.setText(shop.supname);
				
			}
			//表扬活动处理
			if (shop.sale == 1) {
				holder.favorable_image.setVisibility(View.VISIBLE);
			} else {
				holder.favorable_image.setVisibility(View.GONE);
			}
			
			holder.product_price.setText("￥"+StringUtil.priceToString(shop.price));
			
			// 商店平均价格
			String texts = new StringBuilder(context.getResources().getString(R.string.area)).append("￥").append(shop.avercost).toString();
			holder.perCapita.setText(texts);
			
			// First pass over the ordering hint: bOrder 0 means out of range, unless no delivery
			// address or fallback location is known, in which case the user is asked to add an
			// address. The status-text and supstate checks below can override the masking and
			// text_cost set here.
			if (shop.bOrder != 0)
			{
			    holder.masking.setVisibility(View.GONE);
                if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction==null)
                {
                    holder.text_cost.setText("点餐请先添加配送地址");
                }
            }
            else
            {
                if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction==null)
                {
                    holder.text_cost.setText("点餐请先添加配送地址");
                }
                else
                {
                    holder.masking.setVisibility(View.VISIBLE);
                    holder.text_cost.setText("超出配送范围");
                }
            }
			
			// The status text decides whether text_cost shows: open shops hide it, pre-order shops
			// show the start time when begintime is set, and paused shops show a paused notice and
			// are masked.
			if (shop.supstatecn.contains("营业中"))
            {
                if (shop.bOrder == 0){
                	holder.masking.setVisibility(View.VISIBLE);	
                }else{
                	holder.masking.setVisibility(View.GONE);
                }
                holder.text_cost.setVisibility(View.GONE);
            }
            else if (shop.supstatecn.contains("预订"))
            {
                holder.text_cost.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(shop.begintime))
                {
                    holder.text_cost.setText(new StringBuilder(shop.begintime).append("开始送").toString());
                }
                else
                {
                    holder.text_cost.setVisibility(View.GONE);
                }
                if (shop.bOrder != 0)
                {
                    holder.masking.setVisibility(View.GONE);
                }
                else
                {
                    holder.masking.setVisibility(View.VISIBLE);
                }
            }
            else if(shop.supstatecn.contains("暂停")){
				holder.masking.setVisibility(View.VISIBLE);	
                holder.text_cost.setVisibility(View.VISIBLE);
                holder.text_cost.setText("暂停营业");
			}
			
            // This runs after the status-text checks, so supstate decides the final masking: 2
            // masks the row, 1 masks it only when bOrder is 0, and other values keep what was set
            // above.
            if (shop.supstate == 2)
            {
                holder.masking.setVisibility(View.VISIBLE);
            }
            else if(shop.supstate == 1)
            {
                if (shop.bOrder == 0){
                	holder.masking.setVisibility(View.VISIBLE);	
                }else{
                	holder.masking.setVisibility(View.GONE);
                }
            }
			// 商店头像
			bmpManager.loadBitmap(shop.supimage, holder.shopImage);
			
				// With no saved address text and no fallback location, distance shows a
				// placeholder and the fee and arrival-time views are not touched.
				if (TextUtils.isEmpty(MyApplication.addressItem.address) && MyApplication.no_address_laction==null)
				{
				    holder.meter.setText("---m");
				}
				else
				{
					int distance = shop.qxDistance;
					// A qxCost of -1 selects the shop's own distance and dwbcost fee when bOrder
					// is non-zero; otherwise qxCost and qxDistance are shown.
					if (shop.qxCost == -1)
					{
					    if (shop.bOrder != 0)
	                    {
	                        distance = shop.distance;
	                        String text = "配送￥" + StringUtil.priceToString(shop.dwbcost);
	                        holder.shopCost.setText(text);
	                    }
	                    else
	                    {
	                        if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction==null)
	                        {
	                            holder.text_cost.setText("点餐请先添加配送地址");
	                        }
	                        else
	                        {
	                            holder.masking.setVisibility(View.VISIBLE);
	                            holder.text_cost.setText("超出配送范围");
	                        }
	                    }
					}
					else
					{
						distance = shop.qxDistance;
						String text = "配送￥" + StringUtil.priceToString(shop.qxCost);
						holder.shopCost.setText(text);
					}
					// A distance of 0 shows a placeholder instead of 0m.
					if(distance==0){
						holder.meter.setText("---m");
					}else{
					// Above 1000 m the value is rounded up to the next hundred metres and shown in
					// km. For example, 1234 becomes 12.34, its whole part 12 gives 1300, and that
					// is shown as 1.3km. Up to 1000 m the distance is shown in metres as it is.
					if (distance > 1000)
					{
						// 向上取整到百米后换算成公里
						String ss = String.valueOf(new BigDecimal(Double.valueOf(distance) / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
						int index = ss.indexOf(".");
						String ssss = ss.substring(index + 1, ss.length());
						int ybdistance = distance;
						// ssss holds only the digits after the dot, so it parses to zero or more
						// and this branch runs whenever the parse succeeds.
						if (Integer.parseInt(ssss) >= 0)
						{
							ss = ss.substring(0, index);
							ybdistance = Integer.parseInt(ss) * 100 + 100;
						}
						double dis = new BigDecimal(Double.valueOf(ybdistance) /1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						holder.meter.setText(new StringBuilder().append(dis).append("km").toString());
					}
					else
					{
						holder.meter.setText(new StringBuilder().append(distance).append("m").toString());
					}
                    }
					// The arrival line is arrivaltime followed by the send_time string resource.
					holder.shopTime.setText(new StringBuilder().append(shop.arrivaltime).append(context.getResources().getString(R.string.send_time)).toString());
				}
				
				// In product mode the status text is hidden after all the checks above, overriding
				// them.
				if (isshop==2) {
					holder.text_cost.setVisibility(View.GONE);
				}
			}
		return convertView;
	}

	/**
	 * Pairs a row position with its holder; only getters and setters are defined.
	 */
	public static class shopadapternew
	{
		public int position;
		public ViewHolder holder;

		public ViewHolder getHolder()
		{
			return holder;
		}

		public void setHolder(ViewHolder holder)
		{
			this.holder = holder;
		}


		public int getPosition()
		{
			return position;
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

	}

	/**
	 * Cached child views of one row, filled once when the row is inflated.
	 */
	public static class ViewHolder
	{
		public ImageView favorable_image,shopImage;
		public TextView product_name,product_price;
		public TextView shopName, perCapita, shopCost, shopTime, sendType, text_cost, meter, masking;
		public RelativeLayout line1;

	}

	public void setImage(ImageView image[])
	{
		this.image = image;
	}

	/**
	 * Array of image views, sized in getCount and exposed through getImage and setImage.
	 */
	private ImageView image[];

	public ArrayList<ShopItem> getList()
	{
		return this.list;
	}

	public void setList(ArrayList<ShopItem> list)
	{
		this.list = list;
	}

	/**
	 * @param isFresh
	 *            设置 isFresh
	 */
	public void setFresh(boolean isFresh)
	{
		this.isFresh = isFresh;
	}

	/**
	 * @return 获取isFresh
	 */
	public boolean isFresh()
	{
		return this.isFresh;
	}

	/**
	 * @return 获取image
	 */
	public ImageView[] getImage()
	{
		return this.image;
	}

	/**
	 * @return 获取listView
	 */
	public ListView getListView()
	{
		return this.listView;
	}

	/**
	 * @param listView
	 *            设置 listView
	 */
	public void setListView(ListView listView)
	{
		this.listView = listView;
	}

	/**
	 * @return 获取searchname
	 */
	public String getSearchname()
	{
		return this.searchname;
	}

	/**
	 * @param search
	 *            设置 searchname
	 */
	public void setSearchname(String search)
	{
		this.searchname = search;
	}
	/**
	 * @return 获取isshop
	 */
	public int getIsshop()
	{
		return this.isshop;
	}

	/**
	 * @param isshop
	 *            设置 isshop
	 */
	public void setIsshop(int isshop)
	{
		this.isshop = isshop;
	}
	/** 以“均”字为界分段设置文字颜色
	 * @param texts
	 * @return
	 */
	public SpannableStringBuilder setTextColor(String texts)
	{
		// Text up to and including the first '均' is gray and the rest is yellow. If '均' is absent,
		// indexOf returns -1, the gray span is empty and the whole text is yellow.
		SpannableStringBuilder builders = new SpannableStringBuilder(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(context.getResources().getColor(R.color.shallow5_gray));
		ForegroundColorSpan yellows = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow));
		int indexs = texts.indexOf("均"); 
		builders.setSpan(whiteSpans, 0, indexs+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		builders.setSpan(yellows, indexs+1, texts.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE); 
		return builders;
	}
	
	/** 以“送”字为界分段设置文字颜色
	 * @param texts
	 * @return
	 */
	public SpannableStringBuilder setCostTextColor(String texts)
	{
		// Same split as setTextColor, but at the first '送'.
		SpannableStringBuilder builders = new SpannableStringBuilder(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(context.getResources().getColor(R.color.shallow5_gray));
		ForegroundColorSpan yellows = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow));
		int indexs = texts.indexOf("送"); 
		builders.setSpan(whiteSpans, 0, indexs+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		builders.setSpan(yellows, indexs+1, texts.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE); 
		return builders;
	}
	
	/**
	 * Colours the first occurrence of name in itemName orange, with the remaining text dark. Spans
	 * are only tried when itemName is at least as long as name.
	 */
	public SpannableStringBuilder setNameTextColor(String itemName, String name)
	{
	    LogOut.E("itemName:"+itemName);
	    LogOut.E("name:"+name);
		SpannableStringBuilder builders = new SpannableStringBuilder(itemName);
		try
		{
		    if(itemName.length()>=name.length())
		    {
	            ForegroundColorSpan whiteSpans = new ForegroundColorSpan(Color.parseColor("#2e2e2e"));
	            ForegroundColorSpan yellows = new ForegroundColorSpan(Color.parseColor("#ff9500"));
	            // When name does not occur, index is -1 and the first setSpan gets an end before
	            // its start. The resulting exception is caught, and the name is returned with no
	            // colour spans.
	            int index = itemName.indexOf(name);
	            LogOut.E("index:"+index);
	            // A match at the start needs no leading span. For example, 'ab' in 'xabc' gives
	            // index 1, so orange covers positions 1 to 3.
	            if(index!=0){
	                builders.setSpan(whiteSpans, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
	            builders.setSpan(yellows, index, index + name.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
	            builders.setSpan(whiteSpans, index + name.length(), itemName.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return builders;
	}
}
