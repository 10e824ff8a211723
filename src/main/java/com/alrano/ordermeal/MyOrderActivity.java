/*
 * Shows the user's orders as a paged pull-to-refresh list and lets each row open its details, pay
 * again or reorder from the same shop. orderListExcutor loads the page held in `page`. Its
 * callback appends the orders to orderArray, which listAdapter renders. `sum` decides whether the
 * footer stays and whether scrolling onto it loads the next page. label_state is 1 while a load
 * runs and 0 when idle, and pull-to-refresh and setlist only start a load while it is 0. A reorder
 * stores the shop and order fields, then runs moreOrderExcutor, whose result doResult routes to a
 * closed-shop dialog, an out-of-range dialog or the shop menu. When a list reply names an order to
 * rate, its info is fetched and an EvaluateDialog is shown, and submitting or closing it sends the
 * rating through evaluateExcutor.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.dao.OrderDao;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.http.EvaluateOrderInfoRequest;
import com.alrano.ordermeal.http.EvaluateOrderRequest;
import com.alrano.ordermeal.http.GetOrderListRequest;
import com.alrano.ordermeal.http.MoreOrderRequest;
import com.alrano.ordermeal.http.OrderIsCloseRequest;
import com.alrano.ordermeal.http.OrderPayPriceRequest;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.OrderItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.EvaluateOrderInfoResult;
import com.alrano.ordermeal.model.result.EvaluateOrderResult;
import com.alrano.ordermeal.model.result.MoreOrderResult;
import com.alrano.ordermeal.model.result.OrderIsCloseResult;
import com.alrano.ordermeal.model.result.OrderListResult;
import com.alrano.ordermeal.model.result.OrderPayPriceResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DateUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.CustomDialog;
import com.alrano.ordermeal.view.PullToRefreshListView;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends ActivityDwb implements View.OnClickListener {

    /**
     * Defaults that onCreate overwrites by splitting the screen width minus 50 in a 464:216 ratio;
     * for a width of 730 the 680 left over gives exactly 464 and 216.
     */
    private static int order_l = 464, order_r = 216;

    /**
     * Loads one page of orders; excute reads the `page` field when it runs, so callers change
     * `page` before calling start.
     */
    private RpcExcutor<OrderListResult> orderListExcutor;

    /**
     * Asks the server for the amount still payable on one order, then decides between reloading,
     * the pay-again screen or the expired dialog.
     */
    private RpcExcutor<OrderPayPriceResult> orderPriceExcutor;

    /**
     * Asks whether an order is still open; a normal status chains into orderPriceExcutor for the
     * same row.
     */
    private RpcExcutor<OrderIsCloseResult> orderCloseExcutor;

    /**
     * Reorder request; excute takes no params and reads shopId and orderId from the fields, so
     * those must be set before start.
     */
    private RpcExcutor<MoreOrderResult> moreOrderExcutor;

    /**
     * Fetches the data for the rating dialog of the order held in evaluateOrderId.
     */
    private RpcExcutor<EvaluateOrderInfoResult> orderExcutor;

    /**
     * Sends a rating; the callbacks read showSuccess to tell a submit from a close.
     */
    private RpcExcutor<EvaluateOrderResult> evaluateExcutor;

    /**
     * 请求第n页订单
     */
    private int page = 1;

    /**
     * 网络标志
     */
    private int label_state = 0;

    /**
     * When true, the next onResume reloads the whole list; onActivityResult clears it after a
     * detail or pay screen returns without RESULT_OK, and onResume sets it back to true after
     * checking, so only one resume is skipped.
     */
    private boolean initData = true;

    /**
     * 0表示不是会员订单 1表示会员订单
     */
    private int isVipOrder = 0;

    /**
     * Rebuilt by every initData around the new orderArray, so it is null until the first onResume.
     */
    listAdapter adapter;

    /**
     * Request code for the order detail screen, opened from a row or from the rating dialog.
     */
    private static final int SHOW_DETAIL = 2011;

    /**
     * Request code for the pay-again screen started after the price check.
     */
    private static final int GO_PAY = 2012;

    /**
     * Request code for the shop menu opened by a reorder; onActivityResult uses it together with
     * isMoreOrder.
     */
    private static final int SHOP_MENU = 2021;

    /**
     * 订单列表
     */
    private ArrayList<OrderItem> orderArray;

    ArrayList<HashMap<String, Object>> orderid;

    /**
     * 下拉刷新listview
     */
    private PullToRefreshListView list_view;

    /**
     * Container of the list, hidden together with it whenever the empty layout is shown.
     */
    private RelativeLayout list_view_layout;

    /**
     * Hidden in initView; the back key goes through goBack, which shows the exit prompt.
     */
    private Button bBack;

    /**
     * Scroll-to-top control, shown only while the first visible row index is above 10.
     */
    private TextView topTextView;

    /**
     * Tapping it switches the hosting HomeActivity to its shop list.
     */
    private TextView Go_Order;

    /**
     * 无网络布局
     */
    private LinearLayout network_layout;

    /**
     * 列表尾部的视图
     */
    private View list_footer;

    /**
     * 列表尾部更多
     */
    private TextView list_foot_more;

    /**
     * 列表尾部加载进度条
     */
    private ProgressBar list_foot_progress;

    /**
     * Title view, set to the fixed page title in initView.
     */
    private TextView tTitle;

    private String dateString;

    // 订单状态描述
    private String[] statusTitles;

    // 订单内容描述
    private String[] statusConts;

    /**
     * Total order count reported by the latest list reply; comparing it with orderArray.size()
     * tells whether more pages remain.
     */
    private int sum;

    /**
     * Shown when page 1 returns no orders or page 1 fails.
     */
    private LinearLayout no_order_layout;

    /**
     * Order id taken from the list reply's commentOrder; orderExcutor.excute reads it, and so does
     * the rating dialog.
     */
    private String evaluateOrderId;

    /**
     * Order being reordered or paid; requestMoreOrder and the dialogs set it with shopId and
     * shopName before moreOrderExcutor runs.
     */
    private String orderId;

    /**
     * Shop name of that order, copied into the ShopItem built by goShopMenu and into the pay
     * intent.
     */
    private String shopName;

    /**
     * Shop id of that order, sent by moreOrderExcutor and copied into the ShopItem and the pay
     * intent.
     */
    private int shopId;

    /**
     * True when the reorder came from a row's reorder button; false when it came from the
     * expired-payment dialog, in which case returning from the shop menu switches HomeActivity to
     * the shop list.
     */
    private boolean isMoreOrder = false;

    /**
     * True between onResume and onPause; showEvaluateDialog opens the rating dialog only while it
     * is true.
     */
    private boolean isActivity = true;

    /**
     * Builds the executors before the views so the listeners can start them; the first load
     * happens in onResume, because initData starts out true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.activity_myorder, false);
        // The casts truncate the scaled widths toward zero.
        order_l = (int) ((MyApplication.width - 50) * 464 / 680.0);
        order_r = (int) ((MyApplication.width - 50) * 216 / 680.0);
        setMobclickAgent("OrderListPageView");
        // Adds this activity to the app-wide activityaddreslist held by MyApplication.
        MyApplication.activityaddreslist.add(this);

        initRpcExcutor();

        orderDao = OrderDao.getInstance(this);

        initView();
    }

    /**
     * Binds views and listeners only; orderArray and the adapter do not exist until initData, so
     * these listeners must not fire before the first onResume.
     */
    @Override
    protected void initView() {
        super.initView();
        tTitle = (TextView) findViewById(R.id.title_name);
        tTitle.setText("我的订单");

        Resources res = getResources();
        // Status titles are indexed by status minus one in setpay, so the array must hold at least
        // as many entries as the highest status sent.
        statusTitles = res.getStringArray(R.array.order_status_title);
        statusConts = res.getStringArray(R.array.order_status_content);

        list_view_layout = (RelativeLayout) findViewById(R.id.list_view_layout);
        list_view = (PullToRefreshListView) findViewById(R.id.list_view);
        Go_Order = (TextView) findViewById(R.id.Go_Order);
        bBack = (Button) findViewById(R.id.title_back);
        bBack.setVisibility(View.GONE);
        no_order_layout = (LinearLayout) findViewById(R.id.no_order_layout);
        network_layout = (LinearLayout) findViewById(R.id.network_layout);
        topTextView = (TextView) findViewById(R.id.totopss);
        topTextView.setOnClickListener(this);
        // The footer is inflated once and reused; it is removed when every order is loaded and
        // added back on refresh or when more pages remain.
        list_footer = mThis.getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        list_foot_more = (TextView) list_footer
                .findViewById(R.id.listview_foot_more);
        list_foot_progress = (ProgressBar) list_footer
                .findViewById(R.id.listview_foot_progress);
        // Added before initData calls setAdapter, which older ListView versions require for
        // footers.
        list_view.addFooterView(list_footer);

        // Replacing the scroll listener would bypass the pull-to-refresh view's own handling, so
        // both callbacks first forward to list_view.
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                list_view.onScrollStateChanged(view, scrollState);
                boolean scrollEnd = false;
                // The footer counts as reached only when its position equals the last visible one;
                // any exception is treated as not reached.
                try {
                    if (view.getPositionForView(list_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }
                // Skips while the footer text already contains 加载中 (loading), which stops a second
                // page request while one is running.
                if (scrollEnd
                        && !list_foot_more.getText().toString()
                        .contains("加载中")) {
                    // More pages exist only when the loaded count differs from sum; for example,
                    // 20 of 25 loaded moves `page` on by one and fetches quietly without a
                    // progress dialog.
                    if (orderArray.size() != sum) {
                        label_state = 1;
                        list_foot_more.setText(R.string.load_ing);
                        list_foot_progress.setVisibility(View.VISIBLE);
                        list_footer.setVisibility(View.VISIBLE);
                        page = page + 1;
                        orderListExcutor.setShowProgressDialog(false);
                        orderListExcutor.start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                list_view.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                // Above ten rows scrolled past, the scroll-to-top control appears; at ten or fewer
                // it hides.
                if (firstVisibleItem > 10) {
                    topTextView.setVisibility(View.VISIBLE);
                } else {
                    topTextView.setVisibility(View.GONE);
                }
            }
        });
        // Refresh only acts while idle; it empties the list at once, so the old rows vanish while
        // page 1 reloads.
        list_view.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (label_state == 0) {
                    orderArray.clear();
                    label_state = 1;
                    // The footer may have been removed after the last page loaded, so it is added
                    // back before paging starts again.
                    if (list_view.getFooterViewsCount() == 0)
                        list_view.addFooterView(list_footer);
                    if (list_foot_more != null) {
                        list_foot_more.setText("");
                        list_foot_progress.setVisibility(View.GONE);
                        list_footer.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    page = 1;
                    orderListExcutor.setShowProgressDialog(false);
                    orderListExcutor.start();
                }
            }
        });
        // The parent must be a HomeActivity, otherwise the cast throws.
        Go_Order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) MyOrderActivity.this.mThis.getParent())
                        .shopShow();
            }
        });

        // A tap on the no-network layout calls the base class's noNetwork.
        network_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noNetwork();
            }
        });
    }

    /**
     * Resets the paging state and starts page 1; onResume calls it when a reload is due.
     */
    @Override
    protected void initData() {
        super.initData();
        sum = 0;
        page = 1;
        initData = true;
        // isnetwork 0 shows the no-network layout; any other value hides it.
        if (MyApplication.isnetwork == 0) {
            network_layout.setVisibility(View.VISIBLE);
        } else {
            network_layout.setVisibility(View.GONE);
        }

        // Registered once in the app-wide list; onDestroy removes it again.
        if (!MyApplication.listlayout.contains(network_layout)) {
            MyApplication.listlayout.add(network_layout);
        }
        orderArray = new ArrayList<OrderItem>();

        if (orderArray != null) {
            orderArray.clear();
        }
        // Marks a load in progress, so pull-to-refresh and setlist do nothing until the callback
        // or the error handler resets it to 0.
        label_state = 1;
        adapter = new listAdapter(mThis, orderArray);
        list_view.setAdapter(adapter);

        orderListExcutor.setShowProgressDialog(false);
        orderListExcutor.start();
    }

    /**
     * Reloads when initData is set or another screen raised MyApplication.updateOrderArray; both
     * flags are then reset for the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mThis);
        isActivity = true;
        if (initData || MyApplication.updateOrderArray) {
            if (orderArray != null) {
                orderArray.clear();
            }
            // Shows the footer's loading state before initData starts the request.
            list_foot_more.setText(R.string.load_ing);
            list_foot_progress.setVisibility(View.VISIBLE);
            list_footer.setVisibility(View.VISIBLE);
            initData();
        }
        // Android delivers onActivityResult before onResume, so a false set there has already been
        // used by the check above before this line restores true.
        initData = true;
        MyApplication.updateOrderArray = false;
        MyApplication.homeActivityIndex = 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mThis);
        isActivity = false;
    }

    /**
     * Reloads from page 1 when idle; the price check calls it when the payable amount comes back
     * as 0.
     */
    public void setlist() {
        if (label_state == 0) {
            orderArray.clear();
            label_state = 1;
            if (list_view.getFooterViewsCount() == 0)
                list_view.addFooterView(list_footer);
            adapter.notifyDataSetChanged();
            page = 1;
            orderListExcutor.setShowProgressDialog(false);
            orderListExcutor.start();
        }
    }

    /**
     * Removes the no-network layout from the app-wide list before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        MyApplication.listlayout.remove(network_layout);
        super.onDestroy();
    }

    /**
     * Runs before onResume, so the initData value chosen here decides whether that resume reloads
     * the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SHOW_DETAIL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                initData = true;
            } else {
                initData = false;
            }
            // A GO_SHOP_LIST extra of true sends HomeActivity to its shop list.
            if (null != data
                    && data.getBooleanExtra("GO_SHOP_LIST", false)) {
                ((HomeActivity) mThis.getParent()).shopShow();
            }
        } else if (GO_PAY == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                initData = true;
            } else {
                initData = false;
            }
            if (null != data
                    && data.getBooleanExtra("GO_SHOP_LIST", false)) {
                ((HomeActivity) mThis.getParent()).shopShow();
            }
        } else if (SHOP_MENU == requestCode) {
            // Only a reorder started from the expired-payment dialog forces a reload and the shop
            // list; one started from the row button returns quietly.
            if (!isMoreOrder) {
                initData = true;
                ((HomeActivity) mThis.getParent()).shopShow();
            }

        }
    }

    OrderDao orderDao;

    /**
     * The row position must still index orderArray; the whole OrderItem goes to the detail screen
     * as the "order" extra.
     */
    private void showDetail(int position) {
        Intent it = new Intent(mThis, OrderDetilsActivity.class);
        it.putExtra("order", orderArray.get(position));
        startActivityForResult(it, SHOW_DETAIL);
    }

    /**
     * Runs the base back handling, then shows the exit prompt.
     */
    @Override
    protected void goBack() {
        super.goBack();
        AppUtil.showExit(mThis);
    }

    /**
     * Builds the six executors; each excute creates its request and passes the executor as
     * callback, and onRpcFinish or onRpcException then updates the screen. Only the list load runs
     * without a progress dialog.
     */
    private void initRpcExcutor() {
        orderListExcutor = new RpcExcutor<OrderListResult>(mThis) {

            @Override
            public void excute(Object... params) {
                GetOrderListRequest orderListRequest = new GetOrderListRequest(
                        mThis);
                // Reads `page` when the request is built, so a page bumped just before start is
                // the one fetched.
                orderListRequest.setParams(page);
                orderListRequest.onReq(this, OrderListResult.class);
            }

            @Override
            public void onRpcFinish(OrderListResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();
                // Page 1 replaces the list, so old orders are cleared and the empty layout is
                // shown until orders are found below.
                if (1 == page) {
                    no_order_layout.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.GONE);
                    list_view_layout.setVisibility(View.GONE);
                    if (null != orderArray) {
                        orderArray.clear();
                    }
                }
                list_foot_progress.setVisibility(View.GONE);
                list_foot_more.setText(R.string.load_more);

                // A null order list is treated as an empty page.
                List<OrderItem> orders = result.orderlist;
                if (orders == null) {
                    orders = new ArrayList<OrderItem>();
                }

                int len = orders.size();
                if (0 == len && 1 == page) {
                    no_order_layout.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.GONE);
                    list_view_layout.setVisibility(View.GONE);
                } else {
                    no_order_layout.setVisibility(View.GONE);
                    list_view.setVisibility(View.VISIBLE);
                    list_view_layout.setVisibility(View.VISIBLE);
                }
                // sum is overwritten by every reply, including later pages.
                sum = result.sum;
                for (int i = 0; i < len; i++) {
                    orderArray.add(orders.get(i));
                }
                // A fresh first page scrolls to the top.
                if (1 == page && 0 != orderArray.size()) {
                    list_view.setSelection(0);
                }
                // With sum 3 and three orders held, the footer is removed; with fewer held it is
                // re-added if missing; with more held than sum neither branch runs.
                if (orderArray.size() == sum) {
                    list_view.removeFooterView(list_footer);
                } else if (orderArray.size() < sum) {
                    if (list_view.getFooterViewsCount() == 0) {
                        list_view.addFooterView(list_footer);
                    }
                }

                adapter.notifyDataSetChanged();
                list_view.onRefreshComplete();
                // Back to idle, which re-enables pull-to-refresh, setlist and paging.
                label_state = 0;
                // Any reply naming an order to rate triggers the info fetch, which on success
                // leads to the rating dialog.
                if (!TextUtils.isEmpty(result.commentOrder)) {
                    evaluateOrderId = result.commentOrder;
                    orderExcutor.start(evaluateOrderId);
                }
            }

            // On failure the footer is removed, so scrolling stops paging until a refresh adds it
            // back; on page 1 the empty layout is shown.
            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
                if (1 == page) {
                    no_order_layout.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.GONE);
                }
                list_foot_progress.setVisibility(View.GONE);
                list_foot_more.setText(R.string.load_more);
                label_state = 0;
                list_view.removeFooterView(list_footer);
                list_view.onRefreshComplete();
            }
        };
        orderListExcutor.setShowProgressDialog(false);

        orderPriceExcutor = new RpcExcutor<OrderPayPriceResult>(mThis) {

            @Override
            public void excute(Object... params) {
                // excute expects an order id String and an Integer row position, in that order.
                String orderId = (String) params[0];
                int position = (Integer) params[1];

                OrderPayPriceRequest orderPriceRequest = new OrderPayPriceRequest(
                        mThis);
                orderPriceRequest.setParams(orderId, position);
                orderPriceRequest.onReq(this, OrderPayPriceResult.class);
            }

            // Reads the row position and order id from a string map in params[0]; a missing or
            // non-numeric position gives a NumberFormatException, leaves -1 and shows the network
            // toast.
            @Override
            public void onRpcFinish(OrderPayPriceResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();
                if (null != result) {
                    int position = -1;
                    String orderid = null;
                    if (params != null) {
                        try {
                            @SuppressWarnings("unchecked")
                            HashMap<String, String> map = (HashMap<String, String>) params[0];
                            if (map != null) {
                                String pos = map.get("position");
                                position = Integer.valueOf(pos);
                                orderid = map.get("orderid");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            position = -1;
                        }
                    }
                    if (position < 0) {
                        SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                    } else if (TextUtils.isEmpty(orderid)) {
                        SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                    } else {
                        // The order id must still match the row at that position, so a list
                        // reloaded in the meantime is not paid against the wrong order.
                        final OrderItem orderItem = orderArray.get(position);
                        if (orderItem != null && TextUtils.equals(orderid, orderItem.orderid)) {
                            // Expired payment: confirming starts a reorder of the same shop with
                            // isMoreOrder false, so returning from the menu switches to the shop
                            // list.
                            if (1 == result.cancel) { // 订单支付已过期
                                isMoreOrder = false;
                                CustomDialog.confirmDialog(mThis,
                                        getString(R.string.dwb_pay_timeout_tip),
                                        getString(R.string.dwb_i_know),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CustomDialog.close();
                                                shopId = orderItem.supid;
                                                shopName = orderItem.supname;
                                                orderId = orderItem.orderid;
                                                moreOrderExcutor.start();
                                            }
                                        });
                            } else {
                                // Price 0 reloads the list, a positive price opens the pay-again
                                // screen with the price as text, and a negative price shows the
                                // network toast.
                                int price = result.price;
                                if (0 == price) {
                                    setlist();
                                } else if (price > 0) {
                                    shopId = orderItem.supid;
                                    shopName = orderItem.supname;
                                    orderId = orderItem.orderid;

                                    Intent in_pay = new Intent(mThis,
                                            AgainPayActivity.class);
                                    in_pay.putExtra("customer",
                                            String.valueOf(price));
                                    in_pay.putExtra("payway",
                                            orderArray.get(position).payway);
                                    in_pay.putExtra("orderId", orderId);
                                    in_pay.putExtra("ordertype",
                                            orderArray.get(position).usertype);
                                    // isVipOrder is set only by orderCloseExcutor and otherwise
                                    // keeps its initial 0.
                                    in_pay.putExtra("isVip", isVipOrder);
                                    in_pay.putExtra("SHOP_ID", String.valueOf(shopId));
                                    in_pay.putExtra("SHOP_NAME", shopName);
                                    in_pay.putExtra("PAY_SECOND", result.second);
                                    startActivityForResult(in_pay, GO_PAY);
                                } else {
                                    SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                                }
                            }
                        } else {
                            SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }

        };
        // Shows a progress dialog while the price check runs.
        orderPriceExcutor.setShowProgressDialog(true);

        // Same request shape and reply handling as the price check, but it reads the order's
        // status.
        orderCloseExcutor = new RpcExcutor<OrderIsCloseResult>(mThis) {

            @Override
            public void excute(Object... params) {
                String orderId = (String) params[0];
                int position = (Integer) params[1];

                OrderIsCloseRequest orderPriceRequest = new OrderIsCloseRequest(
                        mThis);
                orderPriceRequest.setParams(orderId, position);
                orderPriceRequest.onReq(this, OrderIsCloseResult.class);
            }

            @Override
            public void onRpcFinish(OrderIsCloseResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();
                if (null != result) {
                    int position = -1;
                    String orderid = null;
                    if (params != null) {
                        try {
                            @SuppressWarnings("unchecked")
                            HashMap<String, String> map = (HashMap<String, String>) params[0];
                            if (map != null) {
                                String pos = map.get("position");
                                position = Integer.valueOf(pos);
                                orderid = map.get("orderid");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            position = -1;
                        }
                    }
                    // An unreadable position or an empty order id ends the reply with nothing
                    // shown.
                    if (position < 0 || TextUtils.isEmpty(orderid)) {

                    } else {
                        final OrderItem orderItem = orderArray.get(position);
                        if (TextUtils.equals(orderid, orderItem.orderid)) {
                            // 0为正常状态
                            if (0 == result.status) {
                                // Keeps the member flag for the pay intent, then runs the price
                                // check on the same row.
                                isVipOrder = result.isVip;
                                orderPriceExcutor.start(orderItem.orderid, position);
                            } else {
                                // Any non-zero status shows the expired dialog; confirming
                                // reorders from the same shop.
                                isMoreOrder = false;
                                CustomDialog.confirmDialog(mThis,
                                        getString(R.string.dwb_pay_timeout_tip),
                                        getString(R.string.dwb_i_know),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CustomDialog.close();
                                                if (orderItem != null) {
                                                    shopId = orderItem.supid;
                                                    shopName = orderItem.supname;
                                                    orderId = orderItem.orderid;
                                                    moreOrderExcutor.start();
                                                }

                                            }
                                        });

                            }
                        }
                    }
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }

        };
        orderCloseExcutor.setShowProgressDialog(true);

        moreOrderExcutor = new RpcExcutor<MoreOrderResult>(mThis) {

            // Chooses the location sent with the reorder. If the current address has longitude 0
            // and a stored fallback location exists, the fallback's lat and lng are used and
            // addrid stays 0; otherwise the address's own coordinates and id are used.
            // MyApplication.addressItem must be non-null here.
            @Override
            public void excute(Object... params) {
                int cityid, addrid = 0;
                String lat, lng;
                if (MyApplication.addressItem.longit == 0 && MyApplication.no_address_laction != null) {

                    cityid = MyApplication.addressItem.cityid;
                    lat = MyApplication.no_address_laction[0];
                    lng = MyApplication.no_address_laction[1];
                } else {
                    cityid = MyApplication.addressItem.cityid;
                    lat = String.valueOf(MyApplication.addressItem.latit);
                    lng = String.valueOf(MyApplication.addressItem.longit);
                    addrid = MyApplication.addressItem.id;
                }

                MoreOrderRequest moreRequest = new MoreOrderRequest(mThis);
                moreRequest.setParams(String.valueOf(cityid), lat, lng, String.valueOf(shopId),
                        String.valueOf(addrid), orderId);
                moreRequest.onReq(this, MoreOrderResult.class);
            }

            // Hands the reply to doResult, which ignores a null result.
            @Override
            public void onRpcFinish(MoreOrderResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();
                doResult(result);
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }
        };
        moreOrderExcutor.setShowProgressDialog(true);

        orderExcutor = new RpcExcutor<EvaluateOrderInfoResult>(mThis) {

            // Reads evaluateOrderId rather than params, so the id must be stored before start.
            @Override
            public void excute(Object... params) {
                EvaluateOrderInfoRequest orderListRequest = new EvaluateOrderInfoRequest(
                        mThis);
                orderListRequest.setParams(evaluateOrderId);
                orderListRequest.onReq(this, EvaluateOrderInfoResult.class);
            }

            @Override
            public void onRpcFinish(EvaluateOrderInfoResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();

                // A null reply shows the network toast and no dialog.
                if (null == result) {
                    SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                } else {
                    showEvaluateDialog(evaluateOrderId, result);
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }

        };
        orderExcutor.setShowProgressDialog(true);

        evaluateExcutor = new RpcExcutor<EvaluateOrderResult>(mThis) {

            @Override
            public void excute(Object... params) {
                // Parameters are the order id, the comment text and the grade as a String.
                String orderId = (String) params[0];
                String content = (String) params[1];
                String grade = (String) params[2];

                EvaluateOrderRequest orderListRequest = new EvaluateOrderRequest(
                        mThis);
                orderListRequest.setParams(orderId, content, grade);
                orderListRequest.onReq(this, EvaluateOrderResult.class);
            }

            @Override
            public void onRpcFinish(EvaluateOrderResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();

                // On submit (showSuccess true), a null reply or status other than 1 gives the
                // network toast and keeps the dialog open; status 1 dismisses it and shows 提交成功.
                // On close (showSuccess false) the dialog is dismissed with no toast, whatever the
                // reply.
                if (showSuccess && (result == null || result.status != 1)) {
                    SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
                } else {
                    if (evaluateDialog != null) {
                        evaluateDialog.dismiss();
                    }
                    if (showSuccess) {
                        SingleToast.ShowToast(mThis, "提交成功");
                    }
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
                // After a failed close the dialog is still dismissed; after a failed submit it
                // stays open so the user can retry.
                if (!showSuccess && evaluateDialog != null) {
                    evaluateDialog.dismiss();
                }
            }

        };
        evaluateExcutor.setShowProgressDialog(true);
    }

    /**
     * Only the scroll-to-top control is handled, jumping back to the first row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.totopss: {
                list_view.setSelection(0);
                break;
            }
        }
    }

    /**
     * Caches one row's views in the row's tag so a recycled row skips its findViewById calls.
     */
    private class ViewHolder {

        public RelativeLayout linearitem;

        public TextView status_name;

        public TextView time;

        public TextView usertypecn;

        public TextView orderid;

        public TextView pay_btn;

        public TextView orderMoreView;

        public FrameLayout order_monitoring;
    }

    /**
     * Renders orderArray; getView reads orderArray directly, which is the same list passed in by
     * initData.
     */
    class listAdapter extends BaseAdapter {

        /**
         * Shared between getView and setpay; setpay writes to the holder chosen by the latest
         * getView, so it must only be called from there after holder is set.
         */
        ViewHolder holder = null;

        private Context context;

        private LayoutInflater mInflater;

        private List<OrderItem> list;

        private int colorCancel;

        private int colorComplete;

        public listAdapter(Context ctx, List<OrderItem> items) {
            context = ctx;
            mInflater = LayoutInflater.from(context);
            list = items;
            // Text colours for cancelled and completed statuses; other statuses use the c1_dwd
            // resource colour.
            colorCancel = Color.parseColor("#afb1b2");
            colorComplete = Color.parseColor("#8fd566");
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Cleared so a stale holder from a previous row is never reused by mistake.
            holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_myorder_item,
                        null);
                holder = new ViewHolder();

                holder.status_name = (TextView) convertView.findViewById(R.id.status_name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.usertypecn = (TextView) convertView
                        .findViewById(R.id.usertypecn);
                holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
                holder.pay_btn = (TextView) convertView.findViewById(R.id.pay_btn);
                holder.orderMoreView = (TextView) convertView.findViewById(R.id.order_btn);
                holder.linearitem = (RelativeLayout) convertView
                        .findViewById(R.id.order_layout);
                holder.order_monitoring = (FrameLayout) convertView
                        .findViewById(R.id.order_monitoring);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (null != list) {

                OrderItem order = orderArray.get(position);
                // Order time arrives with seconds and is shown to the minute, for example 2015-...
                // HH:mm:ss becomes HH:mm.
                holder.time.setText(DateUtil.StringToFormat(order.ordertime, "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"));
                holder.usertypecn.setText(StringUtil.priceToString(order.total));
                holder.orderid.setText(order.supname);

                int payWay = order.payway;
                int payStatus = order.paystatus;
                int status = order.status;

                holder.pay_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_button_background));
                holder.pay_btn.setText("去支付");

                // The total goes through its string form to BigDecimal, is divided by 100 and kept
                // to one decimal with rounding mode 4 (half up); 1250 gives 12.5, while 4 gives
                // 0.04, which rounds to 0.0 and so counts as zero below.
                BigDecimal bg = new BigDecimal(String.valueOf(order.total));
                double orderPrice = bg.divide(new BigDecimal(100), 1, 4)
                        .doubleValue();
                // For pay ways 1 and 7, an unpaid order (paystatus 0) shows the pay button,
                // reading 已支付 when the amount is zero and 去支付 otherwise; a paid order with status
                // 6 or above shows reorder instead, and below 6 shows an inactive 已支付.
                if (1 == payWay || 7 == payWay) {
                    if (payStatus == 0) {
                        holder.order_monitoring.setVisibility(View.VISIBLE);
                        holder.pay_btn.setVisibility(View.VISIBLE);
                        holder.orderMoreView.setVisibility(View.GONE);

                        if (0 == orderPrice) {
                            holder.pay_btn.setBackgroundResource(0);
                            holder.pay_btn.setText("已支付");
                        } else {
                            holder.pay_btn.setBackgroundResource(R.drawable.order_button_background);
                            holder.pay_btn.setText("去支付");
                        }
                    } else {
                        if (status == 6) {
                            holder.orderMoreView.setVisibility(View.VISIBLE);
                            holder.order_monitoring.setVisibility(View.VISIBLE);
                            holder.pay_btn.setVisibility(View.GONE);
                        } else {
                            if (status > 6) {
                                holder.order_monitoring.setVisibility(View.VISIBLE);
                                holder.pay_btn.setVisibility(View.GONE);
                                holder.orderMoreView.setVisibility(View.VISIBLE);
                            } else {
                                holder.order_monitoring.setVisibility(View.VISIBLE);
                                holder.pay_btn.setBackgroundResource(0);
                                holder.pay_btn.setText("已支付");
                                holder.pay_btn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // For other pay ways a negative amount hides both the monitor area and pay
                    // button; status below 6 follows the zero or non-zero rule for the pay button,
                    // and status 6 or above shows reorder.
                    if (orderPrice < 0) {
                        holder.order_monitoring.setVisibility(View.GONE);
                        holder.pay_btn.setVisibility(View.GONE);
                    } else {
                        if (status < 6) {
                            holder.order_monitoring.setVisibility(View.VISIBLE);
                            holder.pay_btn.setVisibility(View.VISIBLE);
                            holder.orderMoreView.setVisibility(View.GONE);
                            if (0 == orderPrice) {
                                holder.pay_btn.setBackgroundResource(0);
                                holder.pay_btn.setText("已支付");
                            } else {
                                holder.pay_btn.setBackgroundResource(R.drawable.order_button_background);
                                holder.pay_btn.setText("去支付");
                            }
                        } else if (status == 6) { // 我的订单中的已完成为6状态
                            holder.order_monitoring.setVisibility(View.VISIBLE);
                            holder.orderMoreView.setVisibility(View.VISIBLE);
                            holder.pay_btn.setVisibility(View.GONE);
                        } else {
                            holder.order_monitoring.setVisibility(View.VISIBLE);
                            holder.orderMoreView.setVisibility(View.VISIBLE);
                            holder.pay_btn.setVisibility(View.GONE);
                        }
                    }
                }

                // Sets the status title after the button logic, so the later 去支付 check can still
                // replace the text with 进行中，待支付.
                setpay(status);

                // Listeners are rebuilt on every bind so they capture this row's final position
                // and not a recycled row's.
                holder.order_monitoring.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetail(position);
                    }
                });
                holder.linearitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetail(position);
                    }
                });
                // 再点一单
                holder.orderMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestMoreOrder(position);
                    }
                });

                // Only a visible pay button reading 去支付 is clickable; every other case clears the
                // listener so a recycled row keeps none. The tap goes straight to the price check.
                if (holder.pay_btn.getVisibility() == View.VISIBLE && "去支付".equals(holder.pay_btn.getText().toString())) {
                    holder.status_name.setText("进行中，待支付");
                    holder.pay_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            orderPriceExcutor.start(orderArray.get(position).orderid, position);
                        }
                    });
                } else {
                    holder.pay_btn.setOnClickListener(null);
                }
            }
            return convertView;
        }

        /**
         * Status below 1 is clamped to 1 and used as a 1-based index into statusTitles, so status
         * 1 reads entry 0. For 7 and 6 the title is cut to start at 已取消 or 已完成, which must appear
         * in that entry or substring throws.
         */
        public void setpay(int status) {
            if (status < 1) {
                status = 1;
            }
            String statusName = statusTitles[status - 1];
            holder.status_name.setText(statusTitles[status - 1]);

            if (7 == status) { // 已取消
                statusName = statusName.substring(statusName.indexOf("已取消"));
                holder.status_name.setText(statusName);
                holder.status_name.setTextColor(colorCancel);
            } else if (6 == status) { // 已完成
                statusName = statusName.substring(statusName.indexOf("已完成"));
                holder.status_name.setText(statusName);
                holder.status_name.setTextColor(colorComplete);
            } else {
                holder.status_name.setTextColor(getResources().getColor(R.color.c1_dwd));
            }

        }

    }

    /**
     * 请求再点一单
     *
     * @param position
     */
    private void requestMoreOrder(int position) {
        // Ignores a position past the end, which can happen when the list shrank after the row was
        // bound.
        if (position < orderArray.size()) {
            OrderItem orderItem = orderArray.get(position);
            if (orderItem != null) {
                shopId = orderItem.supid;
                shopName = orderItem.supname;
                orderId = orderItem.orderid;
                // Marks a row-initiated reorder, so onActivityResult does not switch tabs when the
                // menu returns.
                isMoreOrder = true;
                moreOrderExcutor.start();
            }
        }
    }

    /**
     * 再点一单的回调
     *
     * @param result
     */
    public void doResult(MoreOrderResult result) {
        // Closed shop (state other than 1) is checked first, then delivery range (inRegion other
        // than 1); only when both equal 1 does the menu open. A null result does nothing.
        if (result != null) {
            if (result.state != 1) { // 餐厅没营业
                showNoOpen();
            } else if (result.inRegion != 1) { // 该餐厅不在配送范围内
                showNoRegion(result);
            } else { // 一切正常
                goShopMenu(result);
            }
        }
    }

    /**
     * Builds a minimal ShopItem from the stored shop fields plus the reply's cost and distance,
     * and opens the menu with the reply's food list.
     */
    private void goShopMenu(MoreOrderResult result) {

        String latit = "";
        String longit = "";
        // Uses the stored shop location when present; a missing array or empty entries fall back
        // to "0".
        if (null != MyApplication.shop_address_location) {
            latit = MyApplication.shop_address_location[0];
            longit = MyApplication.shop_address_location[1];
        }
        if (TextUtils.isEmpty(latit)) {
            latit = "0";
        }
        if (TextUtils.isEmpty(longit)) {
            longit = "0";
        }

        ShopItem shopItem = new ShopItem();
        shopItem.supid = String.valueOf(shopId);
        shopItem.supname = shopName;
        shopItem.qxCost = result.cost;
        shopItem.qxDistance = result.distance;

        Intent it = new Intent(mThis, ShopProductMenuActivity.class);
        it.putExtra("shop", shopItem);
        it.putExtra("latit", latit);
        it.putExtra("longit", longit);
        it.putParcelableArrayListExtra("FOOD_LIST", result.itemList);
        startActivityForResult(it, SHOP_MENU);
    }

    /**
     * 告诉用户餐厅没有营业
     */
    private void showNoOpen() {
        // Here the button with id confirm declines and only closes the dialog, while the one with
        // id cancel, labelled 好, closes it and switches HomeActivity to the shop list.
        final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
        View layout = LayoutInflater.from(mThis).inflate(
                R.layout.dialog_show_distance, null);

        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        TextView msgs = (TextView) layout.findViewById(R.id.msg);
        msgs.setGravity(Gravity.CENTER_VERTICAL);

        Button cancel = (Button) layout.findViewById(R.id.cancel);
        Button confrim = (Button) layout.findViewById(R.id.confirm);

        confrim.setText("不了，谢谢");
        cancel.setText("好");
        msgs.setText("很遗憾，该餐厅现在没有营业，去看看其他餐厅？");
        confrim.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 进入首页的餐厅列表

                ((HomeActivity) mThis.getParent()).shopShow();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 告诉用户该餐厅不再配送范围内
     */
    private void showNoRegion(final MoreOrderResult result) {
        // Offers the address returned by the server; accepting adopts it as the current address
        // through updateShopList and then opens the menu with the same reply.
        final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
        View layout = LayoutInflater.from(mThis).inflate(
                R.layout.dialog_show_distance, null);

        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        TextView msgs = (TextView) layout.findViewById(R.id.msg);
        msgs.setGravity(Gravity.CENTER_VERTICAL);

        Button cancel = (Button) layout.findViewById(R.id.cancel);
        Button confrim = (Button) layout.findViewById(R.id.confirm);

        confrim.setText("不了，谢谢");
        cancel.setText("是的，继续");
        // The message ends with the server's address followed by a question mark.
        msgs.setText("定位地址超出餐厅配送范围，是否配送到：\n" + result.address + "?");
        confrim.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AddressItem add = new AddressItem();
                add.id = result.addrid;
                add.address = result.address;
                add.latit = result.lat;
                add.longit = result.lng;
                add.cityid = result.cityid;
                add.name = result.name;
                add.phone = result.mobile;
                updateShopList(add);

                goShopMenu(result);
                // 进入餐厅的购物车界面
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 更新餐厅列表
     *
     * @param add
     */
    private void updateShopList(AddressItem add) {

        if (MyApplication.addressItem != null) {
            String new_lat = String.valueOf(add.latit);
            String new_lon = String.valueOf(add.longit);

            if (TextUtils.isEmpty(new_lat) || TextUtils.isEmpty(new_lon)) {
                new_lat = "0";
                new_lon = "0";
            }
            int newla = Integer.valueOf(new_lat);
            int newlo = Integer.valueOf(new_lon);

            String old_lat = String.valueOf(MyApplication.addressItem.latit);
            String old_lon = String.valueOf(MyApplication.addressItem.longit);

            if (!TextUtils.isEmpty(old_lat) && !TextUtils.isEmpty(old_lon)) {
                int old_lat_int = Integer.valueOf(old_lat);
                int old_lon_int = Integer.valueOf(old_lon);
            }
        }

        // Replaces the app-wide current address with a fresh copy of the accepted one, then saves
        // it to the three stores and sets isRefresh.
        MyApplication.addressItem = new AddressItem();

        MyApplication.addressItem.copy(add);

        // Stores the address object's toString form as the saved address text.
        saveSelectAddress(add.id, MyApplication.addressItem.toString(),
                MyApplication.addressItem.cityid);

        // Writes the temporary-address store from MyApplication.addressItem, so it must run after
        // the copy above.
        saveTemporaryAddress();

        saveShopAddress();

        // Logs a HistoryAddress analytics event.
        MobclickAgent.onEvent(mThis, "HistoryAddress");
        MyApplication.isRefresh = true;
    }

    /**
     * 保存最后一次选取的地址
     */
    private void saveTemporaryAddress() {
        // Coordinates are stored as strings and the city and address ids as ints; commit writes
        // synchronously.
        SharedPreferences.Editor editors = TemporaryAddressShared.getEditor(mThis);
        editors.putString("address", MyApplication.addressItem.address);
        editors.putString("Latit", "" + MyApplication.addressItem.latit);
        editors.putString("Longit", "" + MyApplication.addressItem.longit);
        editors.putInt("CityId", MyApplication.addressItem.cityid);
        editors.putInt("addressid", MyApplication.addressItem.id);
        editors.putString("phone", MyApplication.addressItem.phone);
        editors.putString("name", MyApplication.addressItem.name);
        editors.commit();
    }

    /**
     * 保存店铺的地址信息
     */
    private void saveShopAddress() {
        // Saves a separate copy, so later changes to MyApplication.addressItem do not reach the
        // saved shop address object.
        AddressItem address = new AddressItem();
        address.copy(MyApplication.addressItem);
        AppUtil.saveShopAddress(mThis, address);
    }

    /**
     * Saves the chosen address id, text and city to the select-address store.
     */
    private void saveSelectAddress(int addressId, String address, int cityId) {
        SharedPreferences shared = SelectAddressShared
                .getSharedPreferences(mThis);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("id", addressId);
        editor.putString("addres", address);
        editor.putInt("cityId", cityId);

        // 当前选择的地址ID
        MyApplication.bLoginaddress[0] = addressId;
        editor.commit();
    }

    /**
     * Last rating dialog created; the evaluate callbacks and onDetailClick dismiss it.
     */
    EvaluateDialog evaluateDialog;

    /**
     * Opens only while in the foreground and when no rating dialog is already showing, so repeated
     * list loads naming the same order do not stack dialogs.
     */
    private void showEvaluateDialog(String orderId, EvaluateOrderInfoResult result) {
        if (isActivity && (evaluateDialog == null || !evaluateDialog.isShowing())) {
            evaluateDialog = new EvaluateDialog(mThis, R.style.MyDialogStyle, new EvaluateListener(), orderId, result, true);
            evaluateDialog.show();
        }
    }

    /**
     * Set by the listener before each rating request: true for submit, false for close.
     */
    private boolean showSuccess = true;

    /**
     * 评价监听
     *
     */
    public class EvaluateListener implements EvaluateDialog.OnEvaluateListener {

        /**
         * Sends the rating with the grade as text and expects a success toast.
         */
        @Override
        public void onSubmit(String orderId, String content, int grade) { // 提交评价
            showSuccess = true;
            evaluateExcutor.start(orderId, content, String.valueOf(grade));
        }

        @Override
        public void onDetailClick(String orderId, int shopId, String shopName) { // 查看详情
            OrderItem orderItem = new OrderItem();
            orderItem.orderid = orderId;
            orderItem.supid = shopId;
            orderItem.supname = shopName;
            evaluateDialog.dismiss();
            Intent it = new Intent(mThis, OrderDetilsActivity.class);
            it.putExtra("order", orderItem);
            it.putExtra("SHOW_DETAIL", true);
            startActivityForResult(it, SHOW_DETAIL);

        }

        /**
         * Closing also sends the current content and grade, but with showSuccess false, so the
         * dialog closes and no toast appears.
         */
        @Override
        public void onClose(String orderId, String content, int grade) { // 关闭
            showSuccess = false;
            evaluateExcutor.start(orderId, content, String.valueOf(grade));
        }
    }

}
