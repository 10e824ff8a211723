/*
 * Shows the user's order list with a paging footer and pull-to-refresh. initViews opens the order
 * database and creates a main-thread handler. It also connects the list to an OrderAdapter over
 * orderList and attaches scroll, refresh, back and go-order listeners, each given this fragment.
 * Every onResume calls loadOrders, which empties the list, shows the loading footer and asks
 * MyApp.apiClient for page 1, with mainHandler as the reply target.
 */
package com.alrano.ordermeal.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrano.ordermeal.HomePageActivity;
import com.alrano.ordermeal.MyApp;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.db.OrderDatabase;
import com.alrano.ordermeal.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MyOrderFragment extends BaseFragment {
    PullToRefreshListView listView;
    View footerView;
    TextView footerMoreText;
    ProgressBar footerProgress;
    private View rootView;
    private ImageView backButton;
    private TextView goOrderButton;
    LinearLayout noOrderLayout;
    OrderDatabase orderDatabase;
    int totalPages;
    OrderAdapter orderAdapter;
    ArrayList orderList;
    /**
     * loadOrders sends a request only while this is 0, and sets it to 1, so further calls do
     * nothing until it is cleared again.
     */
    int isLoading = 0;
    int pageIndex = 1;
    OrderHandler2 mainHandler;
    HomePageActivity homeActivity;


    private void initViews(View root) {
        orderDatabase = OrderDatabase.getInstance(this.getActivity());//初始化数据库
        MyApp.threadPool = Executors.newFixedThreadPool(5);
        // The handler is bound to the main looper, so the messages it receives are handled on the
        // UI thread, where views may be touched.
        Looper mainLooper = Looper.getMainLooper();
        mainHandler = new OrderHandler2(this, mainLooper);

        listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
        backButton = (ImageView) root.findViewById(R.id.back);
        goOrderButton = (TextView) root.findViewById(R.id.Go_Order);
        backButton.setImageResource(R.drawable.menu);

        noOrderLayout = (LinearLayout) root.findViewById(R.id.no_order_layout);
        orderList = new ArrayList();
        orderAdapter = new OrderAdapter(this, this.getActivity(), orderList);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        footerView = inflater.inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter; loadOrders adds it again if it has been removed.
        listView.addFooterView(footerView);
        listView.setAdapter(orderAdapter);

        listView.setOnScrollListener(new OrderScrollListener(this));//设置滚动以及分页
        listView.setOnRefreshListener(new OrderRefreshListener(this));//设置listview刷新
        backButton.setOnClickListener(new OrderBackClickListener(this));//后退按钮
        goOrderButton.setOnClickListener(new OrderGoClickListener(this));//去凑单

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be HomePageActivity; any other host throws
        // ClassCastException.
        homeActivity = (HomePageActivity) this.getActivity();
        rootView = (View) inflater.inflate(R.layout.activity_myorder,
                container, false);
        initViews(rootView);
        return rootView;
    }

    public void loadOrders() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        if (isLoading == 0) {
            // A footer count of 0 means the footer was removed, so it is put back to show loading
            // progress.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            footerMoreText.setText(R.string.load_ing);
            footerProgress.setVisibility(View.VISIBLE);
            pageIndex = 1;
            isLoading = 1;
            // Clearing the list and notifying the adapter right away makes the old orders
            // disappear before the new page arrives.
            orderList.clear();
            footerProgress.setVisibility(View.VISIBLE);
            footerMoreText.setText(R.string.load_ing);
            orderAdapter.notifyDataSetChanged();
            // When these entries are missing, the defaults "0" and "" are sent as they are.
            String phone = sharedPreferences.getString("loginName", "0");
            String uid = sharedPreferences.getString("userid", "");
            // pageIndex was just reset to 1, so every call fetches the first page and hands the
            // reply to mainHandler.
            MyApp.apiClient.requestOrderList(phone, uid, 100, pageIndex, mainHandler);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Reloads from page 1 on every resume, including each return to this screen.
        loadOrders();

        super.onResume();
    }
}
