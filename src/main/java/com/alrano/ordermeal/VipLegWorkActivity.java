/*
 * VIP home screen: it shows the user's name, VIP status and card price, and routes taps to login,
 * VIP open/renew, privilege and card-query screens. Login and VIP fields are read from the
 * LoginShared preferences. A separate VipRefreshShared "state" flag is set to 1 when a launched
 * screen returns RESULT_OK. When that flag is 1, the next initData starts an account-info request,
 * writes its result back into the login preferences and clears the flag to 0. Views and data are
 * rebuilt in onResume, so returning from any child screen repaints the page.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.VipRefreshShared;
import com.alrano.ordermeal.http.AccountInfoRequest;
import com.alrano.ordermeal.model.result.AccountInfoResult;
import com.alrano.ordermeal.util.AppUtil;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * VIP主页
 *         
 */
public class VipLegWorkActivity extends ActivityDwb implements View.OnClickListener {
	/**
	 * Recomputed by every initData and reset in onResume; goVipRenew and goVipOpen read it to
	 * decide between login and the VIP screens.
	 */
	private boolean bLogin;

	/**
	 * Request codes for the dredge and login screens; login() actually uses the literal 200, which
	 * onActivityResult also handles.
	 */
	private static final int VIP_OPEN = 2011;
	private static final int VIP_RENEW = 2010;
	private static final int LOGIN = 2012;

	private SharedPreferences loginShared;
	// VIP刷新状态共享参数
	private SharedPreferences vipRefreshShared;
	
	/**
	 * 页面控件 S
	 */
	private Button bBack;
	private TextView tTitle;

	private TextView tUserName;
	// vip信息描述
	private TextView tVipInfo;
	private Button bRenew;
	private RelativeLayout layoutVip;

	// 开通vip金额
	private TextView  vipPriceView;
	/**
	 * 页面控件 E
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.vipfragment);

		// 获取从服务器那边获取账户信息的RpcExcutor
		initRpcExcutor();
		setMobclickAgent("VipMainPageView");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
		bLogin = false;
		// initView runs on every resume, re-finding views and re-attaching listeners; it must
		// precede initData, which writes into these views.
		initView();
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}

	protected void initData() {
		loginShared = LoginShared.getSharedPreferences(mThis);
		vipRefreshShared = VipRefreshShared.getSharedPreferences(mThis);
		bLogin = loginShared.getBoolean("islogin",false);
		String  nick = loginShared.getString("nick", "");
		int cityId = MyApplication.addressItem.cityid;
		// Called before the price text is built from MyApplication.vipCardPriceS on the next line.
		AppUtil.initVipBasePrice(mThis, cityId);
		vipPriceView.setText(""+ MyApplication.vipCardPriceS +"元");
		// With the literal as receiver, endsWith is true only when nick is a suffix of "游客": "游客",
		// "客" or "". The second test excludes "", so nicks "游客" and "客" are treated as guests
		// while an empty nick keeps the login.
		if (bLogin && "游客".endsWith(nick)&&!"".endsWith(nick) ){//昵称为游客时视为未登录
			bLogin = false;
		}
		if (bLogin) {
			refreshVipView();
		} else {//没有登录还是按钮
			tUserName.setText("游客");
			// setTextonClick colors indices 6 and 7 of "VIP信息请登录后查询", which are the two characters
			// "登录".
			tVipInfo.setText(setTextonClick("VIP信息请登录后查询"));
			tVipInfo.setSelected(false);
			tVipInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					login();
				}
			});
			bRenew.setText("VIP开通");
		}
		// The flag lives in preferences, so the fetch repeats on each resume until a non-null
		// response resets it to 0.
		if (vipRefreshShared.getInt("state", 0) == 1) {
			accountExcutor.start();
		}
	}

	protected void initView() {
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("VIP中心");
		tUserName = (TextView) findViewById(R.id.username);
		tVipInfo = (TextView) findViewById(R.id.vip_memo);
		bRenew = (Button) findViewById(R.id.renew_dredge);
		bPrivilege = (Button) findViewById(R.id.vip_privilege);
		bQuery = (Button) findViewById(R.id.query_vip);
		layoutVip = (RelativeLayout)findViewById(R.id.vip_layout);
		vipPriceView = (TextView)findViewById(R.id.vip_prive_view);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// Removing before adding stops repeated resumes from adding this banner to the shared list
		// again.
		MyApplication.listlayout.remove(network_layout);
		MyApplication.listlayout.add(network_layout);

		bQuery.setOnClickListener(this);
		bRenew.setOnClickListener(this);
		bPrivilege.setOnClickListener(this);
		layoutVip.setOnClickListener(this);
		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each handled code, including 200 from login(), only raises the refresh flag. The refetch
		// happens in initData, which onResume runs after this callback returns.
		if (requestCode == VIP_OPEN) {
			if (resultCode == RESULT_OK) {
				refreshVip(1);
			}
		} else if (requestCode == VIP_RENEW) {
			if (resultCode == RESULT_OK) {
				refreshVip(1);
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				refreshVip(1);
			}
		} else if (requestCode == LOGIN) {
			if (resultCode == RESULT_OK) {
				refreshVip(1);
			}
		}

	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);

		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		this.finish();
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
		case R.id.vip_layout:
			goVipOpen();
			break;
		case R.id.renew_dredge:
			//续费开通
			goVipRenew();
			break;
		case R.id.vip_privilege:
			goVipPrivilege();
			break;
		case R.id.query_vip:
			goVipQuery();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入vip说明
	 */
	private void vipExplain() {
		Intent intent = new Intent(mThis, VipExplainActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入vip特权
	 */
	private void goVipPrivilege() {
		Intent intent = new Intent( mThis, VipPrivilegeActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入vip查询
	 */
	private void goVipQuery() {
		Intent intent = new Intent(mThis, VipQueryActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入vip续费开通
	 */
	private void goVipRenew() {
		 Intent intent = new Intent();
		 intent.setClass(mThis, VipDredgeActivity.class);
		 if (bLogin) {
			 // A nonzero isvip opens the dredge screen with state 3 under VIP_RENEW; zero opens it
			 // with state 1 under VIP_OPEN. A guest is sent to login instead.
			 if (loginShared.getInt("isvip", 0) != 0) {//续费
				 intent.putExtra("state", 3);
				 startActivityForResult(intent,VIP_RENEW);
			 } else {//开通
				 intent.putExtra("state", 1);
				 startActivityForResult(intent,VIP_OPEN);
			 }
		 } else {//登录
			 login();
		 }
	}

	private void goVipOpen() {
		// Tapping the VIP panel acts only for a logged-in non-VIP; for a logged-in VIP the tap
		// does nothing.
		if (bLogin) {
			 if (loginShared.getInt("isvip", 0) == 0) {
				 Intent intent = new Intent();
                 intent.setClass(mThis, VipDredgeActivity.class);
                 intent.putExtra("state", 1);
                 startActivityForResult(intent,VIP_OPEN);
			 }
		 } else {
			 login();
		 }
	}
	
	
	private void login() {
		Intent intent = new Intent(mThis, LoginActivity.class);
		intent.putExtra("centrestate", 1);
		// Request code 200 is matched in onActivityResult, where RESULT_OK raises the refresh
		// flag.
		startActivityForResult(intent, 200);
		mThis.overridePendingTransition(R.anim.roll_up, R.anim.roll_downss);
	}

	private void refreshVip(int state) {
		SharedPreferences.Editor editor = VipRefreshShared
				.getEditor(mThis);
		editor.putInt("state", state);
		// commit writes synchronously, so the flag is stored before initData reads it on the
		// following resume.
		editor.commit();
	}

	/**
	 * Fills the header only from cached login preferences; fresh server values reach it after
	 * accountExcutor has written them there and called this again.
	 */
	private void refreshVipView() {
		String  nick = loginShared.getString("nick", "");
		if (loginShared.getInt("isvip", 0) != 0) {//VIP
			tUserName.setText(nick);
			tVipInfo.setText("VIP有效期:截止" + loginShared.getString("vipexpires", ""));
			bRenew.setText("VIP续费");
		
		} else {
			tUserName.setText(nick);
			tVipInfo.setText("暂时未开通VIP");
			bRenew.setText("VIP开通");
		}
	}

	/**
	 * Draws the vip_v drawable at its intrinsic size over the last character of text. The text
	 * must be non-empty, because an empty string would give a span start of -1.
	 */
	public  SpannableString setTextImage(String text){
		SpannableString msp = new SpannableString(text);
		Drawable drawable = mThis.getResources().getDrawable(
				R.drawable.vip_v);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		msp.setSpan(new ImageSpan(drawable), text.length() - 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	
	/**
	 * Colors characters 6 and 7 (the end index 8 is exclusive) with c1_dwd, so text needs at least
	 * 8 characters.
	 */
	public SpannableString setTextonClick(String text) {
        SpannableString spann = new SpannableString(text);
        ForegroundColorSpan whiteSpans = new ForegroundColorSpan(mThis.getResources().getColor(R.color.c1_dwd));
        spann.setSpan(whiteSpans, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spann;
    }


	private void initRpcExcutor() {
		accountExcutor = new RpcExcutor<AccountInfoResult>(mThis) {

			@Override
			public void excute(Object... params) {
				// 获取账户信息Request
				AccountInfoRequest accountRequest = new AccountInfoRequest<AccountInfoResult>(
						mThis);
				accountRequest.onReq(this,
						AccountInfoResult.class);
			}

			@Override
			public void onRpcFinish(AccountInfoResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A null result leaves the refresh flag at 1, so the next resume tries again. A
				// non-null result clears the flag, caches the balance, contact phone, VIP flag and
				// expiry, and then repaints.
				if (result != null) {
					refreshVip(0);
					SharedPreferences.Editor editor = loginShared.edit();
					editor.putInt("balance", result.balance);
					editor.putString("conphone", result.conphone);
					editor.putInt("isvip", result.isvip);
					editor.putString("vipexpires", result.vipexpires);
					editor.commit();
					refreshVipView();
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		// The progress dialog shown for this RPC is dismissed in both onRpcFinish and
		// onRpcException.
		accountExcutor.setShowProgressDialog(true);
	}

	private Button bPrivilege;
	private Button bQuery;
	/**
	 * Created once in onCreate and reused for every start in initData.
	 */
	private RpcExcutor<AccountInfoResult> accountExcutor;
	private LinearLayout network_layout;
}
