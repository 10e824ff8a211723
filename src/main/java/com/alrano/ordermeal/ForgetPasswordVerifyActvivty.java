/*
 * Runs the verification step of a forgot-password flow. The phone number, an optional code already
 * sent and a state flag all arrive in the Intent, and the phone field stays read-only. A code
 * request goes through an RpcExcutor, and a successful reply stores the returned code and starts a
 * 60-second countdown that locks the resend button. The typed code is compared on the device with
 * the stored one. Wrong attempts are counted in shared preferences within a 6-hour window, and a
 * match opens the password-setting screen.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.PhonePasswordShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.alrano.ordermeal.util.DateUtil;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ForgetPasswordVerifyActvivty extends ActivityDwb implements View.OnClickListener {
	private Button bBack;// 返回按钮
	private EditText phone_edit, verify_edit;// 手机号，验证码编辑框
	private TextView title, verify_code_btn, verify_btn;// 标题，获取验证码按钮，验证按钮。
	private String phoneNumber;// 手机号
	/**
	 * state picks what happens on open; statetime is 1 while the countdown ticks and 0 once it
	 * finishes.
	 */
	private int state, statetime;// 状态，验证码倒计时状态
	private LinearLayout network_layout;// 网络容器
	private RpcExcutor<GetVerifyResult> getVerifyExcutor;// 获取验证码执行器
	private TimeCount time;// 验证码倒计时对象
	/**
	 * Comes from the "content" extra or from a successful server reply, and setPassword compares
	 * the typed input against it.
	 */
	private String content;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.forgetpasswordverify);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_name);
		phone_edit = (EditText) findViewById(R.id.mphone_edit);
		phone_edit.setEnabled(false);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		verify_code_btn = (TextView) findViewById(R.id.verify_code_btn);
		verify_btn = (TextView) findViewById(R.id.verify_btn);
		// 60000 ms in total with 1000 ms ticks, so the button counts down from about (59) to (0).
		time = new TimeCount(60000, 1000);
		verify_btn.setOnClickListener(this);
		verify_code_btn.setOnClickListener(this);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// Added to the application-wide list here and removed in onDestroy, so the list does not
		// keep this view after the activity ends.
		MyApplication.listlayout.add(network_layout);
		network_layout.setOnClickListener(this);
		bBack.setOnClickListener(this);
		phone_edit.addTextChangedListener(new addTextWatcher(1));
		verify_edit.addTextChangedListener(new addTextWatcher(2));
	}

	@Override
	protected void initData() {
		super.initData();
		content = getIntent().getStringExtra("content");
		phoneNumber = getIntent().getStringExtra("phone");
		state = getIntent().getIntExtra("state", 0);
		initRpcExcutor();
		title.setText("安全验证");
		phone_edit.setText(phoneNumber);
		// A missing extra defaults to 0, which requests a fresh code through the click handler;
		// any other value assumes a code was already sent and only restarts the countdown.
		if (state == 0) {
			verify_code_btn.performClick();
		} else {
			time.start();
		}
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

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		// A result with code 100 carrying statetime is set only while the countdown is still
		// running; otherwise the activity finishes with no result set.
		if (statetime == 1) {
			Intent intent = new Intent();
			intent.putExtra("statetime", statetime);
			setResult(100, intent);
		}
		finish();
	}

	/**
	 * 初始化RpcExcutor，设置获取验证码监听器。
	 */
	private void initRpcExcutor() {
		getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {
			// 执行获取验证码业务。
			@Override
			public void excute(Object... params) {
				// params[0] is the phone number that getVerifyCode passes to start.
				String account = (String) params[0];
				GetVerifyRequest getVerifyRequest = new GetVerifyRequest<>(ForgetPasswordVerifyActvivty.this.mThis);
				// 请求参数的设置。
				getVerifyRequest.setParams(account, true, true, true);
				// 发送获取验证码请求。
				getVerifyRequest.onReq(this, GetVerifyResult.class);
			}

			// 成功接收到获取验证码响应的处理。
			@Override
			public void onRpcFinish(GetVerifyResult result, Object... params) {
				super.onRpcFinish(result, params);
				ForgetPasswordVerifyActvivty.this.dismissProgressDialog();
				// Only flag 1 replaces the stored code and restarts the timer; flags 3 and 5 just
				// show a message, and any other flag only closes the progress dialog.
				if (1 == result.flag) {
					MobclickAgent.onEvent(ForgetPasswordVerifyActvivty.this.mThis, "GetVerifyCodeEvent");
					content = result.content;
					time.start();// 开始计时。
				} else if (3 == result.flag) {
					SingleToast.ShowToast(ForgetPasswordVerifyActvivty.this.mThis, "该手机号未绑定或未注册!");
				} else if (5 == result.flag) {
					SingleToast.ShowToast(ForgetPasswordVerifyActvivty.this.mThis, "尝试次数过多，请6小时获取验证码重试");
				}
			}

			// 获取验证码发生错误的处理。
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				ForgetPasswordVerifyActvivty.this.dismissProgressDialog();
			}
		};
		// The executor shows the dialog, and both onRpcFinish and onRpcException dismiss it.
		getVerifyExcutor.setShowProgressDialog(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回按钮的监听。
			goBack();
			break;
		case R.id.network_layout:// 网络容器。
			noNetwork();
			break;
		case R.id.verify_code_btn:// 获取验证码按钮。
			getVerifyCode();
			break;
		case R.id.verify_btn:// 验证按钮。
			setPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用获取验证码API。
	 */
	private void getVerifyCode() {
		getVerifyExcutor.start(phoneNumber);
	}

	/**
	 * 本地比较输入验证码是否正确（输错5次后6小时内不再比较）
	 */
	private void setPassword() {
		// Both a matching code and an unlocked state are needed, so a correct code entered while
		// locked still falls into the failure branch; a null content never matches.
		if (verify_edit.getText().toString().equals(content)
				&& !PhonePasswordShared.isLocked(PhonePasswordShared.getSharedPreferences(mThis, ""))) {
			MobclickAgent.onEvent(mThis, "SubmitVerifyCodeEvent");
			Intent intent = new Intent(mThis, ForgetPasswordSettingActvivty.class);
			intent.putExtra("actton", phoneNumber);
			startActivity(intent);
		} else {
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences shared = PhonePasswordShared.getSharedPreferences(mThis, "");
			// "index" counts wrong attempts inside a window that starts at the time stored under
			// "date"; remaining tries are 5 minus index.
			int number = 5 - shared.getInt("index", 1);
			// On the first failure with no stored date, a window starts now with index 1, and the
			// toast reports 4 tries left.
			if (TextUtils.isEmpty(shared.getString("date", ""))) {
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("date", DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss"));
				editor.putInt("index", 1);
				editor.commit();
				number = 5 - shared.getInt("index", 1);
				SingleToast.ShowToast(mThis, "验证码输入错误，您还可输入" + number + "次！");
			} else {
				Calendar ca = Calendar.getInstance();
				Date date = null;
				try {
					date = formats.parse(shared.getString("date", ""));
					ca.setTime(date);
					// The window ends 6 hours after the stored date. Comparing the formatted
					// strings works because this fixed-width pattern puts the most significant
					// fields first.
					ca.add(Calendar.HOUR_OF_DAY, 6);
					date = ca.getTime();
					String enddate = formats.format(date);
					date = new Date();
					String startDate = formats.format(date);
					if (enddate.compareTo(startDate) >= 0) {
						// For example, index 4 becomes 5 and the toast shows 0 left; the next
						// failure hits this check and shows the lockout message without
						// incrementing.
						if (shared.getInt("index", 1) >= 5) {
							SingleToast.ShowToast(mThis, "尝试次数过多，请6小时获取验证码重试");
						} else {
							SharedPreferences.Editor editor = shared.edit();
							editor.putInt("index", shared.getInt("index", 1) + 1);
							editor.commit();
							number = 5 - shared.getInt("index", 1);
							SingleToast.ShowToast(mThis, "验证码输入错误，您还可输入" + number + "次！");
						}
					} else {
						// The window has expired, so everything in these preferences is cleared
						// and a new window starts at index 1.
						SharedPreferences.Editor editor = shared.edit();
						editor.clear();
						editor.putString("date", DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss"));
						editor.putInt("index", 1);
						editor.commit();
						number = 5 - shared.getInt("index", 1);
						SingleToast.ShowToast(mThis, "验证码输入错误，您还可输入" + number + "次！");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @category 验证码倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Lets the user request a new code again and marks the countdown as over for goBack.
			verify_code_btn.setText("重获验证码");
			verify_code_btn.setEnabled(true);
			statetime = 0;
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Repeated on every tick, so the button stays disabled for the whole countdown.
			verify_code_btn.setEnabled(false);
			verify_code_btn.setText("(" + millisUntilFinished / 1000 + ")重获验证码");
			statetime = 1;
		}

	}

	/**
	 * @category 手机号，验证码输入框的输入监听
	 */
	class addTextWatcher implements TextWatcher {
		/**
		 * 1 watches the phone field and 2 watches the code field.
		 */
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
		public void afterTextChanged(Editable editable) {
			if (type == 1) {
				// An exact length of 11 is required. setText in initData also fires this watcher,
				// because the field is only disabled, not detached.
				if (phone_edit.getText().toString().length() == 11) {
					verify_code_btn.setEnabled(true);
				} else {
					verify_code_btn.setEnabled(false);
				}
			} else if (type == 2) {
				// Six or more characters enable the verify button; fewer disable it again.
				if (verify_edit.getText().toString().length() >= 6) {
					verify_btn.setEnabled(true);
				} else {
					verify_btn.setEnabled(false);
				}
			}

		}

	}
}
