/*
 * Runs password recovery with two pages, one for a phone number and one for an email address,
 * swiped in a ViewPager or chosen with two tab layouts. Each page's button is enabled only while
 * its input passes a check in addTextWatcher, and a click sends a verification request through
 * getVerifyExcutor with a boolean telling phone from email. The reply's flag decides whether to
 * open the phone or email follow-up screen, show a not-registered dialog or warn about too many
 * attempts. When the phone follow-up screen returns result 100, statetime switches on a one-minute
 * cooldown stored per phone number in SharedPreferences.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.TestFragmentAdapter;
import com.alrano.ordermeal.base.FragmentActivityDwb;
import com.alrano.ordermeal.data.shared.PasswordStateShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.alrano.ordermeal.util.DateUtil;
import com.alrano.ordermeal.view.ToastDiaog2;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ForgetPasswordActvivty extends FragmentActivityDwb implements View.OnClickListener {
    /**
     * The name mailSeelctTab is referred to throughout as spelled.
     */
    private TextView title, phoneSelectTab, phoneTextView, mailTextView, mailSeelctTab;
    private ImageView mailImageView, phoneImageView;
    private Button backButton;
    private LinearLayout mailLayout, phoneLayout, networkLayout;
    private EditText mailEditText, phoneEditText;
    private ArrayList<View> viewlist;
    private TestFragmentAdapter mAdapter;
    /**
     * Holds two pages in order: index 0 is phone, index 1 is email.
     */
    private ViewPager mPager;// 页卡内容
    /**
     * Set from the verify screen's result; 1 makes findMobileUser apply the per-number cooldown
     * before sending.
     */
    private int statetime;
    private String mailNumber, phoneNumber;
    private RpcExcutor<GetVerifyResult> getVerifyExcutor;
    private Drawable bottomDrawable; // 底部背景线Drawable
    /**
     * Written by showRegisterMsg before the dialog's setText override reads it.
     */
    private String numberHasRegister = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword);
        // Also registered in application-wide lists; the network banner added during initView is
        // removed again in onDestroy.
        MyApplication.activitylist.add(this);
        /* 始终显示软键盘 */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setMobclickAgent();

        // initView must run first because it creates the views; initData then loads bottomDrawable
        // and builds getVerifyExcutor, which only take effect on later page changes and clicks.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        networkLayout = (LinearLayout) findViewById(R.id.network_layout);
        // A value of 0 in MyApplication.isnetwork shows the offline banner; any other value hides
        // it.
        if (MyApplication.isnetwork == 0) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
        MyApplication.listlayout.add(networkLayout);
        viewlist = new ArrayList<View>();
        View view1 = LayoutInflater.from(mThis).inflate(R.layout.forgetpassword1, null);
        View view2 = LayoutInflater.from(mThis).inflate(R.layout.forgetpassword2, null);

        // Must precede title.setText because initSelectView is where title is looked up.
        initSelectView(view1, view2);

        title.setText("找回密码");
        viewlist.add(view1);
        viewlist.add(view2);
        mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), viewlist);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights the phone tab and underlines its layout with bottomDrawable;
                // any other index does the same for the email tab.
                if (arg0 == 0) {
                    phoneSelectTab.setTextColor(getResources().getColor(R.color.yellow));
                    mailSeelctTab.setTextColor(getResources().getColor(R.color.gray));
                    phoneImageView.setImageResource(R.drawable.phone_orange_icon);
                    mailImageView.setImageResource(R.drawable.emal_gray_icon);
                    phoneLayout.setBackgroundDrawable(bottomDrawable);
                    mailLayout.setBackgroundColor(Color.WHITE);
                } else {
                    phoneSelectTab.setTextColor(getResources().getColor(R.color.gray));
                    mailSeelctTab.setTextColor(getResources().getColor(R.color.yellow));
                    phoneImageView.setImageResource(R.drawable.phone_gray_icon);
                    mailImageView.setImageResource(R.drawable.emal_orange_icon);
                    phoneLayout.setBackgroundColor(Color.WHITE);
                    mailLayout.setBackgroundDrawable(bottomDrawable);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        networkLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        bottomDrawable = getResources().getDrawable(R.drawable.line_forget_pwd);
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
     * Tab headers come from the activity layout, while the input fields and send buttons come from
     * the two inflated pages, view1 for phone and view2 for email.
     */
    public void initSelectView(View view1, View view2) {

        backButton = (Button) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_name);

        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        phoneEditText = (EditText) view1.findViewById(R.id.mphone_edit);
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneSelectTab = (TextView) findViewById(R.id.phone_text);
        mailSeelctTab = (TextView) findViewById(R.id.mail_text);
        phoneImageView = (ImageView) findViewById(R.id.image_phone);
        mailImageView = (ImageView) findViewById(R.id.image_mail);
        mailEditText = (EditText) view2.findViewById(R.id.mail_edit);
        phoneTextView = (TextView) view1.findViewById(R.id.mphone_btn);
        mailTextView = (TextView) view2.findViewById(R.id.mail_btn);

        phoneTextView.setOnClickListener(this);
        mailTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);

        // Type 1 validates the phone field and type 2 the email field; both send buttons change
        // state only after the first edit.
        phoneEditText.addTextChangedListener(new addTextWatcher(1));
        mailEditText.addTextChangedListener(new addTextWatcher(2));

        phoneSelectTab.setTextColor(getResources().getColor(R.color.yellow));
        phoneImageView.setImageResource(R.drawable.phone_orange_icon);
        mailSeelctTab.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used in goSetPwd; data is read without a null check, so
        // that result must carry an Intent.
        if (requestCode == 100 && resultCode == 100) {
            statetime = data.getIntExtra("statetime", 0);
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.listlayout.remove(networkLayout);
        super.onDestroy();
    }

    private void initRpcExcutor() {
        // Takes params as (account, isPhone) from start() and returns a GetVerifyResult to
        // onRpcFinish.
        getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {

            @Override
            public void excute(Object... params) {
                String account = (String) params[0];
                boolean typeFlag = (Boolean) params[1];

                GetVerifyRequest<GetVerifyResult> getVerifyRequest = new GetVerifyRequest<GetVerifyResult>(mThis);
                getVerifyRequest.setParams(account, typeFlag, true, true);
                getVerifyRequest.onReq(this, GetVerifyResult.class);
            }

            @Override
            public void onRpcFinish(GetVerifyResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();

                String typeFlag = null;

                if (params != null) {
                    // Reads params[0] as a string map whose "typeFlag" is "1" for phone or "2" for
                    // email; with no params or an empty value nothing happens.
                    HashMap<String, String> arg = (HashMap<String, String>) params[0];
                    typeFlag = arg.get("typeFlag");
                }

                if (!TextUtils.isEmpty(typeFlag)) {
                    // Flag 1 opens the matching follow-up screen, 3 shows the not-registered
                    // dialog and 5 the too-many-attempts toast; any other flag is ignored.
                    if (1 == result.flag) {
                        if (TextUtils.equals("1", typeFlag)) {
                            goSetPwd(true, result.content);
                        } else if (TextUtils.equals("2", typeFlag)) {
                            goSetPwd(false, "");
                        }
                    } else if (3 == result.flag) {
                        showRegisterMsg(typeFlag);
                    } else if (5 == result.flag) {
                        SingleToast.ShowToast(mThis, "尝试次数过多，请6小时获取验证码重试");
                    }
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }
        };
        getVerifyExcutor.setShowProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                goBack();
                break;
            case R.id.network_layout:
                noNetwork();
                break;
            case R.id.phone_layout:
                mPager.setCurrentItem(0);
                break;
            case R.id.mail_layout:
                mPager.setCurrentItem(1);
                break;
            case R.id.mphone_btn:
                findMobileUser();
                break;
            case R.id.mail_btn:
                mailNumber = mailEditText.getText().toString();
                // false selects the email path; the button is only enabled while the address
                // matches the pattern in addTextWatcher.
                getVerifyExcutor.start(mailNumber, false);
                break;
            default:
                break;
        }

    }

    private void findMobileUser() {
        phoneNumber = phoneEditText.getText().toString();

        // When statetime is 1, a stored time for this number is needed first: the first click only
        // records now and warns, and a later click is allowed once a minute has passed since then.
        if (statetime == 1) {

            SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SharedPreferences shared = PasswordStateShared.getSharedPreferences(mThis, phoneNumber);
            String serverTime = shared.getString("date", "");
            if (TextUtils.isEmpty(serverTime)) {
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("date", DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss"));
                editor.commit();
                SingleToast.ShowToast(mThis, "获取验证码过于频繁，请60秒后再试");
            } else {
                Calendar ca = Calendar.getInstance();
                try {
                    Date date = formats.parse(shared.getString("date", ""));
                    ca.setTime(date);
                    ca.add(Calendar.MINUTE, 1);
                    String oldTime = formats.format(ca.getTime());
                    String newTime = formats.format(new Date());
                    // Fixed-width "yyyy-MM-dd HH:mm:ss" strings sort in time order, so string
                    // comparison works; for a stored 10:00:00 the limit is 10:01:00, a click at
                    // 10:00:30 is refused and one at 10:01:05 clears the stored time, resets
                    // statetime and sends.
                    if (oldTime.compareTo(newTime) >= 0) {
                        SingleToast.ShowToast(mThis, "获取验证码过于频繁，请60秒后再试");
                    } else {
                        SharedPreferences.Editor editor = shared.edit();
                        editor.clear();
                        editor.commit();
                        statetime = 0;
                        getVerifyExcutor.start(phoneNumber, true);
                    }
                } catch (ParseException e) {
                    // A stored time that cannot be parsed only logs, and no request is sent.
                    e.printStackTrace();
                }
            }
        } else {
            getVerifyExcutor.start(phoneNumber, true);
        }

    }

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    private void goSetPwd(boolean typeFlag, String content) {
        // The phone branch logs an analytics event and waits for a result under code 100, which
        // can set statetime; the email branch just opens its screen.
        if (typeFlag) {
            MobclickAgent.onEvent(mThis, "GetVerifyCodeEvent");
            Intent intent = new Intent(mThis, ForgetPasswordVerifyActvivty.class);
            intent.putExtra("content", content);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("state", 1);
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(mThis, ForgetPasswordEmailActvivty.class);
            intent.putExtra("mail", mailNumber);
            startActivity(intent);
        }
    }

    private void showRegisterMsg(String typeFlag) {
        // Defaults to the phone wording; only typeFlag "2" switches to the email wording.
        numberHasRegister = "该手机号未被注册/绑定";
        if (TextUtils.equals("2", typeFlag)) {
            numberHasRegister = "该邮箱未被注册";
        }
        ToastDiaog2 toastdiaog = new ToastDiaog2(mThis) {

            @Override
            public void setText() {
                memo.setText(numberHasRegister);
                confirm.setText("知道了");
            }
        };
        toastdiaog.show();
    }

    class addTextWatcher implements TextWatcher {
        int type;

        addTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (type == 1) {
                // Exactly 11 characters enables the phone button; the field accepts digits only
                // through its number input type.
                if (phoneEditText.getText().toString().length() == 11) {
                    phoneTextView.setEnabled(true);
                } else {
                    phoneTextView.setEnabled(false);
                }
            } else if (type == 2) {
                if (mailEditText
                        .getText()
                        .toString()
                        .matches(
                                "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    mailTextView.setEnabled(true);
                } else {
                    mailTextView.setEnabled(false);
                }
            }
        }
    }
}
