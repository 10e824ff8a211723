/*
 * Loads the account's bound platforms from the server into boundMap and shows each of the three
 * platforms as bound or not. Tapping an unbound platform starts a sign-in on that platform through
 * the Umeng social service. The identity it returns (uid, openid or unionid, with a token) is sent
 * with the stored login name as a bind request, and a successful bind reloads the list. boundMap
 * decides both the labels and whether a tap may bind, and isChanged decides the result given back
 * on leaving. initRpcExcutor must run before either executor is started.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AuthoBoundShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.http.BoundAuthoRequest;
import com.alrano.ordermeal.http.BoundInfoRequest;
import com.alrano.ordermeal.model.BoundItem;
import com.alrano.ordermeal.model.ThirdParty;
import com.alrano.ordermeal.model.result.AccountBoundInfo;
import com.alrano.ordermeal.model.result.BoundAuthoResult;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Third-party account binding (AccountsManageActivity, request 100, no extras). The list of bound
 * platforms comes from user!getAccountBoundInfo.do; its flag (phone bound) is kept in
 * AuthoBoundShared "isbound". Tapping an unbound platform signs in there (Umeng) and sends
 * user!boundAutho.do; flag 1 means bound. After a binding the screen returns result 100.
 */
public class AuthoBoundActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView tTitle;
	private LinearLayout network_layout;
	private TextView boundTip;
	private LinearLayout sinaLayout, qqLayout, weixinLayout;
	private TextView sinaState, qqState, weixinState;

	/** boundtype -> nickname of the bound platforms */
	private Map<String, String> boundMap = new HashMap<String, String>();
	/**
	 * Set only after a bind succeeds; goBack then returns result 100 to the caller.
	 */
	private boolean isChanged = false;

	/**
	 * One Umeng service under the login descriptor serves both the sign-in calls and the SSO
	 * handlers looked up in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Used only to check the installed WeChat before a WeChat bind.
	 */
	private IWXAPI api;

	private RpcExcutor<AccountBoundInfo> boundInfoExcutor;
	private RpcExcutor<BoundAuthoResult> boundAuthoExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_autho_bound);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		boundTip = (TextView) findViewById(R.id.bound_tip);
		sinaLayout = (LinearLayout) findViewById(R.id.sina_layout);
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		weixinLayout = (LinearLayout) findViewById(R.id.weixin_layout);
		sinaState = (TextView) findViewById(R.id.sina_state);
		qqState = (TextView) findViewById(R.id.qq_state);
		weixinState = (TextView) findViewById(R.id.weixin_state);
		// isnetwork 0 shows the no-network banner; tapping it calls noNetwork.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// onDestroy removes the banner from this app-wide list again, so the list keeps no view of
		// a finished screen.
		MyApplication.listlayout.add(network_layout);

		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tTitle.setText("第三方账号绑定");
		api = WXAPIFactory.createWXAPI(mThis, MyApplication.WXKEY);
		initRpcExcutor();
		// The labels are first drawn from the empty map, so all show 未绑定, and they are redrawn
		// when the list request answers.
		updateBoundView();
		boundInfoExcutor.start();
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sign-in that comes back as an activity result is passed to the SSO handler registered
		// for its request code; codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.sina_layout:
			bound(SHARE_MEDIA.SINA, ThirdParty.SINA);
			break;
		case R.id.qq_layout:
			bound(SHARE_MEDIA.QQ, ThirdParty.QQ);
			break;
		case R.id.weixin_layout:
			// WeChat binding goes ahead only when the installed app reports a supported API level
			// of at least this value; otherwise only a hint is shown.
			if (api.getWXAppSupportAPI() >= 0x22000001) {
				bound(SHARE_MEDIA.WEIXIN, ThirdParty.W_CHAT);
			} else {
				SingleToast.ShowToast(mThis, "请安装微信!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		// Without a bind this screen sets no result, so the caller gets the default
		// RESULT_CANCELED.
		if (isChanged) {
			setResult(100);
		}
		finish();
	}

	/**
	 * Shows each platform as bound (with its nickname) or not, and the phone tip from
	 * AuthoBoundShared.
	 */
	private void updateBoundView() {
		showState(sinaState, ThirdParty.SINA);
		showState(qqState, ThirdParty.QQ);
		showState(weixinState, ThirdParty.W_CHAT);
		SharedPreferences shared = AuthoBoundShared.getSharedPreferences(mThis);
		// Flag 1 hides the tip; 0, an absent value or any other value shows it.
		if (shared.getInt(AuthoBoundShared.isbound, 0) == 1) {
			boundTip.setVisibility(View.GONE);
		} else {
			boundTip.setVisibility(View.VISIBLE);
		}
	}

	private void showState(TextView state, ThirdParty thirdParty) {
		// A key that is present with a null or empty nickname still counts as bound and shows 已绑定
		// alone; a nickname 小明 gives "小明  已绑定".
		if (boundMap.containsKey(thirdParty.value)) {
			String nickname = boundMap.get(thirdParty.value);
			if (StringUtil.isNull(nickname)) {
				state.setText("已绑定");
			} else {
				state.setText(nickname + "  已绑定");
			}
		} else {
			state.setText("未绑定");
		}
	}

	/**
	 * Signs in on the platform, then asks the server to bind that identity to this account.
	 */
	private void bound(final SHARE_MEDIA platform, final ThirdParty thirdParty) {
		// Checking boundMap first stops a second bind of the same platform; before the list has
		// loaded, the map is empty and every platform can be tried.
		if (boundMap.containsKey(thirdParty.value)) {
			SingleToast.ShowToast(mThis, "该账号已绑定");
			return;
		}
		mController.doOauthVerify(mThis, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				SingleToast.ShowToast(mThis, "授权失败...");
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA platform) {
				// Every platform must return a uid; without one, nothing is sent.
				String uid = value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					SingleToast.ShowToast(mThis, "授权失败...");
					return;
				}
				// Each platform returns its token and id under different keys. Sina sends uid with
				// access_key, or access_token when that is missing. QQ sends openid and
				// access_token only when ret is 0, and an absent ret counts as failure. WeChat
				// needs a second call for its unionid.
				if (SHARE_MEDIA.SINA == platform) {
					String accessKey = value.getString("access_key");
					if (StringUtil.isNull(accessKey)) {
						accessKey = value.getString("access_token");
					}
					startBound(thirdParty, accessKey, uid);
				} else if (SHARE_MEDIA.QQ == platform) {
					if (value.getInt("ret", -1) == 0) {
						startBound(thirdParty, value.getString("access_token"), value.getString("openid"));
					} else {
						SingleToast.ShowToast(mThis, "授权失败...");
					}
				} else if (SHARE_MEDIA.WEIXIN == platform) {
					// The WeChat identity that stays the same across apps is the unionid.
					mController.getPlatformInfo(mThis, platform, new UMDataListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, Map<String, Object> info) {
							if (info != null && info.get("unionid") != null) {
								startBound(thirdParty, value.getString("access_token"),
										info.get("unionid").toString());
							} else {
								SingleToast.ShowToast(mThis, "授权失败...");
							}
						}
					});
				}
			}

			// A cancelled sign-in is silent.
			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	private void startBound(ThirdParty thirdParty, String token, String openid) {
		// The bind goes to the account stored as loginName; an empty string is sent when none is
		// stored.
		String account = LoginShared.getSharedPreferences(mThis).getString("loginName", "");
		// The parameter order (account, type, token, id) must match the casts in the bind
		// executor's excute.
		boundAuthoExcutor.start(account, thirdParty.value, token, openid);
	}

	private void initRpcExcutor() {
		boundInfoExcutor = new RpcExcutor<AccountBoundInfo>(mThis) {

			@Override
			public void excute(Object... params) {
				BoundInfoRequest<AccountBoundInfo> infoRequest = new BoundInfoRequest<AccountBoundInfo>(mThis);
				infoRequest.onReq(this, AccountBoundInfo.class);
			}

			@Override
			public void onRpcFinish(AccountBoundInfo result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A null result leaves the map, the preferences and the labels unchanged.
				if (result != null) {
					SharedPreferences.Editor editor = AuthoBoundShared.getEditor(mThis);
					// The phone flag is saved before the labels are redrawn, because
					// updateBoundView reads it back from the preferences.
					editor.putInt(AuthoBoundShared.isbound, result.flag);
					editor.commit();
					// The map is rebuilt from scratch, so a platform missing from the new list
					// shows as unbound. Items with an empty boundtype are skipped, and a repeated
					// boundtype keeps the later nickname.
					boundMap.clear();
					List<BoundItem> list = result.list;
					if (list != null) {
						for (BoundItem item : list) {
							if (item != null && !TextUtils.isEmpty(item.boundtype)) {
								boundMap.put(item.boundtype, item.nickname);
							}
						}
					}
					updateBoundView();
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		boundInfoExcutor.setShowProgressDialog(true);

		boundAuthoExcutor = new RpcExcutor<BoundAuthoResult>(mThis) {

			@Override
			public void excute(Object... params) {
				BoundAuthoRequest<BoundAuthoResult> authoRequest = new BoundAuthoRequest<BoundAuthoResult>(mThis);
				authoRequest.setParams((String) params[0], (String) params[1], (String) params[2],
						(String) params[3]);
				authoRequest.onReq(this, BoundAuthoResult.class);
			}

			@Override
			public void onRpcFinish(BoundAuthoResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// Only flag 1 counts as bound; the list is then fetched again so the new platform
				// and its nickname appear.
				if (result != null && result.flag == 1) {
					isChanged = true;
					SingleToast.ShowToast(mThis, "绑定成功");
					boundInfoExcutor.start();
				} else {
					SingleToast.ShowToast(mThis, "绑定失败，请重试");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		boundAuthoExcutor.setShowProgressDialog(true);
	}
}
