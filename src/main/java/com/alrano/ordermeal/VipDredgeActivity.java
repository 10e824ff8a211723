/*
 * Handles VIP signup: it either activates a typed code, opens payment to start or renew VIP, or
 * asks the user to log in. onCreate builds the activation executor, and each onResume recomputes
 * state from login preferences in refreshState, rebinds views in initView, and initData picks the
 * layout for state 0 (not logged in), 1 (logged in, not VIP) or 3 (VIP). Login and payment replies
 * arrive in onActivityResult under the LOGIN and GO_PAY request codes; a success finishes with
 * RESULT_OK. A keyboard-state listener moves the activation block between the top and bottom of
 * its parent.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.enums.PayType;
import com.alrano.ordermeal.http.VipActivateRequest;
import com.alrano.ordermeal.model.result.VipActivateResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.view.KeyboardListenRelativeLayout;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

public class VipDredgeActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;// 返回按钮
	private TextView title_name;
	private LinearLayout nologin;
	private LinearLayout islogin;
	private LinearLayout layoutActive;
	private Button confirm, goPay;// 激活按钮，去开通按钮
	private TextView nologin_text;
	private EditText edit_Activate;
	/**
	 * Holds 0, 1 or 3 as set by refreshState; initData treats any value other than 1 or 3 as not
	 * logged in.
	 */
	private int state = 0;// 状态
	private TextView toast;
	private LinearLayout network_layout;

	KeyboardListenRelativeLayout layout;

	private final static int LOGIN = 2013;
	private final static int GO_PAY = 2014;
	private SharedPreferences loginShared;
	private RpcExcutor<VipActivateResult> vipExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.vip_dredge_layout);
		initRpcExcutor();
		// refreshState in onResume overwrites this before initData reads it, so the extra never
		// decides the first layout.
		state = getIntent().getIntExtra("state", 1);
		loginShared = LoginShared.getSharedPreferences(mThis);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
		// initView runs on each resume, so listeners are set again. network_layout is added to
		// MyApplication.listlayout only once, and onDestroy removes that entry.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("VIP开通");
		confirm = (Button) findViewById(R.id.confirm);
		// The confirm button is enabled only while the code field has text; addTextWatcher keeps
		// the same rule as the user types.
		confirm.setEnabled(((EditText) findViewById(R.id.edit_Activate)).length() != 0);
		goPay = (Button) findViewById(R.id.go_pay);
		islogin = (LinearLayout) findViewById(R.id.islogin);
		nologin = (LinearLayout) findViewById(R.id.nologin);
		nologin_text = (TextView) findViewById(R.id.nologin_text);
		edit_Activate = (EditText) findViewById(R.id.edit_Activate);
		toast = (TextView) findViewById(R.id.toast);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		layoutActive = (LinearLayout) findViewById(R.id.layout_active);
		TextView tv_vip_price = (TextView) findViewById(R.id.vip_price_view);
		tv_vip_price.setText("¥");
		tv_vip_price.append(MyApplication.vipCardPriceS);
		// An isnetwork value of 0 shows the network banner; tapping it calls noNetwork.
		if (0 == MyApplication.isnetwork) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// The contains check stops repeated resumes from adding the banner more than once;
		// onDestroy removes it.
		if (!MyApplication.listlayout.contains(network_layout)) {
			MyApplication.listlayout.add(network_layout);
		}
		nologin_text.setOnClickListener(this);
		confirm.setOnClickListener(this);
		bBack.setOnClickListener(this);
		goPay.setOnClickListener(this);
		network_layout.setOnClickListener(this);
        // initView runs on every resume, so a new watcher is added each time; all of them set the
        // same enabled state.
        edit_Activate.addTextChangedListener(new addTextWatcher());
		layout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		layout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// Fresh layout params are built for each event, so the rule set for the previous
				// state does not carry over.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				switch (state) {
				// For most company values state -2 pins the block to the bottom with a 30dp margin
				// and -3 pins it to the top; when MyApplication.company equals either listed
				// string the two placements swap.
				case -2:
					layoutActive.clearFocus();
					if (!(TextUtils.equals("Xiaomi", MyApplication.company) || TextUtils.equals("HUAWEI",
                            MyApplication.company))) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.bottomMargin = DisplayUtil.dip2px(mThis, 30);
						layoutActive.setLayoutParams(layoutParams);
					} else {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.topMargin = DisplayUtil.dip2px(mThis, 30);
						layoutActive.setLayoutParams(layoutParams);
					}

					break;
				case -3:
					if (!(TextUtils.equals("Xiaomi", MyApplication.company) || TextUtils.equals("HUAWEI",
                            MyApplication.company))) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.topMargin = DisplayUtil.dip2px(mThis, 30);
						layoutActive.setLayoutParams(layoutParams);
					} else {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.bottomMargin = DisplayUtil.dip2px(mThis, 30);
						layoutActive.setLayoutParams(layoutParams);
					}

					break;
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void initData() {
		super.initData();
		// State 1 shows the open button with the activation block, state 3 shows the renew button
		// without it, and any other value shows only the login prompt.
		if (1 == state) {
			goPay.setText("去开通");
			islogin.setVisibility(View.VISIBLE);
			nologin.setVisibility(View.GONE);
			layoutActive.setVisibility(View.VISIBLE);
		} else if (3 == state) {
			goPay.setText("去续费");
			islogin.setVisibility(View.VISIBLE);
			nologin.setVisibility(View.GONE);
			layoutActive.setVisibility(View.GONE);
		} else {
			islogin.setVisibility(View.GONE);
			nologin.setVisibility(View.VISIBLE);
			// Clicks on the prompt reach goLogin through the onClick listener set in initView,
			// since setTextonClick attaches only a color span.
			nologin_text.setMovementMethod(LinkMovementMethod.getInstance());
			nologin_text.setText(setTextonClick("请先登录"));
		}

	}

	// 文字着色方法
	public SpannableString setTextonClick(String strings) {

		SpannableString spann = new SpannableString(strings);
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.blue_1));
		// 将这个Span应用于指定范围的字
		spann.setSpan(whiteSpan, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spann;
	}

	// 文字着色方法
	public SpannableString setPhoneonClick(String strings) {

		SpannableString spann = new SpannableString(strings);
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mThis.getResources().getColor(R.color.blue_1));
		// 将这个Span应用于指定范围的字
		spann.setSpan(whiteSpan, 5, spann.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spann;
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-zero login result sets state 1, and if the stored isvip flag is non-zero the
		// screen closes with RESULT_OK; otherwise the next onResume recomputes state.
		if (LOGIN == requestCode) { // 登录
			if (0 != resultCode) {
				state = 1; // 设置状态为登录未开通
				if (0 != loginShared.getInt("isvip", 0)) { // VIP开通更新数据
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (GO_PAY == requestCode) { // 支付
			if (RESULT_OK == resultCode) { // 支付成功
				setResult(RESULT_OK); // 支付成功后更新
				finish();
			}
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		// 激活状态返回刷新页面数据
		if (1 == state) {
			setResult(RESULT_OK);
		}
		finish();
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
		case R.id.confirm:
			activation();
			break;
		case R.id.go_pay:
			goPay();
			break;
		case R.id.nologin_text:
			goLogin();
			break;
		default:
			break;
		}
	}

	private void goPay() {
		Intent intent = new Intent();
		intent.setClass(mThis, AgainPayActivity.class);
		intent.putExtra("customer", String.valueOf(MyApplication.vipCardPrice));
		// An isvip of exactly 1 selects renewal and every other value selects opening; the price
		// is sent as the text form of vipCardPrice.
		if (1 == loginShared.getInt("isvip", 0)) {
			intent.putExtra("PayType", PayType.VipRenew.getValue());
		} else {
			intent.putExtra("PayType", PayType.VipOpen.getValue());
		}
		startActivityForResult(intent, GO_PAY);
	}

	/**
	 * 刷新状态
	 */
	private void refreshState() {
		boolean bLogin = loginShared.getBoolean("islogin", false);
		if (bLogin) {
			String nick = loginShared.getString("nick", "");
			// A logged-in user whose nick is a non-empty suffix of "游客" counts as logged out, e.g.
			// "游客" or "客", while an empty nick is excluded by the second test.
			if (("游客".endsWith(nick)) && !"".endsWith(nick)) {
				bLogin = false;
			}
		}

		if (bLogin) { // 已经登录
			if (0 != loginShared.getInt("isvip", 0)) { // 已经激活
				state = 3;
			} else { // 未激活
				state = 1;
			}
		} else { // 未登录
			state = 0;
		}
	}

	// 激活
	private void activation() {
		// All spaces are stripped, so "AB 12 CD" is sent as "AB12CD" and a code made only of
		// spaces gets the prompt toast instead.
		String activatenum = edit_Activate.getText().toString().replaceAll(" ", "");
		if (TextUtils.isEmpty(activatenum)) {
			SingleToast.ShowToast(mThis, "请输入激活码");
		} else {
			vipExcutor.start(activatenum);
		}
	}

	private void goLogin() {
		Intent intent = new Intent(mThis, LoginActivity.class);
		intent.putExtra("centrestate", 1);
		startActivityForResult(intent, LOGIN);
		mThis.overridePendingTransition(R.anim.roll_up, R.anim.roll_downss);
	}

	// 初始化VIP请求线程
	private void initRpcExcutor() {
		vipExcutor = new RpcExcutor<VipActivateResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String activateNum = (String) params[0];
				VipActivateRequest<VipActivateResult> vipRequest = new VipActivateRequest<VipActivateResult>(VipDredgeActivity.this.mThis);
				vipRequest.setParams(activateNum);
				vipRequest.onReq(this, VipActivateResult.class);
			}

			@Override
			public void onRpcFinish(VipActivateResult result, Object... params) {
				super.onRpcFinish(result, params);
				VipDredgeActivity.this.dismissProgressDialog();
				if (null != result) {
					// On flag 1 a dialog shows for 2000 ms, then the screen closes with RESULT_OK;
					// a null result only dismisses the progress dialog.
					if (1 == result.flag) { // 激活成功
						toast.setVisibility(View.GONE);
						final Dialog dialog = new Dialog(VipDredgeActivity.this.mThis, R.style.MyDialogStyle);
						View view = LayoutInflater.from(VipDredgeActivity.this.mThis).inflate(R.layout.vipdredge_finils_dialog, null);
						dialog.setContentView(view);
						dialog.show();
						Handler handle = new Handler();
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						}, 2000);
					} else {
						// 提示激活失败信息
						toast.setVisibility(View.VISIBLE);
						// An empty message is replaced by "" so the inline error text is cleared,
						// and only a non-empty message also pops a toast.
						if (TextUtils.isEmpty(result.msg)) {
							result.msg = "";
						} else {
							SingleToast.ShowToast(VipDredgeActivity.this.mThis, result.msg);
						}
						toast.setText(result.msg);
					}
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				VipDredgeActivity.this.dismissProgressDialog();
			}
		};
		// Here the executor shows its own progress dialog, which both callbacks close through
		// dismissProgressDialog.
		vipExcutor.setShowProgressDialog(true);
	}

	// 点击拨打客服电话
	public class PhoneClickableSpan extends ClickableSpan {
		String phone;

		PhoneClickableSpan(String strings) {
			phone = strings;
		}

		@Override
		public void onClick(View view) {
			// Tapping the span calls AppUtil.dailService with this activity; the stored phone
			// string is not read.
			AppUtil.dailService(mThis);
		}

	}

	class addTextWatcher implements TextWatcher{
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, keeping confirm enabled exactly when the field is non-empty.
            if(edit_Activate.getText().toString().length()!=0){
                confirm.setEnabled(true);
            }else{
                confirm.setEnabled(false);
            }
        }
    }
}
