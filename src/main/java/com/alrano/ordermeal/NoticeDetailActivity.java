/*
 * Shows a notice page from the "URL" extra in a WebView and intercepts three kinds of links on the
 * app's own host prefix: bind phone, share an invite code and copy a code. All other links load in
 * the same WebView. Page file uploads go through a system chooser, and the pending callback is
 * held in mUploadMessage until onActivityResult answers it. After a successful login or phone
 * binding, the page is replaced with AppUtil.createSharedUrl. The network-state layout stays
 * registered in MyApplication.listlayout from initData to onDestroy.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.PhoneUtils;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

@SuppressLint({ "JavascriptInterface", "NewApi" })
public class NoticeDetailActivity extends ActivityDwb {
	// Request codes let onActivityResult tell the file chooser, phone binding and login results
	// apart.
	private static final int FILECHOOSER_RESULTCODE = 2013;
	private static final int GO_BOUD_PHONE = 2012;// 绑定手机
	private static final int GO_LOGIN = 2011;

	private Button bBack;// 返回按键
	private WebView webview;
	private LinearLayout network_layout;
	private SharedPreferences loginShared;
	private String url = "";// 获取URL
	// Holds the code most recently taken from a copyCode or inviteCode link.
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.protocol);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		String title = getIntent().getStringExtra("Title");
		// The title falls back to "消息" when no "Title" extra is given.
		if (StringUtil.isNull(title))
			title = "消息";
		TextView tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText(title);
		bBack = (Button) findViewById(R.id.title_back);
		webview = (WebView) findViewById(R.id.webview);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);

		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		network_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noNetwork();// 判断网络
			}
		});

	}

	@Override
	protected void initData() {

		loginShared = LoginShared.getSharedPreferences(mThis);
		url = getIntent().getStringExtra("URL");
		// An isnetwork value of 0 shows the no-network layout; tapping it calls noNetwork.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}

		// Registered here and removed in onDestroy, so the shared list only holds layouts of live
		// screens.
		MyApplication.listlayout.add(network_layout);

		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setBuiltInZoomControls(false);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setSupportZoom(true);
		set.setSupportMultipleWindows(true);
		set.setDomStorageEnabled(true);
		set.setPluginState(WebSettings.PluginState.ON);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handled the URL. Matched links run
				// their action without navigating, and others are loaded by hand. An empty URL
				// returns false, which leaves it to the WebView.
				boolean ret = true;
				if (!TextUtils.isEmpty(url)) {

					if (url.contains("/bingPhone")
							&& url.startsWith("http://ma.meal-shop.example/")) {
						boudPhone();
					} else if (url.contains("/shareFriend?inviteCode")
							&& url.startsWith("http://ma.meal-shop.example/")) {
						postShare(url);
					} else if (url.contains("/shareFriend?copyCode=")
							&& url.startsWith("http://ma.meal-shop.example/")) {
						copyCode(url);
					} else {
						view.loadUrl(url);
					}
				} else {
					ret = false;
				}
				return ret;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// A new chooser opens only when no callback is pending. onActivityResult clears
				// mUploadMessage to allow the next one.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					NoticeDetailActivity.this.startActivityForResult(
							Intent.createChooser(i, "File Chooser"),
							FILECHOOSER_RESULTCODE);
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// The one- and three-argument forms both forward to the two-argument form, so
				// every callback signature shares one code path.
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});

		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 读取页面url
		if (TextUtils.isEmpty(url)) {
			SingleToast.ShowToast(this, "数据解析失败，请重试");
		} else {
			webview.loadUrl(url);
		}

	}

	@Override
	protected void onDestroy() {
		// The layout is removed before super.onDestroy so the shared list drops it even if
		// teardown fails later.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	// 显示分享窗
	CustomShareBoard shareBoard;

	protected UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private void copyCode(String url) {
		String flag = "/shareFriend?copyCode=";
		int index = url.indexOf(flag);
		// Everything after the flag becomes the code. For example, ".../shareFriend?copyCode=AB12"
		// gives "AB12", which is put on the clipboard.
		code = url.substring(index + flag.length());

		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(code);
		SingleToast.ShowToast(mThis, "复制成功");
	}

	private void postShare(String url) {
		String flag = "/shareFriend?inviteCode=";
		int index = url.indexOf(flag);
		code = url.substring(index + flag.length());
		// For example, inviteCode=XY9 gives a share link of ConnUtil.sharedFriendUrl + "XY9". The
		// board is placed below the status bar height.
		String friendUrl = ConnUtil.sharedFriendUrl + code;
		shareBoard = new CustomShareBoard(mThis, friendUrl, code, null);
		shareBoard.showAtLocation(mThis.getWindow().getDecorView(),
				Gravity.NO_GRAVITY, 0, PhoneUtils.getStatusHeight(this));
	}

	private void boudPhone() {
		boolean bLogin = loginShared.getBoolean("islogin", false);// 用户是否登陆
		String nick = loginShared.getString("nick", "");
		// The same guest rule as the notice list applies: a non-empty nick that is a suffix of
		// "游客" counts as not logged in.
		if (bLogin && "游客".endsWith(nick) && !"".endsWith(nick))
			bLogin = false;
		if (bLogin) {// 已登陆
			Intent intent = new Intent();
			intent.setClass(mThis, BoundPhoneActivity.class);
			intent.putExtra("isShared", true);
			startActivityForResult(intent, GO_BOUD_PHONE);
		} else {
			// 跳转登录
			Intent intent = new Intent();
			intent.setClass(mThis, LoginActivity.class);
			intent.putExtra("centrestate", 1);
			startActivityForResult(intent, GO_LOGIN);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open share board first and consumes the key. Only then does the
			// default back handling run.
			if (null != shareBoard && shareBoard.isShowing()) {
				shareBoard.dismiss();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled or empty result sends null, so the page's upload request still gets an
			// answer. The callback is then cleared for the next chooser.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		// On a successful login or binding, the page is rebuilt from AppUtil.createSharedUrl
		// instead of the original notice URL.
		if (GO_LOGIN == requestCode && resultCode == RESULT_OK) {
			url = AppUtil.createSharedUrl(mThis);
			webview.loadUrl(url);
		}
		if (GO_BOUD_PHONE == requestCode && resultCode == RESULT_OK) {
			url = AppUtil.createSharedUrl(mThis);
			webview.loadUrl(url);
		}
		// Results are also forwarded to the sharing service's SSO handler, which completes
		// third-party authorization started from the share board.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}

}
