/*
 * Runs a Baidu map POI search for a temporary address: the search box's editor-action and
 * text-change listeners drive PoiSearch, whose results are shown through SearchResultAdapter, and
 * a tapped result leads on to the caller. onCreate makes the main-looper handler and the PoiSearch
 * instance and attaches poiListener before initViews wires the box, list and buttons. A
 * request-200 child result is converted, compared with the held address and returned with result
 * code 100.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.c.Address;
import com.alrano.ordermeal.util.AppUtils;
import com.alrano.ordermeal.util.CoordinateConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LegWorkAddressTemporaryActivity extends ActivityDwb {

    private TextView cancelView;
    private LinearLayout networkLayout;
    EditText searchEdit;
    ListView resultList;
    /**
     * This list instance is given to the adapter in initData.
     */
    ArrayList results;
    TextView emptyView;
    SearchResultAdapter adapter;

    private ImageView deleteView;

    InputMethodManager inputManager;
    private TemporaryAddressHandler handler;
    /**
     * Reference point in onActivityResult; the local variable of the same name there hides it,
     * hence the qualified this.address.
     */
    Address address;
    String keyword;

    PoiSearch poiSearch = null;
    /**
     * Field initializers run before onCreate, so the listener exists when onCreate attaches it to
     * the search.
     */
    OnGetPoiSearchResultListener poiListener = new PoiResultListener(LegWorkAddressTemporaryActivity.this);

    @Override
    protected void initViews() {
        super.initViews();
        cancelView = (TextView) findViewById(R.id.image_cancel);
        searchEdit = (EditText) findViewById(R.id.edit_text);
        deleteView = (ImageView) findViewById(R.id.delete);
        resultList = (ListView) findViewById(R.id.listname_view);
        emptyView = (TextView) findViewById(R.id.no_search);
        networkLayout = (LinearLayout) findViewById(R.id.network_layout);

        if (MyApp.networkState == 0) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        MyApp.networkLayouts.add(networkLayout);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(LegWorkAddressTemporaryActivity.this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(LegWorkAddressTemporaryActivity.this));
        cancelView.setOnClickListener(new TemporaryCancelClickListener(LegWorkAddressTemporaryActivity.this));
        deleteView.setOnClickListener(new TemporaryDeleteClickListener(LegWorkAddressTemporaryActivity.this));
        resultList.setOnItemClickListener(new TemporaryResultItemClickListener(LegWorkAddressTemporaryActivity.this));
        networkLayout.setOnClickListener(new TemporaryNetworkLayoutClickListener(LegWorkAddressTemporaryActivity.this));
    }

    @Override
    protected void initData() {
        super.initData();
        results = new ArrayList();
        adapter = new SearchResultAdapter(LegWorkAddressTemporaryActivity.this, LegWorkAddressTemporaryActivity.this,
                results);
        resultList.setAdapter(adapter);
        // A value of 0 selects the sender hint and 1 the receiver hint; a missing extra (-1) or
        // any other value keeps the layout's hint.
        int sendAddressId = getIntent().getIntExtra("SendAddress", -1);
        if (sendAddressId == 0) {
            searchEdit.setHint("请输入寄件位置（写字楼，小区或街道）");
        } else if (1 == sendAddressId) {
            searchEdit.setHint("请输入收件位置（写字楼，小区或街道）");
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                data.getIntExtra("move", 0);
                int addmove;

                // Latitude "0" means no coordinates; the held address's coordinates are used
                // instead and the move flag is 0.
                if (!address.getLatitude().equals("0")) {
                    // Index 0 of the result is longitude and index 1 latitude, written back before
                    // the distance is measured.
                    String[] result = CoordinateConverter.convert(Integer.parseInt(address.getLongitude()),
                            Integer.parseInt(address.getLatitude()), 1);
                    address.setLatitude(result[1]);
                    address.setLongitude(result[0]);
                    // Integer micro-degrees are divided by 1,000,000, so "30250000" becomes 30.25
                    // degrees.
                    double distance = AppUtils.calculateDistance(
                            Integer.parseInt(address.getLongitude()) / 1000000.0,
                            Integer.parseInt(address.getLatitude()) / 1000000.0,
                            Integer.parseInt(LegWorkAddressTemporaryActivity.this.address.getLongitude()) / 1000000.0,
                            Integer.parseInt(LegWorkAddressTemporaryActivity.this.address.getLatitude()) / 1000000.0);
                    // farther than 500 from the current address counts as moved
                    if (distance > 500) {
                        addmove = 1;
                    } else {
                        addmove = 0;
                    }
                } else {
                    address.setLatitude(LegWorkAddressTemporaryActivity.this.address.getLatitude());
                    address.setLongitude(LegWorkAddressTemporaryActivity.this.address.getLongitude());
                    addmove = 0;
                }

                Intent intent = new Intent();
                intent.putExtra("address", address);
                // Only the address and move flag are returned.
                intent.putExtra("move", addmove);
                setResult(100, intent);
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.addresstemporary);
        initWindow();
        Looper mainLooper = Looper.getMainLooper();
        handler = new TemporaryAddressHandler(this, mainLooper);
        // The search instance must exist before its listener is set and before any query the text
        // listeners start.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Takes the banner out of the app-wide list before teardown.
        MyApp.networkLayouts.remove(networkLayout);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
