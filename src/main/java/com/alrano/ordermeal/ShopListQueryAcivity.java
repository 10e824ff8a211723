/*
 * Searches shops or dishes by keyword, lists the results, then fetches each listed shop's
 * distance, cost and open state in follow-up batches. A search starts from the keyboard action,
 * the search button or a change of type radio button. requestSearch passes the city and
 * coordinates to searchExcutor, whose excute reads the live text, page and searchtype. Its
 * onRpcFinish refills listShop and indexes every item in textViews by "supid_itemid". It then
 * starts disCostExcutor once per group of up to five shops, whose callback finds items through
 * textViews, patches them in place and refreshes the adapter. Tapping a result opens the menu
 * screen, or the add-address screen when no location is stored.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alrano.ordermeal.adapter.ShopQueryAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.http.GetDisCostRequest;
import com.alrano.ordermeal.http.SearchShopRequest;
import com.alrano.ordermeal.model.DisCostItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.GetDisCostResult;
import com.alrano.ordermeal.model.result.SearchShopResult;
import com.alrano.ordermeal.util.KeyboardUtil;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ShopListQueryAcivity
 * @Description: 全局搜索
 */
public class ShopListQueryAcivity extends ActivityDwb implements OnClickListener {
    /**
     * 退出按钮
     */
    private Button bBack;
    /**
     * 删除搜索内容按钮
     */
    private ImageView bDelete;
    /**
     * 搜索框
     */
    private EditText eSearch;
    /**
     * 搜索按钮
     */
    private TextView bSearch;
    /**
     * 搜索为null时提示语
     */
    private TextView tSearchContentEmpty;
    /**
     * 搜索结果listview
     */
    private ListView listSearchResult;
    /**
     * 搜索结果为空时提示语
     */
    private TextView tSearchResultEmpty;
    /**
     * 店铺数据列表
     */
    private ArrayList<ShopItem> listShop;
    /**
     * 适配器
     */
    private ShopQueryAdapter adapter;
    /**
     * 搜索的菜名
     */
    private String selectname;
    /**
     * 搜索请求
     */
    private RpcExcutor<SearchShopResult> searchExcutor;

    /**
     * Second executor, started once per batch of up to five listed shops; it fills in distance,
     * cost, sale, arrival time and state on items already shown.
     */
    private RpcExcutor<GetDisCostResult> disCostExcutor;
    private RadioGroup rGroupSearchType;
    private RadioButton rBtnRestaurantType;
    private RadioButton rBtnFoodType;
    /**
     * Gates the radio listeners: the first checked-change callback after creation is skipped.
     * setTab clears it before checking a button in code, so that button's own callback does not
     * start another search.
     */
    private boolean canRequestData = false;
    /**
     * Page number sent with every search; nothing here changes it from 1.
     */
    int page = 1;

    /**
     * Maps "supid_itemid" to the ShopItem on screen so distance/cost results can be matched back.
     * A later search with the same key overwrites the entry.
     */
    private Map<String, ShopItem> textViews;

    // 搜索类型，1 表示 店铺，2 表示菜名
    private int searchtype = 1;

    /**
     * Request code for the menu screen, checked in onActivityResult.
     */
    private static final int ORDER_MENU = 2015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.activity_shoplistquery);
        /** 全局退出的存储机制 */
        MyApplication.activityaddreslist.add(this);
        // Keeps the soft keyboard open when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        bBack = (Button) findViewById(R.id.title_back);
        eSearch = (EditText) findViewById(R.id.search_edit);
        bDelete = (ImageView) findViewById(R.id.search_delete_button);
        bSearch = (TextView) findViewById(R.id.search_botton);
        tSearchContentEmpty = (TextView) findViewById(R.id.search_content_empty);
        rGroupSearchType = (RadioGroup) findViewById(R.id.search_type_group);
        rBtnRestaurantType = (RadioButton) findViewById(R.id.restaurant_radio_button);
        rBtnFoodType = (RadioButton) findViewById(R.id.food_radio_button);
        tSearchResultEmpty = (TextView) findViewById(R.id.search_result_empty);
        listSearchResult = (ListView) findViewById(R.id.search_resutl_listview);

        eSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // IME_NULL covers the Enter key; returning true consumes the event so the editor
                // does nothing further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search();
                    flag = true;
                }
                return flag;
            }
        });
        eSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while the field holds text.
                String content = eSearch.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    bDelete.setVisibility(View.GONE);
                } else {
                    bDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        bBack.setOnClickListener(this);
        bDelete.setOnClickListener(this);
        bSearch.setOnClickListener(this);
        listSearchResult.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopItem shopItem = (ShopItem) parent.getItemAtPosition(position);
                if (null != shopItem) {
                    // A zero latitude or longitude on the current address counts as having no
                    // address, so the user is sent to add one, carrying the chosen shop.
                    if ((0 != MyApplication.addressItem.latit) && (0 != MyApplication.addressItem.longit)) {
                        // bOrder is 0 either as returned by the search or after a distance/cost
                        // reply marked the shop with supstate 3.
                        if (0 == shopItem.bOrder) {
                            SingleToast.ShowToast(mThis, "很抱歉，您的位置超出了本店配送范围，请选择其他餐厅");
                        } else {
                            String shop_location_latit = "";
                            String shop_location_longit = "";
                            // Shop coordinates come from the shared two-element array; a missing
                            // array or empty entry becomes "0".
                            if (null != MyApplication.shop_address_location) {
                                shop_location_latit = MyApplication.shop_address_location[0];
                                shop_location_longit = MyApplication.shop_address_location[1];
                            }
                            if (TextUtils.isEmpty(shop_location_latit)) {
                                shop_location_latit = "0";
                            }
                            if (TextUtils.isEmpty(shop_location_longit)) {
                                shop_location_longit = "0";
                            }
                            Intent intent = new Intent(mThis, ShopProductMenuActivity.class);
                            intent.putExtra("shop", shopItem);
                            intent.putExtra("latit", shop_location_latit);
                            intent.putExtra("longit", shop_location_longit);
                            // The menu screen's reply is handled in onActivityResult under
                            // ORDER_MENU.
                            startActivityForResult(intent, ORDER_MENU);
                        }
                    } else {
                        // 去添加地址
                        Intent intent = new Intent(mThis, AddAddressActivity.class);
                        intent.putExtra("shop", shopItem);
                        startActivity(intent);
                    }
                }
            }
        });
        rBtnRestaurantType.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only on the button becoming checked and when the flag allows it. A new
                // request is sent only if the field holds text, but the adapter is told the new
                // type either way.
                if (isChecked && canRequestData) {
                    searchtype = 1;
                    if (eSearch.getText().toString().length() != 0) {
                        selectname = eSearch.getText().toString();
                        adapter.setSearchname(selectname);
                        requestSearch();
                    }
                    adapter.setIsshop(searchtype);
                }
                // Set after every callback, so only the one callback following a cleared flag is
                // skipped.
                canRequestData = true;
            }
        });
        rBtnFoodType.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && canRequestData) {

                    searchtype = 2;
                    if (eSearch.getText().toString().length() != 0) {
                        selectname = eSearch.getText().toString();
                        adapter.setSearchname(selectname);
                        requestSearch();
                    }
                    adapter.setIsshop(searchtype);

                }
                canRequestData = true;
            }
        });
    }

    /**
     * 设置选中tab
     *
     * @param checkedId
     */
    private void setTab(int checkedId) {
        // checkedId is a search type: 1 selects the shop tab; any other value selects the food
        // tab.
        if (checkedId == 1) {
            if (!rBtnRestaurantType.isChecked()) {
                canRequestData = false;
            } else {
                canRequestData = true;
            }
            rBtnRestaurantType.setChecked(true);
        } else {
            if (!rBtnFoodType.isChecked()) {
                canRequestData = false;
            } else {
                canRequestData = true;
            }
            rBtnFoodType.setChecked(true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initRpcExcutor();
        textViews = new HashMap<String, ShopItem>();
        listShop = new ArrayList<ShopItem>();
        // Initial adapter uses the shop row layout and type 1; each search result replaces it.
        adapter = new ShopQueryAdapter(mThis, listShop, R.layout.list_shop_query_item, searchtype);
        listSearchResult.setAdapter(adapter);
    }

    @Override
    protected void goBack() {
        super.goBack();
        // The list is hidden before finishing.
        listSearchResult.setVisibility(View.GONE);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ORDER_MENU == requestCode) {
            // Codes 888 and 890 both pass RESULT_OK up and close this screen as well; other codes
            // leave it open.
            if (888 == resultCode) {
                setResult(RESULT_OK);
                finish();
            } else if (890 == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void initRpcExcutor() {
        searchExcutor = new RpcExcutor<SearchShopResult>(mThis) {

            @Override
            public void excute(Object... params) {
                // Parameter order matches requestSearch: city id as Integer, then latitude and
                // longitude as strings. The keyword is read from the field at send time, not from
                // selectname.
                int cityId = (Integer) params[0];
                String latit = (String) params[1];
                String longit = (String) params[2];
                String searchName = eSearch.getText().toString();
                int bdId = 0;
                int shopId = 0;
                SearchShopRequest<SearchShopResult> searchRequest = new SearchShopRequest<SearchShopResult>(mThis);
                // bdId, shopId and the last argument are sent as 0.
                searchRequest.setParams(bdId, cityId, searchName, latit, longit, page, searchtype, shopId, 0);
                searchRequest.onReq(this, SearchShopResult.class);
            }

            @Override
            public void onRpcFinish(SearchShopResult result, Object... params) {
                super.onRpcFinish(result, params);
                ShopListQueryAcivity.this.dismissProgressDialog();
                // 在网络请求回来时再更换listView背景色
                listSearchResult.setBackgroundColor(getResources().getColor(R.color.white));
                // 每次设置数据时清空之前的数据
                listShop.clear();
                rGroupSearchType.setVisibility(View.VISIBLE);
                // listShop now refers to the result's list; a fresh adapter is built on it below.
                listShop = (ArrayList<ShopItem>) result.list;
                if (listShop == null) {
                    listShop = new ArrayList<ShopItem>();
                }
                // An empty result hides the list and shows a message chosen by result.searchType:
                // 1 or -1 gives the shop text, anything else the food text.
                if ((listShop == null || listShop.size() == 0)) {
                    listSearchResult.setVisibility(View.GONE);
                    if (result.searchType == 1 || result.searchType == -1) {
                        tSearchResultEmpty.setText(R.string.dwb_shop_search_result_empty);
                    } else {
                        tSearchResultEmpty.setText(R.string.dwb_food_search_result_empty);
                    }
                    tSearchResultEmpty.setVisibility(View.VISIBLE);
                } else {
                    listSearchResult.setVisibility(View.VISIBLE);
                    tSearchResultEmpty.setVisibility(View.GONE);
                    int count = listShop.size();
                    StringBuffer shopIds = new StringBuffer();
                    StringBuffer shopItemIds = new StringBuffer();
                    for (int i = 0; i < count; i++) {
                        ShopItem shop = listShop.get(i);
                        // Placeholder values until this shop's batch reply arrives; if that reply
                        // fails or mismatches they stay as set here.
                        shop.supstate = 1;
                        shop.qxDistance = 0;
                        shop.qxCost = -1;

                        // Key matches the entries placed in shopItemIds, so the reply can find
                        // this item.
                        textViews.put(shop.supid + "_" + shop.itemid, shop);

                        // Shop ids are joined with "|" and item keys with ","; e.g. three shops
                        // give "12|34|56" and "12_7,34_8,56_9". The buffer is empty only at a
                        // batch start, so no leading separator appears.
                        if (!TextUtils.isEmpty(shopIds.toString())) {
                            shopIds.append("|");
                            shopItemIds.append(",");
                        }
                        // Batch boundary example: with 12 results requests fire at i = 4, 9 and
                        // 11, sending 5, 5 and 2 shops.
                        shopIds.append(shop.supid);
                        shopItemIds.append(shop.supid + "_" + shop.itemid);
                        // 每5个店铺或到最后一个时请求一次起送距离、起送费
                        if (((i + 1) % 5 == 0) || (i == count - 1)) {
                            /** 没有地址时使用默认坐标 **/
                            if ((0 == MyApplication.addressItem.longit) && (null != MyApplication.no_address_laction)) {
                                // When the address has no longitude and default coordinates exist,
                                // those defaults are sent instead.
                                disCostExcutor.start(shopIds.toString(), MyApplication.no_address_laction[0],
                                        MyApplication.no_address_laction[1], shopItemIds.toString());
                            } else {
                                disCostExcutor.start(shopIds.toString(), "" + MyApplication.addressItem.latit, ""
                                        + MyApplication.addressItem.longit, shopItemIds.toString());
                            }
                            // Fresh buffers so the next batch starts empty.
                            shopIds = new StringBuffer();
                            shopItemIds = new StringBuffer();
                        }
                    }
                }

                // Type 2 switches to the food tab and food row layout with no divider. Any other
                // type, including -1, switches to the shop tab with a one-pixel divider. The
                // adapter is rebuilt so the row layout matches.
                if (2 == result.searchType) {
                    setTab(result.searchType);
                    adapter = new ShopQueryAdapter(mThis, listShop, R.layout.list_shop_query_food_item,
                            result.searchType);
                    adapter.setSearchname(selectname);
                    listSearchResult.setAdapter(adapter);
                    listSearchResult.setDividerHeight(0);
                } else {
                    setTab(1);
                    adapter = new ShopQueryAdapter(mThis, listShop, R.layout.list_shop_query_item, result.searchType);
                    listSearchResult.setAdapter(adapter);
                    listSearchResult.setDividerHeight(1);
                }

            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                ShopListQueryAcivity.this.dismissProgressDialog();
                // Re-enables tab-triggered searches after a failed request.
                canRequestData = true;
            }
        };
        // Only the main search shows a progress dialog; both of its callbacks dismiss it.
        searchExcutor.setShowProgressDialog(true);

        disCostExcutor = new RpcExcutor<GetDisCostResult>(mThis) {

            @Override
            public void excute(Object... params) {
                // Parameters as started in the search callback: shop id string, latitude,
                // longitude, item key string.
                String shopIds = (String) params[0];
                String latit = (String) params[1];
                String longit = (String) params[2];
                String shopItemIds = (String) params[3];
                GetDisCostRequest<GetDisCostResult> searchRequest = new GetDisCostRequest<GetDisCostResult>(mThis);
                searchRequest.setParams(latit, longit, shopIds, shopItemIds);
                searchRequest.onReq(this, GetDisCostResult.class);
            }

            @Override
            public void onRpcFinish(GetDisCostResult result, Object... params) {
                super.onRpcFinish(result, params);
                String[] items = null;
                // The key list is read back from the first parameter, a map holding it under
                // "listItem", and split on "," to align with the reply.
                if (params != null) {
                    @SuppressWarnings("unchecked")
                    String listItem = (String) ((HashMap<String, Object>) params[0]).get("listItem");
                    if (!TextUtils.isEmpty(listItem)) {
                        items = listItem.split(",");
                    }
                }
                List<DisCostItem> list = result.list;
                if (list == null) {
                    list = new ArrayList<DisCostItem>();
                }
                int siezeItems = 0;
                if (items != null) {
                    siezeItems = items.length;
                }
                int siezeList = list.size();
                // Reply entries are matched to keys by position, so updates apply only when the
                // counts agree. E.g. keys "12_7,34_8" with two entries put entry 0 on shop 12 item
                // 7. On a mismatch nothing changes but the list is still refreshed.
                if (siezeList == siezeItems) {
                    DisCostItem dctem;
                    for (int i = 0; i < siezeList; i++) {
                        dctem = list.get(i);
                        ShopItem shopItem = textViews.get(items[i]);
                        if (shopItem != null) {
                            shopItem.qxDistance = dctem.distance;
                            shopItem.qxCost = dctem.cost;
                            shopItem.sale = dctem.sale;
                            shopItem.arrivaltime = dctem.arriveMin;

                            int supstate = dctem.supstate;
                            // State 2 marks the shop paused with display text; 3 sets bOrder to 0,
                            // which the tap handler rejects; 1 sets bOrder to 1. Other values
                            // leave the item's state alone.
                            if (supstate == 2) {
                                shopItem.supstate = supstate;
                                shopItem.supstatecn = "暂停营业";
                            } else if (supstate == 3) {
                                shopItem.bOrder = 0;
                            } else if (supstate == 1) {
                                shopItem.bOrder = 1;
                            }
                        }
                    }
                }
                // Items were patched in place, so the current adapter, even if rebuilt since the
                // batch began, only needs a refresh.
                adapter.notifyDataSetChanged();
            }

            // Failures are ignored; the affected items keep their placeholder values.
            @Override
            public void onRpcException(int code, String msg, Object... params) {
            }
        };
        disCostExcutor.setShowProgressDialog(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                goBack();
                break;
            case R.id.search_botton:
                search();
                break;
            case R.id.search_delete_button:
                // Clearing the text triggers afterTextChanged, which hides this button.
                eSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 搜索方法
     */
    private void search() {
        // Empty input only shows a toast; otherwise the list is shown and a search is sent.
        String content = eSearch.getText().toString();
        if (TextUtils.isEmpty(content)) {
            SingleToast.ShowToast(mThis, "请输入你想搜索的餐厅或者餐品");
        } else {
            tSearchContentEmpty.setVisibility(View.GONE);
            listSearchResult.setVisibility(View.VISIBLE);
            selectname = eSearch.getText().toString();
            adapter.setSearchname(selectname);
            // Type -1 is sent on a fresh search; the type in the reply then decides the tab and
            // row layout.
            searchtype = -1;
            requestSearch();
        }
    }

    /**
     * 请求搜索
     */
    private void requestSearch() {
        /**
         * 影藏键盘
         */
        KeyboardUtil.hideKeyboard(mThis, mThis.getCurrentFocus().getWindowToken());
        try {
            /**
             * 使用默认地址坐标查询商家
             */
            if ((0 == MyApplication.addressItem.longit) && (null != MyApplication.no_address_laction)) {
                // When the address has no longitude and default coordinates exist, the search uses
                // them; otherwise the address's own coordinates are sent as strings.
                searchExcutor.start(MyApplication.addressItem.cityid, MyApplication.no_address_laction[0],
                        MyApplication.no_address_laction[1]);
            } else {
                // 获取当前地址的经纬度
                searchExcutor.start(MyApplication.addressItem.cityid, String.valueOf(MyApplication.addressItem.latit),
                        String.valueOf(MyApplication.addressItem.longit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
