/*
 * Shows the signed-in user's account screen with nickname, bound phone and password entries, and
 * taps that open sub-screens or log out. The values come from the login SharedPreferences, which
 * initData reads. The views are refreshed from those preferences in onActivityResult when a
 * sub-screen returns one of the expected result codes. A one-minute throttle on phone binding
 * lives in a separate preference store as a formatted timestamp; bindPhoneFail records it and
 * bindPhone checks it. Logout runs an RPC executor whose success path saves the returned account,
 * flags the cart for clearing, returns result 100 and closes the screen.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BoundStateShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DateUtil;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import java.util.Calendar;
import java.util.Date;

public class AccountsManageActivity extends ActivityDwb implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the sub-screens apart; the nickname,
     * third-party and no-network screens all share request code 100 instead.
     */
    private static final int UPDATE_PWD = 2010; //修改密码
    private static final int BIND_PHONE = 2011; //绑定手机号

    private LinearLayout updateNickNameLayout; //修改昵称
    private LinearLayout updatePasswordLayout;//修改密码
    private LinearLayout boundPhoneLayout;//绑定手机
    private LinearLayout updateThirdAccountLayout;//第三方账号绑定
    private LinearLayout network_layout;//没有网络

    private TextView password_text; //密码
    private TextView nick;//昵称
    private TextView exit;//退出按钮
    private Button bBack; //返回按钮
    private TextView tTitle;//任务栏标题
    private RpcExcutor<LoginResult> loginOutExcutor; //退出登录
    private ImageView phoneArrow;//绑定手机标记
    private TextView boundphone;//绑定手机
    /**
     * Set to 1 when the bind screen returns failure with a "statetime" extra of 1; while it stays
     * 1, bindPhone enforces the one-minute wait, and it goes back to 0 once that minute has
     * passed.
     */
    private int statetime;//手机绑定状态
    private SharedPreferences loginShared;
    /**
     * Cached bound phone number; an empty string means no phone is bound, which drives the
     * password and phone labels.
     */
    private String conphone;//绑定手机号
    /**
     * Set by updatePhoneView to 1 when no phone is bound and 2 when one is; bindPhone only acts
     * when it is 1, so tapping the phone row does nothing once a phone is bound.
     */
    private int boundstate =1;//绑定状态标记
    /**
     * Never changed in this class; it is always sent to the bind screen as the "Type" extra.
     */
    private int type =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewDwb(R.layout.accountsmanage);

        initView();
        initData();
    }

    protected void initView() {
        super.initView();

        tTitle = (TextView) findViewById(R.id.title_name);
        tTitle.setText("账户信息");
        updateNickNameLayout = (LinearLayout) findViewById(R.id.update_nickname);
        updatePasswordLayout = (LinearLayout) findViewById(R.id.update_password);
        boundPhoneLayout = (LinearLayout) findViewById(R.id.boundphone_layout);
        updateThirdAccountLayout = (LinearLayout) findViewById(R.id.thirdparty_bound_layout);
        password_text = (TextView) findViewById(R.id.password_text);
        nick = (TextView) findViewById(R.id.nick);
        exit = (TextView) findViewById(R.id.exit);
        bBack = (Button) findViewById(R.id.title_back);
        phoneArrow = (ImageView) findViewById(R.id.binding_arrows);
        boundphone = (TextView) findViewById(R.id.boundphone);
        network_layout = (LinearLayout) findViewById(R.id.network_layout);
        // An isnetwork value of 0 shows the no-network banner.
        if (MyApplication.isnetwork == 0) {
            network_layout.setVisibility(View.VISIBLE);
        } else {
            network_layout.setVisibility(View.GONE);
        }
        // The banner joins the application-wide list here and is removed in onDestroy, so the list
        // does not hold it after this screen is gone.
        MyApplication.listlayout.add(network_layout);
        network_layout.setOnClickListener(this);
        updateNickNameLayout.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        boundPhoneLayout.setOnClickListener(this);
        updateThirdAccountLayout.setOnClickListener(this);
        bBack.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    protected void initData() {
        super.initData();
        // These views must already exist, so initView has to run before initData in onCreate.
        loginShared = LoginShared.getSharedPreferences(mThis);
        conphone = loginShared.getString("conphone","");
        initRpcExcutor();
        updateNickView();
        updatePhoneView();
        // This must run after updatePhoneView, which sets the password label to "修改密码" whenever a
        // phone is bound; running it last lets the bSetPass check choose the final label.
        updatePasswordView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started with code 100 that returns 100 refreshes the nickname. Binding
        // returns 200 on success and 100 on failure; the failure data feeds the throttle. Result
        // 999 is passed on to this screen's caller.
        if(requestCode == 100 && resultCode == 100){
            updateNickView();
            setResult(999);
        }else if(requestCode == UPDATE_PWD && resultCode == 100){
            updatePasswordView();
        }else if(requestCode == BIND_PHONE && resultCode == 200){
            updatePhoneView();
            updateNickView();
            setResult(999);
        }else if(requestCode == BIND_PHONE && resultCode == 100){
           bindPhoneFail(data);
            setResult(999);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.listlayout.remove(network_layout);
    }
    @Override
    protected void goBack() {
        super.goBack();
        // finish() closes this screen after the base class's back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_nickname:// 编辑昵称
                updateNick();
                break;
            case R.id.update_password:// 编辑密码
                updatePassword();
                break;
            case R.id.boundphone_layout: //绑定手机
                bindPhone();
                break;
            case R.id.thirdparty_bound_layout: //第三方账号绑定
                bindThirdParty();
                break;
            case R.id.exit:// 直接退出
                logout();
                break;
            case R.id.title_back:
                goBack();
                break;
            case R.id.network_layout:
                noNetWork();
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void updateNick(){
        Intent intent = new Intent();
        intent.setClass(mThis, NickNameUpdateActivity.class);
        startActivityForResult(intent, 100);
    }

    /*判断是否连接网络
     */
    private void noNetWork(){
        Intent intent = new Intent();
        intent.setClass(mThis, NoNetworkActivity.class);
        startActivityForResult(intent, 100);
    }
    /**
     * 修改密码或设置密码
     */
    private void updatePassword(){
        // Bound phone with bSetPass 0 opens the bind screen to set a password. Bound phone with
        // any other value (default 1) opens the password update screen. No bound phone also opens
        // the bind screen.
        if(!TextUtils.isEmpty(conphone)){
            if(loginShared.getInt("bSetPass",1) == 0){
                //去设置密码
                goBindPhone();
            }else {
                //去修改密码
                goUpdatePwd();
            }
        }else{
            //去绑定手机号
            goBindPhone();
        }
    }

    /**
     * 第三方账号绑定
     */
    private void bindThirdParty(){
        Intent intent = new Intent();
        intent.setClass(mThis, AuthoBoundActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * 绑定手机提交验证码的页面
     */
    private void goBindPhone(){
        Intent intent = new Intent();
        intent.setClass(mThis, BoundPhoneActivity.class);
        intent.putExtra("conphone",conphone);
        intent.putExtra("Type",type);
        startActivityForResult(intent,BIND_PHONE);
    }

    private void goUpdatePwd(){
        Intent intent = new Intent();
        intent.setClass(mThis, PasswordUpdateActivity.class);
        startActivityForResult(intent, UPDATE_PWD);
    }
    /**
     * 绑定手机号或更换手机号
     */
    private void bindPhone(){
        // Timestamps use a zero-padded format with the most significant field first, so comparing
        // the strings orders them by time. Example: stored 10:00:30 plus one minute gives
        // 10:01:30; at 10:01:00 the comparison is >= 0 and the toast shows, while at 10:01:31 the
        // store is cleared and the bind screen opens. The same second still counts as throttled
        // here.
        if(statetime == 1){
            if(boundstate == 1){
                String dateFormat = "yyyy-MM-dd HH:mm:ss";
                SharedPreferences shared = BoundStateShared.getSharedPreferences(mThis);
                // With no stored time, the current time is recorded and the toast shows, so the
                // bind screen does not open on this tap.
                if(shared.getString("date","").equals("")){
                    //记录验证码发送时间
                    BoundStateShared.put(mThis,"date",DateUtil.dateToString(new Date(),dateFormat ));
                    SingleToast.ShowToast(mThis,"获取验证码过于频繁，请60秒后再试");
                }else {
                    Calendar ca = Calendar.getInstance();
                    Date date  = DateUtil.stringToDate(shared.getString("date",""),dateFormat);
                    ca.setTime(date);
                    ca.add(Calendar.MINUTE, 1);// 记录时间+1分钟
                    String dateStr1 = DateUtil.dateToString(ca.getTime(),dateFormat);
                    String dateStr2 = DateUtil.dateToString(new Date(),dateFormat);
                    if(dateStr1.compareTo(dateStr2) >= 0){
                        SingleToast.ShowToast(mThis,"获取验证码过于频繁，请60秒后再试");
                    }else{
                        SharedPreferences.Editor editor = shared.edit();
                        // clear() wipes every key in this store before the empty date is written
                        // back.
                        editor.clear();
                        editor.putString("date","");
                        editor.commit();
                        statetime = 0;
                        goBindPhone();
                    }
                }
            }
        }else {
            // Without an active throttle, the bind screen opens only when no phone is bound.
            if(boundstate == 1){
                goBindPhone();
            }
        }

    }
    /**
     * 退出登录状态
     */
    private void logout() {
        // The executor was set up in initRpcExcutor with a progress dialog, which both callbacks
        // dismiss.
        loginOutExcutor.start();
    }



    /**
     * 昵称显示
     * */
    private void updateNickView() {
        nick.setText(loginShared.getString("nick",""));
    }
    /**
     * 密码显示
     * */
    private void updatePasswordView() {
        // Uses the same branches as updatePassword, so the label matches the screen a tap will
        // open.
        if(!StringUtil.isNull(conphone)){
            if(loginShared.getInt("bSetPass",1) == 0){
                //设置密码
                password_text.setText("设置密码");
            }else {
                //修改密码
                password_text.setText("修改密码");
            }
        }else {
            //绑定手机号后后显示
            password_text.setText("请先绑定手机号");
        }
    }
    /**
     * 手机状态显示
     * */
    private void updatePhoneView() {
        // Read again from preferences so a number saved by the bind screen is picked up after it
        // returns.
        conphone = loginShared.getString("conphone","");
        if(conphone.equals("")){
            boundphone.setText("去绑定");
            phoneArrow.setVisibility(View.VISIBLE);
            boundstate = 1;
        }else {
            // When a phone is bound, the arrow is hidden and a 30dp right margin, converted to
            // pixels, is applied; the label shows the number as formatted by AppUtil.hidePhone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayUtil.dip2px(mThis,30.0F);
            password_text.setText("修改密码");
            boundphone.setLayoutParams(params);
            boundphone.setText(AppUtil.hidePhone(conphone));
            phoneArrow.setVisibility(View.GONE);
            boundstate = 2;

        }
    }

    /**
     * A missing "statetime" extra reads as 0 and leaves the throttle off. With 1 and no stored
     * time, the current time starts the minute. With a stored time, once a minute has passed
     * (equal strings count as passed, unlike in bindPhone) the store is cleared and statetime goes
     * back to 0. Otherwise the earlier timestamp is kept and statetime stays 1.
     */
    private void bindPhoneFail(Intent data){
        statetime = data.getIntExtra("statetime",0);
        if(statetime == 1){
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            SharedPreferences shared = BoundStateShared.getSharedPreferences(mThis);
            if(shared.getString("date","").equals("")){
                //记录验证码发送时间
                BoundStateShared.put(mThis,"date",DateUtil.dateToString(new Date(),dateFormat ));
            }else {
                Calendar ca = Calendar.getInstance();
                Date date  = DateUtil.stringToDate(shared.getString("date",""),dateFormat);
                ca.setTime(date);
                ca.add(Calendar.MINUTE, 1);// 记录时间+1分钟
                String dateStr1 = DateUtil.dateToString(ca.getTime(),dateFormat);
                String dateStr2 = DateUtil.dateToString(new Date(),dateFormat);
                if(dateStr1.compareTo(dateStr2) <= 0){
                    SharedPreferences.Editor editor = shared.edit();
                    editor.clear();
                    editor.putString("date","");
                    editor.commit();
                    statetime = 0;
                }
            }
        }
    }

    private void initRpcExcutor(){
        loginOutExcutor = new RpcExcutor<LoginResult>(mThis) {

            @Override
            public void excute(Object... params) {
                LoginRequest<LoginResult> loginRequest = new LoginRequest<LoginResult>(
                        AccountsManageActivity.this.mThis);
                // The request is sent with the fixed arguments shown.
                loginRequest.setParams("0", "" , "");
                loginRequest.onReq(this, LoginResult.class);
            }
            @Override
            public void onRpcFinish(LoginResult result, Object... params) {
                super.onRpcFinish(result, params);
                AccountsManageActivity.this.dismissProgressDialog();
                // A null result or any status other than 1 only dismisses the dialog; the screen
                // stays open with no message.
                if(result != null){
                    int status  = result.status;
                    if(1==status){
                        String account = result.account;
                        SharedPreferences mpreferences = SinaLoginShared.getSharedPreferences(AccountsManageActivity.this.mThis);
                        // The uid comes from the SinaLoginShared store and defaults to empty.
                        LoginShared.saveAccount(AccountsManageActivity.this.mThis, result, mpreferences.getString("uid", ""), "dwb", "bdwb");
                        AccountShared.saveAddressArray(AccountsManageActivity.this.mThis, account);
                        // Flags the shopping cart for deletion.
                        AppUtil.setShopDelete(AccountsManageActivity.this.mThis,true);//清购物车！

                        // Result 100 tells the caller that logout finished before this screen
                        // closes.
                        AccountsManageActivity.this.setResult(100);
                        AccountsManageActivity.this.finish();
                    }
                }

            }
            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                // On failure, only the dialog is dismissed and nothing is saved.
                AccountsManageActivity.this.dismissProgressDialog();
            }

        };
        loginOutExcutor.setShowProgressDialog(true);
    }

}
