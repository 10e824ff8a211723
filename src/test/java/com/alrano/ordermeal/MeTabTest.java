/*
 * Robolectric tests of the Me tab and the screens it leads to: login prompts, VIP activation,
 * query and payment, the web pages with signed addresses, the notice list, feedback, the update
 * check and its downloads, and the back and no-network paths. Some tests drive the whole app
 * through the host field: launch, run until a condition holds, then read top() and screen().
 * Others build one activity directly and follow the intent it records with open and waitFor.
 * Shared state passes between steps through system properties, the BillingStandIn paid flag,
 * SingleToast.mToast and the account that logIn saves, so logIn must run before the activity that
 * needs a user is built. The set-up and tear-down reset each of these.
 */
package com.alrano.ordermeal;

import static com.alrano.ordermeal.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrano.ordermeal.dao.ChangeCity;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.Notice;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.main.ShopActivity;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.service.UpdateAllService;
import com.alrano.ordermeal.service.UpdateService;
import com.alrano.ordermeal.view.ProgressDialog;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import billing.BillingStandIn;
import host.Host;
import stubserver.StubServer;

/** The Me tab and the screens it opens (notices, web pages, points, VIP, more, update, feedback). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	/**
	 * Every expected address is this value plus a path; if the property is unset, string
	 * concatenation makes each expectation start with "null".
	 */
	private static final String IP = System.getProperty("ordermeal.ip");
	/**
	 * JUnit creates a fresh test instance for each test method, so each test gets its own Host.
	 */
	private final Host host = new Host(null);

	/**
	 * Runs Host.startServer, then StubServer.start(0).stop(), then Host.startServer again, in that
	 * order; the network-failure tests show that start(0).stop() alone leaves no server answering
	 * the app.
	 */
	@Before
	public void freshServer() {
		Host.startServer();
		StubServer.start(0).stop();
		Host.startServer();
		// Cleared so that a toast held from an earlier test is not reused by the next one.
		SingleToast.mToast = null;
		// A four-field comma-separated value whose third field is 深圳市, the city that startToMeTab
		// picks from the list.
		System.setProperty("stub.location", "22.5431,114.0579,深圳市,深圳市福田区福华路1号");
	}

	/**
	 * Undoes what single tests set: stub.release is set only by the update-download test, and the
	 * paid flag only by the payment test.
	 */
	@After
	public void clearSettings() {
		Host.startServer();
		System.clearProperty("stub.location");
		System.clearProperty("stub.release");
		BillingStandIn.setPaidForTest(false);
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void theMeTabAsksAVisitorToLogInAndShowsTheLoggedInUser() throws Exception {
		// Runs the full first-run path, so the Me tab is hosted inside HomeActivity and not yet
		// logged in.
		startToMeTab();
		View me = host.screen().getWindow().getDecorView();
		assertNotNull(findText(me, "登录/注册"));
		assertNotNull(findText(me, "登录后获得更多特权"));
		// Each of these five rows must send a logged-out user to LoginActivity with centrestate 1.
		for (int row : new int[] {R.id.restaurant_layout, R.id.address_manage, R.id.myvip_centre,
				R.id.myintegral_lerow, R.id.online_service}) {
			host.screen().findViewById(row).performClick();
			host.run(3000, () -> host.top() instanceof LoginActivity);
			assertTrue(host.top() instanceof LoginActivity);
			assertEquals(1, host.top().getIntent().getIntExtra("centrestate", 0));
			// The back key is sent with a null event; the wait for HomeActivity that follows makes
			// the next row's click land on the Me tab again and not on the login screen.
			host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			host.run(3000, () -> host.top() instanceof HomeActivity);
		}

		// After logging in, the header shows the name and the phone number with its middle four
		// digits masked.
		logInFromTheMeTab();
		me = host.screen().getWindow().getDecorView();
		assertNotNull(findText(me, "小明"));
		assertNotNull(findText(me, "138****0000"));
		// Pairs each row's view id with the class of the screen it must open; online service and
		// share both open NoticeDetailActivity.
		Object[][] rows = {{R.id.myvip_centre, VipLegWorkActivity.class}, {R.id.myintegral_lerow, ScoreActivity.class},
				{R.id.online_service, NoticeDetailActivity.class}, {R.id.address_manage, AddressActivity.class},
				{R.id.restaurant_layout, MyApplyShopActivity.class}, {R.id.redpacket_tablerow, RedPacketActivity.class},
				{R.id.myshare_tablerow, NoticeDetailActivity.class}, {R.id.more_layout, MoreActivity.class},
				{R.id.notice, NoticeCenterActivity.class}};
		for (Object[] row : rows) {
			host.screen().findViewById((Integer) row[0]).performClick();
			host.run(3000, () -> ((Class<?>) row[1]).isInstance(host.top()));
			assertTrue(((Class<?>) row[1]).isInstance(host.top()));
			// Finishing the opened screen and waiting for HomeActivity puts the Me tab back on top
			// for the next row's findViewById.
			host.top().finish();
			host.run(3000, () -> host.top() instanceof HomeActivity);
		}
	}

	@Test
	public void aLoggedInUserActivatesVipWithACodeAndSeesTheExpiry() throws Exception {
		startToMeTab();
		logInFromTheMeTab();
		host.screen().findViewById(R.id.myvip_centre).performClick();
		host.run(3000, () -> host.top() instanceof VipLegWorkActivity);
		View centre = host.top().getWindow().getDecorView();
		assertNotNull(findText(centre, "10元"));
		assertNotNull(findText(centre, "暂时未开通VIP"));

		// Both the price shown here and the price on the activation screen read 10 yuan in this
		// flow.
		host.top().findViewById(R.id.renew_dredge).performClick();
		host.run(3000, () -> host.top() instanceof VipDredgeActivity);
		assertEquals("¥10", text(R.id.vip_price_view));
		((EditText) host.top().findViewById(R.id.edit_Activate)).setText("VIP30DAYS");
		host.top().findViewById(R.id.confirm).performClick();
		// The success dialog must appear first; the next wait then needs the app back on the VIP
		// centre with its memo rewritten.
		host.run(5000, () -> Host.dialog() != null && findText(Host.dialog().getWindow().getDecorView(), "VIP开通成功") != null);
		host.run(8000, () -> host.top() instanceof VipLegWorkActivity && text(R.id.vip_memo).startsWith("VIP有效期"));
		// The expected expiry is today plus 30 calendar days in yyyy-MM-dd form, so near a month's
		// end it rolls into the next month.
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DAY_OF_MONTH, 30);
		assertEquals("VIP有效期:截止" + new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()), text(R.id.vip_memo));
		assertEquals("VIP续费", text(R.id.renew_dredge));
	}

	@Test
	public void theInvitePageOpensWithTheUsersSignedAddressAndOffersTheShareBoard() throws Exception {
		// The account is saved before the Me tab is built, so the page addresses carry user id
		// 10001.
		logIn();
		MyCentreActivity centre = Robolectric.buildActivity(MyCentreActivity.class).setup().get();
		centre.findViewById(R.id.myshare_tablerow).performClick();
		Activity page = open(centre);
		assertEquals("点我吧", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
		// The sign is the MD5 hex of the user id, an ampersand and the key text shown here, so the
		// page address for user 10001 ends in that 32-character hash.
		assertEquals(IP + "/h5/share.do?userid=10001&sign=" + md5("10001&SHARE_SIGN_KEY_PLACEHOLDER"), loadedUrl(page));

		WebView web = (WebView) page.findViewById(R.id.webview);
		// A shareFriend link with an inviteCode is taken over by the page (true is returned) and
		// opens the share board instead of loading.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://ma.meal-shop.example/shareFriend?inviteCode=AB12"));
		View board = ((NoticeDetailActivity) page).shareBoard.getContentView();
		assertTrue(((NoticeDetailActivity) page).shareBoard.isShowing());
		board.findViewById(R.id.share_wechat).performClick();
		// Robolectric has no WeChat installed, so the share to WeChat ends in this toast.
		assertEquals("请安装微信!", ShadowToast.getTextOfLatestToast());
		// Copying puts the invite text with the code and the shareFriend address on the clipboard
		// and closes the board.
		board.findViewById(R.id.share_copy).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("快来和我一起用外卖订餐吧！我的邀请码：AB12 " + IP + "/h5/shareFriend.do?inviteCode=AB12", clip.getText().toString());
		assertFalse(((NoticeDetailActivity) page).shareBoard.isShowing());
	}

	@Test
	public void onlineServiceOpensWithTheCustomersId() throws Exception {
		logIn();
		MyCentreActivity centre = Robolectric.buildActivity(MyCentreActivity.class).setup().get();
		centre.findViewById(R.id.online_service).performClick();
		Activity page = open(centre);
		assertEquals("在线客服", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
		assertEquals(IP + "/h5/onlineService.do?source=android&customerId=10001", loadedUrl(page));
	}

	@Test
	public void thePointsMallOpensWithTheSignedAddress() throws Exception {
		logIn();
		MyCentreActivity centre = Robolectric.buildActivity(MyCentreActivity.class).setup().get();
		centre.findViewById(R.id.myintegral_lerow).performClick();
		Activity mall = open(centre);
		assertTrue(mall instanceof ScoreActivity);
		WebView web = (WebView) mall.findViewById(R.id.credit_webview);
		// This sign is the MD5 hex of "dwb" followed by the user id; ScoreActivity's web view has
		// its own id, so loadedUrl cannot be used here.
		assertEquals(IP + "/h5/point!anotherJumpToDuiba.do?userCode=10001&sign=" + md5("dwb10001"),
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noticesLoadPageByPageAndReadOnesAreMarked() throws Exception {
		logIn();
		NoticeCenterActivity centre = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list);
		// A count of 12 includes one header row (see notice) and the footer row clicked below, so
		// the first page holds ten notices.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("通知中心", ((TextView) centre.findViewById(R.id.title_name)).getText().toString());
		assertEquals("VIP会员免配送费", notice(list, 0).getTitle());
		pullDown(list);
		// past the time a tap's release waits, before the reloaded list comes in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> !ProgressDialogs.isShowings());
		// The pull-down release must not count as a tap on a row.
		assertNull("a pull opens no notice", shadowOf(centre).getNextStartedActivity());
		// The last adapter row is the footer; clicking it loads the next page, reaching 14 rows,
		// or twelve notices, with the last at notice index 11.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("三月新店上线", notice(list, 11).getTitle());

		for (int row : new int[] {2, 3}) {
			// Item positions count the header, so positions 2 and 3 open notices 1 and 2.
			list.performItemClick(null, row, row);
			// peek waits without consuming; get then takes this row's intent, so the second row's
			// check does not see the first row's intent.
			waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
			Intent detail = shadowOf(centre).getNextStartedActivity();
			assertEquals(IP + "/h5/notice.do?id=" + notice(list, row - 1).getId(), detail.getStringExtra("URL"));
		}
		// A refresh reloads the first page, where the two opened notices now come back marked read
		// and notice 0 stays unread.
		pullDown(list);
		waitFor(() -> list.getAdapter().getCount() == 12 && "1".equals(notice(list, 1).getIsread()));
		assertEquals("1", notice(list, 2).getIsread());
		assertEquals("0", notice(list, 0).getIsread());
	}

	@Test
	public void aVipCardIsQueried() throws Exception {
		VipQueryActivity query = Robolectric.buildActivity(VipQueryActivity.class).setup().get();
		assertEquals("VIP查询", ((TextView) query.findViewById(R.id.title_name)).getText().toString());
		((EditText) query.findViewById(R.id.vipcard)).setText("8888 0001");
		query.findViewById(R.id.query).performClick();
		waitFor(() -> ((TextView) query.findViewById(R.id.time)).getText().length() > 0);
		assertEquals("有效期至2099-12-31", ((TextView) query.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aVipCardIsPaidForThroughThePaymentScreen() throws Exception {
		logIn();
		VipLegWorkActivity centre = Robolectric.buildActivity(VipLegWorkActivity.class).setup().get();
		centre.findViewById(R.id.renew_dredge).performClick();
		ActivityController<VipDredgeActivity> dredge = Robolectric.buildActivity(VipDredgeActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		dredge.get().findViewById(R.id.go_pay).performClick();
		Intent payIntent = shadowOf(dredge.get()).getNextStartedActivity();
		AgainPayActivity pay = Robolectric.buildActivity(AgainPayActivity.class, payIntent).setup().get();
		// no city chosen: the default card price (66 yuan)
		assertEquals("6600", payIntent.getStringExtra("customer"));
		assertEquals("VIP开通", ((TextView) pay.findViewById(R.id.title_name)).getText().toString());
		assertEquals("¥66.0", ((TextView) pay.findViewById(R.id.pay_price)).getText().toString());

		// With the paid flag off, a tap leaves the screen open with an unfinished-payment state;
		// only after setPaidForTest(true) does the second tap finish it with RESULT_OK.
		pay.findViewById(R.id.pay_btn).performClick();
		assertEquals("支付未完成", ((TextView) pay.findViewById(R.id.pay_state)).getText().toString());
		BillingStandIn.setPaidForTest(true);
		pay.findViewById(R.id.pay_btn).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Activities built separately are not linked, so the payment result is handed back to the
		// activation screen by hand; that screen then finishes with RESULT_OK too.
		shadowOf(dredge.get()).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertTrue(dredge.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dredge.get()).getResultCode());
	}

	@Test
	public void theVipRulesExplanationAndRenewPagesOpen() throws Exception {
		// The chosen city id is read from this static field and shows up as cityId=2 in the rules
		// address.
		MyApplication.addressItem.cityid = 2;
		VipLegWorkActivity centre = Robolectric.buildActivity(VipLegWorkActivity.class).setup().get();
		centre.findViewById(R.id.vip_privilege).performClick();
		Activity rules = open(centre);
		assertEquals("VIP规则", ((TextView) rules.findViewById(R.id.title_name)).getText().toString());
		assertEquals(IP + "/h5/vipPrivilege.do?source=android&cityId=2", loadedUrl(rules));

		Activity explain = Robolectric.buildActivity(VipExplainActivity.class).setup().get();
		assertEquals("VIP说明", ((TextView) explain.findViewById(R.id.title_name)).getText().toString());
		Activity renew = Robolectric.buildActivity(VipRenewActivity.class).setup().get();
		assertEquals("VIP续费功能即将上线，敬请期待", ((TextView) renew.findViewById(R.id.query)).getText().toString());
	}

	@Test
	public void moreShowsTheVersionAndRunsTheOfferedUpdateDownloadToItsEnd() throws Exception {
		// The update check offers 4.1.0 while the app reports V4.0.0, so an update dialog appears.
		System.setProperty("stub.release", "4.1.0");
		logIn();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("V4.0.0", ((TextView) more.findViewById(R.id.version_text)).getText().toString());
		more.findViewById(R.id.update_layout).performClick();
		View dialog = Host.dialog().getWindow().getDecorView();
		assertNotNull(findText(dialog, "发现新版本：4.1.0"));
		findText(dialog, "更新").performClick();

		// Robolectric only records started services, so the download service is built and started
		// by hand from the recorded intent.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IP + "/download/ordermeal-4.1.0.apk", download.getStringExtra("APP_URL"));
		UpdateAllService service = Robolectric.buildService(UpdateAllService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		// The service starts the progress screen; it is built from that recorded intent and
		// finishes when the download ends.
		ActivityController<ProgressDialog> progress = Robolectric.buildActivity(ProgressDialog.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		waitFor(() -> progress.get().isFinishing());
		assertEquals("下载成功", ((TextView) progress.get().findViewById(R.id.dwd_progress_text_view)).getText().toString());
		File apk = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dwb"), "ordermeal-4.1.0.apk");
		// The downloaded file is written to the app's external files folder under "dwb" and must
		// be 256 KiB, 262144 bytes.
		assertEquals(256 * 1024, apk.length());
	}

	@Test
	public void theServiceCallDialsTheHotline() throws Exception {
		Host.device();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.service_phone_layout).performClick();
		View dialog = Host.dialog().getWindow().getDecorView();
		assertEquals(more.getString(R.string.service), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		// the dialog stays after dialling
		findText(dialog, "拨号").performClick();
		assertEquals("4000000000", Host.dialled);
		assertNotNull(Host.dialog());
		findText(dialog, more.getString(R.string.cancel)).performClick();
		assertNull(Host.dialog());
	}

	@Test
	public void feedbackIsSentToTheServerAndItsDraftKept() throws Exception {
		logIn();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.feedback_layout).performClick();
		// The same intent is reused below, so the second form is opened exactly as the first was.
		Intent intent = shadowOf(more).getNextStartedActivity();
		ProposalActivity form = Robolectric.buildActivity(ProposalActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.proposal_edit)).setText("希望增加夜宵");
		form.findViewById(R.id.proposal_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
		// The server's record of the post carries the text and the logged-in user id 10001.
		assertEquals("希望增加夜宵", server().proposals.get(0).getString("memo"));
		assertEquals("10001", server().proposals.get(0).getString("userid"));

		// A fresh form shows the sent text again, so the draft is kept even after a successful
		// send.
		ProposalActivity again = Robolectric.buildActivity(ProposalActivity.class, intent).setup().get();
		assertEquals("希望增加夜宵", ((EditText) again.findViewById(R.id.proposal_edit)).getText().toString());
	}

	@Test
	public void backOnTheMeTabAsksBeforeLeavingTheApp() throws Exception {
		MyCentreActivity centre = Robolectric.buildActivity(MyCentreActivity.class).setup().get();
		// A real key-down event is passed here, unlike the null event used with the full app.
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View dialog = Host.dialog().getWindow().getDecorView();
		assertNotNull(findText(dialog, "是否确认退出点我吧外卖？"));
		// 确定 would end the process (AppUtil.exit: System.exit); 取消 keeps the app.
		dialog.findViewById(R.id.cancel).performClick();
		assertNull(Host.dialog());
		assertFalse(centre.isFinishing());
	}

	@Test
	public void theOlderUpdateServiceQueuesTheDownload() throws Exception {
		Bundle update = new Bundle();
		// The Network and DownloadUrl values travel inside one Bundle under "Update", the shape
		// the service reads.
		update.putInt("Network", 2);
		update.putString("DownloadUrl", IP + "/download/ordermeal-4.1.0.apk");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("Update", update);
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		DownloadManager manager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request queued with DownloadManager carries the download address, and its
		// description is the file name cut from that address.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
		assertEquals(IP + "/download/ordermeal-4.1.0.apk", request.getUri().toString());
		assertEquals("ordermeal-4.1.0.apk", request.getDescription().toString());
	}

	@Test
	public void theOlderUpdateServiceRestartedWithoutItsIntentStops() throws Exception {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent is what a sticky service receives when the system restarts it; the service
		// must then stop itself.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void theVipActivationChecksTheCodeAndShowsTheServersMessage() throws Exception {
		logIn();
		VipDredgeActivity dredge = Robolectric.buildActivity(VipDredgeActivity.class).setup().get();
		EditText code = (EditText) dredge.findViewById(R.id.edit_Activate);
		// The confirm button starts disabled while the field is empty; a blank code typed
		// afterwards is refused with a toast, so blanks count as empty.
		assertFalse(dredge.findViewById(R.id.confirm).isEnabled());
		code.setText("   ");
		dredge.findViewById(R.id.confirm).performClick();
		assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
		code.setText("NOPE123");
		dredge.findViewById(R.id.confirm).performClick();
		// The server's refusal text appears both in the screen's toast view and as a Toast, and
		// the screen stays open.
		waitFor(() -> ((TextView) dredge.findViewById(R.id.toast)).getText().length() > 0);
		assertEquals("激活码不存在", ((TextView) dredge.findViewById(R.id.toast)).getText().toString());
		assertEquals("激活码不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(dredge.isFinishing());
	}

	@Test
	public void theVipQueryTellsEachCardState() throws Exception {
		VipQueryActivity query = Robolectric.buildActivity(VipQueryActivity.class).setup().get();
		EditText card = (EditText) query.findViewById(R.id.vipcard);
		TextView time = (TextView) query.findViewById(R.id.time);
		assertFalse(query.findViewById(R.id.query).isEnabled());
		card.setText("  ");
		query.findViewById(R.id.query).performClick();
		assertEquals("请输入VIP卡号", ShadowToast.getTextOfLatestToast());
		// Each pair is a card number and the exact text the query must show for it: expired,
		// unused, permanent and unknown.
		String[][] cases = {{"88880003", "您的VIP卡已于2020-12-31过期"}, {"88880002", "VIP卡尚未被使用\n请首次使用后再来查询"},
				{"88880004", "您的VIP卡永久有效"}, {"12345678", "VIP卡号不存在"}};
		for (String[] c : cases) {
			// Clearing the text first makes the wait below see this card's answer and not the
			// previous one.
			time.setText("");
			card.setText(c[0]);
			query.findViewById(R.id.query).performClick();
			waitFor(() -> time.getText().length() > 0);
			assertEquals(c[1], time.getText().toString());
		}
	}

	@Test
	public void theWebPageHandlesItsLinksAndAnEmptyAddress() throws Exception {
		// Without a URL extra the page toasts a parse failure and keeps its default title.
		Activity empty = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
		assertEquals("数据解析失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("消息", ((TextView) empty.findViewById(R.id.title_name)).getText().toString());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
				.putExtra("URL", IP + "/h5/share.do?userid=").putExtra("Title", "点我吧");
		Activity page = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// A bingPhone link while logged out opens LoginActivity with centrestate 1.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ma.meal-shop.example/bingPhone");
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("centrestate", 0));

		logIn();
		// The same link once logged in opens BoundPhoneActivity with isShared set; an OK result
		// reloads the share address, now filled with user id 10001 and its sign.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ma.meal-shop.example/bingPhone");
		Intent bind = shadowOf(page).getNextStartedActivity();
		assertEquals(BoundPhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("isShared", false));
		shadowOf(page).receiveResult(bind, Activity.RESULT_OK, null);
		assertTrue(loadedUrl(page).startsWith(IP + "/h5/share.do?userid=10001&sign="));

		// A copyCode link copies just the code, so the clipboard holds XY9; any other address
		// loads in the web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ma.meal-shop.example/shareFriend?copyCode=XY9");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("XY9", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, IP + "/h5/notice.do?id=1");
		assertEquals(IP + "/h5/notice.do?id=1", loadedUrl(page));
	}

	@Test
	public void theNoticeListReloadsFromItsEmptyViewAndSaysWhenThereIsNoMore() throws Exception {
		// With no server answering, the list ends on its empty view once the progress dialog
		// closes.
		StubServer.start(0).stop();
		NoticeCenterActivity centre = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list);
		View empty = centre.findViewById(R.id.layout_refresh);
		waitFor(() -> !ProgressDialogs.isShowings());
		assertEquals(View.VISIBLE, empty.getVisibility());

		// With the server back, tapping the empty view reloads the first page and hides that view.
		Host.startServer();
		empty.performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(View.GONE, empty.getVisibility());
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> list.getAdapter().getCount() == 14);
		// The footer view taken before the second page loaded is tapped again; with nothing left,
		// a no-more toast is shown.
		footer.performClick();
		assertEquals("无更多消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNoticeCentreOpenedFromAPushGoesHomeOnBack() throws Exception {
		// The Push flag makes the back button start HomeActivity as well as finish this screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeCenterActivity.class).putExtra("Push", true);
		NoticeCenterActivity centre = Robolectric.buildActivity(NoticeCenterActivity.class, intent).setup().get();
		centre.findViewById(R.id.title_back).performClick();
		assertTrue(centre.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUpdateCheckSaysWhenTheVersionIsCurrent() throws Exception {
		// With stub.release unset, the check finds nothing newer, so only a toast appears and no
		// dialog.
		logIn();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.update_layout).performClick();
		assertEquals("当前版本是最新版本!", ShadowToast.getTextOfLatestToast());
		assertNull(Host.dialog());
	}

	@Test
	public void aForcedUpdateHidesTheCancelButton() throws Exception {
		// The update and force values are stored before MoreActivity is built, so the check sees a
		// forced update and its dialog shows no cancel button.
		LoginShared.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("update", 1).putInt("force", 1).commit();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.update_layout).performClick();
		assertFalse(Host.dialog().findViewById(R.id.cancel).isShown());
	}

	@Test
	public void aFailedDownloadIsReportedOnTheProgressScreen() throws Exception {
		// APP_URL points at a file the server does not serve, so the download fails.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAllService.class)
				.putExtra("APP_NAME", "订餐").putExtra("APP_FILE", "missing.apk")
				.putExtra("APP_URL", IP + "/download/none").putExtra("PACK_PATH", "dwb");
		// the progress screen is up before the server's refusal comes back
		ActivityController<ProgressDialog> progress = Robolectric.buildActivity(ProgressDialog.class).setup();
		// The service is started after the progress screen exists, so the failure reaches a screen
		// that is already up.
		Robolectric.buildService(UpdateAllService.class, intent).create().get().onStartCommand(intent, 0, 1);
		waitFor(() -> progress.get().isFinishing());
		assertEquals("下载失败", ((TextView) progress.get().findViewById(R.id.dwd_progress_text_view)).getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndADraftIsKeptOnLeaving() throws Exception {
		ProposalActivity form = Robolectric.buildActivity(ProposalActivity.class).setup().get();
		EditText edit = (EditText) form.findViewById(R.id.proposal_edit);
		edit.setText("   ");
		form.findViewById(R.id.proposal_submit).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		edit.setText("配送慢");
		// Leaving by the back button with text typed sends nothing, and the next form shows that
		// text as a draft.
		form.findViewById(R.id.title_back).performClick();
		assertTrue(form.isFinishing());
		assertTrue(server().proposals.isEmpty());
		ProposalActivity again = Robolectric.buildActivity(ProposalActivity.class).setup().get();
		assertEquals("配送慢", ((EditText) again.findViewById(R.id.proposal_edit)).getText().toString());
	}

	@Test
	public void withoutANetworkTheMeTabShowsTheBannerThatLeadsToHelp() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the Me tab show the no-network banner.
		shadowOf(net).setActiveNetworkInfo(null);
		MyCentreActivity centre = Robolectric.buildActivity(MyCentreActivity.class).setup().get();
		View banner = centre.findViewById(R.id.network_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(NoNetworkActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancellingTheStartupNetErrorDialogClosesTheApp() throws Exception {
		StubServer.start(0).stop();
		host.launch();
		// Launching with no server, the start-up network error dialog can take up to 15 s to
		// appear.
		host.run(15000, () -> Host.dialog() != null);
		View dialog = Host.dialog().getWindow().getDecorView();
		assertNotNull(findText(dialog, "网络异常，是否现在重试？"));
		findText(dialog, "取消").performClick();
		// Cancelling it must leave no activity on top.
		host.run(3000, () -> host.top() == null);
		assertNull(host.top());
	}

	// ---------------------------------------------------------------- helpers

	/** A new user's first run (guide, 深圳市, current position), then the Me tab. */
	private void startToMeTab() throws Exception {
		// Starts the app and walks the first-run screens in order; each wait must pass before the
		// next screen is touched.
		host.launch();
		host.run(8000, () -> host.top() instanceof LoginCartoonActivity);
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.cartoon_pager);
		// Jumps to the guide's last page, then runs the host for 500 ms so the pager lays it out.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		host.run(500);
		// ViewPager keeps neighbouring pages as children too, so only the start button that is
		// visible is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.cartoon_start);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		host.run(10000, () -> host.top() instanceof SelectCityActivity
				&& ((ListView) host.top().findViewById(R.id.list_view)).getCount() > 0);
		ListView cities = (ListView) host.top().findViewById(R.id.list_view);
		// Clicks every row whose city is named 深圳市; there is no break, so a repeated name would be
		// clicked twice.
		for (int i = 0; i < cities.getCount(); i++) {
			if ("深圳市".equals(((ChangeCity) cities.getItemAtPosition(i)).getName())) {
				cities.performItemClick(cities.getChildAt(i), i, i);
			}
		}
		host.run(8000, () -> host.top() instanceof AddAddressActivity);
		// Choosing the current position takes the stub.location value set in freshServer and lands
		// on HomeActivity with the shop tab showing.
		host.top().findViewById(R.id.location_layout).performClick();
		host.run(8000, () -> host.top() instanceof HomeActivity && host.screen() instanceof ShopActivity);
		TabHost tabs = ((HomeActivity) host.top()).getTabHost();
		// Tab index 2 is the one that hosts MyCentreActivity.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		host.run(3000, () -> host.screen() instanceof MyCentreActivity);
	}

	/** Logs in with the seeded account through the Me tab's header and the login screen. */
	private void logInFromTheMeTab() throws Exception {
		host.screen().findViewById(R.id.login_view).performClick();
		host.run(3000, () -> host.top() instanceof LoginActivity);
		((EditText) host.top().findViewById(R.id.username)).setText("13800000000");
		((EditText) host.top().findViewById(R.id.password)).setText("123456");
		host.top().findViewById(R.id.mbtn_logint).performClick();
		host.run(8000, () -> host.top() instanceof HomeActivity);
		// Login is complete only once the Me tab shows the account's name.
		host.run(3000, () -> findText(host.screen().getWindow().getDecorView(), "小明") != null);
	}

	/** Logs in with the seeded account: the server's user!login reply, stored as the app stores it. */
	private static void logIn() throws Exception {
		// A TreeMap keeps the keys sorted, so the body reads account, password, sign, userid,
		// version in that order; the sign is computed over the four fields before sign itself is
		// added.
		Map<String, String> p = new TreeMap<String, String>();
		p.put("account", "13800000000");
		p.put("password", "123456");
		p.put("userid", "");
		p.put("version", MyApplication.cur_version);
		p.put("sign", StubServer.sign(p));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			// Values are URL-encoded as GBK to match the declared charset; the empty userid is
			// sent as "userid=".
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "GBK"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(IP + "/m/v4_0/user!login.do").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes("GBK"));
		}
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The reply's "data" field holds the login result, which is saved as the app would save
		// it, so activities built later see a logged-in user.
		LoginResult result = JSON.parseObject(JSON.parseObject(reply).getString("data"), LoginResult.class);
		LoginShared.saveAccount(RuntimeEnvironment.getApplication(), result, "123456", "dwb", "dwb");
	}

	/**
	 * The proposals list of this api object holds what the app posted, which the feedback tests
	 * check.
	 */
	private static stubserver.Api server() {
		return StubServer.start(0).api;
	}

	/** Starts the activity that the given one started last. */
	private static Activity open(Activity from) {
		// Consumes the last intent that from started, and builds and sets up an activity of its
		// component class with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test rather than being passed on as a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper along real time until the condition holds (10 s at most). */
	private static void waitFor(Callable<Boolean> until) throws Exception {
		// Each round sleeps 20 ms of real time for background threads and advances the main looper
		// 20 ms to run posted work; after 10 s the condition is checked once more and the test
		// fails with "timed out" if it still does not hold.
		long end = System.currentTimeMillis() + 10000;
		while (!until.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", until.call());
	}

	private String text(int id) {
		// Reads from the host's top activity, so it only works in tests that drive the whole app.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private static String loadedUrl(Activity page) {
		// Only for pages whose web view has the id webview.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The notice in the given row (the list's header sits before the rows). */
	private static Notice notice(ListView list, int row) {
		// The list's header takes position 0, so row 0 is item 1.
		return (Notice) list.getAdapter().getItem(row + 1);
	}


	/** Pulls the list down from its top far enough to refresh, and lets go. */
	private static void pullDown(ListView list) {
		// All events share the same timestamp; the pull starts at y 100, moves in 20 px steps from
		// 120 to 500 (20 moves) and lets go at 500, a 400 px pull.
		long t = System.currentTimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 500; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private static String md5(String s) throws Exception {
		StringBuilder h = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// b & 0xff stops negative bytes from sign-extending, so each byte gives two lowercase
			// hex digits and the 16-byte digest gives 32 characters.
			h.append(String.format("%02x", b & 0xff));
		}
		return h.toString();
	}
}
