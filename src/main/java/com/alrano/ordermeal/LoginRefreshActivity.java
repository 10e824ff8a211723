/*
 * Drives the login screen: account-and-password login, a phone-verification login in a separate
 * screen, and QQ, Sina and WeChat login through the Umeng social SDK. Text watchers keep
 * `loginName`/`loginPass` in step with the fields and enable the login button only when both pass
 * `StringUtil.checkString`. Account login goes through `loginExcutor`. Each third-party route
 * first authorizes and writes its token data to `SinaLoginShared`, then hands off to
 * `otherLoginExcutor`. A successful response saves the account, sets `RESULT_OK` and finishes the
 * activity. `onCreate` must call `initView` before `initData`, because `initData` writes to views
 * and builds the executors.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.data.shared.UserAccountShared;
import com.alrano.ordermeal.entity.User;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.http.ThirdPartyLoginRequest;
import com.alrano.ordermeal.model.ThirdParty;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.GetAccessTokenTask;
import com.alrano.ordermeal.util.LogOut;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginRefreshActivity extends ActivityDwb implements
		View.OnClickListener {

	private Button bLogin;
	private ImageView qqLogin, sinaLogin, wechatLogin, bBack , deleteName, deletePwd, showPwd;
	private TextView bOtherLogin, bForget, bRegister, tTitle, quickLogin;
	private EditText eName, ePassword;
	/**
	 * Kept in sync with the name field by the text watcher and re-read in `login()`.
	 */
	public String loginName = "";
	/**
	 * Kept in sync with the password field. `loginExcutor` reads it again when the response
	 * arrives, to pass it to `LoginShared.saveAccount`.
	 */
	public String loginPass = "";

	private SharedPreferences loginShared;
	/**
	 * Read from the "centrestate" intent extra, defaulting to 0. A value of 1 shows a close
	 * button, and back then returns `RESULT_CANCELED` with a roll-down exit animation instead of
	 * the app exit prompt.
	 */
	private int centrestate;
	private LinearLayout network_layout;

	/**
	 * Progress dialog shown while a login request runs. Every response and error path dismisses it
	 * when it is non-null.
	 */
	private ProgressDialog pDialog;

	/**
	 * Request code for the phone-verification login screen, matched in `onActivityResult`.
	 */
	private static final int NO_NUM_LOGIN = 2011;
	private LinearLayout otherLoginLayout;
	private ImageView otherLoginBack;
	private IWXAPI api;
	/**
	 * True only when the installed WeChat reports an API level at or above the threshold checked
	 * in `initData`. It gates the WeChat button.
	 */
	private boolean isPaySupported ;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_login);
		setMobclickAgent("LoginPageView");
		initView();
		initData();
	}

	@Override
	protected void initView(){
		super.initView();
		bLogin = (Button) this.findViewById(R.id.mbtn_logint);
		// Stays disabled until both fields hold valid text, as decided by `isNextstep`.
		bLogin.setEnabled(false);
		bOtherLogin = (TextView) this.findViewById(R.id.other_login);
		otherLoginLayout = (LinearLayout) findViewById(R.id.other_login_layout);
		otherLoginBack = (ImageView) findViewById(R.id.other_login_back);
		
		sinaLogin = (ImageView) findViewById(R.id.sina_login);
		wechatLogin = (ImageView) findViewById(R.id.wechat_login);
		qqLogin = (ImageView) findViewById(R.id.qq_login);
		
		eName = (EditText) this.findViewById(R.id.username);
		ePassword = (EditText) this.findViewById(R.id.password);
		tTitle = (TextView) this.findViewById(R.id.title_name);
		bBack = (ImageView) this.findViewById(R.id.title_back);
		bForget = (TextView) this.findViewById(R.id.forget_password);
		bRegister = (TextView) this.findViewById(R.id.title_register);
		quickLogin = (TextView) this.findViewById(R.id.rapid_loginr);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		deleteName = (ImageView) this.findViewById(R.id.delete_name);
		deletePwd = (ImageView) this.findViewById(R.id.delete_password);
		showPwd = (ImageView) this.findViewById(R.id.show_password);

		// Both fields share one watcher type, so any edit re-runs `listenrEditText` for both
		// fields.
		eName.addTextChangedListener(new addTextWatcher());
		ePassword.addTextChangedListener(new addTextWatcher());
		deleteName.setOnClickListener(this);
		deletePwd.setOnClickListener(this);
		showPwd.setOnClickListener(this);
		bForget.setOnClickListener(this);
		bRegister.setOnClickListener(this);
		quickLogin.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		
		sinaLogin.setOnClickListener(this);
		wechatLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		bLogin.setOnClickListener(this);
		bBack.setOnClickListener(this);
		bOtherLogin.setOnClickListener(this);
		otherLoginBack.setOnClickListener(this);

		// The no-network banner starts visible when `MyApplication.isnetwork` is 0.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// Registers the banner in the application-wide list. `onDestroy` removes it, so this add
		// and that remove must stay paired.
		MyApplication.listlayout.add(network_layout);
		
		// The clear icon for the name shows only while the field has focus and holds text, and
		// hides whenever focus leaves.
		eName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (eName.getText().toString().length() > 0) {
						deleteName.setVisibility(View.VISIBLE);	
					}
				} else {
					deleteName.setVisibility(View.GONE);
				}
			}
		});
		
		// On focus the show-password icon always appears, while the clear icon needs text. Losing
		// focus hides only the clear icon.
		ePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (ePassword.getText().toString().length() > 0) {
						deletePwd.setVisibility(View.VISIBLE);	
					}
					showPwd.setVisibility(View.VISIBLE);
				} else {
					deletePwd.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	@Override
	protected void initData(){
		super.initData();
		// The executors must exist before any click reaches `login()` or the third-party handlers,
		// which call `start` on them.
		initRpcExcutor();
		centrestate = getIntent().getIntExtra("centrestate", 0);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mThis, "YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The result feeds the WeChat branch in `onClick`, which shows an install prompt when this
		// is false.
		isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		loginShared = LoginShared.getSharedPreferences(mThis);
		bBack.setVisibility(View.GONE);
		tTitle.setText("登录");
		if (centrestate == 1) {
			bBack.setVisibility(View.VISIBLE);
			bBack.setImageResource(R.drawable.close_white);
		}

		// Prefills the name with the last account saved by a successful account login in
		// `loginExcutor`.
		eName.setText(UserAccountShared.getString(mThis, "account"));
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
	 * Requires both cached strings to pass `StringUtil.checkString`. For example, a filled name
	 * with an empty password leaves the button disabled.
	 */
	public void isNextstep() {
		if (StringUtil.checkString(loginName)
				&& StringUtil.checkString(loginPass)) {
			bLogin.setEnabled(true);
		} else {
			bLogin.setEnabled(false);
		}
	}

	/**
	 * Called after every edit to either field. It adjusts the clear and show-password icons, then
	 * refreshes the cached strings before `isNextstep` reads them. An empty password hides both
	 * password icons, even with focus.
	 */
	private void listenrEditText() {
		
		if (eName.getText().toString().length() > 0) {
			if (eName.hasFocus()) {
				deleteName.setVisibility(View.VISIBLE);	
			}
		} else {
			deleteName.setVisibility(View.GONE);
		}
		
		if (ePassword.getText().toString().length() > 0) {
			if (ePassword.hasFocus()) {
				deletePwd.setVisibility(View.VISIBLE);	
			}
			showPwd.setVisibility(View.VISIBLE);
		} else {
			deletePwd.setVisibility(View.GONE);
			showPwd.setVisibility(View.GONE);
		}
		
		loginName = eName.getText().toString();
		loginPass = ePassword.getText().toString();
		isNextstep();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 免账号登录回调
		if (NO_NUM_LOGIN == requestCode) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
		}
		// 微信登录回调
		if (requestCode == 200) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
			if (data != null) {
				String code = data.getStringExtra("code");
				GetAccessTokenTask accessTokenTask = new GetAccessTokenTask(
						code);
				accessTokenTask.execute();
			}
		}
		
		// Request 100 is the register screen, started by `register()`. A result code of 100 puts
		// the returned "phone" extra into the name field.
		if (requestCode == 100 && resultCode == 100) {
			eName.setText(data.getStringExtra("phone"));
		}
		
	}

	public void goMain() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Status 2 shows a wrong-account message and status 3 a wrong-password message. Any other
	 * status sends an empty string to the toast.
	 */
	public void resultDisplay(int status) {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		String str = "";
		if (status == 2) {
			str = "请输入正确的账号";
		} else if (status == 3) {
			str = "请输入正确的密码";
		}
		SingleToast.ShowToast(mThis, str);
	}

	public void resultFailue() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With `centrestate` 1, back cancels and closes with the roll-down animation. Otherwise it
		// hands off to `AppUtil.showExit`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (centrestate == 1) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			} else {
				AppUtil.showExit(mThis);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes the banner from the shared list before teardown, matching the add in `initView`.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	@Override
	protected void goBack() {
		super.goBack();
		setResult(RESULT_CANCELED);
		finish();
		// The roll-down animation only applies when the screen was opened with `centrestate` 1,
		// the same condition as the back key.
		if (centrestate == 1) {
			overridePendingTransition(0, R.anim.roll_down);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.title_back:
			goBack();
			break;
		case R.id.delete_name:
			eName.setText("");
			break;
		case R.id.delete_password:
			ePassword.setText("");
			break;
		case R.id.show_password:
			showPassword();
			break;
		case R.id.mbtn_logint:
			login();
			break;
		case R.id.forget_password:
			forgetPassword();
			break;
		case R.id.rapid_loginr:
			noAccountLogin();
			break;
		case R.id.other_login:
			otherLoginLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.other_login_back:
			otherLoginLayout.setVisibility(View.GONE);
			break;
		case R.id.wechat_login:
			// A WeChat handler is registered with the social SDK on each tap before authorization
			// starts.
			if (isPaySupported) {
				UMWXHandler wxHandler = new UMWXHandler(mThis, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
				wxHandler.addToSocialSDK();
				login(SHARE_MEDIA.WEIXIN);
			} else {
				SingleToast.ShowToast(mThis, "请安装微信!");
			}
			break;
		case R.id.sina_login:
			// The Sina SSO handler and callback URL go onto the shared controller config, where
			// `onActivityResult` later looks up the handler by request code.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.qq_login:
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mThis, "YOUR_QQ_APP_ID",
					"YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.title_register:
			register();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The tag records the current mode. When the tag is not "pwd", the field is masked and tagged
	 * "pwd"; otherwise the tag is cleared and the text shown.
	 */
	private void showPassword() {
		String tag = (String) ePassword.getTag();
		if (!TextUtils.equals("pwd", tag)) {
			ePassword.setTag("pwd");
			showPwd.setImageResource(R.drawable.pwd_visible_bg);
	        ePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			ePassword.setTag("");
			showPwd.setImageResource(R.drawable.pwd_gone_bg);
			ePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// The cursor moves back to the end of the text after the input type changes.
		ePassword.setSelection(ePassword.getText().toString().length());
	}
	
	private void wxLogin(){
	}

	/**
	 * Re-reads both fields instead of trusting the cached strings. If either fails `checkString`
	 * it shows a toast and sends nothing. Otherwise it shows the dialog and starts `loginExcutor`
	 * with name then password.
	 */
	private void login() {
		loginName = eName.getText().toString();
		loginPass = ePassword.getText().toString();
		User user = new User();
		user.setUserName(loginName);
		user.setPassWord(loginPass);
		if(!(StringUtil.checkString(loginName) && StringUtil.checkString(loginPass))) {
			SingleToast.ShowToast(mThis, "请输入您的帐号和密码");
			return;
		}
		pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
		loginExcutor.start(loginName,loginPass);
	}

	private void forgetPassword() {
		Intent intent = new Intent(mThis, ForgetPasswordActvivty.class);
		startActivity(intent);
	}

	private void register() {
		MobclickAgent.onEvent(mThis, "StartRegeditEvent");
		Intent intent = new Intent(mThis, Register1Actvivty.class);
		// Uses request code 100, so `onActivityResult` can copy a registered phone number into the
		// name field.
		startActivityForResult(intent, 100);
	}

	/**
	 * 免账号登陆
	 */
	private void noAccountLogin() {
		Intent intent = new Intent(mThis, LoginVerifyActvivty.class);
		// A `RESULT_OK` from this screen also finishes the login screen, through
		// `onActivityResult`.
		startActivityForResult(intent, NO_NUM_LOGIN);
	}

	/**
	 * 第三方登录
	 */
	private void login(final SHARE_MEDIA platform) {
		// Starts OAuth on the shared controller. Only `onComplete` acts on the result.
		mController.doOauthVerify(mThis, platform, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// An empty or missing "uid" counts as failed authorization. Otherwise the platform
				// picks the handler: QQ and Sina use the bundle directly, and WeChat first fetches
				// profile info.
				String uid =value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					if (SHARE_MEDIA.QQ == platform) {
						qqLoginData(value);
					} else if (SHARE_MEDIA.SINA == platform) {
						sinaLoginData(value);
					} else if (SHARE_MEDIA.WEIXIN == platform) {
						getUserInfo( platform,value);
					}
				} else {
					Toast.makeText(mThis, "授权失败...", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});
	}

	private void qqLoginData(Bundle value) {
		// Proceeds only when "ret" is 0, and a missing "ret" reads as -1. For any other value no
		// request is sent.
		int status = value.getInt("ret",-1);
		if (status == 0) {
			// The expiry is "expires_in" seconds from now, in milliseconds. For example, 7200 adds
			// 7,200,000 ms before the timestamp is formatted.
			Long s = System.currentTimeMillis()+Long.valueOf(value.getString("expires_in"))*1000;
            String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));
		
			 String openId = value.getString("openid");
	         String access_token=value.getString("access_token");
	         
	         SharedPreferences.Editor editor = SinaLoginShared.getEditor(mThis);
	         editor.putString("token", access_token);
	         editor.putString("uid", openId);
	         // The "sina" key stores the platform name; for this route it is "qq".
	         editor.putString("sina", "qq");
	         editor.putString("expires_in", date);
	         editor.putString("userid", "");
	         editor.commit();
	         pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
	         // Parameters go in as token, openid, platform, matching the order that
	         // `otherLoginExcutor.excute` reads them.
	         otherLoginExcutor.start(access_token, openId,ThirdParty.QQ);
		}
	}

	private void sinaLoginData(Bundle value) {
		String uid = value.getString("uid");
		value.getString("access_secret");
		String expires_in = value.getString("expires_in");
		String access_key = value.getString("access_key");
		// Falls back to "access_token" when "access_key" is null by `StringUtil.isNull`, so either
		// bundle form gives a token.
		if (StringUtil.isNull(access_key)) {
			access_key = value.getString("access_token");
		}
		Long s = System.currentTimeMillis()+Long.valueOf(expires_in)*1000;
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));
        
        SharedPreferences.Editor editor = SinaLoginShared.getEditor(mThis);
		String str[] = new String[] { access_key, uid, "sina" };
		editor.putString("token", str[0]);
		editor.putString("uid", str[1]);
		editor.putString("sina", str[2]);
		editor.putString("expires_in", date);
		editor.putString("userid", "");
		editor.commit();
		
		pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
		otherLoginExcutor.start(str[0], str[1], ThirdParty.SINA);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(final SHARE_MEDIA platform,final Bundle value) {
		mController.getPlatformInfo(mThis, platform, new SocializeListeners.UMDataListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A null info map ends the flow with no request and no message.
				if (info == null) {
					return;
				}
				if (SHARE_MEDIA.WEIXIN == platform) {
					wxLoginData(value, info);
				}
			}
		});
	}

	private void wxLoginData(Bundle value, Map<String, Object> info) {
		SinaLoginShared.getSharedPreferences(mThis);
		BaiduidShared.getSharedPreferences(mThis).getString("channelId",
				"");
		SharedPreferences.Editor editor = SinaLoginShared.getEditor(mThis);
		// Stores the unionid under "token" and the nickname under "uid". Both values are read from
		// the profile map with `toString`.
		String unionid = info.get("unionid").toString();
		String nickname = info.get("nickname").toString();
		String expires_in = value.getString("expires_in");
		Long s = System.currentTimeMillis()+Long.valueOf(expires_in)*1000;
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));
		editor.putString("token", unionid);
		editor.putString("uid", nickname);
		editor.putString("sina", "weixin");
		editor.putString("userid", "");
		editor.commit();
		
		pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
		// The nickname goes in first and the unionid second, so `excute` passes the nickname as
		// the request's token and the unionid as its openid.
		otherLoginExcutor.start(nickname, unionid, ThirdParty.W_CHAT);
	}
	
	class addTextWatcher implements TextWatcher {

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
			listenrEditText();
		}
	}
	
	/**
	 * Runs the account-and-password request. Its start parameters are account then password.
	 */
	private RpcExcutor<LoginResult> loginExcutor;
	/**
	 * Runs the third-party request. Its start parameters are token, openid and a `ThirdParty`
	 * value.
	 */
	private RpcExcutor<LoginResult> otherLoginExcutor;
	private void initRpcExcutor() {
		loginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String account = (String) params[0];
				String pwd = (String) params[1];
				LoginRequest<LoginResult> loginRequest = new LoginRequest<LoginResult>(mThis);
				loginRequest.setParams(account, pwd);
				loginRequest.onReq(this, LoginResult.class);
			}
			
			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				// Dismisses both the base class dialog and this activity's `pDialog`, since either
				// may be showing.
				LoginRefreshActivity.this.dismissProgressDialog();
				if (null != pDialog) {
					pDialog.dismiss();
				}
				// A null result dismisses the dialogs and shows nothing. Status 1 is success, 2 an
				// unregistered account and 3 a password mismatch.
				if (null != result) {
					int status = result.status;
					if (status == 1) {
						MyApplication.isRefresh = true;

						String account = result.account;
						// Saves the account that `initData` will prefill next time, then resets
						// the stored address selection and refreshes the stored address list for
						// it.
						UserAccountShared.put(mThis, "account", account);
						MobclickAgent.onEvent(mThis, "AccountLoginEvent");
						LoginShared.saveAccount(mThis, result, loginPass, "dwb", "dwb");
						SelectAddressShared.clear(mThis, account);
						AccountShared.saveAddressArray(mThis, account);

						LoginRefreshActivity.this.setResult(Activity.RESULT_OK);
						LoginRefreshActivity.this.finish();
					} else if (status == 2) {
						SingleToast.ShowToast(mThis, "该帐号还未注册");
					} else if (status == 3) {
						SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
					} else {
						SingleToast.ShowToast(mThis, "服务异常");
					}
				}
			}
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				LoginRefreshActivity.this.dismissProgressDialog();
				if (null != pDialog) {
					pDialog.dismiss();
				}
			}
		};
		// The account route enables the executor's own progress dialog, while the third-party
		// route disables it at the end of `initRpcExcutor`.
		loginExcutor.setShowProgressDialog(true);
		
		otherLoginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String token = (String) params[0];
				String openid = (String) params[1];
				ThirdParty apitype = (ThirdParty) params[2];
				ThirdPartyLoginRequest<LoginResult> loginRequest = new ThirdPartyLoginRequest<LoginResult>(mThis);
				loginRequest.setParams(token, openid, apitype);
				loginRequest.onReq(this, LoginResult.class);
			}
			
			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				LoginRefreshActivity.this.dismissProgressDialog();
				if (null != pDialog) {
					pDialog.dismiss();
				}
				
				if (null != result) {
					String apitype = null;
					if (null != params) {
						// The platform name comes from the map in `params[0]` under "apitype". If
						// it is missing or empty, the result is ignored after the dialogs close.
						apitype = ((HashMap<String, String>)params[0]).get("apitype");
					}
					if (!TextUtils.isEmpty(apitype)) {
						LogOut.E("apitype:"+apitype);
                        int status = result.status;
                        // Any status other than 1 shows the generic service-error toast.
                        if (1 == status) {
                            MyApplication.isRefresh = true;
                            
                            String account = result.account;
                            // Passes no password, since third-party logins never hold one.
                            LoginShared.saveAccount(mThis, result, null, apitype, "");
                            
                            // QQ and Sina clear the address selection keyed by account plus
                            // userid, and WeChat by account alone. An unmatched apitype skips both
                            // the clear and the analytics event.
                            if (TextUtils.equals(apitype, ThirdParty.QQ.value)) {
                            	MobclickAgent.onEvent(mThis, "QQLoginEvent");
                            	SelectAddressShared.clear(mThis, account+result.userid);
							} else if (TextUtils.equals(apitype, ThirdParty.SINA.value)) {
								MobclickAgent.onEvent(mThis, "WeiBoLoginEvent");
								SelectAddressShared.clear(mThis, account+result.userid);
							} else if (TextUtils.equals(apitype, ThirdParty.W_CHAT.value)) {
								MobclickAgent.onEvent(mThis, "WeiXinLoginEvent");
								SelectAddressShared.clear(mThis, account);
							}
							AccountShared.saveAddressArray(mThis, account);

							LoginRefreshActivity.this.setResult(Activity.RESULT_OK);
							LoginRefreshActivity.this.finish();
                        } else {
                        	SingleToast.ShowToast(mThis, "服务异常");
                        }
					}
				}
			}
			 @Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				LoginRefreshActivity.this.dismissProgressDialog();
				if (null != pDialog) {
					pDialog.dismiss();
				}
			}
		};
		// This executor shows no dialog of its own, because each third-party path opens `pDialog`
		// before calling `start`.
		otherLoginExcutor.setShowProgressDialog(false);
	}
	
}
