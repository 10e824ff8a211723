/*
 * Shows each cart line with its price and plus/minus buttons, and keeps a shared map of item id to
 * FoodItemInfo that holds the chosen quantities. A button press goes through computeShopNumPrice,
 * which changes a count in that map, redraws the rows and then calls totalNumPrice. totalNumPrice
 * sums the whole map, sets or removes the promotion gift entry by the sale rules, and writes the
 * item count, the total and the charge display into TextViews supplied from outside.
 * setSaleinfoentity must be called before any row is drawn or totals are computed, since getView
 * and totalNumPrice read it without a null check.
 */
package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.util.StringUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderMealItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;

    private List<FoodItemInfo> list;
    /**
     * Held by reference from the constructor and keyed by itemId; the buttons change itemCount on
     * these same FoodItemInfo objects, and an entry whose count drops to 0 stays in the map.
     */
    private Map<Integer, FoodItemInfo> pCount;
    /**
     * totalCount receives the formatted grand total, while copies is optional and receives the
     * summed quantity.
     */
    private TextView totalCount;
    private TextView copies;

    /**
     * charge_text and subtract_charge are only touched when isvip is non-zero.
     */
    private TextView charge_text;
    private TextView subtract_charge;
    /**
     * Per-pass subtotals: items with ismarket == 1 go to dwbMarketMoney, all others to
     * restaurantMoney, and only restaurantMoney counts toward the vip threshold.
     */
    private int dwbMarketMoney = 0;
    private int restaurantMoney = 0;

    private SaleinfoEnity saleinfoentity;

    /**
     * Fixed charge added to the total unless a vip order reaches MyApplication.vipBasePrice.
     */
    private int Charge;
    /**
     * 0 gives the plain total; any other value enables the threshold check that can waive Charge.
     */
    private int isvip;

    private ViewHolder holder;

    /**
     * Only stores references; the row list and the sale rules are supplied later through setList
     * and setSaleinfoentity.
     */
    public OrderMealItemAdapter(Context c, Map<Integer, FoodItemInfo> count,
            TextView total, int charge, int bRice, int itemid, int isvip,
            TextView subtract_charge, TextView charge_text) {
        context = c;
        pCount = count;
        mInflater = LayoutInflater.from(context);
        totalCount = total;
        Charge = charge;
        this.isvip = isvip;
        this.subtract_charge = subtract_charge;
        this.charge_text = charge_text;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_shoppingcart_list, null);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.commodity_counts);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.commodity_name);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.commodity_price);

            holder.minus_count = (TextView) convertView
                    .findViewById(R.id.minus_count);
            holder.add_count = (TextView) convertView
                    .findViewById(R.id.add_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(list.get(position).itemName);
        // Discount pricing applies when saleway is 2, or 3 with salebprice 0: the unit price is
        // itemPrice * sale + bowlPrice, cut to an int by intValue (1299.96 gives 1299), passed
        // through StringUtil.priceToUp and then multiplied by itemCount.
        if (saleinfoentity.saleway == 2 || (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
            Double dou = list.get(position).itemPrice * list.get(position).sale + list.get(position).bowlPrice;
            BigDecimal aaa = new BigDecimal(dou);
            int price =StringUtil.priceToUp(aaa.intValue());
            holder.priceView.setText("￥"
                    + StringUtil.priceToString(price
                            * list.get(position).itemCount));
        } else {
            // Without the discount the row shows (itemPrice + bowlPrice) * itemCount, e.g. (1200 +
            // 100) * 2 = 2600 before formatting.
            int i = list.get(position).itemPrice+ list.get(position).bowlPrice;
            holder.priceView.setText("￥"
                    + StringUtil.priceToString(i
                            * list.get(position).itemCount));
        }

        // The gift line gets no plus/minus buttons, so its quantity only changes in totalNumPrice;
        // the else branch restores them because a recycled row may have been the gift row.
        if (saleinfoentity.giftid == list.get(position).itemId) {
            holder.minus_count.setVisibility(View.GONE);
            holder.add_count.setVisibility(View.GONE);
        } else {
            holder.minus_count.setVisibility(View.VISIBLE);
            holder.add_count.setVisibility(View.VISIBLE);
        }

        holder.minus_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minus does nothing for an item that isn't in pCount yet.
                if (null != pCount.get(list.get(position).itemId)) {
                    FoodItemInfo infos = pCount.get(list.get(position).itemId);
                    computeShopNumPrice(infos, position, holder.countView,
                            false);
                }
            }
        });

        holder.add_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FoodItemInfo infos = null;
                infos = pCount.get(list.get(position).itemId);
                computeShopNumPrice(infos, position, holder.countView, true);
            }
        });

        holder.countView.setText(String.valueOf(list.get(position).itemCount));

        return convertView;
    }

    public List<FoodItemInfo> getList() {
        return list;
    }

    public void setList(List<FoodItemInfo> list) {
        this.list = list;
    }

    public TextView getCopies() {
        return copies;
    }

    public void setCopies(TextView copies) {
        this.copies = copies;
    }

    public static class ViewHolder {
        TextView countView;
        TextView nameView;
        TextView priceView;

        TextView minus_count;
        TextView add_count;
    }

    /**
     * Adds or removes one unit: adding an id missing from pCount stores Info itself with count 1,
     * and removing stops at 0 but keeps the entry. notifyDataSetChanged redraws the rows from the
     * new counts before the totals are rebuilt.
     */
    public void computeShopNumPrice(FoodItemInfo Info, int itemIndex,
            TextView countView, boolean bAdd) {
        if (bAdd) {
            if (null != pCount.get(Info.itemId)) {
                FoodItemInfo Foodconut = pCount.get(Info.itemId);
                Foodconut.itemCount = Foodconut.itemCount + 1;
                pCount.put(Info.itemId, Foodconut);
            } else {
                Info.itemCount = 1;
                pCount.put(Info.itemId, Info);
            }
            countView.setText(String.valueOf(Info.itemCount));
            notifyDataSetChanged();
        } else {
            // At 0 the method returns before totalNumPrice, so the totals stay as they were.
            if (Info.itemCount == 0) {
                return;
            }

            Info.itemCount = Info.itemCount - 1;

            pCount.put(Info.itemId, Info);
            countView.setText(String.valueOf(Info.itemCount));
            notifyDataSetChanged();
        }

        // 计算总价钱和份数
        totalNumPrice();
    }

    /**
     * Rebuilds the quantity and all totals from the whole map on every call; the two subtotals are
     * reset first so repeated calls don't accumulate.
     */
    public void totalNumPrice() {
        int conuts = 0;
        int costs = 0;
        dwbMarketMoney = 0;
        restaurantMoney = 0;
        Collection<FoodItemInfo> c = pCount.values();
        Iterator<FoodItemInfo> it = c.iterator();
        for (; it.hasNext();) {
            FoodItemInfo Foodconut = it.next();
            conuts = conuts + Foodconut.itemCount;
            if (saleinfoentity.saleway == 2 || (saleinfoentity.saleway == 3 && saleinfoentity.salebprice == 0)) {
            	Double dou = Foodconut.itemPrice * Foodconut.sale + Foodconut.bowlPrice;
                // Rounds to one decimal half-up, then intValue drops the decimal: 1299.96 becomes
                // 1300.0 and then 1300, while 1299.94 becomes 1299.9 and then 1299.
                BigDecimal aaa = new BigDecimal(dou).setScale(1, BigDecimal.ROUND_HALF_UP);
                int price =StringUtil.priceToUp(aaa.intValue());
                if (1 == Foodconut.ismarket) {
                    dwbMarketMoney = dwbMarketMoney + (Foodconut.itemCount*price);
                } else {
                    restaurantMoney = restaurantMoney + (Foodconut.itemCount*price);
                }
                costs = costs +(Foodconut.itemCount*price) ;
            } else {
                // Same undiscounted unit price as getView, (itemPrice + bowlPrice) per unit.
                if (1 == Foodconut.ismarket) {
                    dwbMarketMoney = dwbMarketMoney
                            + Foodconut.itemCount
                            * (Foodconut.itemPrice + Foodconut.bowlPrice);
                } else {
                    restaurantMoney = restaurantMoney
                            + Foodconut.itemCount
                            * (Foodconut.itemPrice + Foodconut.bowlPrice);
                }
                costs = costs + Foodconut.itemCount
                        * (Foodconut.itemPrice + Foodconut.bowlPrice);
            }
        }
        // Gift rule: saleway 1 always gives the gift, and saleway 3 gives it once costs reach
        // sendbprice. The gift is added after costs is summed, so it never affects this pass's
        // total. Under saleway 3 it is removed again once costs fall back below the threshold.
        if (saleinfoentity.saleway == 1 || (saleinfoentity.saleway == 3 && saleinfoentity.sendbprice<=costs)) {
            if (null != pCount.get(saleinfoentity.giftid)) {
                FoodItemInfo Foodconut = pCount.get(saleinfoentity.giftid);
                Foodconut.itemCount = saleinfoentity.giftnum;
                pCount.put(saleinfoentity.giftid, Foodconut);
            } else {
                // A new gift entry carries only name, id and count; its other fields keep
                // FoodItemInfo's defaults.
                FoodItemInfo Info = new FoodItemInfo();
                Info.itemName = saleinfoentity.giftname;
                Info.itemId = saleinfoentity.giftid;
                Info.itemCount = saleinfoentity.giftnum;
                pCount.put(Info.itemId, Info);
            }
        } else if (saleinfoentity.saleway == 3) {
            pCount.remove(saleinfoentity.giftid);
        }

        // The quantity shown is what the loop saw, before the gift update above.
        if (copies != null) {
            copies.setText(conuts + "");
        }

        // Without vip the charge is always added: costs 2500, Charge 500 and serviceprice 0 give
        // priceToString(3000).
        if(isvip==0){
            totalCount.setText(StringUtil.priceToString(costs+Charge+saleinfoentity.serviceprice)+"元");
        }else{
               // With restaurantMoney 1800 and serviceprice 200 against a base of 2000 the sum
               // reaches it, so Charge is shown struck through, subtract_charge shows zero, and
               // the total leaves Charge out.
               if(restaurantMoney+saleinfoentity.serviceprice>=MyApplication.vipBasePrice){
            	   subtract_charge.setVisibility(View.VISIBLE);
                   subtract_charge.setText("￥0.0");
                   
                   charge_text.setTextColor(context.getResources().getColor(R.color.black));
                   charge_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中问有一条线
                   // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing
                   // is switched back on right after it in both branches.
                   charge_text.getPaint().setAntiAlias(true); 
                   charge_text.setText("￥"+StringUtil.priceToString(Charge));
                   totalCount.setText(StringUtil.priceToString(costs+saleinfoentity.serviceprice)+"元");
               }else{
            	   // Below the base the strike-through is cleared and the colour reset, because
            	   // the same TextView keeps whatever style the previous pass gave it.
            	   subtract_charge.setVisibility(View.GONE);
                   charge_text.setText("￥"+StringUtil.priceToString(Charge));
                   charge_text.getPaint().setFlags(0);
                   charge_text.getPaint().setAntiAlias(true); 
                   charge_text.setTextColor(context.getResources().getColor(R.color.yellow));
                   totalCount.setText(StringUtil.priceToString(Charge+costs+saleinfoentity.serviceprice) + "元");
               }
        }

    }

    public SaleinfoEnity getSaleinfoentity() {
        return saleinfoentity;
    }

    public void setSaleinfoentity(SaleinfoEnity saleinfoentity) {
        this.saleinfoentity = saleinfoentity;
    }

}
