/*
 * Final step of sign-up: the user types a password twice, and once both match and are 6 to 20
 * characters long, the account from the previous screen is sent to the server through
 * MyApplication.CONNUTILL. Replies come back to MessageHandler on the main thread, told apart by
 * arg2: 100 for the register call and 200 for the login that a successful registration starts at
 * once. A successful login stores user data, resets saved address choices, closes the earlier
 * register and login screens and finishes this one. An RPC executor holds a second result handler
 * for a LoginResult using the same status codes.
 */
package com.alrano.ordermeal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.UserAccountShared;
import com.alrano.ordermeal.http.RegisterRequest;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.util.ParseJSONDate;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * @className Register3Actvivty
 */
public class Register3Actvivty extends ActivityDwb implements View.OnClickListener {
	// 注册
	private Button bBack;
	/**
	 * bSubmit is a TextView used as the confirm button; addTextWatcher enables or disables it.
	 */
	private TextView tTitle, bSubmit;
	private EditText ePwd, q_password;
	/**
	 * Read from the intent in initData; both the register request and the follow-up login use it.
	 */
	private String account;// 用户帐号
	private String pwd;

	/**
	 * Banner for the no-network state; tapping it calls noNetwork().
	 */
	private LinearLayout network_layout;
	/**
	 * Receives both server replies; onCreate creates it before any request can be sent.
	 */
	private MessageHandler messageHandler;
	private RpcExcutor<LoginResult> registerExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.register3);
		setMobclickAgent();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Looper looper = Looper
				.getMainLooper();
		// Bound to the main looper so handleMessage can touch views and show toasts directly;
		// submit() passes this handler with each request, so it must exist first.
		messageHandler = new MessageHandler(looper);
		// initView must run before initData, which writes the title into the tTitle found there.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		ePwd = (EditText) findViewById(R.id.set_password);
		q_password = (EditText) findViewById(R.id.q_password);
		bSubmit = (TextView) findViewById(R.id.confirm_btn);
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		// The banner starts visible only when the app-wide flag is 0. The view also goes into
		// MyApplication.listlayout so other code can reach it, and onDestroy takes it back out.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// 添加到全局方便使用
		MyApplication.listlayout.add(network_layout);
		// All three clicks go to onClick, which switches on the view id.
		bSubmit.setOnClickListener(this);
		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		initRpcExcutor();
		account = getIntent().getStringExtra("actton");// 上一步传递的帐号
		tTitle.setText("注册");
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
		// Takes back the banner added in initView so the global list does not keep this screen's
		// view after it is destroyed.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	/**
	 * Writes the app-wide address list into the per-account preferences: the count under
	 * orderList_size and each entry's toString() under Status_0, Status_1 and so on, so three
	 * addresses give keys Status_0 to Status_2.
	 */
	public void saveArray(String account) {
		SharedPreferences.Editor mEdit1 = AccountShared.getEditor(mThis, account);
		mEdit1.putInt("orderList_size", MyApplication.addrsList.size());
		for (int i = 0; i < MyApplication.addrsList.size(); i++) {
			mEdit1.remove("Status_" + i);
			mEdit1.putString("Status_" + i, MyApplication.addrsList.get(i).toString());
		}
		mEdit1.commit();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	private void initRpcExcutor() {
		// excute expects params[0] to be the account and params[1] the password, both strings, and
		// hands them to a RegisterRequest that replies with a LoginResult.
		registerExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String account = (String) params[0];
				String pwd = (String) params[1];
				RegisterRequest registerRequest = new RegisterRequest(Register3Actvivty.this.mThis);
				registerRequest.setParams(account, pwd);
				registerRequest.onReq(this, LoginResult.class);
			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				// The dialog is closed before the result is looked at, so it goes away even when
				// the result is null.
				Register3Actvivty.this.dismissProgressDialog();
				if (result != null) {
					// Status 1 means success; 2 and 3 get their own toasts and any other value a
					// generic service-error toast.
					int status = result.status;
					if (status == 1) {// 验证成功
						MyApplication.isRefresh = true;
						String account = result.account;
						UserAccountShared.put(Register3Actvivty.this.mThis, "account", account);
						MobclickAgent.onEvent(Register3Actvivty.this.mThis, "RegeditEndEvent");
						LoginShared.saveAccount(Register3Actvivty.this.mThis, result, Register3Actvivty.this.pwd, "dwb", "dwb");
						// Login data is saved before this account's selected-address preferences
						// are cleared and its address array is set up.
						SelectAddressShared.clear(Register3Actvivty.this.mThis, account);
						AccountShared.saveAddressArray(Register3Actvivty.this.mThis, account);// 数组要初始化
						goHome(result.isvip);
					} else if (status == 2) {
						SingleToast.ShowToast(Register3Actvivty.this.mThis, "该帐号还未注册");
					} else if (status == 3) {
						SingleToast.ShowToast(Register3Actvivty.this.mThis, "帐号和密码不匹配，请重新输入");
					} else {
						SingleToast.ShowToast(Register3Actvivty.this.mThis, "服务异常");
					}
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// On failure only the dialog is closed; no message is shown here.
				Register3Actvivty.this.dismissProgressDialog();
			}
		};
		registerExcutor.setShowProgressDialog(true);
	}

	private void goHome(int isvip) {
		// Closes the first two register screens and the login screen by class name, so finishing
		// this one does not land the user back on them.
		String reg1Nmae = Register1Actvivty.class.getName();
		String reg2Nmae = Register2Actvivty.class.getName();
		String loginNmae = LoginActivity.class.getName();
		// 将切换城市界面 -注册-登陆 -成功后到首页
		MyApplication.finishActivity(reg1Nmae);
		MyApplication.finishActivity(reg2Nmae);
		MyApplication.finishActivity(loginNmae);
		Log.e("", "isvip:" + isvip);
		// Any isvip other than 1, including 0, sets the app-wide checkVip flag.
		if (isvip != 1) {
			MyApplication.checkVip = true;
		}
		this.finish();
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
		case R.id.confirm_btn:
			submit();
			break;
		}
	}

	private void submit() {
		String pwd = ePwd.getText().toString();
		// Only length is checked here: 5 characters shows the toast, 6 through 20 go on to the
		// match check.
		if (pwd.length() < 6 || pwd.length() > 20) {
			SingleToast.ShowToast(mThis, "请输入6-20位数字、字母组合（区分大小写）");
		} else if (!TextUtils.equals(pwd, q_password.getText().toString())) {
			SingleToast.ShowToast(mThis, "两次密码输入不一致");
		} else {
			// The dialog opened here stays up until a handler branch closes it; on register
			// success it stays open through the login request too.
			ProgressDialogs.commonDialog(mThis);
			// 100 is the request code; it comes back as msg.arg2 so handleMessage knows this reply
			// belongs to registration.
			MyApplication.CONNUTILL.userRegister(account, MyApplication.imei, pwd, 100, messageHandler);
		}
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg2 carries the request code and arg1 a result flag; only arg1 == 1 has a JSON body
			// in msg.obj to parse.
			if (msg.arg2 == 100) {
				if (msg.arg1 == 1) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// optInt gives 0 when status is absent, so a missing field takes the same
						// path as a failed call.
						if (obj.optInt("status") == 1) {
							JSONObject obj2 = obj.getJSONObject("data");
							// A non-zero flag counts as registered and 0 shows the failure toast;
							// a missing flag throws and lands in the catch.
							int flag = obj2.getInt("flag");
							if (flag != 0) {
								MobclickAgent.onEvent(mThis, "RegeditEndEvent");
								// Logs straight in with the same account and password, passing the
								// stored userid and channelId (empty string when absent) and
								// request code 200 so the reply lands in the second block below.
								if (StringUtil.checkString(account) && StringUtil.checkString(ePwd.getText().toString())) {
									SharedPreferences Login_shared = LoginShared.getSharedPreferences(mThis);
									SharedPreferences baiduid = BaiduidShared.getSharedPreferences(mThis);
									MyApplication.CONNUTILL.userlogin(account, ePwd.getText().toString(), Login_shared.getString("userid", ""),
											baiduid.getString("channelId", ""), messageHandler, 200);
								} else {
									if (ProgressDialogs.isShowings()) {
										ProgressDialogs.clones();
									}
									SingleToast.ShowToast(mThis, "请输入您的帐号和密码");
								}
							} else {
								if (ProgressDialogs.isShowings()) {
									ProgressDialogs.clones();
								}
								SingleToast.ShowToast(mThis, "注册失败");
							}
						} else {
							SingleToast.ShowToast(mThis, "网络异常，请重试");
							if (ProgressDialogs.isShowings()) {
								ProgressDialogs.clones();
							}
						}
					} catch (JSONException e) {
						// A malformed body ends here: the dialog closes but no toast appears.
						e.printStackTrace();
						if (ProgressDialogs.isShowings()) {
							ProgressDialogs.clones();
						}
					}
				} else {
					if (ProgressDialogs.isShowings()) {
						ProgressDialogs.clones();
					}
					SingleToast.ShowToast(mThis, "网络异常，请重试");
				}
			}

			// The login reply always closes the progress dialog first, whichever branch follows.
			if (msg.arg2 == 200) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// Two status fields: the outer one says the call worked, the one inside
						// data says whether login succeeded. An outer value other than 1 shows
						// nothing.
						if (jsonObject.getInt("status") == 1) {
							JSONObject dataJson = jsonObject.getJSONObject("data");
							int status = dataJson.getInt("status");// 1验证成功 2 该帐号还未注册
							if (status == 1) {// 登陆成功后
								// Stores user data with the password still in the field, then the
								// account name from the reply keys both the address-preference
								// reset and the rewritten address array.
								ParseJSONDate.parseUserLogin(dataJson, mThis, ePwd.getText().toString(), "dwb");
								// 地址第二次登陆要清空到所有帐号清空地址保存
								String name2 = dataJson.optString("account");// 用户的帐号判断
								SharedPreferences msharedPreferences = SelectAddressShared.getSharedPreferences(mThis,
										name2);
								SharedPreferences.Editor selectaddress_editors = msharedPreferences.edit();
								selectaddress_editors.clear();
								selectaddress_editors.commit();
								// 数组要初始化
								saveArray(dataJson.optString("account"));// 获得帐号
								// 将切换城市后 -正常到首页
								int size = MyApplication.activitylist.size();
								String reg1Nmae = Register1Actvivty.class.getName();
								String reg2Nmae = Register2Actvivty.class.getName();
								String loginNmae = LoginActivity.class.getName();
								String name = "";
								// Walks from the newest entry down to index 1, finishing register
								// and login screens; index 0 is not visited.
								for (int i = size - 1; i > 0; i--) {
									name = MyApplication.activitylist.get(i).getClass().getName();
									if (StringUtil.equal(name, reg1Nmae) || StringUtil.equal(name, reg2Nmae)
											|| StringUtil.equal(name, loginNmae)) {
										MyApplication.activitylist.get(i).finish();
									}
								}
								// getInt throws if isvip is missing, which lands in the catch and
								// skips finish().
								int isvip = dataJson.getInt("isvip");
								if (1 != isvip) {
									MyApplication.checkVip = true;
								}
								finish();// 返回首页
								return;
							} else if (status == 2) {
								SingleToast.ShowToast(mThis, "该帐号还未注册");
							} else if (status == 3) {
								SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
							} else {
								SingleToast.ShowToast(mThis, "服务异常");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					SingleToast.ShowToast(mThis, "网络连接失败，请重试");
				}
			}
		}

	}

	/**
	 * Strips underscores from one password field as the user types, and enables bSubmit only while
	 * both fields hold something other than spaces. state 1 targets ePwd, state 2 q_password.
	 */
	class addTextWatcher implements TextWatcher {
		int state;

		addTextWatcher(int state) {
			this.state = state;
		}

		/**
		 * Last filtered text; setText below fires afterTextChanged again, and this value lets that
		 * nested call stop early.
		 */
		String tmp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// 文本变化时判断一个是否有内容
			if (state == 1) {

				String str = arg0.toString();
				// Re-entry guard: typing a_b gives tmp ab and setText(ab); the nested call sees ab
				// equal to tmp and returns, and the outer call then reaches the button check
				// below.
				if (str.equals(tmp))
					return;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					// 去掉下划线
					if ("_".indexOf(str.charAt(i)) < 0) {
						sb.append(str.charAt(i));
					}
				}
				tmp = sb.toString();
				ePwd.setText(tmp);
				ePwd.invalidate();
				// Puts the cursor after the last character of the filtered text.
				ePwd.setSelection(ePwd.getText().toString().length());
			} else if (state == 2) {
				String str = arg0.toString();
				if (str.equals(tmp))
					return;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					// 去掉下划线
					if ("_".indexOf(str.charAt(i)) < 0) {
						sb.append(str.charAt(i));
					}
				}
				tmp = sb.toString();
				q_password.setText(tmp);
				q_password.invalidate();
				q_password.setSelection(q_password.getText().toString().length());
			}

			/**
			 * TextView bSubmit的状态变化 ，当EditText对象的数据不为空时，则可以点击
			 */
			if (!ePwd.getText().toString().replaceAll(" ", "").equals("")
					&& !q_password.getText().toString().replaceAll(" ", "").equals("")) {
				// Spaces are removed before the empty test, so a field holding only spaces counts
				// as empty and leaves the button disabled.
				bSubmit.setEnabled(true);
			} else {
				bSubmit.setEnabled(false);
			}
		}

	}
}
