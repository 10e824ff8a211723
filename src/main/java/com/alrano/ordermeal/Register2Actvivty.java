/*
 * Second registration step: tells the user an SMS code was sent to a masked phone number, checks
 * the typed code against the expected code, and opens the next registration screen with the phone
 * number. A 60-second countdown locks the resend button, and at about 30 seconds left it reveals a
 * voice-call option. After a voice request succeeds, a 20-second countdown message runs and is
 * then replaced by a customer-service dial prompt. setShowBtn also locks the resend button when
 * this phone's SharedPreferences record shows an index of 3 or more within 30 minutes of a stored
 * time. statetime records whether the countdown is running and is handed back to the caller on
 * back navigation.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.PhonePwdStatesShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.http.GetVoiceVerifyRequest;
import com.alrano.ordermeal.model.result.CommonResult;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Register2Actvivty extends ActivityDwb implements View.OnClickListener {

    private Button bBack;
    private TextView bSubmit;
    private TextView tTitle;
    private Button bCode;
    private EditText eVerify;

    /**
     * Resend countdown, built once in initData and restarted after each successful SMS request;
     * its callbacks drive bCode's label and enabled state.
     */
    private TimeCount time;
    private TextView tTip;
    private String phone;

    private ImageView bDelete;

    /**
     * Expected verification code: it starts as the launching intent's "content" extra and is
     * replaced by each successful SMS request's result, and submit compares the input against it.
     */
    private String content;
    /**
     * Set to 1 on every countdown tick and to 0 when the countdown finishes; a result for request
     * 100 can also overwrite it, and goBack hands it back.
     */
    private int statetime;
    private LinearLayout network_layout;

    private TextView announce_verify;
    private LinearLayout announce_verify_layout;
    /**
     * Never reset to 0, so the voice-code prompt is revealed at most once per screen instance,
     * even when the countdown restarts.
     */
    private int isshowverify = 0; //0 未显示  1已显示

    private LinearLayout announce_verify_toast;
    private TextView verify_toast;

    private LinearLayout dial_layout;
    private TextView dial_phone;

    //获取短信验证码
    private RpcExcutor<GetVerifyResult> getVerifyExcutor;
    //获取语音验证码
    private RpcExcutor<CommonResult> getVoiceExcutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which writes into the views found there and starts
        // the timer that updates bCode.
        setContentViewDwb(R.layout.register2);
        setMobclickAgent();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tTitle = (TextView) findViewById(R.id.title_name);
        eVerify = (EditText) findViewById(R.id.verify_edit);
        bSubmit = (TextView) findViewById(R.id.submit);
        bDelete = (ImageView) findViewById(R.id.delete);
        bCode = (Button) findViewById(R.id.verify_code_btn);
        tTip = (TextView) findViewById(R.id.phone);
        bBack = (Button) findViewById(R.id.title_back);

        announce_verify_layout = (LinearLayout) findViewById(R.id.announce_verify_layout);
        announce_verify = (TextView) findViewById(R.id.announce_verify);

        announce_verify_toast = (LinearLayout) findViewById(R.id.announce_verify_toast);
        verify_toast = (TextView) findViewById(R.id.verify_toast);

        dial_layout = (LinearLayout) findViewById(R.id.dial_layout);
        dial_phone = (TextView) findViewById(R.id.dial_phone);

        network_layout = (LinearLayout) findViewById(R.id.network_layout);

        // The banner's visibility follows the app-wide isnetwork flag; the view is added to the
        // shared MyApplication.listlayout and removed again in onDestroy.
        if (MyApplication.isnetwork == 0) {
            network_layout.setVisibility(View.VISIBLE);
        } else {
            network_layout.setVisibility(View.GONE);
        }
        MyApplication.listlayout.add(network_layout);

        eVerify.addTextChangedListener(new addTextWatcher());

        bSubmit.setOnClickListener(this);
        bCode.setOnClickListener(this);
        bBack.setOnClickListener(this);

        announce_verify.setOnClickListener(this);
        dial_phone.setOnClickListener(this);

        network_layout.setOnClickListener(this);
        bDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        content = getIntent().getStringExtra("content");
        // phone keys the SharedPreferences lookup in setShowBtn and is sent with both RPCs.
        phone = getIntent().getStringExtra("phone");

        dial_phone.setText(setphoneColor("仍未收到验证码，请核实手机号或致电示例外卖客服热线4001230000"));

        // The tip below already says the code was sent, so the 60 s countdown with 1 s ticks
        // starts at once.
        time = new TimeCount(60 * 1000, 1000); // 构造CountDownTimer对象
        time.start();
        tTitle.setText("注册");
        tTip.setText("短信验证码已发送到" + AppUtil.hidePhone(phone));

        initRpcExcutor();
        // onTick disables bCode on every tick during the countdown, and onFinish calls this again,
        // so the 30-minute limit takes effect once the timer ends.
        setShowBtn();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause.
        MobclickAgent.onResume(mThis);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mThis);
    }

    @Override
    protected void onDestroy() {
        // Removes the banner from the shared list, so the list stops referencing this screen's
        // view once the screen is destroyed.
        MyApplication.listlayout.remove(network_layout);
        super.onDestroy();
    }

    //设置按钮显示状态
    public void setShowBtn() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Per-phone prefs: "date" holds a timestamp in the format above, and "index" is a counter
        // that defaults to 1.
        SharedPreferences shared = PhonePwdStatesShared.getSharedPreferences(mThis, phone);

        Calendar ca = Calendar.getInstance();
        try {
            // A stored value that does not parse in this format throws ParseException, and the
            // catch leaves the button as it was.
            Date date = sdf.parse(shared.getString("date", ""));
            ca.setTime(date);
            ca.add(Calendar.MINUTE, 30);
            // The zero-padded, fixed-width format makes string order match time order. For
            // example, a stored 10:00:00 becomes 10:30:00, so at 10:20:00 an index of 3 or more
            // disables bCode, while at 10:31:00 bCode is enabled whatever the index.
            if (sdf.format(ca.getTime()).compareTo(sdf.format(new Date())) >= 0) {
                if (shared.getInt("index", 1) >= 3) {
                    bCode.setEnabled(false);
                    bCode.setClickable(false);
                } else {
                    bCode.setEnabled(true);
                    bCode.setClickable(true);
                }
            } else {
                bCode.setEnabled(true);
                bCode.setClickable(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            statetime = data.getIntExtra("statetime", 0);
        }
    }

    @Override
    protected void goBack() {
        super.goBack();

        // The caller gets result 100 with statetime only when statetime is 1; otherwise no result
        // is set before finishing.
        if (statetime == 1) {
            Intent intent = new Intent();
            intent.putExtra("statetime", statetime);
            setResult(100, intent);
        }
        finish();
    }

    //设置时间 字体颜色
    public SpannableStringBuilder setTextColor(String texts) {
        SpannableStringBuilder style = new SpannableStringBuilder(texts);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.c3_dwd));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.red));
        // Colors the whole text, then recolors the characters strictly between the first 时 and the
        // first 秒. For example, in …倒计时15秒）, only "15" gets the red span.
        int start = texts.indexOf("时");
        int end = texts.indexOf("秒");
        style.setSpan(whiteSpan, 0, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(yellowSpan, start + 1, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    //设置电话号码颜色
    public SpannableStringBuilder setphoneColor(String texts) {
        SpannableStringBuilder style = new SpannableStringBuilder(texts);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.c3_dwd));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.blue_1));
        // Everything after the first 线 through the end of the text gets the blue span.
        int start = texts.indexOf("线");
        style.setSpan(whiteSpan, 0, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(yellowSpan, start + 1, texts.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    private void initRpcExcutor() {

        //获取验证码
        getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {

            @Override
            public void excute(Object... params) {
                // params[0] is the phone passed to start() in onClick.
                String phone = (String) params[0];
                GetVerifyRequest getVerifyRequest = new GetVerifyRequest(Register2Actvivty.this.mThis);
                getVerifyRequest.setParams(phone, true, true, false);
                getVerifyRequest.onReq(this, GetVerifyResult.class);
            }

            @Override
            public void onRpcFinish(GetVerifyResult result, Object... params) {
                super.onRpcFinish(result, params);
                Register2Actvivty.this.dismissProgressDialog();
                // Closes both the base-class progress dialog and the one opened by
                // ProgressDialogs.commonDialog in onClick.
                ProgressDialogs.clones();
                if (1 == result.flag) {
                    // 友盟统计获取验证码
                    MobclickAgent.onEvent(Register2Actvivty.this.mThis, "GetVerifyCodeEvent");
                    content = result.content;
                    // Restarting the timer locks bCode for another 60 s, and since the new server
                    // code replaces content, an older code no longer matches.
                    time.start();

                } else {
                    SingleToast.ShowToast(Register2Actvivty.this.mThis, result.msg);
                }

            }

            @Override
            public void onRpcException(int errorId, String errorMsg, Object... params) {
                super.onRpcException(errorId, errorMsg, params);
                Register2Actvivty.this.dismissProgressDialog();
                // The same double dismissal as on success, so a failed request does not leave
                // either dialog showing.
                ProgressDialogs.clones();
            }

        };
        getVerifyExcutor.setShowProgressDialog(true);

        //获取语音验证码
        getVoiceExcutor = new RpcExcutor<CommonResult>(mThis) {

            @Override
            public void excute(Object... params) {
                String phone = (String) params[0];
                GetVoiceVerifyRequest getVerifyRequest = new GetVoiceVerifyRequest(Register2Actvivty.this.mThis);
                getVerifyRequest.setParams(phone);
                getVerifyRequest.onReq(this, CommonResult.class);
            }

            @Override
            public void onRpcFinish(CommonResult result, Object... params) {
                super.onRpcFinish(result, params);
                Register2Actvivty.this.dismissProgressDialog();
                // On success the voice link is hidden and a 20 s countdown message takes its
                // place; verifyTimeCount later swaps that message for the dial prompt.
                if (1 == result.flag) {
                    verifyTimeCount verify_time = new verifyTimeCount(20 * 1000, 1000); // 构造CountDownTimer对象
                    verify_time.start();
                    announce_verify_layout.setVisibility(View.GONE);
                    announce_verify_toast.setVisibility(View.VISIBLE);
                } else {
                    SingleToast.ShowToast(Register2Actvivty.this.mThis, "服务器异常");
                }

            }

            @Override
            public void onRpcException(int errorId, String errorMsg, Object... params) {
                super.onRpcException(errorId, errorMsg, params);
                Register2Actvivty.this.dismissProgressDialog();
            }

        };
        getVoiceExcutor.setShowProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                goBack();
                break;

            case R.id.submit:
                // Exact string match against content; addTextWatcher enables bSubmit only at
                // exactly six characters.
                if (eVerify.getText().toString().equals(content)) {
                    //友盟统计提交验证码
                    MobclickAgent.onEvent(mThis, "SubmitVerifyCodeEvent");
                    Intent intent = new Intent(mThis, Register3Actvivty.class);
                    // The next screen receives the phone under the key "actton".
                    intent.putExtra("actton", phone);
                    startActivity(intent);
                } else {
                    SingleToast.ShowToast(mThis, "验证码输入错误，请重试");
                }
                break;

            case R.id.network_layout:
                noNetwork();
                break;
            case R.id.delete:
                deleteVerify();
                break;
            case R.id.verify_code_btn:
                // ProgressDialogs.clones() closes this dialog in both getVerifyExcutor callbacks.
                ProgressDialogs.commonDialog(mThis);
                getVerifyExcutor.start(phone);
                break;
            case R.id.announce_verify:
                // Unlike the SMS path, no ProgressDialogs dialog is opened here, so its callbacks
                // only call dismissProgressDialog.
                getVoiceExcutor.start(phone);
                break;
            case R.id.dial_phone:
                dial();
                break;
            default:
                break;
        }
    }

    private void deleteVerify() {
        eVerify.setText("");
        eVerify.requestFocus();
    }

    private void dial() {
        // Confirm places the call directly with ACTION_CALL instead of opening the dialer, and
        // both buttons dismiss the dialog.
        final Dialog alertDialog = new Dialog(mThis, R.style.MyDialogStyle);

        LayoutInflater factory = LayoutInflater.from(mThis);
        View kefu_dialog = factory.inflate(R.layout.dialog, null);

        TextView msg = (TextView) kefu_dialog.findViewById(R.id.msg);
        Button cancel = (Button) kefu_dialog.findViewById(R.id.cancel);
        Button confrim = (Button) kefu_dialog.findViewById(R.id.confirm);
        confrim.setText("拨号");
        msg.setText(R.string.service);
        confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4001230000"));
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(kefu_dialog);
        alertDialog.show();

    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        /**
         * Used with a 60 s total and 1 s ticks for the resend lock.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and clears statetime; setShowBtn may then disable bCode again if
            // the 30-minute limit still applies.
            bCode.setText("获取短信验证码");
            bCode.setEnabled(true);
            bCode.setClickable(true);
            statetime = 0;

            setShowBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Re-disabling on each tick keeps the button locked even if setShowBtn enabled it
            // right after start.
            bCode.setEnabled(false);
            bCode.setClickable(false);

            // Integer division makes any tick with 30000 to 30999 ms left match, and the flag
            // stops a second reveal if two ticks land in that second.
            if (millisUntilFinished / 1000 == 30 && isshowverify == 0) {
                isshowverify = 1;
                announce_verify_layout.setVisibility(View.VISIBLE);
            }

            // For example, 45200 ms left shows "45s后重新获取".
            bCode.setText((millisUntilFinished / 1000) + "s后重新获取");
            statetime = 1;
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
        public void afterTextChanged(Editable arg0) {
            // The delete icon shows for any non-empty input, and submit is enabled only for
            // exactly six characters, so 5 or 7 characters disable it.
            int length = eVerify.getText().toString().length();
            if (length > 0) {
                bDelete.setVisibility(View.VISIBLE);
            } else {
                bDelete.setVisibility(View.GONE);
            }
            if (6 == length) {
                bSubmit.setEnabled(true);
            } else {
                bSubmit.setEnabled(false);
            }
        }
    }

    /*定义一个倒计时的内部类*/
    class verifyTimeCount extends CountDownTimer {
        /**
         * Created with a 20 s total and 1 s ticks after a successful voice request.
         */
        public verifyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            announce_verify_toast.setVisibility(View.GONE);
            // When the call countdown ends, the message is replaced by the dial prompt whose text
            // initData colored.
            dial_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // setTextColor highlights the seconds between 倒计时 and 秒 on each tick.
            verify_toast.setText(setTextColor("示例外卖专线400将会给您来电，请注意接听（倒计时" + millisUntilFinished / 1000 + "秒）"));
        }
    }

}
