/*
 * Shows the splash screen and version label, downloads the city list, then restores the saved
 * login and routes the user onward. initData builds the four RPC executors, decides from the
 * stored version whether the guide screen is due, and starts cityExcutor. Its success path caches
 * the cities and calls gotoLogin. That leads to the guide screen or to login(), which picks an
 * executor from the login type saved in SinaLoginShared. Each login callback either sends the user
 * back to LoginActivity or saves the account and continues through goStopNotice to the
 * stop-notice, notice-center or home screen. Network failures open a dialog whose confirm button
 * retries the failed step.
 */
package com.alrano.ordermeal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.DialogClickListenerDWB;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.CityArrayShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.LoginStateShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.entity.City;
import com.alrano.ordermeal.http.CityListRequest;
import com.alrano.ordermeal.http.LoginRequest;
import com.alrano.ordermeal.http.QuickLoginRequest;
import com.alrano.ordermeal.http.ThirdPartyLoginRequest;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ThirdParty;
import com.alrano.ordermeal.model.result.CityListResult;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends ActivityDwb {
	
	/**
	 * Used only by goTimer and task to show the network-error dialog after a delay; onDestroy
	 * cancels it.
	 */
	private Timer timer = new Timer();
	/**
	 * Used by isGetMsg to delay goLogin when GPS is off; onDestroy cancels it.
	 */
	private Timer timerGps = new Timer();
	/**
	 * True when the installed app version is newer than the one stored under "stat_v", which sends
	 * the user to LoginCartoonActivity instead of logging in.
	 */
	private boolean showGuide = false;
	/**
	 * Read from the launching intent's "Push" extra; goHome uses it to choose NoticeCenterActivity
	 * over HomeActivity.
	 */
	private boolean isPush = false;
	private TextView version;
	
	/**
	 * All four executors are built in initRpcExcutor, so they are null until initData has run.
	 */
	private RpcExcutor<LoginResult> loginExcutor;
	private RpcExcutor<LoginResult> otherLoginExcutor;
	private RpcExcutor<LoginResult> quickLoginExcutor;
	private RpcExcutor<CityListResult> cityExcutor;
	
	public String strVersion;

	/**
	 * 推送消息
	 */
	public static final String DWB_INFO = "DwbInfo";
	public static final String HAVE_GET = "HaveGetMessageToday";
	public static final String MES_NUM = "MessageNumber";
	public static final String MES_MONTH = "MessageMonth";
	public static final String MES_DAY = "MessageDay";
	public static final String MES_YEAR = "MessageYear";
	public static final String MSG_IMG_NAME = "StopMsgUrl";

	public String loginName;
	public String loginPass;
	public boolean bGetToday;
	public int mesNum;

	public boolean isOpenGPS;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_start);
		MyApplication.appStart = true;
		setMobclickAgent();
		initView();
		initData();
	}
	
	protected void initView(){
		this.version = (TextView)this.findViewById(R.id.version);
	}

	@Override
	protected void initData() {
		// Must come first, because cityExcutor is started at the end of this method and the login
		// executors are used from its callback.
		initRpcExcutor();
		isPush = getIntent().getBooleanExtra("Push", false);
		MyApplication.homeActivityIndex = 0;
		SharedPreferences start_perferences = LoginStateShared.getSharedPreferences(mThis);
		// A missing key reads as 0. For example, a stored value of 3 and an appVersion of 4 set
		// showGuide.
		int oldVersion = start_perferences.getInt("stat_v", 0);
		if (MyApplication.appVersion > oldVersion) {
			showGuide = true;
		}
		version.setText("V" + MyApplication.cur_version);

		isOpenGPS = LocationUtil.isOpenGPS(StartActivity.this);

		// 个推
		Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Nothing else starts the navigation chain; it continues only from cityExcutor's
		// callbacks.
		cityExcutor.start();
	}

	/**
	 * Called after the city list is saved. The guide screen opens after a 1000 ms delay, while
	 * login starts at once.
	 */
	private void gotoLogin() {
		if (showGuide) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					goCartoon();
				}
			}, 1000);
		} else {
			// 非第一次进应用之时,清空彻底不要楼or没有地址时的GPS保存的地址
			MyApplication.no_address_laction = null;
			login();// 自动登录
		}
	}

	/**
	 * Dispatches on the "islogin" flag and the "sina" type string that the login callbacks saved
	 * on an earlier run. An unrecognised type starts no request, so the activity stays on the
	 * splash screen.
	 */
	private void login() {
		SharedPreferences shareds = LoginShared.getSharedPreferences(mThis);
		SharedPreferences mpreferences = SinaLoginShared.getSharedPreferences(mThis);
		if (shareds.getBoolean("islogin", false)) {// 已登录
			String sina = mpreferences.getString("sina", "");
			if (sina.equals("sina") || sina.equals("qq")) {// 新浪或qq
				SimpleDateFormat sdFormat = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = sdFormat.format(new Date());
				// Both sides use the zero-padded "yyyy/MM/dd HH:mm:ss" form, so string order
				// matches time order. A current time at or before the stored expiry keeps the
				// token.
				if (date.compareTo(mpreferences.getString("expires_in", "")) <= 0) {// 判断账号是否过期
					// Any type that is not "sina" here is "qq", so QQ is the default.
					ThirdParty thirdParty = ThirdParty.QQ;
					if (TextUtils.equals("sina", sina)) {
						thirdParty = ThirdParty.SINA;
					}
					otherLoginExcutor.start(mpreferences.getString("token", ""),
							mpreferences.getString("uid", ""), thirdParty);
				} else {
					SingleToast.ShowToast(mThis, "token时间过期，请重新登录!");

					Intent loginIntent = new Intent(mThis, LoginActivity.class);
					loginIntent.putExtra("Start", true);
					startActivity(loginIntent);
					finish();
				}
			} else if (sina.equals("weixin")) {// 微信
				// Passes the stored uid first and the token second, the reverse of the sina/qq
				// branch; excute reads them as token and openid in that order.
				otherLoginExcutor.start(mpreferences.getString("uid", ""),
						mpreferences.getString("token", ""), ThirdParty.W_CHAT);
			} else if (sina.equals("dwb")) {// 点我吧已注册用户
				loginExcutor.start(mpreferences.getString("token", ""),
						mpreferences.getString("uid", ""));
			} else if (sina.equals("bdwb")) {// 本机已注册过点我吧用户
				// Same as "dwb", but the token defaults to "0", the account the visitor login
				// uses.
				loginExcutor.start(mpreferences.getString("token", "0"),
						mpreferences.getString("uid", ""));
			} else if (sina.equals("kdwb")) {// 快速登陆
				// The quick-login executor reads its token from preferences itself, so it takes no
				// arguments.
				quickLoginExcutor.start();
			}
		} else {
			// Account "0" with an empty password; a successful reply is saved with type "bdwb".
			visitorLogin();
		}

	}

	/**
	 * Unlike gotoLogin, opens the guide screen without a delay and does not clear
	 * MyApplication.no_address_laction.
	 */
	public void goLogin() {
		if (showGuide) {
			goCartoon();
		} else {
			login();
		}
	}

	/**
	 * With GPS on it proceeds at once; otherwise it waits 2000 ms on timerGps before calling
	 * goLogin.
	 */
	public void isGetMsg() {
		if (isOpenGPS) {
			goLogin();
		} else {
			timerGps.schedule(new TimerTask() {
				public void run() {
					// TimerTask.run executes on the Timer's own thread, so the screen change is
					// posted back to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goLogin();
						}
					});
				}
			}, 2000);
		}
	}

	/**
	 * Rebuilds MyApplication.addrsList from the address entries stored for the account named by
	 * "loginName", which defaults to "0".
	 */
	public void loadArray() {
		SharedPreferences shareds = LoginShared.getSharedPreferences(mThis);
		String phone = shareds.getString("loginName", "0");
		SharedPreferences mpreferences = AccountShared.getSharedPreferences(
				mThis, phone);
		// The list is replaced before reading, so a size of 0 leaves it empty rather than keeping
		// old entries.
		MyApplication.addrsList = new ArrayList<AddressItem>();
		int size = mpreferences.getInt("orderList_size", 0);
		for (int i = 0; i < size; i++) {
			AddressItem addItem = new AddressItem();
			String str = mpreferences.getString("Status_" + i, null);
			// Turns the stored text into JSON-like form by replacing "=" with ":", "[" with "{"
			// and "]" with "}". For example, "[id=1]" becomes "{id:1}".
			String istr = str.replaceAll("=", ":");
			String bracedStr = null;
			if (istr.indexOf("[") != -1) {
				bracedStr = istr.replaceAll("\\[", "{");
			}
			String is = null;
			if (istr.indexOf("]") != -1) {
				is = bracedStr.replaceAll("\\]", "}");
			} else {
				is = istr;
			}
			// Every field except select is required. An entry missing one throws JSONException,
			// and it is printed and left out of the list.
			try {
				JSONObject itemObject = new JSONObject(is);
				addItem.id = itemObject.getInt("id");
				addItem.longit = itemObject.getInt("longit");
				addItem.latit = itemObject.getInt("latit");
				addItem.address = itemObject.getString("address");
				addItem.name = itemObject.getString("name");
				addItem.sex = itemObject.getString("sex");
				addItem.phone = itemObject.getString("phone");
				addItem.cityid = itemObject.getInt("cityid");
				// optInt yields 0 when "select" is absent.
				addItem.select = itemObject.optInt("select");
				MyApplication.addrsList.add(addItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancelling both timers stops pending tasks from running against a destroyed activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		if (timerGps != null)
			timerGps.cancel();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}

	TimerTask task = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNetError();
				}
			});
		}
	};

	private void goTimer() {
		timer.cancel();
		timer.schedule(task, 15000);
	}

	/**
	 * Either branch calls finish, so the splash screen does not stay in the back stack.
	 */
	private void goHome() {
		if (isPush) {
			Intent mIntent = new Intent(mThis, NoticeCenterActivity.class);
			mIntent.putExtra("Push", true);
			startActivity(mIntent);
			finish();
		} else {
			MyApplication.isStart = true;
			Intent mIntent = new Intent(mThis, HomeActivity.class);
			startActivity(mIntent);
			finish();
		}
	}

	private void showLogin() { // 登录错误返回登录界面
		Intent loginIntent = new Intent(mThis, LoginActivity.class);
		loginIntent.putExtra("Start", true);
		// The expired-token path in login opens LoginActivity without this extra.
		loginIntent.putExtra("centrestate", 1);
		startActivity(loginIntent);
		finish();
	}

	private void goCartoon() {
		Intent mIntent = new Intent(mThis, LoginCartoonActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * A stored "bStopOrder" of 1 opens StopNoticeActivity with the stored "stopurl"; any other
	 * value goes home.
	 */
	private void goStopNotice() {
		SharedPreferences mpreferences = LoginShared.getSharedPreferences(mThis);
		int stopOrder = mpreferences.getInt("bStopOrder", 0);
		if (stopOrder == 1) {
			Intent intent = new Intent(mThis, StopNoticeActivity.class);
			intent.putExtra("stopurl",
					mpreferences.getString("stopurl", ""));
			startActivity(intent);
			finish();
		} else {
			goHome();
		}
	}

	private void showNetError() {
		AppUtil.showNetError(mThis, new NetErrorListener());
	}

	private void showNetError2() {
		AppUtil.showNetError(mThis, new NetErrorListener2());
	}

	/**
	 * Confirm retries the whole of login(); cancel does nothing here.
	 */
	class NetErrorListener implements DialogClickListenerDWB {

		@Override
		public void onConfirm() {
			login();
		}

		@Override
		public void onCancel() {

		}
	}
	
	/**
	 * Confirm re-requests the city list, which restarts the navigation chain; cancel does nothing
	 * here.
	 */
	class NetErrorListener2 implements DialogClickListenerDWB {

		@Override
		public void onConfirm() {
			cityExcutor.start();
		}

		@Override
		public void onCancel() {

		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	private void visitorLogin(){
		loginExcutor.start("0","");
	}
	
	/**
	 * Each callback closes the progress dialog before it navigates or shows an error, so a retry
	 * does not stack dialogs.
	 */
	private void initRpcExcutor(){
		// 登陆用户
		loginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// The first argument is sent as the account and the second as the password. In
				// login() these come from the stored token and uid.
				String account = ((String) params[0]);
				String pwd = (String) params[1];

				LoginRequest<LoginResult> loginRequest = new LoginRequest<LoginResult>(mThis);
				loginRequest.setParams(account, pwd);
				loginRequest.onReq(this, LoginResult.class);

			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// Only a non-null result with request parameters leads to navigation.
				if (result != null && null != params) {
					String account = "";
					if (params != null) {
						// The code expects params[0] to be a map of the request fields and reads
						// "account" from it.
						HashMap<String, String> data = (HashMap<String, String>) params[0];
						account = data.get("account");
					}
					// An empty account ends the callback without leaving the splash screen.
					if (TextUtils.isEmpty(account)) {
						return;
					}
					if (result.status == 3) {// 不存在或出错
						showLogin();
					} else {
						String phone = result.account;
						// The last saved type decides the branch login() takes on the next launch:
						// "bdwb" for the visitor account "0", and "dwb" otherwise.
						SharedPreferences mpreferences = SinaLoginShared.getSharedPreferences(mThis);
						// 保存登录信息
						if (TextUtils.equals("0", account)) {// 游客登录
							LoginShared.saveAccount(mThis, result, mpreferences.getString("uid", ""), "dwb", "bdwb");
						} else {// 普通登录
							LoginShared.saveAccount(mThis, result, mpreferences.getString("uid", ""), "dwb", "dwb");
						}
						// 保存地址
						AccountShared.saveAddressArray(mThis, phone);
						goStopNotice();
					}
				}
			}

			@Override
			public void onRpcException(int method, String message,
					Object... params) {
				super.onRpcException(method, message, params);
				dismissProgressDialog();
				showNetError();
			}
		};
		// Third-party login shows no executor dialog; its callbacks instead close the
		// progressDialog field when it is set.
		loginExcutor.setShowProgressDialog(true);
		otherLoginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// Arguments arrive in the order token, openid, ThirdParty, matching the start
				// calls in login().
				String token = ((String) params[0]);
				String openid = (String) params[1];
				ThirdParty apitype = (ThirdParty)params[2];

				ThirdPartyLoginRequest<LoginResult> loginRequest = new ThirdPartyLoginRequest<LoginResult>(mThis);
				loginRequest.setParams(token, openid, apitype);
				loginRequest.onReq(this, LoginResult.class);

			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result != null && null != params) {
					String apitype = "";
					if (params != null) {
						HashMap<String, String> data = (HashMap<String, String>) params[0];
						apitype = data.get("apitype");
					}
					// The "apitype" read from the request map is also stored as the login type, so
					// an empty value stops before saving.
					if (TextUtils.isEmpty(apitype)) {
						return;
					}
					if (result.status == 3) {// 不存在或出错
						showLogin();
					} else {
						String phone = result.account;
						// 保存登录信息
						LoginShared.saveAccount(mThis, result, null, apitype, "");
						// 保存地址
						AccountShared.saveAddressArray(mThis, phone);
						goStopNotice();
					}
				}
			}

			@Override
			public void onRpcException(int method, String message,
										  Object... params) {
				super.onRpcException(method, message, params);
				dismissProgressDialog();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showNetError();
			}
		};
		otherLoginExcutor.setShowProgressDialog(false);
		quickLoginExcutor = new RpcExcutor<LoginResult>(mThis) {
			@Override
			public void excute(Object... params) {
				QuickLoginRequest<LoginResult> loginRequest = new QuickLoginRequest<LoginResult>(mThis);
				// The request always sends type "1", with the stored token as the account.
				String type = "1";
				SharedPreferences mpreferences = SinaLoginShared.getSharedPreferences(mThis);
				String account = mpreferences.getString("token", "0");
				loginRequest.setParams(account, type);
				loginRequest.onReq(this, LoginResult.class);

			}

			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null ) {
					if (result.status == 3) {// 不存在或出错
						showLogin();
					} else {
						// The returned account is saved in the uid position, with type "kdwb" so
						// the next launch takes the quick-login branch again.
						String phone = result.account;
						// 保存登录信息
						LoginShared.saveAccount(mThis, result, phone, "dwb", "kdwb");
						// 保存地址
						AccountShared.saveAddressArray(mThis, phone);
						goStopNotice();
					}
				}
			}

			// On failure the quick login closes the dialog and offers a retry through
			// NetErrorListener, which calls login() again.
			@Override
			public void onRpcException(int method, String message,
					Object... params) {
				super.onRpcException(method, message, params);
				dismissProgressDialog();
				showNetError();
			}
		};
		quickLoginExcutor.setShowProgressDialog(true);
		// Caches the server's city list in CityArrayShared. An empty or missing list, or a request
		// failure, opens a dialog that retries this request.
		cityExcutor = new RpcExcutor<CityListResult>(mThis){
			@Override
			public void excute(Object... params) {
				CityListRequest<CityListResult> req = new CityListRequest<>(mThis);
				req.onReq(this, CityListResult.class);
			}

			@Override
			public void onRpcFinish(CityListResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null){
					List<City> cityArray = result.cityList;
					if(null == cityArray || cityArray.size() == 0){
						showNetError2();
						return;
					}
					int size = cityArray.size();
					SharedPreferences.Editor em = CityArrayShared.getEditor(mThis);	
					// Clearing first removes entries from a longer earlier list that the new
					// indices would not overwrite.
					em.clear();
					em.putInt("cityList_size", size);

					// Each field is keyed by name plus index. For example, two cities write
					// cityList_size=2 together with cityId_0, cityName_0, cityId_1, cityName_1 and
					// so on.
					for (int i = 0; i < size; i++) {
						City item = cityArray.get(i);
						em.putInt("cityId_" + i, item.cityId);
						em.putString("cityName_" + i, item.cityName);
						em.putInt("deliverfee_" + i, item.deliverfee);
						em.putInt("isEnable_" + i, item.isEnable);
						em.putLong("lat_" + i, item.lat);
						em.putLong("lng_" + i, item.lng);
						em.putInt("vipBasePrice_" + i, item.vipBasePrice);
						em.putInt("vipSalePrice_" + i, item.vipSalePrice);
						
					}
					// commit writes synchronously, so the cities are stored before gotoLogin
					// leaves this screen.
					em.commit();
					if (size > 0){
						gotoLogin();
					}else{
						showNetError2();
					}	
				}	
			}

			@Override
			public void onRpcException(int method, String message,
					Object... params) {
				super.onRpcException(method, message, params);
				dismissProgressDialog();
				showNetError2();
			}
		};
		cityExcutor.setShowProgressDialog(true);
	}
	
}
