/*
 * Robolectric tests that drive the app's order screens against a local stub server: the order tab
 * of the home screen, the order detail screen, the delivery map, and the red packet screen. Before
 * each test the app's request queue is emptied, the server is restarted with its seeded data, and
 * a signed-in account is written to the login preferences. Tests create orders through place, read
 * them back through listed, and hand the resulting OrderItem to the screens. Replies arrive on
 * other threads, so every check goes through waitFor, which advances the main looper in real time
 * until the condition holds.
 */
package com.alrano.ordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.OrderItem;
import com.alrano.ordermeal.model.ShopItem;
import com.teldevia.volley.http.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.Host;
import stubserver.StubServer;

/** The order jobs: list, pay, detail and status, remind, cancel, reorder, rate, track, red packets. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void freshServerAndSignedIn() {
		// No request of an earlier test may still wait in the app's queue for the old server.
		BaseRequest.RequestManager.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
		// Starting the stub server and stopping it at once leaves none running, so
		// Host.startServer on the next line brings up a fresh one with only its seeded orders.
		StubServer.start(0).stop();
		Host.startServer();
		// What a sign-in of the seeded account leaves behind (LoginActivity, LoginShared.saveAccount).
		LoginShared.getEditor(RuntimeEnvironment.getApplication()).putBoolean("islogin", true)
				.putString("loginName", "13800000000").putString("userid", "10001").commit();
		// orderTab waits for MyOrderActivity to be the home screen's current activity, and that
		// wait depends on this index being 1.
		MyApplication.homeActivityIndex = 1;
	}

	// ------------------------------------------------------------ helpers

	/** Idles the main looper along real time until the condition holds (15 s at most). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is measured in wall time rather than looper time, because server replies
		// come from real threads.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && !done.call()) {
			// The sleep gives the server and network threads real time to answer. idleFor then
			// runs whatever they posted, plus any delayed messages due within 50 ms.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// This is checked once more after the loop, so a timeout fails with a message instead of
		// passing silently.
		assertTrue("the condition never held", done.call());
	}

	private static void waitForToast(String text) throws Exception {
		// Only the latest toast counts. A matching toast followed by any other toast does not
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Places an order for the seeded account to its saved address (order!addMealOrder); returns its id. */
	private static String place(String shop, String items, String numbers) throws Exception {
		// The order goes to saved address 1 with payway "0", and the reply's orderid field is
		// returned, for example to be matched by listed.
		return CheckoutTest.call("order!addMealOrder", "sid", shop, "itemlist", items, "numlist", numbers, "addressid", "1", "payway", "0")
				.getString("orderid");
	}

	/** The newest listed order with this shop name (or order id) and status, as the order list hands it to the detail screen. */
	private static OrderItem listed(String shopOrId, int status) throws Exception {
		// Only the first page of the list reply is searched, so an order pushed past that page is
		// not found.
		for (Object row : CheckoutTest.call("order!orderList", "page", "1").getJSONArray("orderlist")) {
			OrderItem order = JSON.parseObject(row.toString(), OrderItem.class);
			// One helper serves both kinds of lookup: seeded orders by shop name, and freshly
			// placed ones by id. A status of 0 accepts any status.
			if ((shopOrId.equals(order.supname) || shopOrId.equals(order.orderid)) && (status == 0 || status == order.status)) {
				return order;
			}
		}
		throw new AssertionError("not listed: " + shopOrId);
	}

	/** The order tab inside the home screen, once its first page is shown. */
	private static HomeActivity orderTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The wait also needs at least one data row, because the tab can be current before its
		// first reply has filled the list.
		waitFor(() -> home.getCurrentActivity() instanceof MyOrderActivity && rows(home.getCurrentActivity()) > 0);
		return home;
	}

	private static int rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		// Header and footer rows are excluded, so only orders are counted. For example, 11 items
		// with 0 headers and 1 footer gives 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of the list showing this shop (the first such row), or null. */
	private static View row(Activity list, String shopName, String status) {
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		// Only child views that are currently laid out are searched. A row scrolled off screen
		// returns null until the list is scrolled to it.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// The row's R.id.orderid view holds the shop name, which is why the shop name is
			// compared against it.
			TextView name = (TextView) row.findViewById(R.id.orderid);
			TextView state = (TextView) row.findViewById(R.id.status_name);
			if (name != null && shopName.equals(name.getText().toString())
					&& (status == null || status.equals(state.getText().toString()))) {
				return row;
			}
		}
		return null;
	}

	private static Activity detail(OrderItem order, boolean showDetail) throws Exception {
		// The detail screen reads the order from the "order" extra. Tests that want to start on
		// the bill tab pass true; the others switch to it by clicking R.id.order_detail.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderDetilsActivity.class).putExtra("order", order);
		if (showDetail) {
			it.putExtra("SHOW_DETAIL", true);
		}
		return Robolectric.buildActivity(OrderDetilsActivity.class, it).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(View root, String text) {
		return StartTest.findText(root, text) != null;
	}

	private static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	// ------------------------------------------------------------ one test a job

	@Test
	public void orderListShowsBothNewOrdersFirstThenTheEarlierOnes() throws Exception {
		place("5001", "500101", "1");
		place("5002", "500201", "1");
		HomeActivity home = orderTab();
		Activity list = home.getCurrentActivity();
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		StringBuilder shops = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			OrderItem order = (OrderItem) lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
			shops.append(order.supname).append(' ').append(order.status).append(';');
		}
		// Newest first: the order at shop 5002 (华强北快餐), placed second, comes before the one at
		// 5001. Both have status 1 and are followed by the seeded orders.
		assertEquals("华强北快餐 1;福田家常菜馆 1;福田家常菜馆 3;南山日式料理 6;华强北快餐 6;福田家常菜馆 7;", shops.toString());
		View newest = row(list, "华强北快餐", "进行中，待支付");
		assertEquals("去支付", ((TextView) newest.findViewById(R.id.pay_btn)).getText().toString());
		// The row shows the amount in yuan. The payment test passes the same 24.0 as "2400" in
		// hundredths.
		assertEquals("24.0", ((TextView) newest.findViewById(R.id.usertypecn)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.no_order_layout).getVisibility());
	}

	@Test
	public void payingAnUnpaidOrderOpensPaymentOrSaysItsTimeIsUp() throws Exception {
		place("5002", "500201", "1");
		HomeActivity home = orderTab();
		Activity list = home.getCurrentActivity();
		// The list reply names a finished order awaiting rating, which raises a dialog. It is
		// closed first so that Host.dialog later returns the pay dialog.
		closeRatingPrompt();

		row(list, "华强北快餐", "进行中，待支付").findViewById(R.id.pay_btn).performClick();
		// The pay button starts AgainPayActivity for a result from the home activity that hosts
		// the tab, so that is where the started intent is looked for.
		waitFor(() -> shadowOf((Activity) home).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		assertEquals(AgainPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2400", pay.getStringExtra("customer"));
		assertEquals("5002", pay.getStringExtra("SHOP_ID"));

		// the seeded order placed 35 minutes ago is past its 15-minute pay window
		row(list, "福田家常菜馆", "进行中，待支付").findViewById(R.id.pay_btn).performClick();
		// An expired pay window is reported in a dialog, not a toast.
		waitFor(() -> Host.dialog() != null && shows(Host.dialog().getWindow().getDecorView(), "订单支付已超时，请重新下单"));
	}

	@Test
	public void statusTabShowsTheTimelineAndDetailTabTheBill() throws Exception {
		// A seeded order with status 3 opened with false starts on the status timeline tab.
		Activity od = detail(listed("福田家常菜馆", 3), false);
		waitFor(() -> shows(od, "骑士已取餐"));
		assertEquals("预计送达时间", text(od, R.id.arrive_time_text));
		assertTrue(shows(od, "骑士已到店取餐"));
		assertTrue(shows(od, "查看订单监控"));
		assertFalse(shows(od, "去支付"));
		assertEquals(View.VISIBLE, od.findViewById(R.id.reminder).getVisibility());

		od.findViewById(R.id.order_detail).performClick();
		waitFor(() -> "制作中".equals(text(od, R.id.order_state)));
		assertTrue(shows(od, "宫保鸡丁"));
		assertTrue(shows(od, "米饭"));
		// The 32.0 total includes the 5.0 delivery charge shown above it.
		assertEquals("¥5.0", text(od, R.id.charge));
		assertEquals("¥32.0", text(od, R.id.total));
		assertEquals("福田中心写字楼12楼", text(od, R.id.address));
	}

	@Test
	public void remindWaitsThirtyMinutesThenFiveBetweenReminders() throws Exception {
		// A freshly placed order is under 30 minutes old, so a reminder for it is refused.
		String fresh = place("5001", "500101", "1");
		Activity od = detail(listed(fresh, 0), false);
		waitFor(() -> od.findViewById(R.id.reminder).isShown());
		od.findViewById(R.id.reminder).performClick();
		waitForToast("下单30分钟后才能催单，请耐心等候！");

		// the seeded order placed 35 minutes ago, its rider on the way
		Activity late = detail(listed("福田家常菜馆", 3), false);
		waitFor(() -> late.findViewById(R.id.reminder).isShown());
		late.findViewById(R.id.reminder).performClick();
		waitForToast("催单成功，我们将尽快安排客服人员为您处理");
		// The second tap comes right after a successful reminder, inside the five-minute spacing.
		late.findViewById(R.id.reminder).performClick();
		waitForToast("您的操作过于频繁，请稍后再试");
	}

	@Test
	public void cancelAsksFirstThenShowsTheOrderCancelledEverywhere() throws Exception {
		String id = place("5001", "500101", "1");
		Activity od = detail(listed(id, 0), false);
		waitFor(() -> od.findViewById(R.id.title_cancel_order).isShown());
		od.findViewById(R.id.title_cancel_order).performClick();
		Dialog ask = Host.dialog();
		assertTrue(shows(ask.getWindow().getDecorView(), "是否取消订单？"));
		// In the confirm dialog, R.id.cancel is the button that goes ahead with cancelling the
		// order.
		ask.findViewById(R.id.cancel).performClick();
		waitForToast("订单已取消");
		waitFor(() -> "订单已取消".equals(text(od, R.id.arrive_time_text)));
		waitFor(() -> "订单已取消".equals(text(od, R.id.order_state)));
		// The server now reports status 7, the same status the seeded cancelled order has in the
		// list test.
		assertEquals(7, listed(id, 0).status);

		od.findViewById(R.id.title_back).performClick();
		// Leaving after the cancel hands RESULT_OK back to whatever started the detail screen.
		assertEquals(Activity.RESULT_OK, shadowOf(od).getResultCode());
	}

	@Test
	public void reorderOpensTheShopsMenuWithTheOldDishes() throws Exception {
		AddressItem saved = new AddressItem();
		// Coordinates are stored as degrees times 10^6, so 22543100 is 22.5431, the delivery
		// address the map test names.
		saved.id = 1;
		saved.cityid = 2;
		saved.latit = 22543100;
		saved.longit = 114064500;
		MyApplication.addressItem = saved;
		Activity od = detail(listed("华强北快餐", 6), false);
		waitFor(() -> od.findViewById(R.id.order_more_view).isShown());
		assertEquals("再点一单", text(od, R.id.order_more_view));
		od.findViewById(R.id.order_more_view).performClick();
		waitFor(() -> shadowOf(od).peekNextStartedActivityForResult() != null);
		Intent menu = shadowOf(od).getNextStartedActivityForResult().intent;
		assertEquals(ShopProductMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The 华强北快餐 order belongs to shop 5002, the same shop place("5002", …) orders from.
		assertEquals("5002", ((ShopItem) menu.getSerializableExtra("shop")).supid);
		assertEquals(2, menu.getParcelableArrayListExtra("FOOD_LIST").size());
	}

	@Test
	public void aFinishedOrderFromTheListReplyIsRatedOnce() throws Exception {
		HomeActivity home = orderTab();
		// Opening the tab is enough: the list reply names the finished 南山日式料理 order, and the
		// rating dialog comes up for it.
		waitFor(() -> Host.dialog() != null && shows(Host.dialog().getWindow().getDecorView(), "南山日式料理"));
		Dialog rate = Host.dialog();
		rate.findViewById(R.id.evaluate_view).performClick();
		// Submitting without any stars is refused, and the dialog stays open.
		waitForToast("您还没有评分哦！");
		((RatingBar) rate.findViewById(R.id.evaluate_bar_view)).setRating(4);
		rate.findViewById(R.id.evaluate_view).performClick();
		waitForToast("提交成功");
		assertFalse(rate.isShowing());

		// After rating, the list reply names no order to rate and the order reports needComment 0,
		// so the prompt does not come back.
		assertEquals("", CheckoutTest.call("order!orderList", "page", "1").getString("commentOrder"));
		assertEquals(0, CheckoutTest.call("order!orderStatus", "orderid", listed("南山日式料理", 6).orderid).getIntValue("needComment"));
	}

	@Test
	public void trackShowsTheOrderCardAndCentresTheMapOnTheRoute() throws Exception {
		String id = listed("福田家常菜馆", 3).orderid;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderMonitoringActivity.class)
				.putExtra("orderId", id).putExtra("orderliststate", 1).putExtra("detail", true);
		Activity om = Robolectric.buildActivity(OrderMonitoringActivity.class, it).setup().get();
		waitFor(() -> shows(om, id));
		assertTrue(shows(om, "福田家常菜馆"));
		assertTrue(shows(om, "2个餐品"));
		assertTrue(shows(om, "￥32.0"));
		assertEquals("订单监控", text(om, R.id.title_name));
		assertFalse(shows(om, "您当前没有配送中的订单"));
		com.baidu.mapapi.map.MapView map = (com.baidu.mapapi.map.MapView) om.findViewById(R.id.mapView);
		assertTrue(map.isShown());
		// between the shop (22.5452, 114.0638) and the delivery address (22.5431, 114.0645), not the default city
		assertEquals(22.544, map.getMap().getMapStatus().target.latitude, 0.01);
		assertEquals(114.064, map.getMap().getMapStatus().target.longitude, 0.01);
	}

	@Test
	public void redPacketTabsListTheUnusedUsedAndExpiredPackets() throws Exception {
		// The screen opens on the unused tab; the two clicks below switch to the used and expired
		// tabs.
		Activity rp = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		waitFor(() -> shows(rp, "新用户红包"));
		assertTrue(shows(rp, "深圳专享红包"));
		rp.findViewById(R.id.hasbeenused_layout).performClick();
		waitFor(() -> shows(rp, "周末红包"));
		assertFalse(shows(rp, "新用户红包"));
		rp.findViewById(R.id.pastdue_layout).performClick();
		waitFor(() -> shows(rp, "春节红包"));
	}

	// ------------------------------------------------------------ rules, branches and error paths

	@Test
	public void cancelIsRefusedOnceTheShopHasTheOrderOrItIsDone() throws Exception {
		Activity od = detail(listed("福田家常菜馆", 3), false);
		waitFor(() -> od.findViewById(R.id.title_cancel_order).isShown());
		od.findViewById(R.id.title_cancel_order).performClick();
		assertTrue(shows(Host.dialog().getWindow().getDecorView(), "订单已审核，如需取消请联系客服"));
		// Confirming only dismisses the refusal. The order stays as it was.
		Host.dialog().findViewById(R.id.confirm).performClick();

		Activity finished = detail(listed("华强北快餐", 6), true);
		// The click comes without a wait. A finished order is refused with a toast rather than the
		// confirm dialog.
		finished.findViewById(R.id.title_cancel_order).performClick();
		waitForToast("该订单已完成或已取消，请刷新后重新查看");
	}

	@Test
	public void orderListLoadsTheNextPageAtItsFooter() throws Exception {
		// Nine new orders plus the four seeded ones make 13: a first page of 10 and a second page
		// of 3.
		for (int i = 0; i < 9; i++) {
			place("5001", "500101", "1");
		}
		HomeActivity home = orderTab();
		Activity list = home.getCurrentActivity();
		closeRatingPrompt();
		assertEquals(10, rows(list));
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the list comes to rest with its footer showing, as after a fling
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 13);
		// Once the last page is in, the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void aPaidLabelInARecycledRowStartsNoPayment() throws Exception {
		place("5003", "500301", "1"); // cash on delivery only: nothing to pay, the row says "已支付"
		// The eight later orders push the cash-on-delivery order down the list, so its row is laid
		// out only after scrolling.
		for (int i = 0; i < 8; i++) {
			place("5001", "500101", "1");
		}
		HomeActivity home = orderTab();
		Activity list = home.getCurrentActivity();
		closeRatingPrompt();
		// scrolled down to it, the row takes the view of a row that offered payment
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		waitFor(() -> {
			// Each poll scrolls 50 px, so the row is bound into a view that is being reused.
			lv.scrollListBy(50);
			return row(list, "南山日式料理", "待确认") != null;
		});
		TextView paid = (TextView) row(list, "南山日式料理", "待确认").findViewById(R.id.pay_btn);
		assertEquals("已支付", paid.getText().toString());
		paid.performClick();
		// One second of real time plus an idle lets any request the click started finish before
		// checking that nothing was launched.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf((Activity) home).peekNextStartedActivityForResult());
	}

	@Test
	public void theDetailTabOffersRatingForAFinishedOrderThenSaysRated() throws Exception {
		Activity od = detail(listed("华强北快餐", 6), true);
		waitFor(() -> od.findViewById(R.id.order_more_view).isShown() && "评价订单".equals(text(od, R.id.order_more_view)));
		od.findViewById(R.id.order_more_view).performClick();
		waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.evaluate_view) != null);
		((RatingBar) Host.dialog().findViewById(R.id.evaluate_bar_view)).setRating(5);
		Host.dialog().findViewById(R.id.evaluate_view).performClick();
		waitForToast("提交成功");
		assertEquals("已评价", text(od, R.id.order_more_view));
		assertFalse(od.findViewById(R.id.order_more_view).isClickable());
	}

	@Test
	public void unknownOrderOnTheMapShowsTheMonitorHint() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderMonitoringActivity.class)
				.putExtra("orderId", "nosuchorder").putExtra("orderliststate", 1).putExtra("detail", true);
		Activity om = Robolectric.buildActivity(OrderMonitoringActivity.class, it).setup().get();
		waitFor(() -> shadowOf(om).peekNextStartedActivity() != null);
		Intent hint = shadowOf(om).getNextStartedActivity();
		assertEquals(ToastMapActivity.class.getName(), hint.getComponent().getClassName());
		Activity toast = Robolectric.buildActivity(ToastMapActivity.class, hint).setup().get();
		assertTrue(shows(toast, "在这里，您可以实时监控订单配送进度"));
	}

	@Test
	public void signedOutTheOrderListShowsItsEmptyView() throws Exception {
		// Clearing the login preferences signs the account out before the home screen is built.
		LoginShared.getEditor(RuntimeEnvironment.getApplication()).clear().commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> home.getCurrentActivity() instanceof MyOrderActivity
				&& home.getCurrentActivity().findViewById(R.id.no_order_layout).isShown());
		assertFalse(home.getCurrentActivity().findViewById(R.id.list_view).isShown());
		// Signed out, no list reply arrives, so no rating prompt is raised.
		assertNull(Host.dialog());
	}

	@Test
	public void withEveryRedPacketUsedTheUnusedTabInvitesFriends() throws Exception {
		// Two orders that each use a red packet (bonustype 1, keys 1 and 2) leave the unused tab
		// empty, which the test then waits for.
		CheckoutTest.call("order!addMealOrder", "sid", "5001", "itemlist", "500101", "numlist", "1", "addressid", "1", "bonustype", "1", "key", "1");
		CheckoutTest.call("order!addMealOrder", "sid", "5001", "itemlist", "500101", "numlist", "1", "addressid", "1", "bonustype", "1", "key", "2");
		Activity rp = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		waitFor(() -> rp.findViewById(R.id.no_order_layout).isShown());
		assertEquals("红包没了？邀请好友即得\r\n20元红包", text(rp, R.id.toast_text));
		rp.findViewById(R.id.dwb_invite).performClick();
		Intent invite = shadowOf(rp).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), invite.getComponent().getClassName());
		// The invite page is served from the address held in the ordermeal.ip system property.
		assertTrue(invite.getStringExtra("URL").startsWith(System.getProperty("ordermeal.ip")));
	}

	private void closeRatingPrompt() throws Exception {
		// The wait also requires close_view, so the rating dialog has been built before it is
		// closed.
		waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.close_view) != null);
		Host.dialog().findViewById(R.id.close_view).performClick();
		waitFor(() -> Host.dialog() == null);
	}
}
