/*
 * Lets a user whose phone number has just been bound choose a password, then logs in with that
 * password. Confirm checks both fields and starts modifyExcutor, and its success callback starts
 * loginExcutor with the same phone number and password. The password is kept in a field between
 * the two requests so the login callback can store it with the account. A successful login saves
 * the account and its addresses, then finishes with RESULT_OK or 200, depending on the isShared
 * extra. MessageHandler runs on the main looper and handles replies whose arg2 marks a bind (200)
 * or a login (100); a bind success starts a login whose reply comes back to the same handler.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.data.shared.UserAccountShared;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.http.ModifyPwdNickRequest;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.model.result.ModifyPwdNickResult;
import com.alrano.ordermeal.util.ParseJSONDate;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundPhoneSetPasswordActivity extends ActivityDwb {
	private EditText new_password,repetition_new_password;
	private Button bBack,confirm;
	private TextView tTitle;
	/**
	 * Started only from modifyExcutor's success callback, so it always runs after the password has
	 * been stored on the server.
	 */
	private RpcExcutor<LoginResult> loginExcutor;
	private RpcExcutor<ModifyPwdNickResult> modifyExcutor;

	/**
	 * phoneNumber comes from the launching intent. password is written by modifyExcutor.excute and
	 * read again by loginExcutor.onRpcFinish when the account is saved.
	 */
	private String phoneNumber,password;
	/**
	 * Chooses the finishing result code: RESULT_OK when true, 200 otherwise.
	 */
	private boolean isShared=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.boundphonesetpassword);
		Looper looper = Looper.getMainLooper();
		// Created on the main looper so its handleMessage can touch views and show toasts
		// directly.
		this.messageHandler = new MessageHandler(looper);
		initView();
		initData();


	}
	@Override
	protected void initView(){
		super.initView();
		tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("设置密码");
		new_password=(EditText) findViewById(R.id.new_password);
		repetition_new_password=(EditText) findViewById(R.id.repetition_new_password);
		confirm=(Button) findViewById(R.id.confirm);
		// Stays disabled until the text watchers see both fields non-blank.
		confirm.setEnabled(false);
		bBack = (Button) findViewById(R.id.title_back);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length that StringUtil.length reports must fall within 6 to 20 inclusive. A
				// 5-character entry is rejected with a toast and focus moves back to the first
				// field; a 20-character entry passes.
				if(StringUtil.length(new_password.getText().toString())>20||StringUtil.length(new_password.getText().toString())<6){
					Toast.makeText(mThis, "请输入6-20位数字、字母（区分大小写）组合",
							Toast.LENGTH_LONG).show();
					new_password.requestFocus();
					new_password.setFocusable(true);
					new_password.setFocusableInTouchMode(true);
					return;
				}
				// The comparison is exact, so a difference in case alone counts as a mismatch and
				// focus moves to the second field.
				if(!repetition_new_password.getText().toString().equals(new_password.getText().toString())){
					Toast.makeText(mThis, "两次密码输入不一致",
							Toast.LENGTH_LONG).show();
					repetition_new_password.requestFocus();
					repetition_new_password.setFocusable(true);
					repetition_new_password.setFocusableInTouchMode(true);
					return;
				}
				LoginShared.getSharedPreferences(mThis);
				// The checked password is the only input. excute reads it as input[0] and saves it
				// in the password field.
				modifyExcutor.start(new_password.getText().toString());
			}
		});
		new_password.addTextChangedListener(new addTextWatcher(1));
		repetition_new_password.addTextChangedListener(new addTextWatcher(2));

	}
	@Override
	protected void initData() {
		super.initData();
		// Read before initRpcExcutor so the executors' callbacks see the phone number and flag
		// they need.
		phoneNumber=getIntent().getStringExtra("phone");
		isShared=getIntent().getBooleanExtra("isShared", false);
		initRpcExcutor();
	}
	/**
	 * One class serves both password fields; state 1 edits new_password and state 2 edits
	 * repetition_new_password.
	 */
	class addTextWatcher implements TextWatcher{
		/**
		 * The last text this watcher wrote into its field. Comparing against it stops the setText
		 * call below from filtering the text again in an endless loop.
		 */
		String tmp;
		int state;
		addTextWatcher(int assState){
			state=assState;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable editSms) {
			// Strip underscores from the typed password
			if(state==1){
				String str =editSms.toString();
				// Typing "ab_c" yields tmp "abc", and setText fires this method again with "abc".
				// That text equals tmp, so the method returns at once.
				if (str.equals(tmp)) return;

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if ("_".indexOf(str.charAt(i)) < 0) sb.append(str.charAt(i));
				}
				tmp = sb.toString();
				new_password.setText(tmp);
				new_password.invalidate();
				// Moves the cursor to the end, because setText would otherwise reset its position.
				new_password.setSelection(new_password.getText().toString().length());
			}else if(state==2){
				String str =editSms.toString();
				if (str.equals(tmp)) return;

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if ("_".indexOf(str.charAt(i)) < 0) sb.append(str.charAt(i));
				}
				tmp = sb.toString();
				repetition_new_password.setText(tmp);
				repetition_new_password.invalidate();
				repetition_new_password.setSelection(repetition_new_password.getText().toString().length());
			}

			// Spaces are removed only for this check, so a field holding only spaces counts as
			// empty and keeps confirm disabled.
			if(!new_password.getText().toString().replaceAll(" ", "").equals("")
					&&!repetition_new_password.getText().toString().replaceAll(" ", "").equals("")){
				confirm.setEnabled(true);
			}else{
				confirm.setEnabled(false);
			}
		}


	}
	/**
	 * Stores MyApplication.addrsList in the preferences named by pref_name. The count goes under
	 * "orderList_size" and each entry's toString under "Status_<index>"; three addresses give keys
	 * Status_0 to Status_2.
	 */
	public void saveArray(String pref_name)
	{
		SharedPreferences.Editor mEdit1 = AccountShared.getEditor(mThis,pref_name);
		mEdit1.putInt("orderList_size", MyApplication.addrsList.size());
		for(int i=0;i<MyApplication.addrsList.size();i++){
			mEdit1.remove("Status_" + i);
			mEdit1.putString("Status_" + i, MyApplication.addrsList.get(i).toString());
		}
		mEdit1.commit();
	}

	@Override
	protected void goBack() {
		super.goBack();
		// Closes this screen after the base class's back handling.
		finish();
	}
	/**
	 * Must run before confirm can be used, because the confirm listener calls modifyExcutor.start
	 * on this object.
	 */
	private void initRpcExcutor(){
		modifyExcutor = new RpcExcutor<ModifyPwdNickResult>(mThis) {

			@Override
			public void excute(Object... input) {
				password=(String) input[0];
				ModifyPwdNickRequest<ModifyPwdNickResult> modifyRequest = new ModifyPwdNickRequest<ModifyPwdNickResult>(mThis);
				// The first argument "1" and the two empty strings are sent as fixed values; only
				// the phone number and the new password vary.
				modifyRequest.setParams("1", phoneNumber, "", "", password);
				modifyRequest.onReq(this, ModifyPwdNickResult.class);
			}

			@Override
			public void onRpcFinish(ModifyPwdNickResult result, Object... input) {
				super.onRpcFinish(result, input);
				if (null == result) {
					return;
				}
				// A flag of 1 means the password was set. The progress dialog is not dismissed on
				// this branch, so it stays up through the login that follows, and the login
				// callbacks close it.
				if (1==result.flag) {
					SingleToast.ShowToast(mThis,
							"密码设置成功！");
					loginExcutor.start(phoneNumber, password);

				} else {
					// On failure no login follows, so the dialog is closed here.
					dismissProgressDialog();
					SingleToast.ShowToast(mThis,
							"密码设置失败");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... input) {
				super.onRpcException(code, msg, input);
				dismissProgressDialog();
			}
		};
		// Both executors show a progress dialog, and every finish or error callback except the
		// modify success path calls dismissProgressDialog.
		modifyExcutor .setShowProgressDialog(true);

		loginExcutor = new RpcExcutor<LoginResult>(mThis) {

			@Override
			public void excute(Object... input) {
				// The order of the arguments matches loginExcutor.start(phoneNumber, password):
				// the account first, then the password.
				String account = (String) input[0];
				String pwd = (String) input[1];
				LoginRequest<LoginResult> loginRequest = new LoginRequest<LoginResult>(mThis);
				loginRequest.setParams(account, pwd, "");
				loginRequest.onReq(this, LoginResult.class);
			}

			@Override
			public void onRpcFinish(LoginResult result, Object... input) {
				super.onRpcFinish(result, input);
				// The dialog is dismissed before the null check, so it closes even when no result
				// arrives.
				dismissProgressDialog();
				if (null == result) {
					return;
				}
				int status = result.status;
				// Status 1 is a successful login, 2 an unregistered account and 3 a wrong
				// password; any other value is shown as a service error.
				if (status == 1) {
					final String account = result.account;
					UserAccountShared.put(
							mThis,
							"account",
							account);
					// Saves the password that modifyExcutor stored, and marks the login type as
					// "dwb".
					LoginShared.saveAccount(mThis, result, password, "dwb", "dwb");
					SelectAddressShared.clear(mThis,
							account);
					AccountShared.saveAddressArray(mThis,
							account);
					// The caller tells the two outcomes apart by result code: RESULT_OK when
					// launched with isShared, 200 otherwise.
					if(isShared){
						setResult(RESULT_OK);
						finish();
					}else{
						setResult(200);
						finish();
					}
				}else if(status==2){
					SingleToast.ShowToast(mThis, "该帐号还未注册,请选注册");
				}else if(status==3){
					SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
				}else{
					SingleToast.ShowToast(mThis, "服务异常");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... input) {
				super.onRpcException(code, msg, input);
				dismissProgressDialog();
			}
		};
		loginExcutor.setShowProgressDialog(true);
	}
	/**
	 * Handles replies from MyApplication.CONNUTILL. arg2 picks the flow, 100 for a login reply and
	 * 200 for a bind reply, and arg1 equal to 1 means the request succeeded with the JSON text in
	 * obj.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any open progress dialog is closed first, before the success or failure of the reply
			// is looked at.
			if (msg.arg2 == 100) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					try {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						int status = jsonObject.getInt("status");
						if (status == 1) {
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							status = dataJson.getInt("status");
							if (status == 1) {
								SharedPreferences mpreferences = SinaLoginShared
										.getSharedPreferences(mThis);
								String sina = mpreferences.getString(
										"sina", "");
								// The stored "sina" preference names the login type, and each type
								// goes to its own ParseJSONDate parser. An unknown value skips
								// parsing but still saves addresses and finishes.
								if (sina.equals("sina") || sina.equals("qq")||sina.equals("weixin")) {
									ParseJSONDate.parseAuthoLogin(dataJson,
											mThis, sina);
								} else if (sina.equals("dwb")) {
									ParseJSONDate
											.parseUserLogin(
													dataJson,
													mThis,
													mpreferences.getString(
															"uid",
															""), sina);
								} else if (sina.equals("bdwb")) {
									ParseJSONDate.parseNoUserLogin(dataJson,
											mThis, "", sina);
								} else if (sina.equals("kdwb")) {
									ParseJSONDate.parsePhoneLogin(dataJson,
											mThis, "", sina);

								}
								// Addresses are saved under a preference file named after the
								// account returned in the login data.
								saveArray(dataJson.optString("account"));
								if(isShared){
									setResult(RESULT_OK);
									finish();
								}else{
									setResult(200);
									finish();
								}
							} else if (status == 2) {
								Toast.makeText(BoundPhoneSetPasswordActivity.this, "数据加载失败！",
										Toast.LENGTH_SHORT).show();
							} else if (status == 3) {
								Toast.makeText(BoundPhoneSetPasswordActivity.this, "数据加载失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BoundPhoneSetPasswordActivity.this, "数据加载失败！",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(BoundPhoneSetPasswordActivity.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(BoundPhoneSetPasswordActivity.this, "数据加载失败！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(BoundPhoneSetPasswordActivity.this, "网络连接失败，请重试！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			if(msg.arg2 == 200){
				if (msg.arg1 == 1) {
					try {
						JSONObject obj=new JSONObject(msg.obj.toString());
						int status = obj.optInt("status");
						if(status == 1){
							JSONObject data = obj.getJSONObject("data");
							int flag = data.getInt("flag");
							// A flag of 1 means the bind succeeded. A login call of the stored
							// type is then made with messageHandler and tag 100, so its reply
							// comes back to the 100 branch above.
							if(flag == 1){
								SharedPreferences shareds = LoginShared
										.getSharedPreferences(BoundPhoneSetPasswordActivity.this.mThis);
								SharedPreferences baiduid = BaiduidShared.getSharedPreferences(BoundPhoneSetPasswordActivity.this.mThis);
								Toast.makeText(BoundPhoneSetPasswordActivity.this.mThis, "绑定成功！", Toast.LENGTH_LONG).show();
								SharedPreferences mpreferences = SinaLoginShared
										.getSharedPreferences(BoundPhoneSetPasswordActivity.this.mThis);
								String sina = mpreferences.getString("sina", "");
								// For "sina" and "qq" the saved token is used only if it has not
								// expired.
								if (sina.equals("sina") || sina.equals("qq")) {
									SimpleDateFormat sdFormat = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm:ss");
									String date = sdFormat
											.format(new Date());
									// The current time and the stored expiry are compared as
									// strings. This works because the "yyyy/MM/dd HH:mm:ss"
									// pattern has fixed-width fields ordered from largest unit to
									// smallest, so string order matches time order.
									if (date.compareTo(mpreferences.getString("expires_in",
											"")) <= 0) {
										MyApplication.CONNUTILL.qqandweiboLogin(mpreferences.getString(
												"uid", ""),"", mpreferences.getString(
												"token", ""), baiduid.getString("channelId", ""), sina, messageHandler, 100);
									} else {
										// When the token has expired, a caller that passed
										// isShared gets RESULT_OK; otherwise the login screen is
										// opened in place of this one.
										if(isShared){
											SingleToast.ShowToast(BoundPhoneSetPasswordActivity.this.mThis,
													"token时间过期，请重新登录!");
											setResult(RESULT_OK);
											finish();
										}else{
											Toast.makeText(BoundPhoneSetPasswordActivity.this,
													"token时间过期，请重新登录!", Toast.LENGTH_LONG)
													.show();
											Intent intent = new Intent(
													BoundPhoneSetPasswordActivity.this.mThis,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}

									}
								} else if (sina
										.equals("weixin")) {
									MyApplication.CONNUTILL.wxandweiboLogin(mpreferences.getString(
											"token", ""),"", mpreferences.getString(
											"uid", ""), baiduid.getString("channelId", ""), "weixin", messageHandler, 100);
								} else if (sina.equals("dwb")) {
									MyApplication.CONNUTILL.userlogin(
											mpreferences.getString("token",
													""),
											mpreferences.getString("uid", ""),
											"", baiduid.getString("channelId", ""), messageHandler, 100);

								}else if(sina.equals("bdwb")){
									// Unlike the "dwb" case, "bdwb" defaults the token to "0" and
									// passes the saved userid from the login preferences.
									MyApplication.CONNUTILL.userlogin(mpreferences.getString(
											"token", "0"), mpreferences.getString(
											"uid", ""), shareds.getString("userid", ""),  baiduid.getString("channelId", ""), messageHandler, 100);
								}else if(sina.equals("kdwb")){
									MyApplication.CONNUTILL.Verifylogin(mpreferences.getString("token", "0"),
											shareds.getString("userid", ""), 1,
											 baiduid.getString("channelId", ""), messageHandler, 100);
								}

							}else{
								Toast.makeText(BoundPhoneSetPasswordActivity.this, "绑定失败！", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(BoundPhoneSetPasswordActivity.this, "网络异常，请重试！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(BoundPhoneSetPasswordActivity.this,
							"网络异常，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Assigned in onCreate and passed to CONNUTILL calls as the reply target.
	 */
	private MessageHandler messageHandler;
}
