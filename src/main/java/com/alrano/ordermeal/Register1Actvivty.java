/*
 * Collects a phone number and asks the server for a verification code, then hands the user over to
 * Register2Actvivty. Clicks on the verify view go through getVerify, which either enforces a wait
 * or checks the number before calling getVerifyExcutor.start. On success onRpcFinish opens the
 * next screen for a result. That screen can return a statetime of 1, which makes the next request
 * wait at least one minute, tracked by a time stored in per-phone shared preferences.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.PhonePwdStatesShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 注册
 */
public class Register1Actvivty extends ActivityDwb implements View.OnClickListener {

    private TextView protocol;
    private EditText ePhone;
    private TextView verfiyCode;
    private Button bBack;
    private TextView tTitle;
    /**
     * Set only from the result of Register2Actvivty. A value of 1 turns on the one-minute wait in
     * getVerify, and getVerify sets it back to 0 once the wait has passed.
     */
    private int statetime;
    private String phone;
    private LinearLayout network_layout;
    private RpcExcutor<GetVerifyResult> getVerifyExcutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.register1);
        setMobclickAgent();
        initView();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();

        protocol = (TextView) findViewById(R.id.protocol);
        ePhone = (EditText) findViewById(R.id.mphone_edit);
        verfiyCode = (TextView) findViewById(R.id.verify_code);
        bBack = (Button) findViewById(R.id.title_back);
        tTitle = (TextView) findViewById(R.id.title_name);

        network_layout = (LinearLayout) findViewById(R.id.network_layout);

        if (MyApplication.isnetwork == 0) {
            network_layout.setVisibility(View.VISIBLE);
        } else {
            network_layout.setVisibility(View.GONE);
        }
        // The banner is registered in the app-wide listlayout collection while this activity lives
        // and removed in onDestroy.
        MyApplication.listlayout.add(network_layout);
        network_layout.setOnClickListener(this);
        ePhone.addTextChangedListener(new addTextWatcher());
        verfiyCode.setOnClickListener(this);
        protocol.setOnClickListener(this);
        bBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        tTitle.setText("注册");
        initRpcExcutor();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mThis);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mThis);
    }

    /**
     * Reads the extra only when request code 100, used when starting Register2Actvivty, pairs with
     * result code 100. A missing extra sets statetime to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            statetime = data.getIntExtra("statetime", 0);
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.listlayout.remove(network_layout);
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    private void initRpcExcutor() {
        getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {
            @Override
            public void excute(Object... params) {
                // params[0] is the phone number passed to start; the three boolean flags are sent
                // with the request as given.
                String account = (String) params[0];
                GetVerifyRequest getVerifyRequest = new GetVerifyRequest(Register1Actvivty.this.mThis);
                getVerifyRequest.setParams(account, true, true, false);
                getVerifyRequest.onReq(this, GetVerifyResult.class);
            }

            @Override
            public void onRpcFinish(GetVerifyResult result, Object... params) {
                super.onRpcFinish(result, params);
                Register1Actvivty.this.dismissProgressDialog();
                // Flag 1 records an analytics event and opens Register2Actvivty with the returned
                // content and the typed phone, waiting for its result under request code 100. Any
                // other flag shows the server's message.
                if (1 == result.flag) {
                    MobclickAgent.onEvent(Register1Actvivty.this.mThis, "GetVerifyCodeEvent");
                    String content = result.content;
                    Intent intent = new Intent(Register1Actvivty.this.mThis, Register2Actvivty.class);
                    intent.putExtra("content", content);
                    intent.putExtra("phone", ePhone.getText().toString());
                    startActivityForResult(intent, 100);
                    System.out.println(content);
                } else if (4 == result.flag) {
                    SingleToast.ShowToast(Register1Actvivty.this.mThis, result.msg);
                } else {
                    SingleToast.ShowToast(Register1Actvivty.this.mThis, result.msg);
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                Register1Actvivty.this.dismissProgressDialog();
            }
        };
        getVerifyExcutor.setShowProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                goBack();
                break;
            case R.id.network_layout:
                noNetwork();
                break;
            case R.id.verify_code:
                getVerify();
                break;
            case R.id.protocol:
                protocol();
                break;
        }
    }

    /**
     * Returns the typed phone to the caller with result code 100 and closes this screen.
     */
    private void login() {
        Intent intent = new Intent();
        intent.putExtra("phone", ePhone.getText().toString());
        setResult(100, intent);
        finish();
    }

    private void protocol() {
        Intent intent = new Intent(mThis, ProtocolActivity.class);
        startActivity(intent);
    }

    /**
     * There are two paths. With statetime 1 it applies the one-minute wait and, once that has
     * passed, sends the request without re-checking the number. Otherwise the number must be 11
     * characters starting with "1" before the request is sent.
     */
    @SuppressLint("SimpleDateFormat")
    private void getVerify() {
        phone = ePhone.getText().toString();
        if (statetime == 1) {// 时间过短请在几秒后重试
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SharedPreferences login = PhonePwdStatesShared.getSharedPreferences(mThis,
                    ePhone.getText().toString());
            // With no stored time, the first attempt after the wait is turned on stores the
            // current time, shows the wait message and sends nothing.
            if (login.getString("date", "").equals("")) {
                SharedPreferences.Editor editor = login.edit();
                editor.putString("date", format.format(new Date()));
                editor.commit();
                SingleToast.ShowToast(mThis, "获取验证码过于频繁，请60秒后再试");
            } else {
                Calendar ca = Calendar.getInstance(); // 设置当前的时间.
                try {
                    Date date = format.parse(login.getString("date", ""));
                    ca.setTime(date);
                    ca.add(Calendar.MINUTE, 1);// 加上1分钟.
                    // Both times use the fixed-width pattern, so comparing the strings orders them
                    // in time. A time stored 40 seconds ago gives a limit 20 seconds ahead, the
                    // comparison is positive and the request is refused; one stored 70 seconds ago
                    // gives a limit 10 seconds past and the request goes ahead.
                    if (format.format(ca.getTime()).compareTo(format.format(new Date())) >= 0) {// 如果现在的时间小于增加了的时间.说明不可重新获取
                        SingleToast.ShowToast(mThis, "获取验证码过于频繁，请60秒后再试");
                    } else {// 可重新获取
                        SharedPreferences.Editor editor = login.edit();
                        // Clearing the stored time and statetime sends the next click down the
                        // normal number check.
                        editor.clear();
                        editor.putString("date", "");
                        editor.commit();
                        statetime = 0;
                        getVerifyExcutor.start(phone);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For example, a 10-character entry or an 11-character one starting with "2" shows the
            // invalid-number message.
            if (phone.length() != 11) {
                SingleToast.ShowToast(mThis, "请输入正确的手机号");
            } else {
                if (!phone.substring(0, 1).equals("1")) {
                    SingleToast.ShowToast(mThis, "请输入正确的手机号");
                } else {
                    getVerifyExcutor.start(phone);
                }
            }
        }
    }

    class addTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit enables the verify view only at exactly 11 characters and disables it
            // otherwise.
            if (ePhone.getText().toString().length() == 11) {
                verfiyCode.setEnabled(true);
                verfiyCode.setClickable(true);

            } else {
                verfiyCode.setEnabled(false);
                verfiyCode.setClickable(false);
            }
        }
    }
}
