/*
 * Drives the app's checkout end to end under Robolectric against a local stub server. Each test
 * signs in, builds the confirmation screen from the shop's menu reply, and taps through dialogs,
 * the time picker and payment. It then checks both the screen and the order the server stored. UI
 * work runs on the paused main looper while replies arrive asynchronously, so every check goes
 * through waitFor, which alternates real sleeps with idling the looper. The call helper signs
 * requests the same way the app does and is used both to place orders directly and to read server
 * state back.
 */
package com.alrano.ordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.LoopView;
import com.alrano.ordermeal.view.SingleToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import billing.BillingStandIn;
import host.Host;
import stubserver.StubServer;

/**
 * Checkout: the order confirmation from a shop's cart, red packet, promo code, VIP offer, delivery
 * time, submit, payment through the billing stand-in, the leave question, the "order submitted"
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Runs before each test so that every test starts from the same static application state: the
	 * same delivery point, no VIP check, no leftover toast and the billing flag unpaid, whatever
	 * the previous test changed.
	 */
	@Before
	public void freshServerAndDevice() {
		// StubServer.start(0).stop() runs before Host.startServer;
		// submitRefusalsFromTheServerAreShown makes the same pair of calls mid-test and then
		// expects a network-error toast.
		StubServer.start(0).stop();
		Host.startServer();
		SingleToast.mToast = null;
		BillingStandIn.setPaidForTest(false);
		MyApplication.checkVip = false;
		MyApplication.shop_address_location = null;
		// the device's IMEI, which Robolectric's phone does not give
		MyApplication.imei = "860000000000001";
		// the delivery point a first run in 深圳 leaves: the current position
		MyApplication.addressItem.cityid = 2;
		// These coordinates and the address line complete the delivery point;
		// redPacketsAreRefusedElsewhereOrWithAPromoCode replaces cityid 2 with 4, and there the 深圳
		// packet is refused.
		MyApplication.addressItem.latit = 22543100;
		MyApplication.addressItem.longit = 114057900;
		MyApplication.addressItem.address = "深圳市福田区福华路1号";
	}

	@After
	public void unpaid() {
		// paymentGoesThroughTheBillingStandInUnpaidUntilATestSaysPaid sets the flag to true; JUnit
		// runs @After even when a test fails, so a paid flag never reaches the next test.
		BillingStandIn.setPaidForTest(false);
	}

	// ------------------------------------------------------------ helpers

	/** Idles the main looper along real time until the condition holds (10 s at most). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each pass sleeps 20 ms of wall time so work off the looper can progress, then advances
		// the main looper by 50 ms so posted and delayed callbacks fire; 200 passes give 10 s of
		// looper time and about 4 s of sleep, ending early once the condition is true.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The condition is checked once more after the loop, so a timeout fails with this message
		// instead of returning quietly; an exception thrown by the condition propagates unchanged.
		assertTrue("the condition never held", done.call());
	}

	private static void waitForToast(String text) throws Exception {
		// Only the latest toast is compared, so a toast with the same text left over from an
		// earlier step satisfies this at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The dialog in front once one shows that has this view. */
	private static Dialog dialogWith(int id) throws Exception {
		// Host.dialog() is read again for the return value, so the result is whichever dialog is
		// in front at that moment.
		waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(id) != null);
		return Host.dialog();
	}

	/** A signed form post to the stand-in server, as the app's BaseRequest sends; returns the reply's data. */
	static JSONObject call(String action, String... keyValues) throws Exception {
		// TreeMap keeps the keys sorted, so the sign is computed over the parameters in key order
		// and the body is written in that same order; userid is fixed to 10001, and a caller
		// passing userid overrides it.
		Map<String, String> p = new TreeMap<String, String>();
		p.put("userid", "10001");
		// keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		// sign is computed before it is put into the map, so it is not part of its own input; it
		// still lands in the body at its sorted place among the other keys.
		p.put("sign", StubServer.sign(p));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			// Values are URL-encoded as UTF-8 but keys are not, and the first pair gets no leading
			// ampersand; for example orderid 7 gives orderid=7&sign=...&userid=10001.
			body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		// The base address comes from the ordermeal.ip system property; for example, action
		// order!orderList gives the path /m/v4_0/order!orderList.do.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ordermeal.ip") + "/m/v4_0/" + action + ".do").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// A reply with an error status makes getInputStream throw IOException, which fails the
			// calling test.
			in.transferTo(reply);
		}
		// Only the reply's data member is returned; if it is absent the result is null and callers
		// fail with NullPointerException.
		return JSON.parseObject(reply.toString("UTF-8")).getJSONObject("data");
	}

	/** Signs the seeded account in on the sign-in screen, as the checkout's callers open it (centrestate 1). */
	private static void signIn() throws Exception {
		// centrestate 1 is the extra the checkout itself passes when it sends a signed-out user to
		// sign in, as aPromoCodeIsCheckedByTheServerAfterSignIn asserts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("centrestate", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.mbtn_logint).performClick();
		// The login screen finishing is taken as the sign-in being complete, and checkout screens
		// built after this see the account signed in.
		waitFor(login::isFinishing);
	}

	/** Chooses the account's saved address as the delivery address, as the address screens leave it ("shopAddress"). */
	private static void savedAddressChosen() {
		// addrsList must already hold an address, which in these tests is only the case after
		// signIn; an empty list makes get(0) throw IndexOutOfBoundsException.
		AppUtil.saveShopAddress(RuntimeEnvironment.getApplication(), MyApplication.addrsList.get(0));
	}

	/**
	 * The confirmation screen as the shop's menu opens it (ShopProductMenuActivity.goSettlement): the
	 * cart built from the shop's menu reply as the menu builds it, with these dish id/count pairs.
	 */
	private static OrderMenuSubmitActivity checkout(String supid, String supname, int... dishCounts) throws Exception {
		// The menu is fetched fresh, so the cart carries the server's current prices; the sale
		// fields copied below come straight from the reply.
		JSONObject menu = call("super!getTypeItem", "supid", supid);
		SaleinfoEnity sale = new SaleinfoEnity();
		sale.saleway = menu.getIntValue("saleway");
		sale.serviceprice = menu.getIntValue("serviceprice");
		sale.sendbprice = menu.getIntValue("sendbprice");
		sale.salebprice = menu.getIntValue("salebprice");
		// The cart is keyed by dish id, so a dish id given twice keeps only its last count.
		Map<Integer, FoodItemInfo> cart = new HashMap<Integer, FoodItemInfo>();
		int sortId = 0;
		// sortId counts every dish across all classes in menu order, including dishes left out of
		// the cart, so it is the dish's position in the flattened menu; for example, after a first
		// class of four dishes, the third dish of the second class gets 6.
		for (Object c : menu.getJSONArray("menuClassList")) {
			for (Object d : ((JSONObject) c).getJSONArray("menuList")) {
				JSONObject dish = (JSONObject) d;
				// Each id/count pair is tried against the dish: ids not on the menu are skipped
				// silently, and a count of 0 still puts the dish in the cart, which the empty-cart
				// case in submitNeedsAnAddressWithAPhoneAndADish relies on.
				for (int i = 0; i < dishCounts.length; i += 2) {
					if (dishCounts[i] == dish.getIntValue("id")) {
						FoodItemInfo item = new FoodItemInfo();
						item.itemId = dish.getIntValue("id");
						item.itemName = dish.getString("name");
						item.itemPrice = dish.getIntValue("foodprice");
						item.bowlPrice = dish.getIntValue("blowprice");
						item.bowl = dish.getIntValue("bowl");
						item.sale = dish.getDoubleValue("sale");
						item.isSoldOut = dish.getIntValue("isSoldOut");
						// typeid is the id of the enclosing menu class, not of the dish.
						item.typeid = ((JSONObject) c).getIntValue("id");
						item.sortId = sortId;
						item.itemCount = dishCounts[i + 1];
						cart.put(item.itemId, item);
					}
				}
				sortId++;
			}
		}
		ShopItem shop = new ShopItem();
		shop.supid = supid;
		shop.supname = supname;
		// Amounts are in fen: qxCost 500 is the 5 yuan shown as 配送费5.0元, and the same value
		// becomes the order's charge.
		shop.qxCost = 500;
		shop.qxDistance = 1600;
		OrderConfrrm order = new OrderConfrrm();
		order.setDistance(shop.qxDistance);
		order.setCharge(shop.qxCost);
		order.setDwbsend(0);
		// supid must be numeric, or Integer.valueOf throws NumberFormatException.
		order.setSid(Integer.valueOf(supid));
		// The screen takes a list of carts; these tests always supply exactly one.
		ArrayList<Map<Integer, FoodItemInfo>> carts = new ArrayList<Map<Integer, FoodItemInfo>>();
		carts.add(cart);
		// The extra keys must match what OrderMenuSubmitActivity reads; marketsecond is also the
		// key under which the screen hands the order back on leaving (see
		// leavingWithADiscountAsksFirstAndThenDropsIt).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMenuSubmitActivity.class)
				.putExtra("pCount", carts).putExtra("saleinfoentity", sale).putExtra("shop", shop)
				.putExtra("vip_verify", 0).putExtra("marketsecond", order);
		// setup() takes the activity through create, start and resume and makes it visible; any
		// reply it waits on still needs waitFor.
		return Robolectric.buildActivity(OrderMenuSubmitActivity.class, intent).setup().get();
	}

	/** 鱼香肉丝, 宫保鸡丁 and 米饭 from 福田家常菜馆: 22+1, 24+1 and 2 yuan, with 5 yuan delivery. */
	private static OrderMenuSubmitActivity threeDishes() throws Exception {
		// The dishes come to 22+1 + 24+1 + 2 = 50 yuan, 2 of it bowls; adding 5 yuan delivery
		// gives the ￥55.0 the tests check, and a 5 yuan red packet or code brings it to ￥50.0.
		return checkout("5001", "福田家常菜馆", 500101, 1, 500102, 1, 500104, 1);
	}

	/** The activity that this one started last, created with the intent it was given. */
	private static Activity started(Activity from) {
		// peek leaves the intent queued, so returnTo can still take it afterwards; only activities
		// started for a result are seen here.
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertNotNull("nothing was started", next);
		// The new activity is built from the recorded intent, so it sees exactly the extras its
		// caller set.
		return Robolectric.buildActivity(activityClass(next.intent), next.intent).setup().get();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// getComponent() is null for an implicit intent, which would throw
			// NullPointerException here.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished activity's result back to the one that started it. */
	private static void returnTo(Activity from, Activity finished) {
		// This consumes the queued start request, so each started activity can be returned only
		// once; call it after started() and after the finished activity has set its result.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// receiveResult delivers onActivityResult to the caller with the finished activity's code
		// and data, as the system does after a finish.
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static void useRedPacket(Activity checkout, String name) throws Exception {
		// With no packet applied this tap opens the packet list; with one applied it opens the
		// cancel question instead (see aRedPacketFromTheAccountLowersTheTotalUntilItIsCancelled).
		checkout.findViewById(R.id.red_packet).performClick();
		Dialog packets = dialogWith(R.id.listview);
		ListView list = (ListView) packets.findViewById(R.id.listview);
		// Only rows the ListView has laid out are searched, so the wanted packet must be among its
		// visible children.
		waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				list.getChildAt(i).findViewById(R.id.use).performClick();
				return;
			}
		}
		throw new AssertionError("no red packet " + name);
	}

	private static Dialog promoCodeDialog(Activity checkout, String code) throws Exception {
		// When signed in this opens the code dialog; when signed out it starts LoginActivity
		// instead, and dialogWith would then time out.
		checkout.findViewById(R.id.promotion_code).performClick();
		Dialog dialog = dialogWith(R.id.edittext);
		((EditText) dialog.findViewById(R.id.edittext)).setText(code);
		// The dialog is returned so tests can read its error line or wait for it to close; the
		// total changes only after the server accepts the code.
		dialog.findViewById(R.id.confirm).performClick();
		return dialog;
	}

	/** Taps 提交订单 and waits for the delivery time picker. */
	private static Dialog timePicker(Activity checkout) throws Exception {
		// Here R.id.confirm is the checkout's submit button; inside dialogs the same id names a
		// dialog button.
		checkout.findViewById(R.id.confirm).performClick();
		return dialogWith(R.id.btn_datetime_sure);
	}

	/** The rows a wheel of the time picker turns through. */
	private static ArrayList<String> wheel(LoopView wheel) {
		// LoopView keeps its rows in the private field arrayList, which is read here by
		// reflection; the list returned is that field itself.
		return ReflectionHelpers.getField(wheel, "arrayList");
	}

	/** The newest order of the seeded account, as the server holds it (order!orderDetail). */
	private static JSONObject newestOrderDetail() throws Exception {
		// The first entry on page 1 of the order list is taken as the newest order.
		String orderid = call("order!orderList", "page", "1").getJSONArray("orderlist").getJSONObject(0).getString("orderid");
		// fluentPut returns the same detail object with orderid added, so callers can compare it
		// with the payment intent's orderId.
		return call("order!orderDetail", "orderid", orderid).fluentPut("orderid", orderid);
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void confirmShowsTheDishesWithTheirFeesAndTheAddressFromTheAddressForm() throws Exception {
		// Signing in first gives the address form the account's phone to prefill.
		signIn();
		OrderMenuSubmitActivity checkout = threeDishes();
		ListView items = (ListView) checkout.findViewById(R.id.order_listview);
		assertEquals(3, items.getCount());
		assertEquals("￥55.0", text(checkout, R.id.cost));
		assertEquals("含包装费2.0元 配送费5.0元", text(checkout, R.id.cost_tip));
		// No address is chosen yet, so the tip asking for one shows in place of the address
		// layout.
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.no_address_tip).getVisibility());

		checkout.findViewById(R.id.no_address_tip).performClick();
		Activity form = started(checkout);
		// state 2 is the mode the checkout opens the address form in; the wait below lets the form
		// fill in the phone before submitting.
		assertEquals(2, form.getIntent().getIntExtra("state", 0));
		waitFor(() -> text(form, R.id.edit_phones).length() > 0);
		((EditText) form.findViewById(R.id.address)).setText("福田中心写字楼12楼");
		form.findViewById(R.id.submit).performClick();
		waitFor(form::isFinishing);
		// The form's result code and data go back to the checkout, which fills in the name, phone
		// and address from them.
		returnTo(checkout, form);

		assertEquals("张先生", text(checkout, R.id.name));
		assertEquals("13800000000", text(checkout, R.id.phone));
		assertEquals("福田中心写字楼12楼", text(checkout, R.id.address));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.address_layout).getVisibility());
	}

	@Test
	public void aRedPacketFromTheAccountLowersTheTotalUntilItIsCancelled() throws Exception {
		signIn();
		// The address is saved before the checkout is built, so the screen starts with it chosen.
		savedAddressChosen();
		OrderMenuSubmitActivity checkout = threeDishes();
		useRedPacket(checkout, "新用户红包");
		// 55 yuan minus the 5 yuan packet; the red packet row then shows the packet's value.
		assertEquals("￥50.0", text(checkout, R.id.cost));
		assertEquals("￥5.0", text(checkout, R.id.red_packet));

		checkout.findViewById(R.id.red_packet).performClick();
		Dialog cancel = dialogWith(R.id.msg);
		assertEquals("取消使用红包优惠", text(cancel, R.id.msg));
		cancel.findViewById(R.id.cancel).performClick(); // 是
		assertEquals("￥55.0", text(checkout, R.id.cost));
	}

	@Test
	public void aPromoCodeIsCheckedByTheServerAfterSignIn() throws Exception {
		// This screen is built before signIn, so the account is still signed out for this first
		// part.
		OrderMenuSubmitActivity signedOut = threeDishes();
		signedOut.findViewById(R.id.promotion_code).performClick();
		Intent login = shadowOf(signedOut).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("centrestate", 0));

		signIn();
		OrderMenuSubmitActivity checkout = threeDishes();
		// A blank code is refused inside the dialog itself, so the error is checked at once with
		// no wait.
		Dialog dialog = promoCodeDialog(checkout, "  ");
		assertEquals("请输入优惠码", text(dialog, R.id.error));
		((EditText) dialog.findViewById(R.id.edittext)).setText("NOSUCH");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> "优惠码不存在".equals(text(dialog, R.id.error)));

		((EditText) dialog.findViewById(R.id.edittext)).setText("YOU HUI5");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("￥50.0", text(checkout, R.id.cost));
	}

	@Test
	public void theVipOfferOpensTheVipCentreOrSignInFirst() throws Exception {
		OrderMenuSubmitActivity signedOut = threeDishes();
		signedOut.findViewById(R.id.account_vip_view).performClick();
		// When signed out, the VIP offer opens sign-in with IS_GO_VIP 1, and once sign-in returns
		// its result the checkout goes on to the VIP centre.
		Activity login = started(signedOut);
		assertEquals(1, login.getIntent().getIntExtra("IS_GO_VIP", 0));
		((EditText) login.findViewById(R.id.username)).setText("13800000000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.mbtn_logint).performClick();
		waitFor(login::isFinishing);
		returnTo(signedOut, login);
		assertEquals(VipLegWorkActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		// A fresh checkout after sign-in opens the VIP centre directly.
		OrderMenuSubmitActivity checkout = threeDishes();
		checkout.findViewById(R.id.account_vip_view).performClick();
		assertEquals(VipLegWorkActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitSendsTheChosenTimeDishesAndRedPacketThenOpensPayment() throws Exception {
		signIn();
		savedAddressChosen();
		OrderMenuSubmitActivity checkout = threeDishes();
		assertEquals("福田中心写字楼12楼", text(checkout, R.id.address));
		useRedPacket(checkout, "新用户红包");
		((EditText) checkout.findViewById(R.id.mome)).setText("不要辣");

		Dialog picker = timePicker(checkout);
		LoopView dates = (LoopView) picker.findViewById(R.id.year);
		LoopView slots = (LoopView) picker.findViewById(R.id.month);
		// The time list is read from the server so that the expected needtime does not depend on
		// when the test runs.
		JSONObject times = call("common!getTimeList", "supid", "5001");
		dates.setPosition(1); // the user turns the wheels to 明天, its second slot
		slots.setPosition(1);
		// Confirming the time submits the order, and the payment screen starting shows the order
		// was accepted.
		picker.findViewById(R.id.btn_datetime_sure).performClick();

		waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(checkout).peekNextStartedActivityForResult().intent;
		assertEquals(AgainPayActivity.class.getName(), pay.getComponent().getClassName());
		// customer is the amount due in fen: 5500 minus the 500 red packet gives 5000.
		assertEquals("5000", pay.getStringExtra("customer"));
		assertEquals("福田家常菜馆", pay.getStringExtra("SHOP_NAME"));

		JSONObject order = newestOrderDetail();
		assertEquals(pay.getStringExtra("orderId"), order.getString("orderid"));
		JSONArray items = order.getJSONArray("itemlist");
		assertEquals(3, items.size());
		assertEquals("福田中心写字楼12楼", order.getString("address"));
		assertEquals("不要辣", order.getString("remark"));
		// needtime is tomorrow's date plus the second slot of the other list, with seconds added;
		// this matches position 1 on both wheels.
		assertEquals(times.getString("tomorrowdate") + " " + times.getJSONArray("other").getString(1) + ":00", order.getString("needtime"));
		// discounttype 1 goes with a red packet, price holds its 500 fen and total the 5000 fen
		// charged; aSoldOutDishDroppedWithAPromoCodeStillPlacesTheOrder sees 2 for a promo code.
		assertEquals(1, order.getIntValue("discounttype"));
		assertEquals(500, order.getIntValue("price"));
		assertEquals(5000, order.getIntValue("total"));
	}

	@Test
	public void cashOnDeliveryGoesStraightToTheOrder() throws Exception {
		signIn();
		savedAddressChosen();
		// Ordering from 南山日式料理 takes the cash-on-delivery path, so no payment screen is started.
		OrderMenuSubmitActivity checkout = checkout("5003", "南山日式料理", 500301, 1);
		timePicker(checkout).findViewById(R.id.btn_datetime_sure).performClick();
		waitFor(() -> checkout.isFinishing());
		// The checkout finishes with result code 888 after a cash order, instead of starting
		// payment.
		assertEquals(888, shadowOf(checkout).getResultCode());
		assertNull(shadowOf(checkout).peekNextStartedActivityForResult());
		assertEquals("货到付款", newestOrderDetail().getString("paytype"));
	}

	@Test
	public void paymentGoesThroughTheBillingStandInUnpaidUntilATestSaysPaid() throws Exception {
		signIn();
		// The order is placed straight through the server with payway 0, without going through the
		// checkout screen.
		JSONObject placed = call("order!addMealOrder", "sid", "5001", "itemlist", "500101|500104", "numlist", "1|1",
				"addressid", "1", "payway", "0");
		String orderid = placed.getString("orderid");
		// The amount due in fen and second are read back and passed as the payment screen's
		// extras, as the checkout passes them.
		JSONObject price = call("order!getPayPrice", "orderid", orderid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgainPayActivity.class)
				.putExtra("customer", String.valueOf(price.getIntValue("price"))).putExtra("orderId", orderid)
				.putExtra("SHOP_ID", "5001").putExtra("SHOP_NAME", "福田家常菜馆").putExtra("PAY_SECOND", price.getIntValue("second"));
		AgainPayActivity pay = Robolectric.buildActivity(AgainPayActivity.class, intent).setup().get();
		// 22+1 yuan of 鱼香肉丝, 2 yuan of rice and 5 yuan delivery come to 3000 fen, shown as ¥30.0.
		assertEquals("¥30.0", text(pay, R.id.pay_price));

		pay.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> pay.findViewById(R.id.pay_state).getVisibility() == View.VISIBLE);
		assertEquals("支付未完成", text(pay, R.id.pay_state));
		assertFalse(pay.isFinishing());
		// While the paid flag is false, the server still shows the full 3000 fen due after the
		// tap.
		assertEquals(3000, call("order!getPayPrice", "orderid", orderid).getIntValue("price"));

		// With the flag set, the same button completes payment: the screen finishes with RESULT_OK
		// and nothing is left due.
		BillingStandIn.setPaidForTest(true);
		pay.findViewById(R.id.pay_btn).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(0, call("order!getPayPrice", "orderid", orderid).getIntValue("price"));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Tab 1 of the home screen shows MyOrderActivity; the wait ends once its list shows the
		// 30.0 order.
		home.getTabHost().setCurrentTab(1);
		waitFor(() -> home.getCurrentActivity() instanceof MyOrderActivity
				&& StartTest.findText(home.getCurrentActivity().getWindow().getDecorView(), "30.0") != null);
		View row = StartTest.findText(home.getCurrentActivity().getWindow().getDecorView(), "30.0");
		// Walks up from the amount text to the first ancestor holding a pay_btn, which is that
		// order's row.
		while (row.findViewById(R.id.pay_btn) == null) {
			row = (View) row.getParent();
		}
		assertEquals("已支付", ((TextView) row.findViewById(R.id.pay_btn)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.order_btn).getVisibility());
	}

	@Test
	public void leavingWithADiscountAsksFirstAndThenDropsIt() throws Exception {
		signIn();
		savedAddressChosen();
		OrderMenuSubmitActivity checkout = threeDishes();
		useRedPacket(checkout, "新用户红包");

		// With a discount applied, back asks before leaving instead of finishing.
		checkout.findViewById(R.id.title_back).performClick();
		Dialog ask = dialogWith(R.id.msg);
		assertEquals("离开本页面会清空此笔订单的优惠信息，你确定要离开吗？", text(ask, R.id.msg));
		ask.findViewById(R.id.confirm).performClick(); // 否
		assertFalse(checkout.isFinishing());
		assertEquals("￥50.0", text(checkout, R.id.cost));

		checkout.findViewById(R.id.title_back).performClick();
		// The second back press answers yes, and the screen finishes at once.
		dialogWith(R.id.msg).findViewById(R.id.cancel).performClick(); // 是
		assertTrue(checkout.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
		// The order handed back under marketsecond has its discount cleared, so bonustype and
		// favorable_price are both 0.
		OrderConfrrm back = (OrderConfrrm) shadowOf(checkout).getResultIntent().getSerializableExtra("marketsecond");
		assertEquals(0, back.getBonustype());
		assertEquals(0, back.getFavorable_price());
	}

	@Test
	public void theOrderSubmittedScreenOffersPaymentOfWhatIsDue() throws Exception {
		signIn();
		// The order is placed directly; 22+1 yuan plus 5 yuan delivery gives the Total of 2800 fen
		// passed below.
		String orderid = call("order!addMealOrder", "sid", "5001", "itemlist", "500101", "numlist", "1", "addressid", "1")
				.getString("orderid");
		// DinnerType 1 offers online payment and 0 means cash on delivery; Total is a string in
		// fen, and the wait below checks that addressId 1 is saved as the shop address.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAccomplishActivity.class)
				.putExtra("DinnerType", 1).putExtra("addressId", 1).putExtra("Total", "2800").putExtra("OrderId", orderid)
				.putExtra("sendTime", "");
		OrderAccomplishActivity done = Robolectric.buildActivity(OrderAccomplishActivity.class, intent).setup().get();
		assertEquals("已提交订单", text(done, R.id.title_name));
		assertEquals(View.VISIBLE, done.findViewById(R.id.pay).getVisibility());
		waitFor(() -> AppUtil.getShopAddress(done).getAddressId() == 1);

		done.findViewById(R.id.pay).performClick();
		waitFor(() -> shadowOf(done).peekNextStartedActivityForResult() != null);
		Activity pay = started(done);
		assertTrue(pay instanceof AgainPayActivity);
		assertEquals("2800", pay.getIntent().getStringExtra("customer"));
		// Leaving payment without paying still closes the submitted screen with RESULT_OK once its
		// result is delivered.
		pay.findViewById(R.id.title_back).performClick();
		returnTo(done, pay);
		assertTrue(done.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

		// The same intent is changed and reused; each build reads the extras as they stand at that
		// moment, so the next screens see Total 0 and then DinnerType 0.
		intent.putExtra("Total", "0");
		OrderAccomplishActivity free = Robolectric.buildActivity(OrderAccomplishActivity.class, intent).setup().get();
		assertEquals("订单金额为0，无需支付", text(free, R.id.pay_tip_1));
		assertEquals(View.GONE, free.findViewById(R.id.pay).getVisibility());
		intent.putExtra("Total", "2800").putExtra("DinnerType", 0);
		OrderAccomplishActivity cash = Robolectric.buildActivity(OrderAccomplishActivity.class, intent).setup().get();
		assertEquals("本店不支持在线支付\n请在餐品送达后付款", text(cash, R.id.pay_tip_1));
		assertEquals(View.GONE, cash.findViewById(R.id.pay).getVisibility());
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void submitNeedsAnAddressWithAPhoneAndADish() throws Exception {
		signIn();
		// With no address chosen, submit is refused with a toast and no time picker opens.
		OrderMenuSubmitActivity noAddress = threeDishes();
		noAddress.findViewById(R.id.confirm).performClick();
		waitForToast("请选择地址，输入手机号！");
		assertNull(Host.dialog());

		savedAddressChosen();
		// A cart whose only dish has count 0 is refused even though the address check now passes.
		OrderMenuSubmitActivity emptyCart = checkout("5001", "福田家常菜馆", 500101, 0);
		emptyCart.findViewById(R.id.confirm).performClick();
		waitForToast("请先选择美食哦！");
		assertNull(Host.dialog());
	}

	@Test
	public void thePickerMarksTheFirstSlotAsSoonAsPossibleAndRefusesAClosedDay() throws Exception {
		signIn();
		savedAddressChosen();
		// The beforepausedays and pauseviewstring preferences set here make the picker show the
		// pause message in its title.
		LoginShared.getEditor(RuntimeEnvironment.getApplication()).putInt("beforepausedays", 1)
				.putString("pauseviewstring", "明天起暂停配送3天").commit();
		Dialog picker = timePicker(threeDishes());
		assertEquals("明天起暂停配送3天", text(picker, R.id.title_msg));
		LoopView slots = (LoopView) picker.findViewById(R.id.month);
		// Today's slots come from the server and the expected first row is built from them, so the
		// check holds at any hour.
		JSONArray today = call("common!getTimeList", "supid", "5001").getJSONArray("today");
		// late at night no slot is left today
		assertEquals(today.isEmpty() ? "今天已休息" : today.getString(0) + "(尽快)", wheel(slots).get(0));

		// a paused shop gives no slots: today is a day of rest, and so is tomorrow
		picker.dismiss();
		// Shop 5004 gives no slots: confirming today's rest row gives one toast, and moving to
		// tomorrow gives another because the shop is still resting.
		Dialog closed = timePicker(checkout("5004", "甜心小食铺", 500401, 1));
		assertEquals("今天已休息", wheel((LoopView) closed.findViewById(R.id.month)).get(0));
		closed.findViewById(R.id.btn_datetime_sure).performClick();
		waitForToast("今天已休息，请重选时间！");
		((LoopView) closed.findViewById(R.id.year)).setPosition(1);
		closed.findViewById(R.id.btn_datetime_sure).performClick();
		waitForToast("商家已休息!");
	}

	@Test
	public void redPacketsAreRefusedElsewhereOrWithAPromoCode() throws Exception {
		signIn();
		savedAddressChosen();
		MyApplication.addressItem.cityid = 4; // delivering in 广州
		// With cityid 4, the 深圳-only packet is refused by toast and the total stays at 55.
		OrderMenuSubmitActivity checkout = threeDishes();
		useRedPacket(checkout, "深圳专享红包");
		waitForToast("请选择对应城市的红包");
		assertEquals("￥55.0", text(checkout, R.id.cost));
		// The packet list stays open after the refusal, so it is dismissed before the next dialog
		// is looked for.
		Host.dialog().dismiss();

		// Once a code is applied, the red packet row refuses with a toast and the code row offers
		// to cancel the code.
		promoCodeDialog(checkout, "YOUHUI5");
		waitFor(() -> "￥50.0".equals(text(checkout, R.id.cost)));
		checkout.findViewById(R.id.red_packet).performClick();
		waitForToast("红包和优惠码不能同时使用");
		checkout.findViewById(R.id.promotion_code).performClick();
		assertEquals("取消使用优惠码优惠", text(dialogWith(R.id.msg), R.id.msg));
	}

	@Test
	public void submitRefusalsFromTheServerAreShown() throws Exception {
		signIn();
		savedAddressChosen();
		// a dish sold out since the menu was read: the server names it, the user drops it and the order goes
		OrderMenuSubmitActivity soldOut = checkout("5001", "福田家常菜馆", 500101, 1, 500103, 1);
		// 500103 is the dish the server reports sold out, so submit shows the dialog that names
		// it.
		timePicker(soldOut).findViewById(R.id.btn_datetime_sure).performClick();
		Dialog dropIt = dialogWith(R.id.dele_cannot_order);
		assertEquals("部分餐品已售完，请重新选择", text(dropIt, R.id.ordermsg));
		// Dropping the dish resubmits with 500101 alone, and the stored order has one item.
		dropIt.findViewById(R.id.dele_cannot_order).performClick();
		waitFor(() -> shadowOf(soldOut).peekNextStartedActivityForResult() != null);
		assertEquals(1, newestOrderDetail().getJSONArray("itemlist").size());

		// a promo code used up by another order meanwhile
		OrderMenuSubmitActivity codeUsed = threeDishes();
		promoCodeDialog(codeUsed, "YOUHUI5");
		waitFor(() -> "￥50.0".equals(text(codeUsed, R.id.cost)));
		// Another order placed directly with bonustype 2 and the same key uses up YOUHUI5 before
		// this screen submits.
		call("order!addMealOrder", "sid", "5001", "itemlist", "500102", "numlist", "1", "addressid", "1", "bonustype", "2", "key", "YOUHUI5");
		timePicker(codeUsed).findViewById(R.id.btn_datetime_sure).performClick();
		waitForToast("优惠码已被使用");

		// the server gone while the time is being chosen
		Dialog picker = timePicker(codeUsed);
		StubServer.start(0).stop();
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		waitForToast("网络异常，请稍后重试");
	}

	@Test
	public void aSoldOutDishDroppedWithAPromoCodeStillPlacesTheOrder() throws Exception {
		signIn();
		savedAddressChosen();
		// Three dishes with YOUHUI5 applied; 500103 is sold out, so dropping it leaves two items,
		// and the order keeps discounttype 2 for the code.
		OrderMenuSubmitActivity checkout = checkout("5001", "福田家常菜馆", 500101, 1, 500102, 1, 500103, 1);
		Dialog code = promoCodeDialog(checkout, "YOUHUI5");
		waitFor(() -> !code.isShowing());
		timePicker(checkout).findViewById(R.id.btn_datetime_sure).performClick();
		dialogWith(R.id.dele_cannot_order).findViewById(R.id.dele_cannot_order).performClick();
		waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult() != null);
		JSONObject order = newestOrderDetail();
		assertEquals(2, order.getJSONArray("itemlist").size());
		assertEquals(2, order.getIntValue("discounttype"));
	}
}
