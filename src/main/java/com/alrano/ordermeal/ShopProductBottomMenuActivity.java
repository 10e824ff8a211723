/*
 * Pop-up cart screen that receives the cart map, lists its items with the count and total passed
 * in, and returns the map on close. The map arrives and leaves as the single element of an
 * ArrayList under "pCount". The adapter is given that same map together with the count and cost
 * views. Checkout returns code 200; tapping either background area or going back returns 100.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.OrderBottomAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车弹出页面
 */
public class ShopProductBottomMenuActivity extends ActivityDwb {
    private TextView copies;//查看购物车按钮
    private TextView cost;//合计价格
    private TextView settle_accounts;//结算按钮
    private ListView list_view;//购物车Listview

    private LinearLayout bottom,bottom_menu;
    List<FoodItemInfo> orderData;
    private OrderBottomAdapter adapter;
    /**
     * Taken from the incoming list's first element and handed back unchanged in identity on every
     * exit.
     */
    private Map<Integer, FoodItemInfo> pCount;// 购买的商品以及数量

    private SaleinfoEnity saleinfoentity;
    /**
     * One item id from the intent, default 0. That item is listed only when its count is non-zero;
     * every other item is listed regardless of count.
     */
    private int itemid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewDwb(R.layout.shopproductbottommenu);
        // 设置弹出宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Stretches the pop-up window to the width stored in MyApplication.width.
        p.width = MyApplication.width;
        getWindow().setAttributes(p);

        initView();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();
        bottom_menu = (LinearLayout) findViewById(R.id.bottom_menu);
        list_view = (ListView) findViewById(R.id.list_view);
        copies = (TextView) findViewById(R.id.copies);
        cost = (TextView) findViewById(R.id.cost);
        settle_accounts = (TextView) findViewById(R.id.settle_account);
        bottom = (LinearLayout) findViewById(R.id.bottom);

        // Count and total text are shown exactly as passed in by the caller.
        copies.setText(getIntent().getStringExtra("copies"));
        cost.setText(getIntent().getStringExtra("cost"));
        settle_accounts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
                pCountlsit.add(pCount);
                intent.putExtra("pCount", pCountlsit);
                // Code 200 tells the caller checkout was chosen; all other exits use 100.
                setResult(200, intent);
                finish();
                // Called after finish so the screen slides out downward.
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
        });
        bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
                pCountlsit.add(pCount);
                intent.putExtra("pCount", pCountlsit);
                setResult(100, intent);
                finish();
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
        });
        bottom_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
                pCountlsit.add(pCount);
                intent.putExtra("pCount", pCountlsit);
                setResult(100, intent);
                finish();
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        itemid = getIntent().getIntExtra("itemid", 0);
        saleinfoentity = (SaleinfoEnity) getIntent().getSerializableExtra("saleinfoentity");
        @SuppressWarnings("unchecked")
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) getIntent()
                .getSerializableExtra("pCount");
        // Requires the extra to be present with at least one element.
        pCount = pCountlsit.get(0);
        orderData = new ArrayList<FoodItemInfo>();
        int costs = 0;
        Collection<FoodItemInfo> c = pCount.values();
        Iterator<FoodItemInfo> it = c.iterator();
        while (it.hasNext()) {
            FoodItemInfo Foodconut = it.next();
            costs += Foodconut.itemPrice * Foodconut.itemCount;
            // Example with itemid 5: item 5 with count 0 is left out, while item 7 with count 0 is
            // still listed.
            if (itemid != Foodconut.itemId) {
                orderData.add(Foodconut);
            }
            if (itemid == Foodconut.itemId && Foodconut.itemCount != 0) {
                orderData.add(Foodconut);
            }
        }
        adapter = new OrderBottomAdapter(this, pCount, cost, 0, 0, itemid, 0);
        adapter.setList(orderData);
        adapter.setSaleinfoentity(saleinfoentity);
        adapter.setCopies(copies);

        list_view.setAdapter(adapter);

    }

    @Override
    protected void goBack() {
        // Back behaves like tapping the background: the cart map is returned with code 100.
        super.goBack();
        Intent intent = new Intent();
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
        pCountlsit.add(pCount);
        intent.putExtra("pCount", pCountlsit);
        setResult(100, intent);
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

}
