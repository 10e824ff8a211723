/*
 * Runs Robolectric tests that drive the account screens of the real app against a stub HTTP
 * server. Host launches the app and is polled with host.run until a screen, toast or dialog
 * appears, and an assert after each wait reports a timeout. Before launch, each test seeds shared
 * preferences through start so the splash either logs in with a stored account or leaves a
 * visitor. The test then types into views and clicks them. It checks what the server now holds by
 * reflecting into the stub's private Api members: the SMS codes it sent and its stored accounts. A
 * few tests build single activities directly with Robolectric and pump the main looper themselves
 * with waitFor.
 */
package com.alrano.ordermeal;

import static com.alrano.ordermeal.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.http.BaseRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import host.Host;
import stubserver.Api;
import stubserver.StubServer;

/** Log in, register, recover a password, account info, bind a phone, log out, the splash's automatic login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Host host = new Host(null);

	@Before
	public void freshServer() {
		// Stops the server returned by StubServer.start(0) and then starts the one the app talks
		// to through Host, so each test runs against a server started in this method.
		StubServer.start(0).stop();
		Host.startServer();
		// Statics outlive a single Robolectric test, so the app's kept toast is cleared here.
		SingleToast.mToast = null;
		// the device's IMEI, which Robolectric's phone does not give
		MyApplication.imei = "860000000000001";
		// The same point that start stores in micro-degrees in "temporaryaddress": 22.5431
		// corresponds to "22543100".
		System.setProperty("stub.location", "22.5431,114.0579,深圳市,深圳市福田区福华路1号");
	}

	@After
	public void clearSettings() {
		System.clearProperty("stub.location");
		// stub.signin is set only by the third-party tests, so clearing it keeps later tests on
		// the unauthorised path.
		System.clearProperty("stub.signin");
		// a request still out when a test ends would hold back later ones to the same address
		BaseRequest.RequestManager.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void aPasswordLoginFromTheMeTabReturnsThere() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		assertEquals("登录", text(R.id.title_name));
		assertFalse(view(R.id.mbtn_logint).isEnabled());
		// the check behind the disabled button
		click(R.id.mbtn_logint);
		assertEquals("请输入您的帐号和密码", toast());
		click(R.id.choose_phone);
		// On a fresh install no account has been remembered yet, so the phone chooser has nothing
		// to offer.
		assertEquals("暂时没有缓存账号", toast());

		type(R.id.username, "13800000000");
		type(R.id.password, "123456");
		click(R.id.show_password);
		// Tapping show_password switches the field to the visible-password input type.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(R.id.password)).getInputType());
		assertTrue(view(R.id.mbtn_logint).isEnabled());
		click(R.id.mbtn_logint);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertShown("小明");
		// The phone number is masked with the first three and last four digits kept: 13800000000
		// becomes 138****0000.
		assertShown("138****0000");
	}

	@Test
	public void loggingOutLeavesAVisitorOnTheLoginScreenThatRemembersThePhone() throws Exception {
		startToMeTab();
		logIn("13800000000", "123456");
		// After login, the app's static address list holds this account's single address from the
		// server, and the logout below must empty it.
		assertEquals(1, MyApplication.addrsList.size());
		open(R.id.login_view, AccountsManageActivity.class);
		click(R.id.exit);
		host.run(5000, () -> host.top() instanceof LoginActivity);
		assertTrue(host.top() instanceof LoginActivity);
		// Logging out writes the visitor nick into the "login" preferences instead of clearing
		// them.
		assertEquals("游客", login().getString("nick", ""));
		assertTrue(MyApplication.addrsList.isEmpty());

		assertEquals("13800000000", text(R.id.username));
		type(R.id.username, "");
		click(R.id.choose_phone);
		// The chooser is the latest popup window; it lists the one account that has logged in so
		// far, and tapping it refills the field.
		ListView phones = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(1, phones.getCount());
		phones.performItemClick(phones.getChildAt(0), 0, 0);
		assertEquals("13800000000", text(R.id.username));
	}

	@Test
	public void aRefusedAutomaticLoginAsksForTheAccountAndTheLoginGoesHome() throws Exception {
		// the stored password was changed elsewhere: the server answers status 3
		start("dwb", "13800000000", "654321", "");
		// The stored password 654321 is refused, so the splash ends on the login screen instead of
		// home.
		assertTrue(host.top() instanceof LoginActivity);
		type(R.id.username, "13800000000");
		type(R.id.password, "123456");
		click(R.id.mbtn_logint);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("小明", login().getString("nick", ""));
	}

	@Test
	public void quickLoginBySmsCode() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.rapid_loginr, LoginVerifyActvivty.class);
		assertEquals("手机验证登录", text(R.id.title_name));
		type(R.id.mphone_edit, "13800000000");
		click(R.id.verify_code_btn);
		awaitToast("验证码已发送，请查收!");
		// The button turns into a seconds count-down and stays disabled while it runs.
		assertTrue(text(R.id.verify_code_btn).matches("\\d+s后重新获取"));
		assertFalse(view(R.id.verify_code_btn).isEnabled());

		String code = sms("13800000000");
		type(R.id.verify_edit, wrong(code));
		click(R.id.verify_btn);
		// The first wrong code leaves 4 tries; sixWrongSmsCodesLockThePhone counts these down to
		// the lock.
		assertEquals("验证码输入错误，您还可输入4次！", toast());
		type(R.id.verify_edit, code);
		click(R.id.verify_btn);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertShown("小明");
	}

	@Test
	public void thirdPartyLoginGoesThroughTheSignInService() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		click(R.id.other_login);
		assertTrue(view(R.id.other_login_layout).isShown());
		click(R.id.wechat_login);
		// Robolectric's device has no WeChat installed, so the app refuses before any request is
		// made.
		assertEquals("请安装微信!", toast());
		click(R.id.qq_login);
		// stub.signin is not set yet, so the QQ authorisation fails.
		awaitToast("授权失败...");

		// The value holds an openid, a token and a nickname, separated by commas. This openid is
		// the one the splash QQ test also logs in as 小明, so home shows that account's nick and not
		// "QQ小明".
		System.setProperty("stub.signin", "qq-openid-10001,qq-token,QQ小明");
		click(R.id.qq_login);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertShown("小明");
		// The "sina" key records the login type even for QQ.
		assertEquals("qq", sinaLogin().getString("sina", ""));
	}

	@Test
	public void aPhoneRegisteredInThreeStepsIsLoggedInAndKeptByTheServer() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.title_register, Register1Actvivty.class);
		assertEquals("注册", text(R.id.title_name));
		assertFalse(view(R.id.verify_code).isEnabled());
		type(R.id.mphone_edit, "13912345678");
		open(R.id.verify_code, Register2Actvivty.class);
		assertEquals("短信验证码已发送到139****5678", text(R.id.phone));
		type(R.id.verify_edit, sms("13912345678"));
		open(R.id.submit, Register3Actvivty.class);
		type(R.id.set_password, "abc123");
		type(R.id.q_password, "abc123");
		click(R.id.confirm_btn);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		// A new account gets the nick "用户" plus the last four digits of the phone: 13912345678
		// gives 用户5678.
		assertShown("用户5678");
		assertShown("139****5678");
		assertEquals("abc123", serverUser("13912345678").getString("password"));
	}

	@Test
	public void registerStepTwoOffersAVoiceCodeAndStepOneTheProtocol() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.title_register, Register1Actvivty.class);
		open(R.id.protocol, ProtocolActivity.class);
		// Back is sent straight to onKeyDown with a null event.
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof Register1Actvivty);

		type(R.id.mphone_edit, "13912345678");
		open(R.id.verify_code, Register2Actvivty.class);
		assertFalse(view(R.id.announce_verify_layout).isShown());
		// The voice-code choice appears only after a wait, so the clock is moved on by 31 s.
		// Another 21 s later the dial option shows, and after 9 more (31 + 21 + 9 = 61 s) a new
		// SMS code may be asked for.
		later(31);
		assertTrue(view(R.id.announce_verify_layout).isShown());
		click(R.id.announce_verify);
		host.run(3000, () -> view(R.id.announce_verify_toast).isShown());
		assertTrue(text(R.id.verify_toast).startsWith("示例外卖专线400将会给您来电，请注意接听（倒计时"));
		later(21);
		assertTrue(view(R.id.dial_layout).isShown());
		click(R.id.dial_phone);
		assertNotNull(findText(Host.dialog().getWindow().getDecorView(), "拨号"));
		// the code sent again once the minute is over
		later(9);
		click(R.id.verify_code_btn);
		// The progress dialog closes once the resend request has been answered.
		host.run(3000, () -> !ProgressDialogs.isShowings());
		assertFalse(ProgressDialogs.isShowings());
	}

	@Test
	public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.forget_password, ForgetPasswordActvivty.class);
		assertEquals("找回密码", text(R.id.title_name));
		type(R.id.mphone_edit, "13800000000");
		open(R.id.mphone_btn, ForgetPasswordVerifyActvivty.class);
		assertEquals("安全验证", text(R.id.title_name));
		assertEquals("13800000000", text(R.id.mphone_edit));
		type(R.id.verify_edit, sms("13800000000"));
		open(R.id.verify_btn, ForgetPasswordSettingActvivty.class);
		type(R.id.new_password, "new456");
		type(R.id.qnew_password, "new456");
		click(R.id.confirm_btn);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertEquals("密码设置成功！", toast());
		assertShown("小明");
		assertEquals("new456", serverUser("13800000000").getString("password"));
	}

	@Test
	public void aForgottenPasswordByMailLeadsToTheMailbox() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.forget_password, ForgetPasswordActvivty.class);
		click(R.id.mail_layout);
		assertFalse(view(R.id.mail_btn).isEnabled());
		type(R.id.mail_edit, "nobody@example.com");
		click(R.id.mail_btn);
		// The unknown mailbox gets a dialog that has to be dismissed before the next attempt.
		dialogButton("该邮箱未被注册", "知道了");

		type(R.id.mail_edit, "xiaoming@example.com");
		open(R.id.mail_btn, ForgetPasswordEmailActvivty.class);
		assertEquals("安全验证", text(R.id.title_name));
		Activity mail = host.top();
		click(R.id.register);
		host.run(3000, () -> host.top() instanceof HomeActivity);
		// host.top() is the activity on top, here HomeActivity, while host.screen() is the
		// activity inside its current tab.
		assertTrue(host.screen() instanceof MyCentreActivity);
		assertEquals("http://mail.example.com", shadowOf(mail).getNextStartedActivity().getDataString());
	}

	@Test
	public void accountInfoChangesTheNicknameAndThePassword() throws Exception {
		// For "dwb", the token slot holds the account and the uid slot holds the password.
		start("dwb", "13800000000", "123456", "");
		toMeTab();
		open(R.id.login_view, AccountsManageActivity.class);
		assertEquals("账户信息", text(R.id.title_name));
		assertEquals("小明", text(R.id.nick));
		assertEquals("修改密码", text(R.id.password_text));
		assertEquals("138****0000", text(R.id.boundphone));

		open(R.id.update_nickname, NickNameUpdateActivity.class);
		type(R.id.nick_edit, "小红");
		click(R.id.confirm_btn);
		host.run(5000, () -> host.top() instanceof AccountsManageActivity);
		// The changed nick shows as soon as the account screen comes back.
		assertEquals("小红", text(R.id.nick));

		open(R.id.update_password, PasswordUpdateActivity.class);
		type(R.id.old_password, "123456");
		type(R.id.new_password, "654321");
		type(R.id.confirm_password, "654321");
		click(R.id.confirm_btn);
		host.run(5000, () -> host.top() instanceof AccountsManageActivity);
		assertEquals("密码修改成功", toast());
		assertEquals("654321", serverUser("13800000000").getString("password"));
		// Both the password change and the nick change were stored on the server, not only in the
		// app.
		assertEquals("小红", serverUser("13800000000").getString("nick"));

		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof HomeActivity);
		assertShown("小红");
	}

	@Test
	public void aThirdPartyUserBindsAPhoneThatShowsAfterwards() throws Exception {
		System.setProperty("stub.signin", "qq-new-777,qq-token,QQ新人");
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		click(R.id.other_login);
		click(R.id.qq_login);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		// A QQ account without a phone shows this text where the masked phone would be.
		assertShown("未绑定手机号");
		open(R.id.login_view, AccountsManageActivity.class);
		assertEquals("请先绑定手机号", text(R.id.password_text));
		assertEquals("去绑定", text(R.id.boundphone));

		open(R.id.boundphone_layout, BoundPhoneActivity.class);
		assertEquals("绑定手机", text(R.id.title_name));
		// The network warning stays hidden while the stub server is reachable.
		assertFalse(view(R.id.network_layout).isShown());
		type(R.id.mphone_edit, "13800000000");
		click(R.id.verify_code_btn);
		// 13800000000 already belongs to an account, so the server refuses to send a code to it.
		awaitToast("该手机号已被绑定");
		type(R.id.mphone_edit, "13911112222");
		click(R.id.verify_code_btn);
		// The server's answer is awaited through the button text, which turns into a count-down
		// ending in "重获验证码".
		host.run(3000, () -> text(R.id.verify_code_btn).endsWith("重获验证码"));
		type(R.id.verify_edit, sms("13911112222"));
		open(R.id.verify_btn, BoundPhoneSetPasswordActivity.class);
		assertEquals("设置密码", text(R.id.title_name));
		type(R.id.new_password, "pass_12");
		// The password field drops the underscore as it is typed, so "pass_12" is stored as
		// "pass12".
		assertEquals("pass12", text(R.id.new_password));
		type(R.id.repetition_new_password, "pass12");
		click(R.id.confirm);
		host.run(5000, () -> host.top() instanceof AccountsManageActivity);
		assertEquals("139****2222", text(R.id.boundphone));
		// With a phone bound, the password entry changes from a prompt to bind a phone into a
		// plain password change.
		assertEquals("修改密码", text(R.id.password_text));

		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof HomeActivity);
		assertShown("139****2222");
	}

	@Test
	public void theThirdPartyScreenListsAndBindsAccounts() throws Exception {
		start("dwb", "13800000000", "123456", "");
		toMeTab();
		open(R.id.login_view, AccountsManageActivity.class);
		open(R.id.thirdparty_bound_layout, AuthoBoundActivity.class);
		// The bound state arrives from the server after the screen opens, so it is waited for
		// before it is read.
		host.run(3000, () -> text(R.id.qq_state).equals("QQ小明  已绑定"));
		assertEquals("QQ小明  已绑定", text(R.id.qq_state));
		assertEquals("未绑定", text(R.id.sina_state));
		assertFalse(view(R.id.bound_tip).isShown());
		click(R.id.weixin_layout);
		assertEquals("请安装微信!", toast());

		System.setProperty("stub.signin", "sina-uid-1,sina-token,微博小明");
		click(R.id.sina_layout);
		host.run(5000, () -> text(R.id.sina_state).endsWith("已绑定"));
		// After binding, the label shows the nick the server holds for the account, not the Weibo
		// nickname from stub.signin.
		assertEquals("小明  已绑定", text(R.id.sina_state));
	}

	// ---------------------------------------------------------------- the splash's automatic login

	@Test
	public void theSplashLogsInAgainWithAStoredAccountAndPassword() throws Exception {
		start("dwb", "13800000000", "123456", "");
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("小明", login().getString("nick", ""));
	}

	@Test
	public void theSplashLogsAVisitorInAgain() throws Exception {
		// A visitor is stored as type "bdwb" with the token "0".
		start("bdwb", "0", "", "");
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("游客", login().getString("nick", ""));
		assertEquals("bdwb", sinaLogin().getString("sina", ""));
	}

	@Test
	public void theSplashRepeatsAQuickLogin() throws Exception {
		// A quick login stores the account in both the token and the uid slots.
		start("kdwb", "13800000000", "13800000000", "");
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("小明", login().getString("nick", ""));
	}

	@Test
	public void aQuickLoginThatFailsAtTheSplashOffersARetry() throws Exception {
		// Marks the guide as seen for this app version, which start otherwise does, so the splash
		// goes straight to the login steps.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginstat", 0).edit().putInt("stat_v", MyApplication.appVersion).commit();
		login().edit().putBoolean("islogin", true).commit();
		sinaLogin().edit().putString("sina", "kdwb").putString("token", "13800000000").commit();
		// the server holds the city list back until the splash is up, and is gone before the quick login
		synchronized (api()) {
			host.launch();
		}
		// Waits while the main looper stays idle, at most 250 × 20 ms = 5 s, so the server is
		// stopped only after the splash has work queued.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		// With the server stopped, the quick login fails and the splash offers a retry dialog.
		StubServer.start(0).stop();
		host.run(5000, () -> Host.dialog() != null && findText(Host.dialog().getWindow().getDecorView(), "重试") != null);
		// The server is back before the retry is tapped, so the second attempt succeeds.
		Host.startServer();
		findText(Host.dialog().getWindow().getDecorView(), "重试").performClick();
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertEquals("小明", login().getString("nick", ""));
	}

	@Test
	public void theSplashLogsInWithAnUnexpiredQqToken() throws Exception {
		// For QQ, the token and the openid are stored with an expiry far in the future, so the
		// splash logs in without asking.
		start("qq", "qq-token", "qq-openid-10001", "2099/01/01 00:00:00");
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("小明", login().getString("nick", ""));
	}

	@Test
	public void anExpiredSinaTokenAsksToLogInAgain() throws Exception {
		// An expiry in the past makes the splash refuse the stored token before any login request.
		start("sina", "sina-token", "sina-uid-1", "2000/01/01 00:00:00");
		assertEquals("token时间过期，请重新登录!", toast());
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void theSplashLogsInAWechatUserByUnionid() throws Exception {
		// For WeChat, the token slot holds the unionid and the uid slot holds the nick.
		start("weixin", "wx-union-1", "微信小明", "");
		assertTrue(host.top() instanceof HomeActivity);
		assertEquals("微信小明", login().getString("nick", ""));
	}

	@Test
	public void aStoppedAccountSeesTheStopNotice() throws Exception {
		// This account makes the splash open the stop notice page instead of home.
		start("dwb", "13800000901", "123456", "");
		assertTrue(host.top() instanceof StopNoticeActivity);
		WebView page = (WebView) host.top().findViewById(R.id.webview);
		assertEquals(System.getProperty("ordermeal.ip") + "/h5/stopNotice.do", shadowOf(page).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void wrongAccountsAndPasswordsAreRefused() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		type(R.id.username, "13999999999");
		type(R.id.password, "123456");
		click(R.id.mbtn_logint);
		// An unknown account and a wrong password get different messages from the server, so both
		// are awaited.
		awaitToast("该帐号还未注册");
		type(R.id.username, "13800000000");
		type(R.id.password, "654321");
		click(R.id.mbtn_logint);
		awaitToast("帐号和密码不匹配，请重新输入");
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void aQuickLoginFromTheSplashsLoginScreenGoesHome() throws Exception {
		start("dwb", "13800000000", "654321", "");
		Activity login = host.top();
		open(R.id.rapid_loginr, LoginVerifyActvivty.class);
		type(R.id.mphone_edit, "13800000000");
		click(R.id.verify_code_btn);
		awaitToast("验证码已发送，请查收!");
		type(R.id.verify_edit, sms("13800000000"));
		click(R.id.verify_btn);
		// The login screen was opened by the splash. On success it finishes itself rather than
		// returning to a screen below it.
		host.run(5000, login::isFinishing);
		// the splash is gone: the login screen opens the home as it closes
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sixWrongSmsCodesLockThePhone() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.rapid_loginr, LoginVerifyActvivty.class);
		type(R.id.mphone_edit, "13955550000");
		click(R.id.verify_code_btn);
		awaitToast("验证码已发送，请查收!");
		type(R.id.verify_edit, wrong(sms("13955550000")));
		// left runs 4, 3, 2, 1, 0, which makes five wrong tries that each report what is left. The
		// sixth press gives the lock.
		for (int left = 4; left >= 0; left--) {
			click(R.id.verify_btn);
			assertEquals("验证码输入错误，您还可输入" + left + "次！", toast());
		}
		click(R.id.verify_btn);
		awaitToast("尝试次数过多，请6小时获取验证码重试");
		type(R.id.verify_edit, sms("13955550000"));
		// Once locked, even the right code is refused.
		click(R.id.verify_btn);
		awaitToast("尝试次数过多，请6小时获取验证码重试");
		assertTrue(host.top() instanceof LoginVerifyActvivty);

		// 61 s ends the count-down and resets the button, but asking for a new code is still
		// refused while the lock holds.
		later(61);
		assertEquals("获取短信验证码", text(R.id.verify_code_btn));
		click(R.id.verify_code_btn);
		awaitToast("尝试次数过多，请6小时获取验证码重试");
	}

	@Test
	public void fiveWrongCodesAlsoShutOutTheRightOneWhenBindingOrResetting() throws Exception {
		// This screen is built outside Host, so waitFor drives the main looper for it.
		BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.mphone_edit)).setText("13911112222");
		bind.findViewById(R.id.verify_code_btn).performClick();
		waitFor(() -> ((TextView) bind.findViewById(R.id.verify_code_btn)).getText().toString().endsWith("重获验证码"));
		// The verify screen gets the right code in "content", which is why "123456" is the right
		// code there.
		Intent reset = new Intent().putExtra("content", "123456").putExtra("phone", "13800000000");
		ForgetPasswordVerifyActvivty verify = Robolectric.buildActivity(ForgetPasswordVerifyActvivty.class, reset).setup().get();
		for (Activity screen : new Activity[] {bind, verify}) {
			EditText code = (EditText) screen.findViewById(R.id.verify_edit);
			code.setText(wrong(screen == bind ? sms("13911112222") : "123456"));
			for (int left = 4; left >= 0; left--) {
				screen.findViewById(R.id.verify_btn).performClick();
				assertEquals("验证码输入错误，您还可输入" + left + "次！", toast());
			}
			code.setText(screen == bind ? sms("13911112222") : "123456");
			// Resetting first lets waitFor see only the toast caused by this press.
			ShadowToast.reset();
			screen.findViewById(R.id.verify_btn).performClick();
			waitFor(() -> toast() != null);
			assertEquals("尝试次数过多，请6小时获取验证码重试", toast());
			// No screen was started, so the right code did not get past the lock.
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void registerChecksThePhoneTheCodeAndThePassword() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.title_register, Register1Actvivty.class);
		type(R.id.mphone_edit, "23912345678");
		click(R.id.verify_code);
		// This message is checked right after the click, without waiting, so it comes from a check
		// in the app rather than from the server.
		assertEquals("请输入正确的手机号", toast());
		type(R.id.mphone_edit, "13800000000");
		click(R.id.verify_code);
		awaitToast("该手机号已注册，请直接登录");

		type(R.id.mphone_edit, "13912345678");
		open(R.id.verify_code, Register2Actvivty.class);
		String code = sms("13912345678");
		type(R.id.verify_edit, wrong(code));
		click(R.id.submit);
		assertEquals("验证码输入错误，请重试", toast());
		type(R.id.verify_edit, code);
		open(R.id.submit, Register3Actvivty.class);
		type(R.id.set_password, "abc12");
		type(R.id.q_password, "abc12");
		click(R.id.confirm_btn);
		// Five characters are too short; at least six are required.
		assertEquals("请输入6-20位数字、字母组合（区分大小写）", toast());
		type(R.id.set_password, "abc123");
		type(R.id.q_password, "abc124");
		click(R.id.confirm_btn);
		assertEquals("两次密码输入不一致", toast());

		// back to step 1 while step 2 still counts down: a new code must wait a minute
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof Register2Actvivty);
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof Register1Actvivty);
		click(R.id.verify_code);
		assertEquals("获取验证码过于频繁，请60秒后再试", toast());
	}

	@Test
	public void forgetPasswordChecksThePhoneTheCodeAndTheNewPassword() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.forget_password, ForgetPasswordActvivty.class);
		type(R.id.mphone_edit, "1391234567");
		// A ten-digit number keeps the button disabled.
		assertFalse(view(R.id.mphone_btn).isEnabled());
		type(R.id.mphone_edit, "13912345678");
		click(R.id.mphone_btn);
		dialogButton("该手机号未被注册/绑定", "知道了");

		type(R.id.mphone_edit, "13800000000");
		open(R.id.mphone_btn, ForgetPasswordVerifyActvivty.class);
		String code = sms("13800000000");
		type(R.id.verify_edit, wrong(code));
		click(R.id.verify_btn);
		assertEquals("验证码输入错误，您还可输入4次！", toast());
		type(R.id.verify_edit, code);
		open(R.id.verify_btn, ForgetPasswordSettingActvivty.class);
		assertEquals("设置密码", text(R.id.title_name));
		type(R.id.new_password, "new45");
		type(R.id.qnew_password, "new45");
		click(R.id.confirm_btn);
		assertEquals("请输入6-20位数字、字母（区分大小写）组合", toast());
		type(R.id.new_password, "new456");
		type(R.id.qnew_password, "new457");
		click(R.id.confirm_btn);
		assertEquals("两次密码输入不一致", toast());
		// None of the refused steps reached the server, so the old password still holds.
		assertEquals("123456", serverUser("13800000000").getString("password"));
	}

	@Test
	public void aPasswordChangeNeedsTheOldPasswordAndAValidNewOne() throws Exception {
		start("dwb", "13800000000", "123456", "");
		toMeTab();
		open(R.id.login_view, AccountsManageActivity.class);
		open(R.id.update_password, PasswordUpdateActivity.class);
		type(R.id.old_password, "111111");
		type(R.id.new_password, "654321");
		type(R.id.confirm_password, "654321");
		click(R.id.confirm_btn);
		awaitToast("原密码输入错误，请重新输入");
		type(R.id.old_password, "123456");
		type(R.id.new_password, "65432");
		type(R.id.confirm_password, "65432");
		click(R.id.confirm_btn);
		assertEquals("请输入6-20位数字、字母（区分大小写）组合", toast());
		type(R.id.new_password, "654321");
		click(R.id.confirm_btn);
		assertEquals("两次密码输入不一致", toast());
		// The refused attempts left the server's password unchanged.
		assertEquals("123456", serverUser("13800000000").getString("password"));
	}

	@Test
	public void aQuickLoginAccountSetsItsFirstPasswordThroughItsPhone() throws Exception {
		startToMeTab();
		open(R.id.login_view, LoginActivity.class);
		open(R.id.rapid_loginr, LoginVerifyActvivty.class);
		type(R.id.mphone_edit, "13933334444");
		click(R.id.verify_code_btn);
		awaitToast("验证码已发送，请查收!");
		type(R.id.verify_edit, sms("13933334444"));
		click(R.id.verify_btn);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertShown("用户4444");

		open(R.id.login_view, AccountsManageActivity.class);
		// A quick-login account has no password, so the entry reads "设置密码" and leads to the phone
		// check.
		assertEquals("设置密码", text(R.id.password_text));
		open(R.id.update_password, BoundPhoneActivity.class);
		type(R.id.mphone_edit, "13933334444");
		click(R.id.verify_code_btn);
		host.run(3000, () -> text(R.id.verify_code_btn).endsWith("重获验证码"));
		type(R.id.verify_edit, sms("13933334444"));
		open(R.id.verify_btn, BoundPhoneSetPasswordActivity.class);
		type(R.id.new_password, "first1");
		type(R.id.repetition_new_password, "first1");
		click(R.id.confirm);
		host.run(5000, () -> host.top() instanceof AccountsManageActivity);
		assertEquals("修改密码", text(R.id.password_text));
		assertEquals("first1", serverUser("13933334444").getString("password"));
	}

	@Test
	public void theLoginCopyAndTheHandlersOpenWithWhatTheirCodeReads() throws Exception {
		// The "account" preferences prefill the account field of the refresh login screen.
		accountFile().edit().putString("account", "13800000000").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRefreshActivity.class).putExtra("centrestate", 1);
		Activity refresh = Robolectric.buildActivity(LoginRefreshActivity.class, intent).setup().get();
		assertEquals("13800000000", ((TextView) refresh.findViewById(R.id.username)).getText().toString());
		((EditText) refresh.findViewById(R.id.password)).setText("654321");
		refresh.findViewById(R.id.mbtn_logint).performClick();
		waitFor(() -> "帐号和密码不匹配，请重新输入".equals(toast()));
		// After the refusal, no progress dialog is left open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		((EditText) refresh.findViewById(R.id.password)).setText("123456");
		refresh.findViewById(R.id.mbtn_logint).performClick();
		waitFor(refresh::isFinishing);
		// A successful refresh login finishes with RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(refresh).getResultCode());

		Activity closed = Robolectric.buildActivity(LoginRefreshActivity.class, intent).setup().get();
		closed.findViewById(R.id.title_back).performClick();
		assertTrue(closed.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** The app from the launcher on a phone that ran it before (guide seen, a delivery address in 深圳), with this stored login (or none). */
	private void start(String type, String token, String uid, String expires) throws Exception {
		// Seeds the state of a phone that has run the app before: "stat_v" at the current
		// appVersion and a saved delivery address in micro-degrees with CityId 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginstat", 0).edit().putInt("stat_v", MyApplication.appVersion).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("temporaryaddress", 0).edit().putString("address", "深圳市福田区福华路1号")
				.putString("Latit", "22543100").putString("Longit", "114057900").putInt("CityId", 2).commit();
		// A null type stores no login, so the app starts as a visitor.
		if (type != null) {
			login().edit().putBoolean("islogin", true).commit();
			// What token, uid and expires_in mean depends on the type, as the splash tests show;
			// "sina" holds the type itself.
			sinaLogin().edit().putString("sina", type).putString("token", token).putString("uid", uid)
					.putString("expires_in", expires).commit();
		}
		host.launch();
		// Waits until the splash has handed over to another screen, then runs the app for another
		// 300 on the same clock.
		host.run(8000, () -> !(host.top() instanceof StartActivity));
		host.run(300);
	}

	private void startToMeTab() throws Exception {
		start(null, null, null, null);
		toMeTab();
		assertShown("登录/注册");
	}

	private void toMeTab() throws Exception {
		host.run(3000, () -> host.top() instanceof HomeActivity);
		((HomeActivity) host.top()).getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		host.run(2000, () -> host.screen() instanceof MyCentreActivity);
		assertTrue(host.screen() instanceof MyCentreActivity);
	}

	private void logIn(String account, String password) throws Exception {
		open(R.id.login_view, LoginActivity.class);
		type(R.id.username, account);
		type(R.id.password, password);
		click(R.id.mbtn_logint);
		host.run(5000, () -> host.top() instanceof HomeActivity);
		assertTrue(host.top() instanceof HomeActivity);
	}

	private void open(int id, Class<? extends Activity> screen) throws Exception {
		click(id);
		host.run(5000, () -> screen.isInstance(host.top()));
		assertTrue(screen.getSimpleName() + " is not open", screen.isInstance(host.top()));
	}

	/** Lets the app's clock run on by the given seconds (count-downs), then lets it settle. */
	private void later(int seconds) throws Exception {
		// Moves the main looper's clock on, so delayed count-down messages fire without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.run(300);
	}

	private View view(int id) {
		return host.screen().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void click(int id) {
		// Resets the latest toast, so toast() returns null until this click or its reply shows a
		// new one; awaitToast relies on that.
		ShadowToast.reset();
		view(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void awaitToast(String text) throws Exception {
		host.run(5000, () -> toast() != null);
		assertEquals(text, toast());
	}

	private void assertShown(String text) {
		// findText searches the whole window of the current tab screen for a view showing this
		// text.
		assertNotNull(text + " is not shown", findText(host.screen().getWindow().getDecorView(), text));
	}

	/** Waits for the dialog with this message and taps its button. */
	private void dialogButton(String message, String button) throws Exception {
		host.run(5000, () -> Host.dialog() != null && findText(Host.dialog().getWindow().getDecorView(), message) != null);
		Dialog dialog = Host.dialog();
		assertNotNull(message, findText(dialog.getWindow().getDecorView(), message));
		findText(dialog.getWindow().getDecorView(), button).performClick();
		// Tapping the button must dismiss the dialog.
		assertTrue(Host.dialog() == null);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 200 × 25 ms = 5 s, idling the main looper each round, and then asserts the
		// condition so a timeout fails the test.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	private static SharedPreferences sinaLogin() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sinaLogin", 0);
	}

	private static SharedPreferences accountFile() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("account", 0);
	}

	/** Another 6-digit code than the one sent. */
	private static String wrong(String code) {
		// The first digit always differs from the sent code: "912345" gives "000000" and "123456"
		// gives "999999".
		return code.startsWith("9") ? "000000" : "999999";
	}

	private static Api api() {
		// Finds the stub server's Api through the port the app uses, taken from the digits after
		// the last ':' in ordermeal.ip.
		String ip = System.getProperty("ordermeal.ip");
		return StubServer.start(Integer.parseInt(ip.substring(ip.lastIndexOf(':') + 1))).api;
	}

	/** The code the server sent to the phone by SMS, as the user reads it there. */
	@SuppressWarnings("unchecked")
	private static String sms(String phone) throws Exception {
		Field codes = Api.class.getDeclaredField("codes");
		codes.setAccessible(true);
		// Reads the stub's private map of sent codes, keyed by phone. A phone that was never sent
		// a code gives a NullPointerException here.
		return ((Map<String, JSONObject>) codes.get(api())).get(phone).getString("code");
	}

	/** The account the server now holds for this phone. */
	private static JSONObject serverUser(String phone) throws Exception {
		Method find = Api.class.getDeclaredMethod("userByAccount", String.class);
		find.setAccessible(true);
		// Calls the stub's private lookup, so the test sees the stored account fields, such as
		// password and nick, as plain JSON.
		return (JSONObject) find.invoke(api(), phone);
	}
}
