/*
 * Builds the user-centre screen. createContentView reads login state and other values from the
 * "login" preferences. initViews then finds the views and shows either the logged-in account area
 * or the not-logged-in prompt. After that the version label is filled, and each tappable row gets
 * its own listener object that is given this fragment. onActivityResult refreshes the nickname and
 * phone after request 100, or opens HomePageActivity with position 1 after request 200.
 */
package com.alrano.ordermeal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrano.ordermeal.HomePageActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.util.AppUtils;

public class CentreFragment extends BaseFragment {
    private ImageView backButton;
    private LinearLayout accountsLayout;
    private LinearLayout redPacketLayout;
    private TextView versionText;
    private TableRow shareRow, updateRow, proposalRow;
    private TextView accountsText;

    private LinearLayout loginView;
    private LinearLayout nologinLayout;

    private LinearLayout addressLayout;
    private TextView boundPhoneText;
    private TextView boundPhoneLabel;
    private RelativeLayout servicePhoneLayout;
    private LinearLayout settingsLayout;
    private RelativeLayout goOrderLayout;
    /**
     * Read from "bLogin" in createContentView before initViews runs, because initViews branches on
     * it.
     */
    boolean loggedIn;
    HomePageActivity homeActivity;

    private String versionName;
    private String phoneNumber;

    /**
     * Loaded from the "update" and "url" entries of the "login" preferences when the content view
     * is built.
     */
    int updateFlag;
    int updateStatus;
    String serverUrl;
    String servicePhone = "4000000000";


    /**
     * Each view gets a separate listener instance holding this fragment. This must run after
     * initViews, since every field used here is null until then.
     */
    private void bindClickListeners() {
        loginView.setOnClickListener(new LoginClickListener(this));
        backButton.setOnClickListener(new BackClickListener2(this));
        redPacketLayout.setOnClickListener(new RedPacketClickListener(this));
        settingsLayout.setOnClickListener(new SettingsClickListener(this));

        goOrderLayout.setOnClickListener(new GoOrderClickListener(this));
        shareRow.setOnClickListener(new MyShareClickListener(this));
        proposalRow.setOnClickListener(new ProposalClickListener(this));
        addressLayout.setOnClickListener(new AddressClickListener2(this));
        updateRow.setOnClickListener(new UpdateClickListener(this));
        servicePhoneLayout.setOnClickListener(new ServicePhoneClickListener(this));

    }

    private void initViews(View root) {
        loginView = (LinearLayout) root.findViewById(R.id.login_view);
        backButton = (ImageView) root.findViewById(R.id.back);
        versionText = (TextView) root.findViewById(R.id.version_text);

        nologinLayout = (LinearLayout) root.findViewById(R.id.nologin_layout);
        accountsText = (TextView) root.findViewById(R.id.accounts_text);

        boundPhoneText = (TextView) root.findViewById(R.id.boundphone);
        boundPhoneLabel = (TextView) root.findViewById(R.id.boundphone_label);
        accountsLayout = (LinearLayout) root.findViewById(R.id.accounts_layout);
        addressLayout = (LinearLayout) root.findViewById(R.id.address_manage);
        redPacketLayout = (LinearLayout) root.findViewById(R.id.redpacket_tablerow);
        shareRow = (TableRow)root.findViewById(R.id.myshare_tablerow);
        proposalRow = (TableRow)root.findViewById(R.id.proposal_tablerow);
        updateRow = (TableRow)root.findViewById(R.id.update_tablerow);
        servicePhoneLayout = (RelativeLayout) root.findViewById(R.id.service_phone_layout);
        goOrderLayout = (RelativeLayout) root.findViewById(R.id.Go_Order);
        // Logged in shows the account and red packet areas and hides the login prompt; logged out
        // does the reverse.
        if (loggedIn) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

            phoneNumber = sharedPreferences.getString("conphone", "");
            SharedPreferences sinaLoginPerf;
            sinaLoginPerf = getActivity().getSharedPreferences("sinaLogin", 0);
            // "dwb" is the default returned when no "sina" entry is stored, so this branch covers
            // users with no recorded "sina" value.
            if (sinaLoginPerf.getString("sina","dwb").equals("dwb"))
            {
                if (phoneNumber.equals(""))
                {
                    boundPhoneLabel.setVisibility(View.GONE);
                }else{
                    boundPhoneLabel.setVisibility(View.VISIBLE);
                    boundPhoneText.setText(AppUtils.formatPhone(sharedPreferences.getString("conphone", "")));
                }
            }
            // Only qq, wx and sina keep the label hidden and show either the formatted phone or
            // nothing. Any other value, including the "dwb" default, falls to the else and shows
            // the bind prompt text. Example: with sina missing and a stored phone, the block above
            // first sets the formatted number, then this else replaces it with the prompt.
            if (sinaLoginPerf.getString("sina","dwb").equals("qq") ||sinaLoginPerf.getString("sina","dwb").equals("wx") ||sinaLoginPerf.getString("sina","dwb").equals("sina"))
            {
                boundPhoneLabel.setVisibility(View.GONE);
                if (phoneNumber.equals("")){
                    boundPhoneText.setText("");
                }else {
                    boundPhoneText.setText(AppUtils.formatPhone(sharedPreferences.getString("conphone", "")));
                }
            }else {
                boundPhoneLabel.setVisibility(View.GONE);
                boundPhoneText.setText("绑定手机号");
            }
            // Runs after every branch above, so both phone views end hidden whatever text they
            // were given. The text stays set and would show if the views were made visible again.
            boundPhoneText.setVisibility(View.GONE);
            boundPhoneLabel.setVisibility(View.GONE);
            redPacketLayout.setVisibility(View.VISIBLE);
            accountsLayout.setVisibility(View.VISIBLE);
            // The nickname falls back to an empty string when none is stored.
            accountsText.setText(sharedPreferences.getString("nick", ""));
            nologinLayout.setVisibility(View.GONE);
        } else {

            redPacketLayout.setVisibility(View.GONE);
            accountsLayout.setVisibility(View.GONE);

            nologinLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the host activity to be HomePageActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomePageActivity)this.getActivity();
        View rootView = (View) inflater.inflate(R.layout.activity_centre,
                container, false);


        // Read before initViews so that loggedIn is correct when it picks which layout to show.
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                //获取sharedPreferences中内容
        loggedIn = sharedPreferences.getBoolean("bLogin", false);
        updateFlag = sharedPreferences.getInt("update", 0);
        serverUrl = sharedPreferences.getString("url", "");

        initViews(rootView);
        // If the package lookup throws, the trace is printed and versionName keeps its previous
        // value; the label is still set below.
        try {
            versionName = AppUtils.getVersionName(getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setText("V" + versionName);

        // Bound last, so every view field is already assigned when the listeners are attached.
        bindClickListeners();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only result code 999 triggers a refresh; other results leave the views
                // unchanged. The nickname is always refreshed. The phone text changes only when no
                // "sina" value is stored, showing the prompt for an empty phone or the formatted
                // number otherwise.
                if (resultCode == 999) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                    accountsText.setText(sharedPreferences.getString("nick", ""));
                    phoneNumber = sharedPreferences.getString("conphone", "");
                    SharedPreferences sinaLoginPerf;
                    sinaLoginPerf = getActivity().getSharedPreferences("sinaLogin", 0);
                    if (sinaLoginPerf.getString("sina","dwb").equals("dwb"))
                    {
                        if (phoneNumber.equals(""))
                        {
                            boundPhoneText.setText("绑定手机号");
                        }else{
                            boundPhoneText.setText(AppUtils.formatPhone(sharedPreferences.getString("conphone", "")));
                        }
                    }
                }
                break;
            case 200:
                // Opens HomePageActivity with the extra position=1.
                Intent i = new Intent(getActivity(), HomePageActivity.class);
                i.putExtra("position", 1);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }


}
