/*
 * Edits contact name, phone and address text for the Address passed in as "address_ent", with the
 * city chosen on a child screen. Each edit box gets its own NewAddressTextWatcher tagged 1, 2 or
 * 3, the three clear buttons use NewAddressDeleteClickListener, and submit and back use
 * NewAddressClickListener tagged 1 and 0. initData needs the "address_ent" extra, as it reads that
 * object's city id and address at once. A request-200 result stores the new city id both in the
 * per-user selectaddress preferences and on the held Address.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.c.Address;

import java.util.ArrayList;

public class LegWorkNewAddrsActivity extends ActivityDwb {

    private ImageView backView;
    private TextView titleView;
    private TextView submitView;
    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;
    private ImageView mapIcon;
    private LinearLayout networkLayout;
    ImageButton deleteNameButton;
    ImageButton deletePhoneButton;
    private ImageButton deleteAddressButton;

    NewAddressHandler handler;
    String cityName;
    ArrayList cities;
    Address address;
    String addressText;
    /**
     * Holds a city id, 1 or 3; it starts at 0 and keeps that value if the passed address has any
     * other city id.
     */
    private int addressType;
    /**
     * Starts at -1.
     */
    int selectedType = -1;

    @Override
    protected void initViews() {
        super.initViews();
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        submitView = (TextView) findViewById(R.id.submit);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phones);
        addressEdit = (EditText) findViewById(R.id.address);
        mapIcon = (ImageView) findViewById(R.id.imageview_3);
        networkLayout = (LinearLayout) findViewById(R.id.network_layout);
        deleteNameButton = (ImageButton) findViewById(R.id.delename);
        deletePhoneButton = (ImageButton) findViewById(R.id.delephone);
        deleteAddressButton = (ImageButton) findViewById(R.id.deleaddress);

        nameEdit.addTextChangedListener(new NewAddressTextWatcher(LegWorkNewAddrsActivity.this, 1));
        phoneEdit.addTextChangedListener(new NewAddressTextWatcher(LegWorkNewAddrsActivity.this, 2));
        addressEdit.addTextChangedListener(new NewAddressTextWatcher(LegWorkNewAddrsActivity.this, 3));
        deleteNameButton.setOnClickListener(new NewAddressDeleteClickListener(LegWorkNewAddrsActivity.this));
        deletePhoneButton.setOnClickListener(new NewAddressDeleteClickListener(LegWorkNewAddrsActivity.this));
        deleteAddressButton.setOnClickListener(new NewAddressDeleteClickListener(LegWorkNewAddrsActivity.this));

        if (MyApp.networkState == 0) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        MyApp.networkLayouts.add(networkLayout);
        submitView.setOnClickListener(new NewAddressClickListener(LegWorkNewAddrsActivity.this, 1));
        backView.setOnClickListener(new NewAddressClickListener(LegWorkNewAddrsActivity.this, 0));
        networkLayout.setOnClickListener(new NewAddressNetworkLayoutClickListener(LegWorkNewAddrsActivity.this));
        addressEdit.setOnFocusChangeListener(new NewAddressFocusChangeListener(LegWorkNewAddrsActivity.this));
    }

    @Override
    protected void initData() {
        super.initData();
        address = (Address) getIntent().getSerializableExtra("address_ent");
        mapIcon.setVisibility(View.VISIBLE);
        // The location address text goes in first and is then replaced by the passed address's
        // text, so the passed address wins.
        addressEdit.setText(MyApp.locationAddress.getAddress());
        addressText = MyApp.locationAddress.getAddress();
        titleView.setText("地址信息");
        // Only city ids 1 and 3 are handled; any other leaves addressType at 0 and cityName null.
        if (address.getCityId() == 1) {
            addressType = 1;
            cityName = "杭州";
        } else if (address.getCityId() == 3) {
            addressType = 3;
            cityName = "上海";
        }
        addressText = address.getAddress();
        addressEdit.setText(addressText);
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Back always returns result code 100 with no data.
        setResult(100);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // A missing "type" extra counts as 1.
            addressType = data.getIntExtra("type", 1);
            if (addressType == 1) {
                cityName = "杭州";
            } else if (addressType == 3) {
                cityName = "上海";
            }
            SharedPreferences sharedPreferences = getSharedPreferences("login",
                    0);
            // Uses the same per-user file name as the address list screen, so "a" and "7" as
            // loginName and userid give "a7selectaddress".
            SharedPreferences.Editor shareEditor = getSharedPreferences(
                    sharedPreferences.getString("loginName", "0") + sharedPreferences.getString("userid", "")
                            + "selectaddress", 0).edit();
            shareEditor.putInt("cityId", addressType);
            // commit writes at once and returns whether it succeeded; the return value is not
            // checked here.
            shareEditor.commit();
            // The held Address gets the same id, so later code reading it sees the new city.
            address.setCityId(addressType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_submitaddaddrs);
        MyApp.activities.add(this);
        Looper mainLooper = Looper.getMainLooper();
        // The handler is made before initViews so the listeners built there can use it.
        handler = new NewAddressHandler(this, mainLooper);
        initViews();
        initData();
    }
}
