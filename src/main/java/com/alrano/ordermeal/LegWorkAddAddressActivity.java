/*
 * Lets the user pick a sender or receiver address (wording chosen by the "islegwork" extra) from
 * the cached MyApp.addressList, or get one from a child screen, and hands it back to the caller.
 * onCreate builds the main-looper handler before initViews and initData, because initData passes
 * that handler to the address-list request and to the delayed task. initData either asks the API
 * client for a fresh list, when the "addressisrefresh" flag in the "login" preferences is 1, or
 * rebuilds the list at once from the cache. Results from child screens with request codes 200 and
 * 300 are repackaged, returned with result code 100, and this screen closes.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.AddressAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.c.Address;
import com.alrano.ordermeal.util.ActivityDelayedTask;
import com.alrano.ordermeal.util.AppUtils;
import com.alrano.ordermeal.util.CoordinateConverter;
import com.alrano.ordermeal.view.LoadingDialog;
import com.alrano.ordermeal.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LegWorkAddAddressActivity extends ActivityDwb {

    private ImageView backView;
    private TextView titleView;
    private TextView queryView;
    private TextView cityNameView;
    private LinearLayout locationLayout;
    TextView locationText;
    private MyListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout cityLayout;
    private LinearLayout networkLayout;
    /**
     * Raw list of Address objects, cleared and refilled from MyApp.addressList by each call to
     * refreshAddressList.
     */
    ArrayList addresses;
    AddressAdapter adapter;
    /**
     * The default of 1 is replaced in initData by the city id of MyApp.locationAddress.
     */
    private int cityId = 1;

    AddAddressHandler handler;
    /**
     * Value of the "islegwork" extra: 1 selects the sender wording and any other value the
     * receiver wording; it is sent back to the caller as "state".
     */
    int legWork;
    int showMode;
    /**
     * Reference point for the distance check and the source of fallback coordinates in
     * onActivityResult; its longitude and latitude must parse as integers.
     */
    Address currentAddress;
    int selectedId;

    @Override
    protected void initViews() {
        super.initViews();
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        queryView = (TextView) findViewById(R.id.query);
        cityNameView = (TextView) findViewById(R.id.cyityname);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationText = (TextView) findViewById(R.id.location_text);
        listView = (MyListView) findViewById(R.id.list_view);
        emptyLayout = (LinearLayout) findViewById(R.id.linearn);
        cityLayout = (LinearLayout) findViewById(R.id.select_ctity_layout);
        networkLayout = (LinearLayout) findViewById(R.id.network_layout);

        // The three views each get their own listener instance of the same class.
        queryView.setOnClickListener(new AddAddressClickListener(this));
        backView.setOnClickListener(new AddAddressClickListener(this));
        cityLayout.setOnClickListener(new AddAddressClickListener(this));

        // A networkState of 0 shows the banner straight away.
        if (MyApp.networkState == 0) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        // Registering the banner in the app-wide list keeps it reachable from shared state;
        // onDestroy removes it again.
        MyApp.networkLayouts.add(networkLayout);
        listView.setOnItemClickListener(new AddAddressItemClickListener(
                LegWorkAddAddressActivity.this));
        locationLayout.setOnClickListener(new LocationLayoutClickListener(
                LegWorkAddAddressActivity.this));
        locationText.setOnClickListener(new LocationTextClickListener(
                LegWorkAddAddressActivity.this));
        networkLayout.setOnClickListener(new NetworkLayoutClickListener(
                LegWorkAddAddressActivity.this));
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives 0, so the receiver wording is used.
        legWork = getIntent().getIntExtra("islegwork", 0);
        showMode = getIntent().getIntExtra("legwork_show", 0);
        cityId = MyApp.locationAddress.getCityId();
        // Any city id other than 1 shows the second city name.
        if (cityId == 1) {
            cityNameView.setText("杭州");
        } else {
            cityNameView.setText("上海");
        }

        if (legWork == 1) {
            titleView.setText("添加寄件地址");
            queryView.setHint("请输入寄件位置（写字楼，小区或街道）");
        } else {
            titleView.setText("添加收件地址");
            queryView.setHint("请输入收件位置（写字楼，小区或街道）");
        }

        addresses = new ArrayList();
        adapter = new AddressAdapter(LegWorkAddAddressActivity.this);
        listView.setAdapter(adapter);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("login",
                0);
        int newaddress = sharedPreferences.getInt("addressisrefresh", 0);

        // With the flag at 1 a loading dialog shows and the list request is sent with code 700 on
        // the handler, which gets the reply; otherwise the cached list is shown at once.
        if (newaddress == 1) {
            LoadingDialog.show(this);
            MyApp.apiClient.requestAddressList(sharedPreferences.getString("loginName", "0"),
                    sharedPreferences.getString("userid", ""),
                    handler, 700);
        } else {
            refreshAddressList();
        }

        ActivityDelayedTask.schedule(this, handler, 200);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * Rebuilds the shown list from the cached addresses, marks the saved selection and pushes the
     * result to the adapter.
     */
    public void refreshAddressList() {
        addresses.clear();
        SharedPreferences sharedPreferences = getSharedPreferences("login", 0);
        // The per-user file name joins loginName, userid and "selectaddress"; with nobody logged
        // in the defaults give "0" + "" + "selectaddress", that is "0selectaddress".
        SharedPreferences perferences = getSharedPreferences(
                sharedPreferences.getString("loginName", "0") + sharedPreferences.getString("userid", "")
                        + "selectaddress", 0);

        // Slot 0 of the shared array gets the saved id, or -1 when none is saved; in that case the
        // status loop below is skipped and statuses stay as they were.
        MyApp.selectedAddressId[0] = perferences.getInt("id", -1);

        // A null cache leaves the list empty.
        if (MyApp.addressList != null) {
            addresses.addAll(MyApp.addressList);
        }

        if (MyApp.selectedAddressId[0] != -1) {
            for (int i = 0; i < addresses.size(); i++) {
                // The address with the saved id is set to 2 and every other one to 0, so the
                // adapter sees only those two values.
                if (((Address) addresses.get(i)).getId() == MyApp.selectedAddressId[0]) {
                    ((Address) addresses.get(i)).setStatus(2);
                } else {
                    ((Address) addresses.get(i)).setStatus(0);
                }
            }
        }

        if (addresses.size() == 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // notifyDataSetChanged after setData makes the list view redraw with the new rows.
        adapter.setData(addresses);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a one-button notice dialog built from the toast_dialog layout; the dialog is handed to
     * the button's listener.
     */
    public void showNetworkError() {
        final Dialog dialog = new Dialog(LegWorkAddAddressActivity.this,
                R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater
                .from(LegWorkAddAddressActivity.this);
        View layout = inflater.inflate(R.layout.toast_dialog, null);

        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView msg = (TextView) layout.findViewById(R.id.msg);
        Button confirm = (Button) layout.findViewById(R.id.confirm);

        confirm.setBackgroundResource(R.anim.orderedit_down_back_click);
        confirm.setText("知道了");
        msg.setText("网络状况不佳，请检查后重新定位");
        title.setText("温馨提示");

        confirm.setOnClickListener(new NetworkErrorDialogListener(
                LegWorkAddAddressActivity.this, dialog));

        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-200 result may carry raw coordinates that need converting before they are
        // compared.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                data.getIntExtra("move", 0);
                int addmove;

                // A latitude of "0" means no coordinates, so the current address's coordinates are
                // copied in and the move flag is 0.
                if (!address.getLatitude().equals("0")) {
                    // convert returns longitude at index 0 and latitude at index 1; both are
                    // written back so the distance below uses converted values.
                    String[] result = CoordinateConverter
                            .convert(Integer.parseInt(address.getLongitude()),
                                    Integer.parseInt(address.getLatitude()), 1);
                    address.setLatitude(result[1]);
                    address.setLongitude(result[0]);
                    // Coordinates are stored as integer micro-degrees, so "120155000" becomes
                    // 120.155; a non-integer string makes parseInt throw NumberFormatException.
                    double distance = AppUtils.calculateDistance(
                            Integer.parseInt(address.getLongitude()) / 1000000.0,
                            Integer.parseInt(address.getLatitude()) / 1000000.0,
                            Integer.parseInt(currentAddress.getLongitude()) / 1000000.0,
                            Integer.parseInt(currentAddress.getLatitude()) / 1000000.0);
                    // farther than 500 from the current address counts as moved
                    if (distance > 500) {
                        addmove = 1;
                    } else {
                        addmove = 0;
                    }
                } else {
                    address.setLatitude(currentAddress.getLatitude());
                    address.setLongitude(currentAddress.getLongitude());
                    addmove = 0;
                }

                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("state", legWork);
                intent.putExtra("move", addmove);
                intent.putExtra("legworkid", 1);

                // The caller must check for result code 100, not RESULT_OK.
                setResult(100, intent);
                finish();
            }
        }

        // A request-300 result already carries its move flag, so it is passed through unchanged.
        if (requestCode == 300 && resultCode == 100) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                int addmove = data.getIntExtra("move", 0);
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("move", addmove);
                intent.putExtra("legworkid", 1);
                intent.putExtra("state", legWork);

                setResult(100, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.leg_addaddress_layout);
        setPageName("AddAddressPageView");
        MyApp.activities.add(this);

        // A handler bound to the main looper runs its messages on the UI thread, where views may
        // be touched.
        Looper mainLooper = Looper.getMainLooper();
        handler = new AddAddressHandler(this, mainLooper);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The banner is removed before the activity is torn down so the shared list stops
        // referring to this screen's view.
        MyApp.networkLayouts.remove(networkLayout);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics needs onPause and onResume to be called in pairs to track page sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
