/*
 * Fills shop rows from a list of ShopItem, loading each shop image through the shared ImageLoader
 * with a default-image fallback. getView works out the row's state in a fixed order of steps:
 * badge, average cost, orderability, business-state text, supstate, then cost and distance, then
 * an override when isEat is set. The address state held in MyApplication is read at several of
 * these steps. Later steps overwrite the masking, time and meter views set by earlier ones, so the
 * order decides what the row finally shows. The setTextColor helpers build two-colour spans split
 * at a marker character.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<ShopItem> list;
	private ImageView[] image;
	private ListView listView;
	private boolean isFresh;
	private int itemViewResource;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isEat = false;

	public ShopAdapter(Context context, ArrayList<ShopItem> list,
					   int itemViewResource, boolean isEat) {
		this.context = context;
		this.list = list;
		this.isEat = isEat;
		this.itemViewResource = itemViewResource;
		mInflater = LayoutInflater.from(this.context);
		// The shared loader is initialised with a default configuration before it is used in
		// getView.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// The shop_default drawable stands in while loading, for an empty URI and on failure, and
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shop_default)
				.showImageForEmptyUri(R.drawable.shop_default)
				.showImageOnFail(R.drawable.shop_default).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	public static class ViewHolder {
		public TextView discountView;
		public TextView perCapita;
		public TextView shopCost;
		public ImageView shopImage;
		public ImageView favorable_image;
		public TextView shopName;
		public TextView shopTime;
		public TextView distributionTime;
		public TextView sendType;
		public TextView meter;
		public TextView masking;
	}
	/**
	 * Pairs a row holder with a list position through plain getters and setters.
	 */
	public static class shopadapternew{
		public ViewHolder holder;
		public int position;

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

	@Override
	public int getCount() {
		if (list != null) {
			// Each call allocates a fresh, empty array sized to the current list.
			image = new ImageView[list.size()];

			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(itemViewResource, null);
			holder.shopImage = (ImageView) convertView
					.findViewById(R.id.shop_image);
			holder.favorable_image = (ImageView) convertView
					.findViewById(R.id.favorable_image);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);

			holder.perCapita = (TextView) convertView
					.findViewById(R.id.per_capita);
			holder.shopCost = (TextView) convertView
					.findViewById(R.id.shop_cost);
			holder.shopTime = (TextView) convertView
					.findViewById(R.id.send_time);
			holder.distributionTime = (TextView) convertView
					.findViewById(R.id.text_cost);
			holder.discountView = (TextView) convertView.findViewById(R.id.discount_view);
			holder.meter = (TextView) convertView.findViewById(R.id.meter);
			holder.masking = (TextView) convertView.findViewById(R.id.masking);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null) {
			ShopItem shopItem = list.get(position);

			holder.shopName.setText(shopItem.supname);
			holder.shopName.setTag(shopItem);
			// When both flags are 1, the favourite icon wins because it is set after the recommend
			// icon.
			if (1 == shopItem.recommend
					|| 1 == shopItem.favorite) {
				holder.favorable_image.setVisibility(View.VISIBLE);
				if (shopItem.recommend == 1) {
					holder.favorable_image.setImageResource(
							R.drawable.recommend);
				}
				if (1 == shopItem.favorite) {
					holder.favorable_image
							.setImageResource(R.drawable.collection_icon);
				}
			} else {
				holder.favorable_image.setVisibility(View.GONE);

			}
			// Builds the text from the string resource, then the currency sign, then avercost.
			holder.perCapita.setText(context.getResources().getString(R.string.area));
			holder.perCapita.append("¥");
			holder.perCapita.append(String.valueOf(shopItem.avercost));
			// bOrder 0 means the shop cannot take this order. With no latitude and no fallback
			// location the row asks for an address; otherwise it is masked as out of range, and on
			// the eat list the meter is hidden too.
			if (shopItem.bOrder == 0) {
				if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction == null) {
					holder.distributionTime.setText("点餐请先添加配送地址");
				} else {
					holder.masking.setVisibility(View.VISIBLE);
					holder.distributionTime.setText("超出配送范围");
					if (isEat) {
						holder.meter.setVisibility(View.GONE);
					}
				}
			} else {
				holder.masking.setVisibility(View.GONE);
				holder.meter.setVisibility(View.VISIBLE);
				if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction == null) {
					holder.distributionTime.setText("点餐请先添加配送地址");
				}
			}

			// The business state is matched by substring. Open shops hide the time line and mask
			// only when bOrder is 0. Shops taking advance orders show either a resting note (eat
			// list) or their begintime, and suspended shops are always masked. Text matching none
			// of the three leaves the earlier result.
			if (shopItem.supstatecn.contains("营业中")) {
				if (shopItem.bOrder == 0) {
					holder.masking.setVisibility(View.VISIBLE);
				} else {
					holder.masking.setVisibility(View.GONE);
				}
				holder.distributionTime.setVisibility(View.GONE);
			} else if (shopItem.supstatecn.contains("预订")) {
				holder.distributionTime.setVisibility(View.VISIBLE);
				if (isEat) {
					holder.distributionTime.setText("休息中，可预定");
				} else {
					if (!TextUtils.isEmpty(shopItem.begintime)) {
						holder.distributionTime.setText(shopItem.begintime + "开始送");
					} else {
						holder.distributionTime.setVisibility(View.GONE);
					}
				}


				if (shopItem.bOrder != 0) {
					holder.masking.setVisibility(View.GONE);
				} else {
					holder.masking.setVisibility(View.VISIBLE);
				}
			} else if (shopItem.supstatecn.contains("暂停")) {
				holder.masking.setVisibility(View.VISIBLE);
				holder.distributionTime.setVisibility(View.VISIBLE);
				holder.distributionTime.setText("暂停营业");
			}

			// supstate 2 always masks the row and 1 masks only when bOrder is 0; any other value
			// keeps what the business-state step chose.
			if (shopItem.supstate == 2) {
				holder.masking.setVisibility(View.VISIBLE);
			} else if (shopItem.supstate == 1) {
				if (shopItem.bOrder == 0) {
					holder.masking.setVisibility(View.VISIBLE);
				} else {
					holder.masking.setVisibility(View.GONE);
				}
			}

			imageLoader.displayImage(shopItem.supimage, holder.shopImage,
					options);

			int distance;
			// An empty address with no fallback location gives a placeholder distance and the base
			// dwbcost. In this case shopTime is not set.
			if (TextUtils.isEmpty(MyApplication.addressItem.address) && MyApplication.no_address_laction == null) {
				holder.meter.setText("---m");
				String text = "配送￥" + StringUtil.priceToString(shopItem.dwbcost);
				holder.shopCost.setText(text);
			} else {
				distance = shopItem.qxDistance;

				// A qxCost of -1 makes an orderable shop fall back to its plain distance and
				// dwbcost. A shop that cannot take the order keeps qxDistance and repeats the
				// out-of-range handling from above.
				if (shopItem.qxCost == -1) {
					if (shopItem.bOrder != 0) {
						distance = shopItem.distance;
						String text = "配送¥" + StringUtil.priceToString(shopItem.dwbcost);
						holder.shopCost.setText(text);
					} else {
						if (MyApplication.addressItem.latit == 0 && MyApplication.no_address_laction == null) {
							holder.distributionTime.setText("点餐请先添加配送地址");
						} else {
							holder.masking.setVisibility(View.VISIBLE);
							holder.distributionTime.setText("超出配送范围");
							if (isEat) {
								holder.meter.setVisibility(View.GONE);
							}
						}
					}
				} else {
					distance = shopItem.qxDistance;

					String text = "配送¥"
							+ StringUtil.priceToString(shopItem.qxCost);
					holder.shopCost.setText(text);
				}

				// Distances of 1000 or less print as metres, so 850 gives "850m". Zero prints a
				// placeholder.
				if (distance == 0) {
					holder.meter.setText("---m");
				} else if (distance > 1000) {
					// A distance over 1000 is rounded up to the next hundred and then shown in km
					// with one decimal. For 1234: 12.34 gives "12.34", the part before the point
					// is 12, so 12*100+100 = 1300, shown as "1.3km". An exact 1200 also becomes
					// 1300.
					String ss = String.valueOf(new BigDecimal(Double
							.valueOf(distance) / 100).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());

					int index = ss.indexOf(".");
					if (Integer.parseInt(ss.substring(index + 1, ss.length())) >= 0) {
						distance = (Integer.parseInt(ss.substring(0, index)) * 100) + 100;
					}
					double dis = new BigDecimal(Double.valueOf(distance) / 1000)
							.setScale(1, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					holder.meter.setText(String.valueOf(dis) + "km");
				} else {
					String meter = String.valueOf(distance) + "m";
					holder.meter.setText(meter);
				}
				holder.shopTime.setText(String.valueOf(shopItem.arrivaltime)
						+ context.getResources().getString(R.string.send_time));
			}

			// On the eat list this runs last, so an unorderable shop always ends masked, marked
			// out of range and with no meter, whatever the earlier steps set.
			if (isEat && shopItem.bOrder == 0){
				list.get(position).bOrder = 0;
				holder.masking.setVisibility(View.VISIBLE);
				holder.distributionTime.setText("超出配送范围");
				holder.meter.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(shopItem.noticeTag)) {
				holder.discountView.setVisibility(View.GONE);
			} else {
				holder.discountView.setVisibility(View.VISIBLE);
				holder.discountView.setText(shopItem.noticeTag);
				// The cast needs discount_view to sit in a LinearLayout inside the
				// itemViewResource layout. The margin depends on the time line's visibility, so
				// this must come after every step that sets it.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.discountView.getLayoutParams();
				if (holder.distributionTime.getVisibility() == View.VISIBLE) {
					params.leftMargin = DisplayUtil.dip2px(context, 8.0F);
				} else {
					params.leftMargin = 0;
				}

				holder.discountView.setLayoutParams(params);
			}
		}
		return convertView;
	}

	public void setImage(ImageView[] image) {
		this.image = image;
	}

	public ArrayList<ShopItem> getList() {
		return list;
	}

	public void setList(ArrayList<ShopItem> list) {
		this.list = list;
	}

	public boolean isFresh() {
		return isFresh;
	}

	public void setFresh(boolean isFresh) {
		this.isFresh = isFresh;
	}

	public ImageView[] getImage() {
		return image;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Colours the text up to and including the first "均" gray and the rest yellow. For a
	 * 5-character text with the marker at index 1, gray covers 0–2 and yellow 2–5. With no marker
	 * indexOf gives -1, the gray span is empty and the whole text is yellow.
	 */
	public SpannableStringBuilder setTextColor(String texts) {
		SpannableStringBuilder builders = new SpannableStringBuilder(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(context
				.getResources().getColor(R.color.shallow5_gray));
		ForegroundColorSpan yellows = new ForegroundColorSpan(context
				.getResources().getColor(R.color.yellow));

		int indexs = texts.indexOf("均");
		builders.setSpan(whiteSpans, 0, indexs + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builders.setSpan(yellows, indexs + 1, texts.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builders;

	}

	/**
	 * Same split as setTextColor, but at the first "送".
	 */
	public SpannableStringBuilder setCostTextColor(String texts) {
		SpannableStringBuilder builders = new SpannableStringBuilder(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(context
				.getResources().getColor(R.color.shallow5_gray));
		ForegroundColorSpan yellows = new ForegroundColorSpan(context
				.getResources().getColor(R.color.yellow));

		int indexs = texts.indexOf("送");
		builders.setSpan(whiteSpans, 0, indexs + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builders.setSpan(yellows, indexs + 1, texts.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builders;

	}

	public SpannableStringBuilder setTextColorGray(String texts) {
		SpannableStringBuilder builders = new SpannableStringBuilder(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(context
				.getResources().getColor(R.color.shallow5_gray));
		builders.setSpan(whiteSpans, 0, texts.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builders;
	}

}
