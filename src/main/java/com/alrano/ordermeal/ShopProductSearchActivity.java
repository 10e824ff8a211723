/*
 * Filters the shop's menu by product name as the user types and lists the matches with their order
 * counts. Matches are copied from ShopProductMenuActivity.itemList into the static qeruyList,
 * which ShopProductQueryAdapter displays together with the order map received under "pCount". When
 * a screen opened from here returns, its counts are merged into the results, the order map and the
 * category totals in MyApplication.productItemInfo. Going back stores the map in
 * MyApplication.pCount under the shop id and returns it to the caller with RESULT_OK.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.ShopProductQueryAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.view.SingleToast;

import java.util.ArrayList;
import java.util.Map;

public class ShopProductSearchActivity extends ActivityDwb implements View.OnClickListener {
    private Button bBack;
    private EditText eSearch;
    private ImageView bDelete;
    private TextView bSearch;
    private TextView tSearchContentEmpty, tSearchResultEmpty;
    /**
     * Current matches, handed to the adapter and rebuilt on every text change.
     */
    static ArrayList<FoodItemInfo> qeruyList;
    private Map<Integer, FoodItemInfo> pCount;
    private ListView listSearchResult;
    private InputMethodManager imm;
    private SaleinfoEnity saleinfoentity;
    private String shopid;
    /**
     * Item id from the "itemid" extra (0 if absent). onActivityResult keeps this one item in
     * pCount even when its returned count is 0 or it is missing from the returned map.
     */
    private int itemid;
    ShopProductQueryAdapter adapter;
    private LinearLayout layoutNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.activity_shop_product_search);
        // Opens the keyboard with the screen so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        initData();

    }

    protected void initView() {
        super.initView();
        bBack = (Button) findViewById(R.id.title_back);
        eSearch = (EditText) findViewById(R.id.search_edit);
        bDelete = (ImageView) findViewById(R.id.search_delete_button);
        bSearch = (TextView) findViewById(R.id.search_botton);
        eSearch.setHint("搜索您想要的餐品");
        tSearchContentEmpty = (TextView) findViewById(R.id.search_content_empty);
        tSearchResultEmpty = (TextView) findViewById(R.id.search_result_empty);
        listSearchResult = (ListView) findViewById(R.id.search_result_listview);
        //服务器开小差布局
        layoutNetwork = (LinearLayout) findViewById(R.id.network_layout);
        // The network layout is visible when MyApplication.isnetwork is 0. It is also registered
        // in MyApplication.listlayout, and onDestroy removes it from there again.
        if (MyApplication.isnetwork == 0) {
            layoutNetwork.setVisibility(View.VISIBLE);
        } else {
            layoutNetwork.setVisibility(View.GONE);
        }
        MyApplication.listlayout.add(layoutNetwork);
        bBack.setOnClickListener(this);
        bDelete.setOnClickListener(this);
        bSearch.setOnClickListener(this);
        layoutNetwork.setOnClickListener(this);
        eSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean bOnEditor = false;
                // IME_NULL is what an enter key sends, so both the keyboard's search action and
                // enter run search and consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_NULL) {
                    search();
                    bOnEditor = true;
                }
                return bOnEditor;
            }
        });

        eSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = eSearch.getText().toString();
                int editStart = content.length();
                if (TextUtils.isEmpty(content)) {
                    bDelete.setVisibility(View.GONE);
                } else {
                    bDelete.setVisibility(View.VISIBLE);
                    tSearchContentEmpty.setVisibility(View.GONE);
                }
                // Empty text clears the matches and hides the list.
                if (editStart == 0) {
                    qeruyList.clear();
                    listSearchResult.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    // Moves the cursor to the end of the text.
                    eSearch.setSelection(editStart);
                    qeruyList.clear();
                    // Case-sensitive substring match over the whole menu: "Rice" matches "Fried
                    // Rice", but "rice" does not.
                    for (FoodItemInfo item : ShopProductMenuActivity.itemList) {
                        String name = item.itemName;
                        if (name.contains(eSearch.getText().toString())) {
                            qeruyList.add(item);
                        }
                    }
                    if (qeruyList.size() == 0) {
                        listSearchResult.setVisibility(View.GONE);
                        tSearchResultEmpty.setVisibility(View.VISIBLE);// 显示空内容提示
                    } else {
                        tSearchResultEmpty.setVisibility(View.GONE); //影藏空内容提示
                        listSearchResult.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void initData() {
        super.initData();
        saleinfoentity = (SaleinfoEnity) getIntent().getSerializableExtra("saleinfoentity");
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) getIntent().getSerializableExtra("pCount");
        pCount = pCountlsit.get(0);
        shopid = getIntent().getStringExtra("shopid");
        itemid = getIntent().getIntExtra("itemid", 0);
        qeruyList = new ArrayList<FoodItemInfo>();
        // The adapter gets the same map instance as pCount.
        adapter = new ShopProductQueryAdapter(this, qeruyList, pCount, saleinfoentity);
        listSearchResult.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int count;
        // The returned map is unwrapped from the first element of a one-element list, the same
        // shape this screen sends back.
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = (ArrayList<Map<Integer, FoodItemInfo>>) data.getSerializableExtra("pCount");
        Map<Integer, FoodItemInfo> pCounts = pCountlsit.get(0);
        for (int i = 0; i < qeruyList.size(); i++) {
            FoodItemInfo Info = qeruyList.get(i);
            if (pCounts.get(Info.itemId) != null) {
                // oldCount is read before Info is replaced so the category total can move by the
                // difference. For example, 2 before and 5 returned raises that total by 3.
                int oldCount = Info.itemCount;
                Info = pCounts.get(Info.itemId);
                adapter.getList().set(i, Info);
                adapter.getpCount().put(Info.itemId, Info);
                count = Info.itemCount;
                // A returned count of 0 removes the entry, unless it is the item given by itemid.
                if (count == 0) {
                    if (itemid == Info.itemId) {
                        pCount.put(Info.itemId, Info);
                    } else {
                        pCount.remove(Integer.valueOf(Info.itemId));
                    }
                } else {
                    pCount.put(Info.itemId, Info);
                }
                // The change in the returned count is added to the category total.
                MyApplication.productItemInfo.get(adapter.getList()
                        .get(i).section - 1).totalCount = MyApplication
                        .productItemInfo
                        .get(adapter.getList().get(i).section - 1).totalCount + Info.itemCount - oldCount;
            } else {
                // Items missing from the returned map are dropped from pCount too, except the
                // itemid item.
                if (itemid == Info.itemId) {
                    pCount.put(Info.itemId, Info);
                } else {
                    pCount.remove(Integer.valueOf(Info.itemId));
                }
            }

        }
        adapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the network layout that initView added to the shared list.
        MyApplication.listlayout.remove(layoutNetwork);
        super.onDestroy();
    }


    @Override
    protected void goBack() {
        super.goBack();
        // shopid has to be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        MyApplication.pCount.put(Integer.valueOf(shopid), pCount);
        ArrayList<Map<Integer, FoodItemInfo>> pCountlsit = new ArrayList<Map<Integer, FoodItemInfo>>();
        pCountlsit.add(pCount);
        Intent data = new Intent();
        data.putExtra("pCount", pCountlsit);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: //返回
                goBack();
                break;
            case R.id.search_delete_button: //清空搜索结果
                eSearch.setText("");
                break;
            case R.id.search_botton: //搜索
                search();
                break;
            case R.id.network_layout:
                noNetwork();
                break;
            default:
                break;
        }
    }

    //搜索
    private void search() {
        // search does no filtering itself, because the text watcher has already rebuilt qeruyList.
        // With empty text it only shows a toast. Otherwise it toggles the keyboard and chooses
        // between the result list and the empty-result message.
        String content = eSearch.getText().toString();
        if (TextUtils.isEmpty(content)) {
            SingleToast.ShowToast(mThis, "请输入你想搜索的餐品");
            return;
        } else {
            tSearchContentEmpty.setVisibility(View.GONE);
            imm = (InputMethodManager) eSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (qeruyList.size() == 0) {
                listSearchResult.setVisibility(View.GONE);
                tSearchResultEmpty.setVisibility(View.VISIBLE);// 显示空内容提示
            } else {
                tSearchResultEmpty.setVisibility(View.GONE); //影藏空内容提示
                listSearchResult.setVisibility(View.VISIBLE);
            }
        }
    }
}
