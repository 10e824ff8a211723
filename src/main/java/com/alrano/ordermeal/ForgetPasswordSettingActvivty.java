/*
 * Lets a user who passed the reset check choose a new password, then signs them in with it. The
 * confirm button checks length and that both fields match, then modifyExcutor sends the change for
 * the account number taken from the intent; on success its callback starts loginExcutor with the
 * same number and password. A successful login stores the account and closes the verify,
 * forgot-password and login screens before this one. MessageHandler runs a message-based version
 * of the same set-then-login flow, keyed on arg2 values 100 and 200, and uses saveArray to persist
 * the shared address list.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.UserAccountShared;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.http.ModifyPwdNickRequest;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.model.result.ModifyPwdNickResult;
import com.alrano.ordermeal.util.ParseJSONDate;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.teldevia.volley.rpc.RpcExcutor;
import com.alrano.ordermeal.view.SingleToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordSettingActvivty extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView title, confirm_btn;
	private EditText new_password, qnew_password;
	private String newPassword;
	private MessageHandler messageHandler;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.forgetpasswordsetting);

		// Bound to the main looper so handleMessage runs on the UI thread, where it touches views
		// and shows toasts.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		bBack = (Button) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_name);
		new_password = (EditText) findViewById(R.id.new_password);
		qnew_password = (EditText) findViewById(R.id.qnew_password);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);

		confirm_btn.setOnClickListener(this);
		bBack.setOnClickListener(this);

		// Both watchers read both fields on every change, so an edit in either field re-evaluates
		// the confirm button.
		new_password.addTextChangedListener(new addTextWatcher(1));
		qnew_password.addTextChangedListener(new addTextWatcher(2));

	}

	@Override
	protected void initData() {
		super.initData();
		phoneNumber = this.getIntent().getStringExtra("actton");
		title.setText("设置密码");
		initRpcExcutor();
	}

	class addTextWatcher implements TextWatcher {
		String tmp;
		int state;

		addTextWatcher(int a) {
			state = a;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The button is disabled while either field is empty or only spaces: "  " becomes ""
			// after stripping and disables it, while " a" enables it. Length and match are checked
			// later, on click.
			String newPwd = new_password.getText().toString();
			String qnewPwd = qnew_password.getText().toString();
			if (newPwd != null && qnewPwd != null) {
				if (newPwd.replaceAll(" ", "").equals("") || qnewPwd.replaceAll(" ", "").equals("")) {
					confirm_btn.setEnabled(false);

				} else {
					confirm_btn.setEnabled(true);
					
				}
			} else {
				confirm_btn.setEnabled(true);
			
			}
		}
	}

	/**
	 * Writes the size of MyApplication.addrsList under orderList_size and each entry's toString()
	 * under Status_0, Status_1 and so on in the per-account preferences; commit writes them
	 * synchronously.
	 */
	public void saveArray(String account) {
		SharedPreferences.Editor mEdit1 = AccountShared.getEditor(mThis,account);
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
	
	
	private RpcExcutor<ModifyPwdNickResult> modifyExcutor;
	private RpcExcutor<LoginResult> loginExcutor;
	
	/**
	 * Both executors must exist before any click, which is why initData calls this; each is set to
	 * show a progress dialog, and each error callback dismisses it.
	 */
	private void initRpcExcutor(){
		modifyExcutor = new RpcExcutor<ModifyPwdNickResult>(mThis) {
			
			@Override
			public void onRpcFinish(ModifyPwdNickResult result, Object... obj) {
				super.onRpcFinish(result, obj);
				// On success the dialog is not dismissed here; the login callback dismisses it
				// when the chained login finishes. Any other flag, or a failed check on the
				// account or confirm field, dismisses it and stops.
				if (1 == result.flag) {
					if (StringUtil.checkString(phoneNumber) && StringUtil.checkString(qnew_password.getText().toString())) {
						SingleToast.ShowToast(mThis, "密码设置成功！");
						//点击登录
						loginExcutor.start(phoneNumber,newPassword);
					} else {
						ForgetPasswordSettingActvivty.this.dismissProgressDialog();
						SingleToast.ShowToast(mThis, "请输入您的帐号和密码");
					}
				} else {
					ForgetPasswordSettingActvivty.this.dismissProgressDialog();
					SingleToast.ShowToast(mThis, "密码设置失败");
				}
			}
			
			@Override
			public void onRpcException(int exceptionIndex, String msg, Object... obj) {
				super.onRpcException(exceptionIndex, msg, obj);
				ForgetPasswordSettingActvivty.this.dismissProgressDialog();
			}
			
			@Override
			public void excute(Object... obj) {
				// obj[0] is the new password passed to start(); the account comes from the
				// phoneNumber field.
				String pwd = (String)obj[0];
				ModifyPwdNickRequest modifyRequest = new ModifyPwdNickRequest<ModifyPwdNickResult>(mThis);
				modifyRequest.setParams("1", phoneNumber, "", "", pwd);
				modifyRequest.onReq(this, ModifyPwdNickResult.class);
			}
		};
		modifyExcutor.setShowProgressDialog(true);
		
		loginExcutor = new RpcExcutor<LoginResult>(mThis) {
			
			@Override
			public void onRpcFinish(LoginResult resp, Object... obj) {
				super.onRpcFinish(resp, obj);
				ForgetPasswordSettingActvivty.this.dismissProgressDialog();
				// A null response only dismisses the dialog. Status 1 stores the account and login
				// data with the typed password, clears the saved address selection for that
				// account, closes the earlier reset and login screens by class name, and sets
				// MyApplication.checkVip unless isvip is 1; statuses 2, 3 and any other value only
				// show a toast and keep this screen.
				if (resp != null) {
					int status = resp.status;
					if (status == 1) {
						String account = resp.account;
						UserAccountShared.put(mThis, "account", account);
						LoginShared.saveAccount(mThis, resp, newPassword, "dwb", "dwb");
						SelectAddressShared.clear(mThis,account);
						
						AccountShared.saveAddressArray(mThis, account);
						String verifyNmae = ForgetPasswordVerifyActvivty.class.getName();
						String pwdNmae = ForgetPasswordActvivty.class.getName();
						String loginNmae = LoginActivity.class.getName();
						MyApplication.finishActivity(verifyNmae);
						MyApplication.finishActivity(pwdNmae);
						MyApplication.finishActivity(loginNmae);
						if (1 != resp.isvip) {
							MyApplication.checkVip = true;
						}
						ForgetPasswordSettingActvivty.this.finish();
					} else if (status == 2) {
						SingleToast.ShowToast(mThis, "该帐号还未注册,请选注册");
					} else if (status == 3) {
						SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
					} else {
						SingleToast.ShowToast(mThis, "服务异常");
					}

				}
			}
			
			@Override
			public void onRpcException(int exceptionIndex, String msg, Object... obj) {
				super.onRpcException(exceptionIndex, msg, obj);
				ForgetPasswordSettingActvivty.this.dismissProgressDialog();
			}
			
			@Override
			public void excute(Object... obj) {
				// Arguments arrive in the order given to start(): account first, then password.
				String account = (String) obj[0];
				String pwd = (String) obj[1];
				LoginRequest loginRequest = new LoginRequest<LoginResult>(mThis);
				loginRequest.setParams(account, pwd, "");
				loginRequest.onReq(this, LoginResult.class);
			}
		};
		loginExcutor.setShowProgressDialog(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.title_back:
			goBack();
			break;
		case R.id.confirm_btn:
			newPassword = new_password.getText().toString();
			String qnewPwd = qnew_password.getText().toString();
			// Length must be 6 to 20 inclusive: a 5-character entry shows the hint and returns
			// before the match check, so no request is sent.
			if (newPassword.length() < 6 || newPassword.length() > 20) {
				SingleToast.ShowToast(mThis, "请输入6-20位数字、字母（区分大小写）组合");
				return;
			}
			if (!TextUtils.equals(newPassword, qnewPwd)) {
				SingleToast.ShowToast(mThis, "两次密码输入不一致");
				return;
			}
			// newPassword is kept in the field so the chained login and the saved login data use
			// the same value the server accepted.
			modifyExcutor.start(newPassword);
		
			break;

		default:
			break;
		}

	}
	
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg2 says which request the message answers and arg1 == 1 marks a successful
			// transport; 100 handles the password change, and a status 1 reply starts a login
			// through CONNUTILL that names this handler and 200, the code the next branch reads.
			if (msg.arg2 == 100) {
				if (msg.arg1 == 1) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						if (obj.optInt("status") == 1) {
							if (StringUtil.checkString(phoneNumber) && StringUtil.checkString(qnew_password.getText().toString())) {
								SingleToast.ShowToast(mThis, "密码设置成功！");
								SharedPreferences shared = BaiduidShared.getSharedPreferences(mThis);
								SharedPreferences Login_shared = LoginShared.getSharedPreferences(mThis);
								MyApplication.CONNUTILL.userlogin(phoneNumber, qnew_password.getText().toString(), Login_shared.getString("userid", ""),
										shared.getString("channelId", ""), messageHandler, 200);
							} else {
								// Each exit here that does not start the login closes the progress
								// dialog, so it is not left open when the flow stops.
								if (ProgressDialogs.isShowings()) {
									ProgressDialogs.clones();
								}
								SingleToast.ShowToast(mThis, "请输入您的帐号和密码");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (ProgressDialogs.isShowings()) {
							ProgressDialogs.clones();
						}
					}
				} else {
					if (ProgressDialogs.isShowings()) {
						ProgressDialogs.clones();
					}
					SingleToast.ShowToast(mThis, "网络异常，请重试！");
				}
			}
			if (msg.arg2 == 200) {
				// Closed before any parsing, so every outcome of the login reply leaves the dialog
				// closed.
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// The outer status must be 1 for the data object to be read; the inner
						// status gives the login result with the same 1, 2, 3 meanings as the
						// loginExcutor callback, and an outer status other than 1 falls through
						// with no message.
						if (jsonObject.getInt("status") == 1) {
							JSONObject dataJson = jsonObject.getJSONObject("data");
							int status = dataJson.getInt("status");
							if (status == 1) {
								ParseJSONDate.parseUserLogin(dataJson, mThis,qnew_password.getText().toString(), "dwb");
								saveArray(dataJson.optString("account"));
								int size = MyApplication.activitylist.size();
								String verifyNmae = ForgetPasswordVerifyActvivty.class.getName();
								String pwdNmae = ForgetPasswordActvivty.class.getName();
								String loginNmae = LoginActivity.class.getName();
								// Walks from the newest entry down to index 1, finishing the
								// verify, forgot-password and login screens before this one
								// closes.
								for (int i = size - 1; i > 0; i--) {
									String name = MyApplication.activitylist.get(i).getClass().getName();
									if (StringUtil.equal(name, verifyNmae) || StringUtil.equal(name, pwdNmae) || StringUtil.equal(name, loginNmae)) {
										MyApplication.activitylist.get(i).finish();
									}
								}
								ForgetPasswordSettingActvivty.this.finish();
							} else if (status == 2) {
								SingleToast.ShowToast(mThis, "该帐号还未注册,请选注册");
							} else if (status == 3) {
								SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
							} else {
								SingleToast.ShowToast(mThis, "服务异常");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						SingleToast.ShowToast(mThis, "数据错误!");
					}
					
				}else {
					//网络连接失败
					SingleToast.ShowToast(mThis, "网络连接失败，请重试");
				}
			}
		}
	}

}
