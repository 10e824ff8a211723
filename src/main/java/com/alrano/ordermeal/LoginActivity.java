/*
 * Runs the sign-in screen, which offers account-and-password login, a popup of previously used
 * numbers, and QQ, Sina and WeChat login through the Umeng social service. Typing updates
 * loginName and loginPass through InputTextWatcher, which enables the login button only when both
 * fields pass StringUtil.checkString. A password login sends the pair through loginExcutor. A
 * third-party login first runs Umeng OAuth, stores the returned token in SinaLoginShared, and then
 * sends it through otherLoginExcutor. On a successful server reply, both paths save the account to
 * the shared-preference helpers and call goStopNotice, which either opens the stop notice or
 * leaves through goHome. onCreate must call initView before initData, because initData writes into
 * the views that initView looks up.
 */
package com.alrano.ordermeal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.adapter.HistoryPhoneListAdapter;
import com.alrano.ordermeal.adapter.HistoryPhoneListAdapter.DataChangeListener;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.BaiduidShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.data.shared.UserAccountShared;
import com.alrano.ordermeal.entity.LocalPhone;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.http.ThirdPartyLoginRequest;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.model.ThirdParty;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DisplayUtil;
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
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends ActivityDwb implements OnClickListener {

	/**
	 * Holds the same value, 2011, as NO_NUM_LOGIN, so onActivityResult cannot tell a
	 * forgot-password result from a quick-login result; both run the same requestCode branches.
	 */
	private final static int FIND_PWD = 2011;

	/**
	 * 免号登录回调
	 */
	private static final int NO_NUM_LOGIN = 2011;

	private TextView registeTextView;
	/** 返回按钮 */
	private ImageView backImageView;
	private TextView titleTextView;
	/** 登陆按钮 */
	private Button loginButton;
	/** 用户名 */
	private EditText userNameEditText;
	/** 密码 */
	private EditText passwordEditText;
	/** 忘记密码 */
	private TextView forgetTextView;
	/** 其他方式登陆 */
	private TextView otherLoginTextView;
	/** 快速登录 */
	private TextView quickLogin;
	/** 新浪登陆 */
	private ImageView sinaLogin;
	/** 微信登陆 */
	private ImageView wechatLogin;
	/** QQ登陆 */
	private ImageView qqLogin;

	/**
	 * Root login layout; initView resizes it so its height is the screen height minus 130dp.
	 */
	private RelativeLayout layout;

	private LinearLayout otherLoginLayout;
	private ImageView otherLoginBack;
	/**
	 * Kept in step with the edit texts by InputTextWatcher and login(); on a successful password
	 * login loginPass is handed to LoginShared.saveAccount.
	 */
	public String loginName = "";
	public String loginPass = "";
	/**
	 * Banner shown when MyApplication.isnetwork is 0; it is added to MyApplication.listlayout in
	 * initView and removed again in onDestroy.
	 */
	private LinearLayout networkLayout;
	private ImageView choosePhone;
	private ImageView deleteName;
	/** 删除密码 */
	private ImageView deletePwd;
	/** 显示密码 */
	private ImageView showPwd;
	// 判断从哪里来
	private boolean isStart = false;
	/**
	 * Read from the "centrestate" intent extra, default 0. When it is 1, a close icon is shown and
	 * goBack returns result 0 with a roll-down animation instead of showing the exit prompt.
	 */
	private int centrestate;
	private IWXAPI api;
	/**
	 * True only when the installed WeChat reports an API level at or above the fixed threshold; it
	 * gates the WeChat login button.
	 */
	private boolean isPaySupported;
	/**
	 * One Umeng service instance shared by OAuth, SSO result forwarding in onActivityResult and
	 * the WeChat profile lookup.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Both executors are built in initRpcExcutor, which initData calls, so neither exists before
	 * onCreate has finished.
	 */
	private RpcExcutor<LoginResult> loginExcutor, otherLoginExcutor;
	/**
	 * Shown only by the third-party login paths; several callbacks dismiss it when it is non-null,
	 * so it may still be null if no third-party login has started.
	 */
	private ProgressDialog pDialog;
	// true: 点击后展开历史登录手机列表，false: 点击后收起列表
	private boolean isChoosePhoneEnabled = true;
	// true: 历史登录手机列表有数据，false:没数据
	private boolean isHistoricalPhoneListValid;
	/**
	 * Phone history loaded in initData, extended by savePhone, saved by login() and shown by
	 * showHistoryPhoneList; it may be null until the first login.
	 */
	private LocalPhone loginedPhone;

	/**
	 * Created lazily on first use and reused; finish() dismisses it if it is showing.
	 */
	private ListPopupWindow popupWindow;
	private HistoryPhoneListAdapter historicalPhoneListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_login);
		setMobclickAgent("LoginPageView");
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计用户登录页面页面访问
		MobclickAgent.onResume(mThis);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计用户登录页面页面停留时间
		MobclickAgent.onPause(mThis);
	}

	@Override
	protected void initView() {
		super.initView();
		//登录界面的背景
		layout = (RelativeLayout) findViewById(R.id.login_layout);
		//登录布局高度为屏幕高度减去130dp
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.height
				- DisplayUtil.dip2px(mThis, 130));
		layout.setLayoutParams(params);
		loginButton = (Button) findViewById(R.id.mbtn_logint);
		// Starts disabled; isNextstep enables it once both fields are non-empty by
		// StringUtil.checkString.
		loginButton.setEnabled(false);
		otherLoginTextView = (TextView) findViewById(R.id.other_login);
		otherLoginLayout = (LinearLayout) findViewById(R.id.other_login_layout);
		otherLoginBack = (ImageView) findViewById(R.id.other_login_back);
		sinaLogin = (ImageView) findViewById(R.id.sina_login);
		wechatLogin = (ImageView) findViewById(R.id.wechat_login);
		qqLogin = (ImageView) findViewById(R.id.qq_login);
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		titleTextView = (TextView) findViewById(R.id.title_name);
		backImageView = (ImageView) findViewById(R.id.title_back);
		forgetTextView = (TextView) findViewById(R.id.forget_password);
		registeTextView = (TextView) findViewById(R.id.title_register);
		quickLogin = (TextView) findViewById(R.id.rapid_loginr);
		// 网络
		networkLayout = (LinearLayout) findViewById(R.id.network_layout);
		deleteName = (ImageView) findViewById(R.id.delete_name);
		deletePwd = (ImageView) findViewById(R.id.delete_password);
		showPwd = (ImageView) findViewById(R.id.show_password);
		choosePhone = (ImageView) findViewById(R.id.choose_phone);

		deleteName.setOnClickListener(this);
		deletePwd.setOnClickListener(this);
		choosePhone.setOnClickListener(this);
		showPwd.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		registeTextView.setOnClickListener(this);
		quickLogin.setOnClickListener(this);
		networkLayout.setOnClickListener(this);

		backImageView.setVisibility(View.GONE);
		sinaLogin.setOnClickListener(this);
		wechatLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		otherLoginTextView.setOnClickListener(this);
		otherLoginBack.setOnClickListener(this);

		// 0 means no network, so the banner is shown; tapping it calls noNetwork() through
		// onClick.
		if (MyApplication.isnetwork == 0) {
			networkLayout.setVisibility(View.VISIBLE);
		} else {
			networkLayout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(networkLayout);
		// One watcher class serves both fields, so an edit to either one recomputes both clear
		// icons and the button state.
		userNameEditText.addTextChangedListener(new InputTextWatcher());
		passwordEditText.addTextChangedListener(new InputTextWatcher());

		// The clear-name icon shows only while the field has focus and is non-empty, and it hides
		// when focus leaves.
		userNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					if (userNameEditText.getText().toString().length() > 0) {
						deleteName.setVisibility(View.VISIBLE);
					}
				} else {
					deleteName.setVisibility(View.GONE);
				}

			}
		});

		// On losing focus only the clear icon hides; the show-password icon keeps its current
		// visibility.
		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					if (passwordEditText.getText().toString().length() > 0) {
						deletePwd.setVisibility(View.VISIBLE);
						showPwd.setVisibility(View.VISIBLE);
					}
				} else {
					deletePwd.setVisibility(View.GONE);
				}

			}
		});
	}

	private void listenrEditText() {

	}

	/** 页面数据交互 */
	@Override
	protected void initData() {
		super.initData();
		// Executors must exist before any click can call login() or a third-party callback.
		initRpcExcutor();
		// The "Start" extra decides in goHome whether to open HomeActivity or return a result to
		// the caller.
		isStart = getIntent().getBooleanExtra("Start", false);
		centrestate = getIntent().getIntExtra("centrestate", 0);
		api = WXAPIFactory.createWXAPI(mThis, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		SharedPreferences shared = UserAccountShared.getSharedPreferences(mThis);
		// Prefills the last account that a successful password login saved through
		// UserAccountShared.put; setting the text fires the watcher, so loginName is updated too.
		userNameEditText.setText(shared.getString("account", ""));

		titleTextView.setText("登录");
		if (centrestate == 1) {
			backImageView.setVisibility(View.VISIBLE);
			backImageView.setImageResource(R.drawable.close_white);
		}
		loginedPhone = AccountShared.getLoginedPhone(this);
		// The history popup is allowed only when a non-null, non-empty phoneList was stored; for
		// example, a stored object with an empty list still counts as invalid.
		if (loginedPhone == null || loginedPhone.phoneList == null || !(loginedPhone.phoneList.size() > 0)) {
			isHistoricalPhoneListValid = false;
		} else {
			isHistoricalPhoneListValid = true;
		}
	}

	/**
	 * 登录点击下一步
	 */
	public void isNextstep() {
		// Called from InputTextWatcher after each edit, using the fields it has just copied.
		if (StringUtil.checkString(loginName) && StringUtil.checkString(loginPass)) {
			
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * 活动结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the matching Umeng SSO handler first, so Sina or QQ OAuth can
		// finish before the app's own request codes are checked.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		boolean bLogin = shared.getBoolean("bLogin", false);
		if (bLogin) {
			String nick = shared.getString("nick", "");
		if ("游客".endsWith(nick) && !"".endsWith(nick)) {
			
		}
		}
		// Defaults to 0, so a missing flag is treated as non-VIP and the GO_VIP paths apply.
		int isvip = shared.getInt("isvip", 0);
		// 免号登录
		if (NO_NUM_LOGIN == requestCode && RESULT_OK == resultCode) {
			// Because NO_NUM_LOGIN is 2011, a RESULT_OK from this flow also runs the 2011 branch
			// below, which calls setResult and finish again.
			goStopNotice(isvip);
		}

		// Request 200 carries an authorization "code" extra, which is passed to GetAccessTokenTask
		// whatever the result code is.
		if (requestCode == 200) {
			if (data != null) {
				new GetAccessTokenTask(data.getStringExtra("code")).execute();
			}
			if (RESULT_OK == resultCode) {
				Intent datas = new Intent();
				if (1 != isvip) {
					datas.putExtra("GO_VIP", true);
				}
				
				setResult(RESULT_OK, data);
				finish();
			}
		}
		// Register1Actvivty is started with request 100 and answers with result 100 plus a "phone"
		// extra, which prefills the account field.
		if (requestCode == 100 && resultCode == 100) {
			userNameEditText.setText(data.getStringExtra("phone"));
		}
		if (2011 == requestCode && RESULT_OK == resultCode) {
			Intent datas = new Intent();
			if (1 != isvip) {
				datas.putExtra("GO_VIP", true);
			}
			setResult(RESULT_OK, datas);
			finish();

		}
	}

	/**
	 * Checks the stop-order flag first, then VIP. For example, bStopOrder 1 opens
	 * StopNoticeActivity whatever isVip is; bStopOrder 0 with isVip 0 calls goHome(true), which
	 * asks the caller to go to VIP.
	 */
	private void goStopNotice(int isVip) {
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		if (shared.getInt("bStopOrder", 0) == 1) {

			Intent intent = new Intent(mThis, StopNoticeActivity.class);
			intent.putExtra("stopurl", shared.getString("stopurl", ""));
			startActivity(intent);
			finish();
		} else if (1 == isVip) {
			goHome(false);
		} else {
			goHome(true);
		}

	}

	/**
	 * Dismisses the third-party progress dialog if one exists, then leaves without the VIP hint.
	 */
	public void goMain() {
		if (pDialog != null) {
			pDialog.dismiss();
		}

		goHome(false);
	}

	/**
	 * Status 2 means a bad account and 3 a bad password; any other status shows a toast with empty
	 * text.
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

	/**
	 * 
	 * @param goVip
	 *            是否跳转VIP
	 */
	private void goHome(boolean goVip) {
		if (isStart) {
			Intent intent = new Intent(mThis, HomeActivity.class);
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("GO_VIP", goVip);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the banner before the activity is torn down, so the application-wide list
		// drops this view.
		MyApplication.listlayout.remove(networkLayout);
		super.onDestroy();
	}

	/**
	 * 重写返回事件
	 */
	@Override
	protected void goBack() {
		// The base behaviour runs first, then this screen either closes as a modal (centrestate 1)
		// or asks whether to exit the app.
		super.goBack();
		if (centrestate == 1) {
			setResult(0);
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else {
			AppUtil.showExit(mThis);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes every registered view to its handler by id; an id not listed here does nothing.
		int id = v.getId();
		switch (id) {
		// 返回按钮
		case R.id.title_back:
			goBack();
			break;
		// 设置网络
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.choose_phone:
			choosePhone();
			break;
		// 清空用户名
		case R.id.delete_name:
			userNameEditText.setText("");
			break;
		// 清空密码
		case R.id.delete_password:
			passwordEditText.setText("");
			break;
		// 显示密码
		case R.id.show_password:
			showPassword();
			break;
		// 登录
		case R.id.mbtn_logint:

			login();
			break;
		// 忘记密码
		case R.id.forget_password:
			// 进行忘记密码操作
			forgetPassword();
			break;
		// 快速登录
		case R.id.rapid_loginr:
			noAccountLogin();
			break;
		// 更多登录
		case R.id.other_login:
			otherLoginLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.other_login_back:
			otherLoginLayout.setVisibility(View.GONE);
			break;
		// 微信登录
		case R.id.wechat_login:
			if (isPaySupported) {
				// The WeChat handler is registered with the SDK on each click before OAuth starts.
				UMWXHandler wxHandler = new UMWXHandler(mThis, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
				wxHandler.addToSocialSDK();
				login(SHARE_MEDIA.WEIXIN);
			} else
				SingleToast.ShowToast(mThis, "请安装微信!");
			break;
		// 新浪登录
		case R.id.sina_login:
			// Sina uses SSO with the fixed OAuth callback URL; the handler set here is the one
			// onActivityResult looks up.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
			login(SHARE_MEDIA.SINA);
			break;
		// QQ登录
		case R.id.qq_login:
			// The QQ SSO handler is registered before OAuth, so its result can be routed back in
			// onActivityResult.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mThis, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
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
	 * 选择登陆的帐号
	 */
	private void choosePhone() {
		// With no stored history a toast is shown and the arrow state is left unchanged.
		if (!isHistoricalPhoneListValid) {
			toast("暂时没有缓存账号", Toast.LENGTH_LONG);
		} else {
			if (isChoosePhoneEnabled) {
				choosePhone.setImageResource(R.drawable.dwb_arrow_upward);
				showHistoryPhoneList();
			} else {
				choosePhone.setImageResource(R.drawable.dwb_arrow_downward);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			// Flips after every show or hide, so the next click does the opposite.
			isChoosePhoneEnabled = isChoosePhoneEnabled ? false : true;
		}
	}

	/**
	 * 显示历史登录手机列表
	 */
	private void showHistoryPhoneList() {
		// The popup is built once, but the adapter is rebuilt each time so it reflects the current
		// loginedPhone list.
		if (popupWindow == null) {
			popupWindow = new ListPopupWindow(this);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		}
		historicalPhoneListAdapter = new HistoryPhoneListAdapter(this, loginedPhone);
		historicalPhoneListAdapter.setDataChangeListener(new DataChangeListener() {
			@Override
			public void isDataListEmpty(boolean isDataListEmpty) {
				// The adapter reports when its list becomes empty, and choosePhone then shows the
				// "no cached account" toast.
				isHistoricalPhoneListValid = !isDataListEmpty;
			}
		});
		popupWindow.setAdapter(historicalPhoneListAdapter);
		popupWindow.setAnchorView(userNameEditText);
		popupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a position beyond the list, for example after the adapter has
				// removed entries.
				if (position < loginedPhone.phoneList.size()) {
					// 给账号控件赋值
					userNameEditText.setText(loginedPhone.phoneList.get(position));
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Forcing the flag to false makes choosePhone take its collapse branch, which
					// resets the arrow to downward and flips the flag back to true.
					isChoosePhoneEnabled = false;
					choosePhone();
				}
			}
		});
		popupWindow.show();
	}

	@Override
	public void finish() {
		// The popup is dismissed here so it does not stay attached to a finishing window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.finish();
	}

	private void showPassword() {
		// The "pwd" tag records the current mode; the first click finds no tag, so it sets the
		// password variation and the pwd_visible_bg icon, and the next click reverses both.
		String tag = (String) passwordEditText.getTag();
		if (!TextUtils.equals("pwd", tag)) {
			passwordEditText.setTag("pwd");
			showPwd.setImageResource(R.drawable.pwd_visible_bg);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			passwordEditText.setTag("");
			showPwd.setImageResource(R.drawable.pwd_gone_bg);
			passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Puts the cursor back at the end of the text after the input type changes.
		passwordEditText.setSelection(passwordEditText.getText().toString().length());
	}

	/**
	 * 常规登录
	 */
	private void login() {
		// Re-reads the fields instead of trusting the watcher copies, so the values sent are the
		// current text.
		loginName = userNameEditText.getText().toString();
		loginPass = passwordEditText.getText().toString();
		if (StringUtil.checkString(loginName) && StringUtil.checkString(loginPass)) {
			// The number is recorded and persisted before the request is sent, so it enters
			// history even if the server rejects the login.
			savePhone();
			AccountShared.saveLoginedPhone(this, loginedPhone);
			loginExcutor.start(loginName, loginPass);
		} else {
			SingleToast.ShowToast(mThis, "请输入您的帐号和密码");
		}
	}

	/**
	 * Only the head of the list is compared. For example, with ["A","B"] and loginName "A" nothing
	 * is added; with loginName "C" the list becomes ["C","A","B"]. If the head is an empty string,
	 * nothing is added.
	 */
	private void savePhone() {

		// 第一步：如果loginePhone对象为空
		if(loginedPhone == null){
			//则直接new对象和对象的成员对象的列表
			loginedPhone = new LocalPhone();
			LinkedList<String> historicalPhoneList = new LinkedList<String>();
			loginedPhone.phoneList = historicalPhoneList;
		}else if (loginedPhone != null && loginedPhone.phoneList == null) {
			LinkedList<String> historicalPhoneList = new LinkedList<String>();
			loginedPhone.phoneList = historicalPhoneList;
		}

		// 第二步：如果loginPhone的列表大小大于等于1，则若新增加的号码等于第一个号码，则过滤掉;否则就添加到第一个
		//如果列表为空的话，则加入到第一个中去
		if (loginedPhone.phoneList.size() >= 1) {
			if (!TextUtils.isEmpty(loginedPhone.phoneList.get(0)) && !loginedPhone.phoneList.get(0).equals(loginName)) {
				loginedPhone.phoneList.addFirst(loginName);
			}
		} else {
			loginedPhone.phoneList.addFirst(loginName);
		}
	}

	/**
	 * 忘记密码
	 */
	private void forgetPassword() {
		Intent intent = new Intent(mThis, ForgetPasswordActvivty.class);
		// Started with FIND_PWD, whose value 2011 is handled by the NO_NUM_LOGIN and 2011 branches
		// of onActivityResult.
		startActivityForResult(intent, FIND_PWD);
	}

	/**
	 * 注册
	 */
	private void register() {
		MobclickAgent.onEvent(mThis, "StartRegeditEvent");
		Intent intent = new Intent(mThis, Register1Actvivty.class);
		// Request 100 matches the onActivityResult branch that reads "phone" when the result code
		// is also 100.
		startActivityForResult(intent, 100);
	}

	/**
	 * 无号码登陆或快速登录
	 */
	private void noAccountLogin() {
		Intent intent = new Intent(mThis, LoginVerifyActvivty.class);
		// On RESULT_OK, onActivityResult runs goStopNotice and then the 2011 branch.
		startActivityForResult(intent, NO_NUM_LOGIN);
	}

	/**
	 * 第三方登录
	 * 
	 */
	private void login(SHARE_MEDIA platform) {

		// An empty uid is treated as an authorization failure. QQ and Sina go straight to storing
		// the token, while WeChat first needs getUserInfo to obtain the unionid.
		mController.doOauthVerify(mThis, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				LogOut.E("onStart-----------------:");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				LogOut.E("onError-----------------:");
				SingleToast.ShowToast(mThis, "授权失败...");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {

				LogOut.E("value:" + value.keySet());
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					if (SHARE_MEDIA.QQ == platform) {
						qqLoginData(value);
					} else if (SHARE_MEDIA.SINA == platform) {
						sinaLoginData(value);
					} else if (SHARE_MEDIA.WEIXIN == platform) {
						getUserInfo(platform, value);
					}

				} else {
					SingleToast.ShowToast(mThis, "授权失败...");
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				LogOut.E("onCancel-----------------:");
			}
		});

	}

	private void qqLoginData(Bundle value) {
		// 如果返回码为0, 则表示成功
		int status = value.getInt("ret", -1);
		if (status == 0) {
			// Expiry is now plus expires_in seconds converted to milliseconds; for example,
			// "7776000" adds 90 days. A missing or non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			Long s = System.currentTimeMillis() + (Long.valueOf(value.getString("expires_in")) * 1000);

			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));
			
			String openId = value.getString("openid");
			String access_token = value.getString("access_token");
			
			// QQ tokens go into the same preference file as Sina, with the "sina" key set to "qq"
			// to mark the source.
			Editor editor = SinaLoginShared.getEditor(mThis);
			editor.putString("token", access_token);
			editor.putString("uid", openId);
			editor.putString("sina", "qq");
			editor.putString("expires_in", date);
			editor.putString("userid", "");
			editor.commit();
			pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
			// Parameters are sent as token, then openid, then platform, in the order the executor
			// reads params[0] to params[2].
			otherLoginExcutor.start(access_token, openId, ThirdParty.QQ);
		}
	}

	private void sinaLoginData(Bundle value) {
		// 获得用户id值
		String uid = value.getString("uid");
		value.getString("access_secret");
		String expires_in = value.getString("expires_in");
		// access_token存在不同的key值有区别
		String access_key = value.getString("access_key");
		if (StringUtil.isNull(access_key)) {
			access_key = value.getString("access_token");
		}

		// The same seconds-to-milliseconds expiry as QQ, formatted as yyyy/MM/dd HH:mm:ss before
		// it is stored.
		Long s = System.currentTimeMillis() + (Long.valueOf(expires_in) * 1000);

		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));

		Editor editor = SinaLoginShared.getEditor(mThis);
		String[] str = new String[] { access_key, uid, "sina" };
		editor.putString("token", str[0]);
		editor.putString("uid", str[1]);
		editor.putString("sina", str[2]);
		editor.putString("expires_in", date);
		editor.putString("userid", "");
		editor.commit();
		pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
		otherLoginExcutor.start(str[0], str[1], ThirdParty.SINA);
	}

	private void wxLoginData(Bundle value, Map<String, Object> info) {
		SinaLoginShared.getSharedPreferences(mThis);
		LogOut.E("info:" + info.keySet());

		BaiduidShared.getSharedPreferences(mThis).getString("channelId", "");

		Editor editor = SinaLoginShared.getEditor(mThis);
		// Both unionid and nickname must be present in the profile map, or toString throws.
		String unionid = info.get("unionid").toString();
		String nickname = info.get("nickname").toString();

		String expires_in = value.getString("expires_in");

		Long s = System.currentTimeMillis() + (Long.valueOf(expires_in) * 1000);

		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s));

		// For WeChat the stored "token" is the unionid and "uid" is the nickname.
		editor.putString("token", unionid); // unionid
		editor.putString("uid", nickname); // 微信昵称
		editor.putString("sina", "weixin");
		editor.putString("userid", "");
		editor.commit();
		pDialog = ProgressDialog.show(mThis, "", "登录中，请稍候...");
		// Here the nickname fills the token slot and the unionid fills the openid slot of
		// ThirdPartyLoginRequest.
		otherLoginExcutor.start(nickname, unionid, ThirdParty.W_CHAT);
	}

	/**
	 * 获取用户信息，主要是为了获取unionid字段，也就是其它个微信平台唯一ID
	 * 
	 * @param platform
	 * @param value
	 */
	private void getUserInfo(SHARE_MEDIA platform, final Bundle value) {
		// Continues to wxLoginData only when a non-null profile arrives for WeChat; otherwise the
		// login stops with no message.
		mController.getPlatformInfo(mThis, platform, new UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (info != null) {
					if (SHARE_MEDIA.WEIXIN == platform) {
						wxLoginData(value, info);
					}
				}
			}
		});
	}

	/**
	 * 初始化RpcExcutor
	 */
	private void initRpcExcutor() {
		// Expects params in the order account, password, as passed by login().
		loginExcutor = new RpcExcutor<LoginResult>(mThis) {

			@Override
			public void excute(Object... params) {
				// 参数：账号、密码
				String account = (String) params[0];
				String pwd = (String) params[1];
				LoginRequest loginRequest = new LoginRequest(mThis);
				loginRequest.setParams(account, pwd);
				loginRequest.onReq(this, LoginResult.class);
			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null) {

					int status = result.status;
					// 1 means success, 2 an unregistered account, 3 a wrong password; any other
					// status shows a generic service error.
					if (status == 1) {
						MyApplication.isRefresh = true;
						String account = result.account;
						// Saves the account so initData can prefill it on the next visit.
						UserAccountShared.put(mThis, "account", account);
						
						MobclickAgent.onEvent(mThis, "AccountLoginEvent");// 统计常规登录
						LoginShared.saveAccount(mThis, result, loginPass, "dwb", "dwb");
						// The address cache is keyed by the account name for password logins.
						SelectAddressShared.clear(mThis, account);
						AccountShared.saveAddressArray(mThis, account);
						goStopNotice(result.isvip);
					} else if (status == 2) {

						SingleToast.ShowToast(mThis, "该帐号还未注册");
					} else if (status == 3) {

						SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
					} else {

						SingleToast.ShowToast(mThis, "服务异常");
					}
				}

			}

			// 获取数据失败的回调
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}

		};
		// The password login relies on the executor's own progress dialog, while third-party
		// logins use pDialog.
		loginExcutor.setShowProgressDialog(true);

		// 【第三方授权接口】
		otherLoginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String token = (String) params[0];
				String openid = (String) params[1];
				ThirdParty apitype = (ThirdParty) params[2];
				ThirdPartyLoginRequest loginRequest = new ThirdPartyLoginRequest(mThis);
				loginRequest.setParams(token, openid, apitype);
				loginRequest.onReq(this, LoginResult.class);
			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// Both the executor dialog and pDialog are closed, because third-party paths open
				// pDialog themselves.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (result != null) {
					String apitype = null;
					if (params != null) {
						// Casts the first element of params to a map and reads "apitype" from it;
						// without an apitype nothing further happens, not even a toast.
						HashMap<String, String> map = (HashMap<String, String>) params[0];
						apitype = map.get("apitype");
					}
					if (!TextUtils.isEmpty(apitype)) {
						int status = result.status;
						if (1 == status) {
							MyApplication.isRefresh = true;
							String account = result.account;
							LoginShared.saveAccount(mThis, result, null, apitype, "");
							// QQ and Sina clear the address cache keyed by account plus userid,
							// while WeChat uses the account alone.
							if (TextUtils.equals(apitype, ThirdParty.QQ.value)) {
								MobclickAgent.onEvent(mThis, "QQLoginEvent");// 统计QQ登录
								SelectAddressShared.clear(mThis, account+result.userid);
							} else if (TextUtils.equals(apitype, ThirdParty.SINA.value)) {
								MobclickAgent.onEvent(mThis, "WeiBoLoginEvent");// 统计微博登录
								SelectAddressShared.clear(mThis, account+result.userid);
							} else if (TextUtils.equals(apitype, ThirdParty.W_CHAT.value)) {
								MobclickAgent.onEvent(mThis, "WeiXinLoginEvent");// 统计微信登录
								SelectAddressShared.clear(mThis, account);
							}
							AccountShared.saveAddressArray(mThis, account);
							goStopNotice(result.isvip);
						} else {
							SingleToast.ShowToast(mThis, "服务异常");
						}
					}
				}
			}

			// 获取数据失败的回调
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		};
		// 不显示进度条
		otherLoginExcutor.setShowProgressDialog(false);

	}

	/**
	 * Each change, to either field, refreshes both clear icons, copies both texts into loginName
	 * and loginPass, and recomputes the button state.
	 */
	class InputTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (userNameEditText.getText().toString().length() > 0) {
				if (userNameEditText.hasFocus()) {
					deleteName.setVisibility(View.VISIBLE);
				}
			} else {
				deleteName.setVisibility(View.GONE);
			}
			if (passwordEditText.getText().toString().length() > 0) {
				if (passwordEditText.hasFocus()) {
					deletePwd.setVisibility(View.VISIBLE);
					showPwd.setVisibility(View.VISIBLE);
				}
			} else {
				deletePwd.setVisibility(View.GONE);
			}
			loginName = userNameEditText.getText().toString();
			loginPass = passwordEditText.getText().toString();
			isNextstep();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	}

}
