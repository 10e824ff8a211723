/*
 * Lists the red packets on offer inside a dialog and lets the user apply one to the order.
 * Pressing a row's use button checks the packet's city against the current address, then hands the
 * packet to the OrderMenuSubmitActivity behind the context and closes the dialog.
 */
package com.alrano.ordermeal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrano.ordermeal.MyApplication;
import com.alrano.ordermeal.OrderMenuSubmitActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.RedItem;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;

import java.util.ArrayList;

public class RedPacketAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<RedItem> fllist;
    private Dialog dialog;

    /**
     * The context must be an OrderMenuSubmitActivity, because the use button casts it to that
     * type.
     */
    public RedPacketAdapter(Context c, ArrayList<RedItem> list, Dialog dialog) {
        context = c;
        fllist = list;
        this.dialog = dialog;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, and getItem then returns null.
        return fllist != null ? fllist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fllist == null ? null : fllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RedPacketAdapter.ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_red_packet_list, null);
            view.use = (TextView) convertView.findViewById(R.id.use);
            view.name = (TextView) convertView.findViewById(R.id.name);
            view.price = (TextView) convertView.findViewById(R.id.price);
            view.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(view);
        } else {
            view = (RedPacketAdapter.ViewHolder) convertView.getTag();
        }

        RedItem redItem = fllist.get(position);
        if (redItem != null) {
            view.name.setText(redItem.name);
            view.price.setText("￥" + StringUtil.priceToString(redItem.price));
            view.time.setText("有效期：" + redItem.time);
        }

        // The listener looks up fllist by position at click time, so it acts on whatever item is
        // in that slot then.
        view.use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // cityid 0 means the packet works in any city; otherwise it must equal
                // MyApplication.addressItem.cityid, or a toast appears and the dialog stays open.
                RedItem redItem = fllist.get(position);
                // cityid限制
                if (redItem.cityid != 0
                        && redItem.cityid != MyApplication.addressItem.cityid) {
                    SingleToast.ShowToast(context, "请选择对应城市的红包");
                } else {
                    ((OrderMenuSubmitActivity) context).setBonustype(1,
                            redItem.price, redItem.key);
                    // Reached only after the city check passes: the bonus is set with type 1 and
                    // the packet's price and key, then the dialog closes.
                    dialog.dismiss();
                }
            }
        });
        return convertView;
    }

    /**
     * Stored as the row view's tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView name;
        TextView price;
        TextView time;
        TextView use;
    }

}
