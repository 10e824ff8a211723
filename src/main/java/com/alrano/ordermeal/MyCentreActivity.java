/*
 * Drives the user-centre screen: it reads the login flag, nickname and phone from the login
 * SharedPreferences, shows either the account details or a login prompt, and routes each row tap
 * to another screen. initView must run before initData, because initView fetches the preferences
 * that initData, updateAccountView and the click handlers read. onResume re-runs initData, so the
 * header follows any login change made elsewhere. Rows that need an account fall back to
 * goLoginActivity, and its result (request code 2012) reloads the data. Results from the address
 * and restaurant screens ask the parent HomeActivity to switch views, and the network banner is
 * shared through MyApplication.listlayout.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.http.HttpConfig;
import com.alrano.ordermeal.util.AppUtil;
import com.teldevia.volley.util.MD5;
import com.alrano.ordermeal.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户中心
 */
public class MyCentreActivity extends ActivityDwb implements OnClickListener {
    /**
     * Request code for AddressActivity; a RESULT_OK reply makes the parent HomeActivity call
     * shopShow.
     */
    private final static int SHOW_ADDRESS = 2015;
    /**
     * Request code for MyApplyShopActivity; a RESULT_OK reply makes the parent HomeActivity call
     * orderShow.
     */
    private final static int EAT_SHOP = 2016;
    private TextView tAccount, tPhone;
    private Button bNotice;
    private LinearLayout layoutLogin, layoutRestaurant, layoutScore;
    private LinearLayout layoutRedpacket, layoutAddress, layoutShare,
    layoutService, layoutVip, layoutMore, network_layout;
    // 共享参数信息
    private SharedPreferences loginShared;
    /**
     * Cached login state; it comes from the "islogin" preference but can be forced to false in
     * initData by the nickname check.
     */
    private boolean bLogin;
    /**
     * Bound phone number, re-read by both initData and updateAccountView.
     */
    private String conphone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.activity_centre, false);
        setMobclickAgent("MemberCenterPageView");
        
        MyApplication.activityaddreslist.add(this);
        initView();
    }

    protected void initView() {
        super.initView();
        bNotice = (Button) findViewById(R.id.notice);
        layoutLogin = (LinearLayout) findViewById(R.id.login_view);
        tAccount = (TextView) findViewById(R.id.accounts_text);
        tPhone = (TextView) findViewById(R.id.boundphone);
        layoutRestaurant = (LinearLayout) findViewById(R.id.restaurant_layout);
        layoutAddress =(LinearLayout) findViewById(R.id.address_manage);
        layoutRedpacket =(LinearLayout) findViewById(R.id.redpacket_tablerow);
        layoutVip = (LinearLayout) findViewById(R.id.myvip_centre);
        layoutScore =(LinearLayout) findViewById(R.id.myintegral_lerow);
        layoutShare = (LinearLayout) findViewById(R.id.myshare_tablerow);
        layoutService = (LinearLayout) findViewById(R.id.online_service);
        layoutMore = (LinearLayout) findViewById(R.id.more_layout);
        network_layout = (LinearLayout) findViewById(R.id.network_layout);
        loginShared = LoginShared.getSharedPreferences(mThis);
        bNotice.setOnClickListener(this);
        layoutLogin.setOnClickListener(this);
        layoutRestaurant.setOnClickListener(this);
        layoutRedpacket.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        network_layout.setOnClickListener(this);
        layoutVip.setOnClickListener(this);
        layoutScore.setOnClickListener(this);
        layoutMore.setOnClickListener(this);
    }

    protected void initData() {
        super.initData();
        // The defaults (false and empty strings) mean a missing preference file shows the
        // logged-out view.
        bLogin = loginShared.getBoolean("islogin", false);
        String nick = loginShared.getString("nick", "");
        conphone = loginShared.getString("conphone", "");
        
        // The account is treated as logged out when the nickname is non-empty and is a suffix of
        // the literal; "".endsWith(nick) is true only for an empty nick, so an empty nickname
        // never triggers this.
        if (bLogin && "游客".endsWith(nick) && !"".endsWith(nick)) {
            bLogin = false;
        }
        
        updateAccountView();
        // The banner is shown only when MyApplication.isnetwork is 0; any other value hides it.
        if (0 == MyApplication.isnetwork) {
            network_layout.setVisibility(View.VISIBLE);
        } else {
            network_layout.setVisibility(View.GONE);
        }
        // initData runs on every onResume, so the contains check keeps the banner from being added
        // to the shared list more than once.
        if (!MyApplication.listlayout.contains(network_layout)) {
            MyApplication.listlayout.add(network_layout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mThis);
        initData();
        // Set on each resume; goLoginActivity sets the same index before leaving this screen.
        MyApplication.homeActivityIndex = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mThis);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getParent() is cast to HomeActivity, so this screen must be hosted by one or the cast
        // throws ClassCastException.
        if (SHOW_ADDRESS == requestCode && RESULT_OK == resultCode) {
            ((HomeActivity) mThis.getParent()).shopShow();
        }
        // Code 100 is the AccountsManageActivity request from userInfo; result 999 only redraws
        // the header from the cached bLogin.
        if (requestCode == 100 && resultCode == 999) {
            updateAccountView();
        }
        // Result 100 re-reads the login flag, clears the application-wide address list if it
        // exists, and then opens the login screen.
        if (requestCode == 100 && resultCode == 100) {
            bLogin = loginShared.getBoolean("islogin", false);
            updateAccountView();
            if (null != MyApplication.addrsList) {
                MyApplication.addrsList.clear();
            }
            goLoginActivity();
        }
        if (EAT_SHOP == requestCode && RESULT_OK == resultCode) {
            ((HomeActivity) mThis.getParent()).orderShow();
        }
        // 2012 is the login request from goLoginActivity; on success the whole state is reloaded,
        // including the nickname check.
        if (2012 == requestCode && RESULT_OK == resultCode) {
            initData();
        }
    }

    protected void onDestroy() {
        // Removes this activity's banner from the application-wide list before destruction, so the
        // list keeps no view of a finished screen.
        MyApplication.listlayout.remove(network_layout);
        super.onDestroy();
    }

    private void goLoginActivity() {
        MyApplication.homeActivityIndex = 2;
        Intent intent = new Intent(mThis, LoginActivity.class);
        intent.putExtra("centrestate", 1);
        // The result comes back to onActivityResult under 2012; the transition override is applied
        // after the start call.
        startActivityForResult(intent, 2012);
        mThis.overridePendingTransition(R.anim.roll_up, R.anim.roll_downss);
    }

    private void goJiFen() {
        Intent intent = new Intent(mThis, ScoreActivity.class);
        intent.putExtra("navColor", "#ff9500");
        intent.putExtra("titleColor", "#ffffff");
        // The query string from getUserScoreInfo is appended after the fixed server path on
        // HttpConfig.IP.
        intent.putExtra("url", HttpConfig.IP + "/h5/point!anotherJumpToDuiba.do?" + getUserScoreInfo());
        startActivity(intent);
    }

    /**
     * Builds the query string by signing the user id with MD5 over "dwb" plus the id; for userid
     * "42" the text "dwb42" is hashed, giving "userCode=42&sign=<hash>". With no stored id, only
     * "dwb" is hashed and userCode is empty.
     */
    private String getUserScoreInfo() {
        String userid = loginShared.getString("userid", "");
        String sign = "dwb" + userid;
        sign = MD5.getMessageDigest(sign.getBytes());
        StringBuffer sbf = new StringBuffer();
        sbf.append("userCode=").append(userid).append("&").append("sign=").append(sign);
        return sbf.toString();
    }

    protected void goBack() {
        super.goBack();
        // AppUtil.showExit is called after the base back handling.
        AppUtil.showExit(mThis);
    }

    public void onClick(View v) {
        // Each row id maps to one helper; unknown ids fall through to default and are ignored.
        int id = v.getId();
        switch (id) {
        case R.id.login_view:
            userInfo(); break;
        case R.id.restaurant_layout:
            restaurant(); break;
        case R.id.address_manage:
            address(); break;
        case R.id.redpacket_tablerow:
            redPacket(); break;
        case R.id.myvip_centre:
            vipCenter(); break;
        case R.id.myintegral_lerow:
            integral(); break;
        case R.id.myshare_tablerow:
            myShared(); break;
        case R.id.online_service:
            onlineService(); break;
        case R.id.more_layout:
            more(); break;
        case R.id.network_layout:
            noNetwork(); break;
        case R.id.notice:
            messageCenter(); break;
        default: break;
        }
    }

    private void restaurant() {
        if (bLogin) {
            Intent intent = new Intent(mThis, MyApplyShopActivity.class);
            // MyApplication.addressItem must be non-null here, or reading its address throws
            // NullPointerException; eatListSum defaults to 0 when it is unset.
            intent.putExtra("title", MyApplication.addressItem.address);
            intent.putExtra("eatListSum", loginShared.getInt("eatListSum", 0));
            startActivityForResult(intent, EAT_SHOP);
        } else {
            goLoginActivity();
        }
    }

    private void more() {
        Intent intent = new Intent(mThis, MoreActivity.class);
        startActivity(intent);
    }

    private void messageCenter() {
        Intent intent = new Intent(mThis, NoticeCenterActivity.class);
        startActivity(intent);
    }

    /**
     * 跳到用户信息
     */
    private void userInfo() {
        if (bLogin) {
            Intent intent = new Intent(mThis, AccountsManageActivity.class);
            // Request code 100 is handled in onActivityResult, where results 999 and 100 take
            // different paths.
            startActivityForResult(intent, 100);
        } else {
            goLoginActivity();
        }

    }

    /**
     * 红包
     */
    private void redPacket() {
        Intent intent = new Intent(mThis, RedPacketActivity.class);
        startActivity(intent);
    }

    /**
     * 添加分享有礼的功能
     */
    private void myShared() {
        // AppUtil builds the share URL, and NoticeDetailActivity displays it with a fixed title;
        // no login is required.
        String url = AppUtil.createSharedUrl(mThis);
        Intent intent = new Intent();
        intent.setClass(mThis, NoticeDetailActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("Title", "点我吧");

        startActivity(intent);
    }

    /**
     * 地址管理
     */
    private void address() {

        if (bLogin) {
            Intent intent = new Intent(mThis, AddressActivity.class);
            startActivityForResult(intent, SHOW_ADDRESS);
        } else {
            goLoginActivity();
        }
    }

    /**
     * 在线客服
     */
    private void onlineService() {
        if (bLogin) {

            Intent intent = new Intent();
            intent.setClass(mThis, NoticeDetailActivity.class);
            intent.putExtra("Title", "在线客服");
            // As with sharing, the page URL comes from AppUtil and is shown by
            // NoticeDetailActivity, but only for logged-in users.
            intent.putExtra("URL", AppUtil.createOnlineServiceUrl(mThis));
            startActivity(intent);
        } else {
            goLoginActivity();
        }
    }

    /**
     * vip 中心
     */
    private void vipCenter() {
        if (bLogin) {
            Intent intent = new Intent(mThis, VipLegWorkActivity.class);
            startActivity(intent);
        } else {
            goLoginActivity();
        }
    }

    /**
     * my积分
     */
    private void integral() {
        if (bLogin) {
            // The signed points URL uses the stored userid, so it is only built when bLogin is
            // true.
            goJiFen();
        } else {
            goLoginActivity();
        }
    }

    /**
     * 更新账号信息显示
     */
    private void updateAccountView() {
        if (bLogin) {
            String nick = loginShared.getString("nick", "");
            // Re-reads the phone so the header is correct even when this is called from
            // onActivityResult without initData.
            conphone = loginShared.getString("conphone", "");
            // Both branches set the text size, because the same view alternates between the phone
            // line (18sp) and the login hint (15sp).
            tPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // An empty phone shows the unbound placeholder; otherwise the number is passed through
            // AppUtil.hidePhone before display.
            if (TextUtils.isEmpty(conphone)) {
                tPhone.setText("未绑定手机号");
            } else {
                tPhone.setText(AppUtil.hidePhone(conphone));
            }
            tAccount.setText(nick);
        } else {
            tPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tAccount.setText("登录/注册");
            tPhone.setText("登录后获得更多特权");
        }
    }
}
