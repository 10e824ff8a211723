/*
 * Backs a sticky-header list of a shop's dishes grouped by section, and keeps the order totals in
 * step with a shared pCount map from itemId to the chosen item. getView draws each dish with its
 * image, marked name, normal or discounted price and plus/minus controls. The minus control calls
 * computeShopNumPrice, which lowers a count; totalNumPrice then recomputes the count, cost and
 * packing charge into the supplied TextViews and adds or removes the sale's gift entry. The plus
 * control only reports its screen position to BallAnimListener. saleinfoentity, and the type
 * adapter from setTypeindex, are dereferenced without checks, so both must be set first.
 */
package com.alrano.ordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.ShopProductImageActivity;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.TextViewTopPopup;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 商家点菜列表适配器
 *
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private LayoutInflater mInflater;
    private ArrayList<FoodItemInfo> list;
    /**
     * markColor and markSize style the name suffixes in setdrawable, and dip10 is the left margin
     * used when a picture is shown; the constructor replaces these starting values with resource
     * and pixel values.
     */
    private int typeindex=0,markColor=0,markSize=14,dip10=20,isclick;
    /**
     * Views owned by the caller; totalNumPrice writes the item count, total cost and packing
     * charge into them and toggles their visibility.
     */
    private TextView tCopies, tCost, tSettlement, packingChargeView;
    /**
     * The one itemId whose pCount entry is kept, with count zero, when it is decremented from one;
     * every other item is removed at zero.
     */
    private int itemid;
    private Context context;
    /**
     * Reassigned on every getView, so it refers to the most recently bound row.
     */
    private ViewHolder holder;
    /**
     * The type list adapter, refreshed after every count decrease; supplied through setTypeindex.
     */
    private ShopProductTypeAdapter adapter;
    /**
     * The caller's map is kept by reference; totalNumPrice also puts the gift entry into it.
     */
    private Map<Integer, FoodItemInfo> pCount; // 存储所有信息
    /**
     * The saleway and price fields select discounted pricing and gift rules, and are read in
     * getView and totalNumPrice.
     */
    public SaleinfoEnity saleinfoentity;
    private BallAnimListener ballListener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public TestBaseAdapter(Context context, Map<Integer, FoodItemInfo> pCount,
                           TextView tCopies, TextView tCost, TextView packingChargeView, int itemid, TextView tSettlement, BallAnimListener ballListener) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        list = new ArrayList<FoodItemInfo>();
        this.pCount = pCount;
        this.tCopies = tCopies;
        this.tCost = tCost;
        this.packingChargeView = packingChargeView;
        this.tSettlement = tSettlement;
        this.ballListener = ballListener;
        // Converts 14dp and 10dp to pixels once, so getView and setdrawable can reuse them.
        markColor = context.getResources().getColor(R.color.shallow5_gray);
        markSize = DisplayUtil.dip2px(context, 14);
        whiteSpans = new ForegroundColorSpan(markColor);
        dip10 = DisplayUtil.dip2px(context, 10);
        imageLoader = ImageLoader.getInstance();
        // Initializes the ImageLoader singleton with default settings before any displayImage
        // call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shop_default)		//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.shop_default)	//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.shop_default)	//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)						//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)							//设置下载的图片是否缓存在SD卡中
                .build();									//构建完成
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

    public Map<Integer, FoodItemInfo> getpCount() {
        return pCount;
    }

    public void setpCount(Map<Integer, FoodItemInfo> pCount) {
        this.pCount = pCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder comes from the recycled view's tag when there is one, otherwise from a fresh
        // inflation.
        holder = null;
        if (convertView == null)	{
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shop_product_list, null);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.food_layout);
            holder.image = (ImageView)convertView.findViewById(R.id.product_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);
            holder.minus = (TextView) convertView.findViewById(R.id.minus);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            holder.isSoldOut = (TextView)convertView.findViewById(R.id.isSoldOut);
            holder.line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FoodItemInfo foodItemInfo = list.get(position);
        //底部横线
        if (position < (list.size() -1)) {
            if (foodItemInfo.typeid == list.get(position + 1).typeid) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
        } else {
            holder.line.setVisibility(View.GONE);
        }
        //图片显示处理
        int marginLeft = 0;
        // Without a picture the image is hidden and the name and price keep zero left margin; with
        // one they shift right by dip10 pixels.
        if (TextUtils.isEmpty(foodItemInfo.smallpic)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            marginLeft = dip10;
            imageLoader.displayImage(foodItemInfo.smallpic, holder.image,options);
            holder.image.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(context,ShopProductImageActivity.class);
                    // pCount is wrapped in an ArrayList so it can travel in the Intent as a
                    // Serializable extra. The cast requires an Activity context, and the result
                    // returns to that Activity under request code 2012.
                    ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
                    pCountlsit.add(pCount);
                    intent.putExtra("pCount", pCountlsit);
                    intent.putExtra("saleinfoentity", saleinfoentity);
                    intent.putExtra("index", position);
                    ((Activity)context).startActivityForResult(intent, 2012);

                }
            });
        }
        // The name gets suffixes for bowl, staple and remark, drawn at markSize in markColor; see
        // setdrawable.
        holder.name.setText(setdrawable(foodItemInfo.itemName, foodItemInfo.bowl, foodItemInfo.isricetype, foodItemInfo.menuremark));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        params.leftMargin = marginLeft;
        holder.name.setLayoutParams(params);
        //价钱显示处理
        if (saleinfoentity.saleway == 2 || (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
            // A sale factor of 1 means no discount, so only the full price of item plus bowl is
            // shown.
            if (foodItemInfo.sale == 1) {//不是特价菜
                holder.price.setVisibility(View.GONE);
                holder.salePrice.setText("￥" + StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
                RelativeLayout.LayoutParams paramsPrice = (RelativeLayout.LayoutParams) holder.salePrice.getLayoutParams();
                paramsPrice.leftMargin = marginLeft;
                holder.salePrice.setLayoutParams(paramsPrice);
            } else {//是特价菜
                holder.price.setVisibility(View.VISIBLE);

                holder.salePrice.setText("¥");
                // The cast truncates: itemPrice 1000, sale 0.85 and bowlPrice 100 give (int)(850.0
                // + 100) = 950.
                holder.salePrice.append(StringUtil.priceToString((int)(foodItemInfo.itemPrice * foodItemInfo.sale + foodItemInfo.bowlPrice)));
                // setFlags replaces all paint flags with strike-through only, which is why
                // anti-aliasing is switched back on next.
                holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                holder.price.getPaint().setAntiAlias(true);
                holder.price.setText("¥" + StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
                RelativeLayout.LayoutParams paramsPrice = (RelativeLayout.LayoutParams) holder.price.getLayoutParams();
                paramsPrice.leftMargin = marginLeft;
                holder.price.setLayoutParams(paramsPrice);
            }
        } else {
            holder.price.setVisibility(View.GONE);
            holder.salePrice.setText("¥" + StringUtil.priceToString(foodItemInfo.itemPrice + foodItemInfo.bowlPrice));
            RelativeLayout.LayoutParams paramsPrice = (RelativeLayout.LayoutParams) holder.salePrice.getLayoutParams();
            paramsPrice.leftMargin = marginLeft;
            holder.salePrice.setLayoutParams(paramsPrice);
        }
        //数量加减事件
        holder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Prefers the pCount entry, which holds the current chosen count, over the list
                // item.
                FoodItemInfo infos = pCount.get(foodItemInfo.itemId);
                if (infos != null) {
                    computeShopNumPrice(infos, foodItemInfo.section -1, holder.count);
                } else {
                    computeShopNumPrice(foodItemInfo,foodItemInfo.section-1, holder.count);
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding does not change any count here; it shows the settlement view and passes
                // the button's screen coordinates and the row position to ballListener.
                tSettlement.setVisibility(View.VISIBLE);
                final int location[] = new int[2];
                //获取商城里面Item增加按钮在屏幕中的位置
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                //开始执行动画
                ballListener.start(x, y,position);
            }
        });

        //是否卖完
        if (foodItemInfo.isSoldOut == 1) {
            // Sold-out rows hide all quantity controls. Other rows show add, and show minus and
            // count only when itemCount is non-zero.
            holder.isSoldOut.setVisibility(View.VISIBLE);
            holder.minus.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.isSoldOut.setVisibility(View.GONE);
            if (foodItemInfo.itemCount == 0) {
                holder.minus.setVisibility(View.GONE);
                holder.count.setVisibility(View.GONE);
            } else {
                holder.minus.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.VISIBLE);
            }
        }
        // The count text is set even when hidden, so a recycled row gets this row's number.
        holder.count.setText(String.valueOf(foodItemInfo.itemCount));

        // The name opens a popup only when its text is ellipsized; see ShowAddress.
        holder.name.setOnClickListener(new ShowAddress(this.context,holder.name,holder.layout));

        return convertView;
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        ViewHolders holder;

        if (convertView == null) {

            holder = new ViewHolders();
            // Inflated against parent for layout parameters but not attached; reused later through
            // its tag.
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.typename);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        holder.title.setText(list.get(position).typename);

        return convertView;

    }

    /**
     * Returns the index of the first item whose typeid equals s, skipping items whose typeid is
     * -1. When nothing matches, or the list is null, it returns 0, the same value as a match at
     * the first row.
     */
    public int alphaIndexer(int s) {
        int position = 0;
        if(list!=null)
        {
            for (int i = 0; i < list.size(); i++) {
                int st = list.get(i).typeid;
                if (st != -1) {
                    if (st == s) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;

    }
    public int getIsclick() {
        return isclick;
    }
    public void setIsclick(int isClick) {
        this.isclick = isClick;
    }
    /**
     * Rows with the same section share one header, so the list should be ordered by section.
     */
    @Override
    public long getHeaderId(int position) {
        return list.get(position).section;
    }

    public ArrayList<FoodItemInfo> getList() {
        return list;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(ArrayList<FoodItemInfo> list) {
        this.list = list;
    }

    public static class ViewHolders {
        public TextView title;
    }

    public int getTypeindex() {
        return typeindex;
    }

    /**
     * Stores the type adapter that computeShopNumPrice refreshes; it must be called before any
     * minus tap.
     */
    public void setTypeindex(int typeindex, ShopProductTypeAdapter adapters) {
        this.typeindex = typeindex;
        this.adapter = adapters;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    /**
     * Lowers one item's count by one and keeps pCount in step. From 1 the count goes to 0 and the
     * entry is removed, unless itemId matches the itemid field, in which case a zero entry stays.
     * From 0 the method returns at once without redrawing. Above 1 it stores the new count and
     * writes it into count.
     */
    public void computeShopNumPrice(FoodItemInfo foodItemInfo,int typeindexs, TextView count) {
        int conut = foodItemInfo.itemCount;
        if (conut == 1) {
            foodItemInfo.itemCount = conut - 1;
            if(itemid==foodItemInfo.itemId)
            {
                pCount.put(foodItemInfo.itemId, foodItemInfo);
            }else{
                pCount.remove(foodItemInfo.itemId);
            }
        } else if (conut == 0) {
            return;
        } else {
            foodItemInfo.itemCount = conut - 1;
            pCount.put(foodItemInfo.itemId, foodItemInfo);
            count.setText(String.valueOf(foodItemInfo.itemCount));
        }
        // Redraws this list, recomputes the totals from pCount, then redraws the type list.
        notifyDataSetChanged();
        totalNumPrice();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums count, cost and packing charge over every pCount value, including any gift entry added
     * by an earlier call. In discount mode each unit price is itemPrice times sale plus bowlPrice,
     * rounded before priceToUp; otherwise it is itemPrice plus bowlPrice. bowlCost adds bowlPrice
     * per unit in both modes.
     */
    public void totalNumPrice() {
        int conuts = 0;
        int costs = 0;
        int bowlCost = 0;
        Collection<FoodItemInfo> c = pCount.values();
        Iterator it = c.iterator();
        while (it.hasNext()) {
            FoodItemInfo Foodconut = (FoodItemInfo) it.next();
            conuts = conuts + Foodconut.itemCount;
            if (saleinfoentity.saleway == 2 || (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
                Double dou = Foodconut.itemPrice * Foodconut.sale + Foodconut.bowlPrice;
                BigDecimal a = new BigDecimal(dou);
                // intValue drops the kept decimal: 949.96 rounds to 950.0 and becomes 950, while
                // 949.94 becomes 949.9 and then 949.
                dou = (double) a.setScale(1, BigDecimal.ROUND_HALF_UP).intValue();
                costs += Foodconut.itemCount * StringUtil.priceToUp(dou.intValue());
                bowlCost += Foodconut.itemCount * Foodconut.bowlPrice;
            } else {
                bowlCost +=Foodconut.itemCount * Foodconut.bowlPrice;
                costs += Foodconut.itemCount * (Foodconut.itemPrice + Foodconut.bowlPrice);
            }
        }

        // The service price is charged once whenever anything is chosen, and it is counted in both
        // the total and the packing charge.
        if (conuts != 0) {
            costs = costs + saleinfoentity.serviceprice;
            bowlCost += saleinfoentity.serviceprice;
        }

        tCopies.setText(String.valueOf(conuts));
        // The gift can be added or refreshed when saleway is 1, or when it is 3 and costs, service
        // price included, reach sendbprice. When saleway is 3 and costs fall below sendbprice,
        // the gift is taken out of pCount.
        if (saleinfoentity.saleway == 1 || (saleinfoentity.saleway == 3 && saleinfoentity.sendbprice <= costs)) {
            // The gift is written into pCount after the sums above, so a newly added gift enters
            // the counts only on the next call.
            if (pCount.get(saleinfoentity.giftid) != null) {
                FoodItemInfo Foodconut = pCount.get(saleinfoentity.giftid);
                Foodconut.itemCount = saleinfoentity.giftnum;
                pCount.put(saleinfoentity.giftid, Foodconut);
            } else {
                FoodItemInfo Info = new FoodItemInfo();
                Info.itemName = saleinfoentity.giftname;
                Info.itemId = saleinfoentity.giftid;
                Info.itemCount = saleinfoentity.giftnum;
                Info.itemPrice = 0;
                pCount.put(Info.itemId, Info);
            }
        } else if (saleinfoentity.saleway == 3) {
            // The gift was already summed in this pass, so its count is taken back out, along with
            // the service price if nothing else remains.
            FoodItemInfo gift = pCount.remove(saleinfoentity.giftid);
            if (gift != null) {
                conuts -= gift.itemCount;
                if (conuts == 0) {
                    costs -= saleinfoentity.serviceprice;
                    bowlCost -= saleinfoentity.serviceprice;
                }
                tCopies.setText(String.valueOf(conuts));
            }
        }

        if (conuts != 0) {
            tSettlement.setVisibility(View.VISIBLE);
            tCopies.setVisibility(View.VISIBLE);
            packingChargeView.setVisibility(View.VISIBLE);
        } else {
            tSettlement.setVisibility(View.GONE);
            tCopies.setVisibility(View.GONE);
            packingChargeView.setVisibility(View.GONE);
        }
        tCost.setText("¥ " + StringUtil.priceToString(costs));


        // The packing line appears only with a positive charge and at least one item, which
        // overrides the visibility set just above.
        if (bowlCost>0 && conuts>0) {
            packingChargeView.setText(context.getString(R.string.dwb_shop_packing_charge,StringUtil.priceToString(bowlCost)));
            packingChargeView.setVisibility(View.VISIBLE);
        }else {
            packingChargeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the last position whose section is at most sectionIndex, assuming sections ascend.
     * For sections 0,0,1,1,2 and sectionIndex 1, the first larger section is at index 4, so 3 is
     * returned. A sectionIndex below the first section, or an empty list, gives -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < list.size(); i++) {
            if ((sectionIndex) < list.get(i).section) {
                return i-1;
            }
        }
        return list.size() -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section of the item at this position.
        return list.get(position).section;
    }

    public SaleinfoEnity getSaleinfoentity() {
        return saleinfoentity;
    }

    public void setSaleinfoentity(SaleinfoEnity saleinfoentity) {
        this.saleinfoentity = saleinfoentity;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public static class ViewHolder {
        public RelativeLayout layout;
        public ImageView image;
        public TextView name, price, minus, add, count, isSoldOut, salePrice;
        public View line;
    }
    /**
     * A single colour span object shared by every name built in setdrawable.
     */
    ForegroundColorSpan whiteSpans;
    /**
     * Appends a 6-character bowl suffix, a 5-character staple suffix and the remark in
     * parentheses, then styles the tail of the string. Each span ends at the string's end and
     * starts indexs characters back, and indexs grows by each suffix in turn. For name 鱼 with only
     * the remark 辣, indexs is 3 and the span covers (辣).
     */
    public SpannableString setdrawable(String message, int bowlprice, int ricetpyeprice, String menuremark) {
        StringBuffer sbf = new StringBuffer();
        sbf.append(message);
        if (bowlprice == 1) {
            sbf.append("(含打包碗)");
        }
        if (ricetpyeprice == 1) {
            sbf.append("(含主食)");
        }
        if (!TextUtils.isEmpty(menuremark)) {
            sbf.append("(");
            sbf.append(menuremark);
            sbf.append(")");
        }
        String content = sbf.toString();
        SpannableString msp = new SpannableString(content);
        int indexs = 0;

        if(bowlprice == 1)
        {
            indexs = 6;
            msp.setSpan(new AbsoluteSizeSpan(markSize), msp.length()-indexs,  msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // whiteSpans is one object, so setting it again on the same string moves it to the
            // newer, wider range instead of adding a second span.
            msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(ricetpyeprice == 1)
        {
            if (bowlprice == 1) {
                indexs = indexs + 4;
            } else {
                indexs = indexs + 5;
            }
            msp.setSpan(new AbsoluteSizeSpan(markSize), msp.length()-indexs,  msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(menuremark)) {
            indexs = indexs + 2 + menuremark.length();
            msp.setSpan(new AbsoluteSizeSpan(markSize), msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(whiteSpans, msp.length() - indexs, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    /**
     * Opens a TextViewTopPopup anchored to the row layout, only when the last line of the name is
     * ellipsized. getLayout is used without a null check, so this relies on the name having been
     * laid out before a click, and the cast needs an Activity context.
     */
    class ShowAddress implements View.OnClickListener {
        private Context context;
        private TextView view;
        private View parent;
        ShowAddress(Context context, TextView view, View parent) {
            this.context = context;
            this.view = view;
            this.parent = parent;
        }
        @Override
        public void onClick(View v) {
            Layout layout = view.getLayout();
            int lines = layout.getLineCount();
            if (lines > 0) {
                int s = layout.getEllipsisCount(lines-1);
                if (s > 0) {
                    TextViewTopPopup topPopup = new TextViewTopPopup((Activity)context, view, parent);
                    topPopup.showPopupWindow(parent);
                }
            }
        }
    }
}
