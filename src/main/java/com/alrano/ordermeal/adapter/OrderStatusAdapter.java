/*
 * Draws an order's progress as a vertical timeline with one row per OrderStatusItem, styling each
 * row from how its position compares with the current status. status is a 1-based step: rows
 * before position status - 1 are done, that row is current, and later rows are pending; status 6
 * and any value above 6 take their own branches. getView sets the point colour, the extra icon,
 * the connector lines and the outer line ends, then the text colours and layout. The current row's
 * button forwards clicks to the PayOrderListener or the OnClickListenerDWB given to the
 * constructor.
 */
package com.alrano.ordermeal.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.model.OrderStatusItem;
import com.alrano.ordermeal.util.DisplayUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OrderStatusAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;

    /**
     * With status 3, position 2 is the current row and positions 0 and 1 are done.
     */
    private int status = 0;
    private ArrayList<OrderStatusItem> list = null;
    private OnClickListenerDWB monitorListener;
    private PayOrderListener payOrderListener;
    /**
     * Only the value 1 stops the pay button from showing on the first row while step 1 is current.
     */
    private int payStatus = 0;

    /**
     * Keeps the list by reference; it must be non-null, because getCount reads its size directly.
     */
    public OrderStatusAdapter(Context context, int status,
            ArrayList<OrderStatusItem> list, OnClickListenerDWB listener,
            int paystatus, PayOrderListener listener1) {
        this.context = context;
        this.status = status;
        this.list = list;
        this.monitorListener = listener;
        this.payStatus = paystatus;
        this.payOrderListener = listener1;
        mInflater = LayoutInflater.from(this.context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_status_item, null);
            view = new ViewHolder();
            view.layoutText = (RelativeLayout) convertView
                    .findViewById(R.id.layout_status_text);
            view.title = (TextView) convertView
                    .findViewById(R.id.statuss_title);
            view.time = (TextView) convertView.findViewById(R.id.statuss_time);
            view.content = (TextView) convertView
                    .findViewById(R.id.statuss_content);

            view.monitor = (TextView) convertView
                    .findViewById(R.id.statuss_monitor);
            view.pay = (TextView) convertView.findViewById(R.id.pay_view);

            view.point = (ImageView) convertView
                    .findViewById(R.id.status_point);
            view.lineTop = (TextView) convertView
                    .findViewById(R.id.status_point_top);
            view.lineBottom = (TextView) convertView
                    .findViewById(R.id.status_point_bottom);

            view.pointSpecial = (ImageView) convertView
                    .findViewById(R.id.status_point_special);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        OrderStatusItem orderStatus = list.get(position);
        if (orderStatus != null) {
            view.title.setText(orderStatus.dwbcn);
            view.time.setText(orderStatus.limit);
            view.content.setText(orderStatus.customercn);
            // Both buttons start hidden on every bind so a recycled row doesn't keep a button from
            // an earlier row; only the current-row branch below shows one again.
            view.monitor.setVisibility(View.GONE);
            view.pay.setVisibility(View.GONE);

            Drawable da = null;
            // The current point is yellow as well as the done ones: with status 3, positions 0, 1
            // and 2 are yellow and the rest gray.
            if (position < this.status) {
                da = context.getResources().getDrawable(
                        R.drawable.orderstate_point_yellow);
            } else {
                da = context.getResources().getDrawable(
                        R.drawable.orderstate_point_gray);
            }
            view.point.setBackgroundDrawable(da);

            // The extra icon marks only the current row; at position 4 it uses sending_status,
            // elsewhere check_over_status.
            if (position + 1 == status) {
                view.pointSpecial.setVisibility(View.VISIBLE);
                if (position == 4) {
                    view.pointSpecial.setBackgroundResource(R.drawable.sending_status);
                } else {
                    view.pointSpecial.setBackgroundResource(R.drawable.check_over_status);
                }
            } else {
                view.pointSpecial.setVisibility(View.GONE);
            }

            // For status below 6, done rows get solid lines above and below, the current row solid
            // above and white below, and later rows a white top line.
            if (this.status < 6) {
                if (position + 1 < this.status) {
                    view.lineTop
                            .setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom
                            .setBackgroundResource(R.drawable.orderstate_line);
                } else if (position + 1 == this.status) {
                    view.lineTop
                            .setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom
                            .setBackgroundResource(R.drawable.orderstate_line_white);
                } else {
                    view.lineTop
                            .setBackgroundResource(R.drawable.orderstate_line_white);
                }

            } else if (this.status == 6) {
                // At status 6 every row before position 5 is solid on both sides, and position 5
                // and any later row get solid above and white below.
                if (position + 1 < this.status) {
                    view.lineTop
                            .setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom
                            .setBackgroundResource(R.drawable.orderstate_line);
                } else {
                    view.lineTop
                            .setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom
                            .setBackgroundResource(R.drawable.orderstate_line_white);
                }
            } else {
                // Above 6 the extra icon is hidden on every row, overriding the check above, and
                // only the first two rows get line styling: row 0 solid on both sides, row 1 solid
                // above and white below.
                view.pointSpecial.setVisibility(View.GONE);
                if (position == 0) {
                    view.lineTop.setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom.setBackgroundResource(R.drawable.orderstate_line);
                } else if (position == 1) {
                    view.lineTop.setBackgroundResource(R.drawable.orderstate_line);
                    view.lineBottom.setBackgroundResource(R.drawable.orderstate_line_white);
                } 
            }

            // The timeline has no line above the first row and none below the last; in a one-row
            // list only the top line goes, since the first test wins.
            if (position == 0) {
                view.lineTop.setVisibility(View.GONE);
            } else if (position == list.size() - 1) {
                view.lineBottom.setVisibility(View.GONE);
            }

            // For status below 6 rows 0 to 4 follow the done, current or pending styling, while
            // rows from position 5 on always look pending.
            if (this.status < 6) {
                if (position < 5) {
                    view.time.setVisibility(View.VISIBLE);
                    if (this.status == position + 1) {// 当前所处的状态
                        view.title.setTextColor(context.getResources().getColor(
                                R.color.c1_dwd));
                        view.time.setTextColor(context.getResources().getColor(
                                R.color.c1_dwd));
                        view.content.setTextColor(context.getResources()
                                .getColor(R.color.c1_dwd));
                        view.content.setVisibility(View.VISIBLE);
                        view.layoutText
                                .setBackgroundResource(R.drawable.unselect_background);

                        // While step 1 is current and payStatus isn't 1, the first row swaps the
                        // monitor button and time for the pay button; any other current row shows
                        // the monitor button, whose click always reports 0.
                        if (position == 0 && 1 != payStatus) {
                            // 需要支付
                            view.pay.setVisibility(View.VISIBLE);
                            view.monitor.setVisibility(View.GONE);
                            view.time.setVisibility(View.GONE);
                            view.pay.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // With no PayOrderListener the click is ignored.
                                    if (payOrderListener != null) {
                                        payOrderListener.onClick();
                                    }
                                }
                            });
                        } else {
                            view.pay.setVisibility(View.GONE);
                            view.monitor.setVisibility(View.VISIBLE);
                            view.time.setVisibility(View.VISIBLE);
                            view.monitor
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            monitorListener.onClick(0);
                                        }
                                    });
                        }
                    } else if (position + 1 < this.status) {
                        // Done rows: the title gets new RelativeLayout params, centred vertically
                        // with a left margin of DisplayUtil.dip2px(context, 14), and these replace
                        // the params the row was inflated with.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.leftMargin = DisplayUtil.dip2px(context, 14);
                        view.title.setLayoutParams(params);

                        // Title and time turn grey (#cccccc), and the time is pinned right with a
                        // matching right margin; content is set black but hidden.
                        view.title.setTextColor(Color.parseColor("#cccccc"));
                        view.time.setTextColor(Color.parseColor("#cccccc"));
                        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        timeParams.rightMargin = DisplayUtil.dip2px(context, 14);
                        view.time.setLayoutParams(timeParams);
                        view.content.setTextColor(Color.BLACK);
                        view.content.setVisibility(View.GONE);
                        view.layoutText
                                .setBackgroundResource(R.drawable.select_background);
                    } else {
                        // Pending rows: the title is placed the same way, but time is INVISIBLE
                        // rather than GONE, so it keeps its space, and content is hidden.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.leftMargin = DisplayUtil.dip2px(context, 14);
                        view.title.setLayoutParams(params);
                        view.title.setTextColor(Color.parseColor("#cccccc"));
                        view.time.setTextColor(Color.parseColor("#cccccc"));
                        view.content.setTextColor(Color.parseColor("#cccccc"));
                        view.time.setVisibility(View.INVISIBLE);
                        view.content.setVisibility(View.GONE);
                        view.layoutText
                                .setBackgroundResource(R.drawable.select_background);
                    }
                } else {
                    // Rows at position 5 or later while status is below 6 only get the grey title,
                    // an invisible time and hidden content.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.leftMargin = DisplayUtil.dip2px(context, 14);
                    view.title.setLayoutParams(params);
                    view.title.setTextColor(Color.parseColor("#cccccc"));
                    view.time.setVisibility(View.INVISIBLE);
                    view.content.setVisibility(View.GONE);
                    view.layoutText
                            .setBackgroundResource(R.drawable.select_background);
                }
            } else if (this.status == 6) {
                // At status 6 every row shows its time, and only position 5 is highlighted with
                // its content visible.
                view.time.setVisibility(View.VISIBLE);
                if (position + 1 == this.status) {
                    view.title.setTextColor(context.getResources().getColor(R.color.c1_dwd));
                    view.time.setTextColor(context.getResources().getColor(R.color.c1_dwd));
                    view.content.setTextColor(context.getResources().getColor(R.color.c1_dwd));
                    view.content.setVisibility(View.VISIBLE);
                    view.layoutText
                            .setBackgroundResource(R.drawable.unselect_background);
                } else {
                    view.title.setTextColor(Color.parseColor("#cccccc"));
                    view.time.setTextColor(Color.parseColor("#cccccc"));
                    view.content.setTextColor(Color.parseColor("#cccccc"));
                    view.content.setVisibility(View.GONE);
                    view.layoutText
                            .setBackgroundResource(R.drawable.select_background);
                }
            } else {
                // Above 6 only the first two rows are restyled: row 0 as pending with time and
                // content hidden, row 1 greyed but with time and content visible.
                if (position == 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.leftMargin = DisplayUtil.dip2px(context, 14);
                    view.title.setLayoutParams(params);
                    view.title.setTextColor(Color.parseColor("#cccccc"));
                    view.time.setTextColor(Color.parseColor("#cccccc"));
                    view.content.setTextColor(Color.parseColor("#cccccc"));
                    view.time.setVisibility(View.INVISIBLE);
                    view.content.setVisibility(View.GONE);
                    view.layoutText
                            .setBackgroundResource(R.drawable.select_background);
                } else if (position == 1) {
                    view.time.setVisibility(View.VISIBLE);
                    view.content.setVisibility(View.VISIBLE);
                    view.title.setTextColor(Color.parseColor("#cccccc"));
                    view.time.setTextColor(Color.parseColor("#cccccc"));
                    view.content.setTextColor(Color.parseColor("#cccccc"));
                    view.layoutText
                            .setBackgroundResource(R.drawable.select_background);
                }
            }
        }
        return convertView;
    }

    /**
     * Stored as the row view's tag so a recycled row reuses its child views without another
     * findViewById.
     */
    private class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public TextView monitor;
        public TextView pay;
        public ImageView point;
        public TextView lineTop;
        public TextView lineBottom;
        public ImageView pointSpecial;
        public RelativeLayout layoutText;
    }

    /**
     * Raised by the pay button on the first row; see the payStatus check in getView.
     */
    public interface PayOrderListener {
        public void onClick();
    }
}
