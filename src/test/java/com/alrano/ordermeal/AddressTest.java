/*
 * Drives the app's screens under Robolectric, talking to the server found at the ordermeal.ip
 * property, with the device position given through the stub.location property. Each test first
 * seeds the stored state a session leaves behind: returningUser before a full launch through home,
 * or signedIn before building one screen with Robolectric and an intent such as mapIntent. Screens
 * are reached by clicking their views, with host.run given a condition before each assertion.
 * Results are checked on screen through shown, title and shopShows, and on the server through
 * accountAddresses.
 */
package com.alrano.ordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.main.ShopActivity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ShopItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import host.Host;
import stubserver.StubServer;

/**
 * The address jobs: choose the delivery address for the shop list, search a place, manage the
 * saved addresses (edit, select, delete), place one on the map and save it, the order's contact
 * form, and whether the chosen shop delivers there.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/** The device's position: a street in Shenzhen's Futian district. */
	private static final String FIX = "22.5431,114.0579,深圳市,深圳市福田区福华路1号";

	private final Host host = new Host(null);

	@Before
	public void freshStart() {
		// A new process starts the app's statics over; Robolectric keeps them from the last test.
		MyApplication.isRefresh = true;
		// Clearing these means no test starts with a delivery point chosen by an earlier one.
		MyApplication.no_address_laction = null;
		MyApplication.retain_address_laction = null;
		StubServer.start(0).stop();
		// Every test expects the account to start with exactly one saved address, so server data
		// must not carry over between tests.
		Host.startServer();
		// Set before any screen is built, so every screen sees the same position.
		System.setProperty("stub.location", FIX);
	}

	@After
	public void clearLocation() {
		// System properties outlive the test class, so the position is removed after each test.
		System.clearProperty("stub.location");
	}

	@Test
	public void theChosenAddressComesBackToTheShopListAndItsShopsFollow() throws Exception {
		returningUser();
		home();
		// Before any choice, the title shows the account's saved address followed by the nearby
		// suffix.
		assertEquals("福田中心写字楼12楼附近", title());

		openAddAddress();
		// The add-address screen lists both the current position's street and the saved address.
		host.run(5000, () -> shown(host.top(), "福田区福华路1号附近") && shown(host.top(), "福田中心写字楼12楼"));
		assertTrue(shown(host.top(), "福田中心写字楼12楼"));
		// location_layout chooses the current position: the title becomes its street and the shop
		// is shown 1.6 km away.
		host.top().findViewById(R.id.location_layout).performClick();
		host.run(8000, () -> host.top() instanceof HomeActivity && shopShows("福田家常菜馆", "1.6km"));
		assertEquals("福田区福华路1号附近", title());
		assertTrue(shopShows("福田家常菜馆", "1.6km"));

		openAddAddress();
		ListView saved = (ListView) host.top().findViewById(R.id.list_view);
		// Only the seeded address is saved.
		host.run(5000, () -> saved.getCount() == 1);
		clickRow(saved, "福田中心写字楼12楼");
		// The saved address lies 1.5 km from the current position, so picking it asks for
		// confirmation first.
		assertTrue(shown(Host.dialog().getWindow().getDecorView(), "您选择的位置和您当前所在位置相差1.5km"));
		StartTest.findText(Host.dialog().getWindow().getDecorView(), "就用这个地址").performClick();
		// The shop distance now counts from the saved address: 244 m instead of 1.6 km.
		host.run(8000, () -> host.top() instanceof HomeActivity && shopShows("福田家常菜馆", "244m"));
		assertEquals("福田中心写字楼12楼附近", title());
		assertTrue(shopShows("福田家常菜馆", "244m"));
	}

	@Test
	public void aPlaceSearchedInAnotherCityBecomesTheDeliveryAddress() throws Exception {
		returningUser();
		home();
		openAddAddress();
		host.top().findViewById(R.id.select_ctity_layout).performClick();
		host.run(5000, () -> host.top() instanceof SelectCityActivity);
		// Going back from the city list keeps the city and raises no dialog.
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		host.run(3000, () -> host.top() instanceof AddAddressActivity);
		assertNull(Host.dialog());
		assertEquals("深圳市", text(host.top(), R.id.cyityname));
		host.top().findViewById(R.id.select_ctity_layout).performClick();
		host.run(5000, () -> host.top() instanceof SelectCityActivity);
		// Choosing another city changes the city name shown on the add-address screen.
		clickRow((ListView) host.top().findViewById(R.id.list_view), "广州市");
		host.run(5000, () -> host.top() instanceof AddAddressActivity);
		assertEquals("广州市", text(host.top(), R.id.cyityname));

		View query = host.top().findViewById(R.id.query);
		// performClick works whatever the view's size, so the width check covers what a real tap
		// needs.
		assertTrue("the search box takes room", query.getWidth() > 0);
		query.performClick();
		host.run(3000, () -> host.top() instanceof AddressTemporaryActivity);
		Activity search = host.top();
		((EditText) search.findViewById(R.id.edit_text)).setText("华强北");
		// The first query lists nothing and shows the no_search view; the second lists matches and
		// hides it.
		host.run(2000, () -> search.findViewById(R.id.no_search).isShown());
		assertTrue(shown(search, "没有找到相关地址"));
		((EditText) search.findViewById(R.id.edit_text)).setText("天河城");
		host.run(2000, () -> shown(search, "天河城东塔"));
		assertTrue(!search.findViewById(R.id.no_search).isShown());
		clickRow((ListView) search.findViewById(R.id.listname_view), "天河城东塔");
		// A search result also asks for confirmation before becoming the delivery address.
		StartTest.findText(Host.dialog().getWindow().getDecorView(), "就用这个地址").performClick();
		// The shop list switches to the other city's shop, 198 m away.
		host.run(8000, () -> host.top() instanceof HomeActivity && shopShows("天河粤式茶餐厅", "198m"));
		assertEquals("天河城东塔附近", title());
		assertTrue(shopShows("天河粤式茶餐厅", "198m"));
	}

	@Test
	public void aSavedAddressIsEditedOnTheFormAndTheMap() throws Exception {
		returningUser();
		home();
		openAddresses();
		ListView list = (ListView) host.top().findViewById(R.id.list);
		host.run(5000, () -> shown(list, "福田中心写字楼12楼"));
		// The first row's modify button opens the form filled with the saved contact.
		list.getChildAt(0).findViewById(R.id.address_modify).performClick();
		host.run(3000, () -> host.top() instanceof NewAddrsActivity);
		Activity form = host.top();
		assertEquals("张先生", text(form, R.id.edit_name));
		((EditText) form.findViewById(R.id.address)).setText("华强北电子商厦5楼");
		// Submitting the changed address passes through the map screen before anything is saved.
		form.findViewById(R.id.submit).performClick();
		host.run(5000, () -> host.top() instanceof MyMapActivity);
		assertTrue(shown(host.top(), "位置不对？点击调整"));
		// Accepts the map's position as it stands.
		host.top().findViewById(R.id.submit).performClick();
		host.run(5000, () -> host.top() instanceof AddressActivity);
		host.run(3000, () -> shown(list, "华强北电子商厦5楼"));
		assertTrue(shown(list, "华强北电子商厦5楼"));

		// The server copy holds the new text, with coordinates in micro-degrees (22546800 for
		// 22.5468).
		JSONObject a = accountAddresses().getJSONObject(0);
		assertEquals("华强北电子商厦5楼", a.getString("address"));
		assertEquals(22546800, a.getIntValue("latit"));
		assertEquals(114091700, a.getIntValue("longit"));

		// Back on HomeActivity, tab 0 reloads the shop list with the edited address as the title
		// and a shop 243 m away.
		host.top().findViewById(R.id.title_back).performClick();
		host.run(3000, () -> host.top() instanceof HomeActivity);
		((HomeActivity) host.top()).getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		host.run(8000, () -> shopShows("华强北快餐", "243m"));
		assertEquals("华强北电子商厦5楼附近", title());
		assertTrue(shopShows("华强北快餐", "243m"));
	}

	@Test
	public void oneAddressIsDeletedAndTheOtherSelectedForTheShopList() throws Exception {
		signedIn();
		// Saved on the map, 海岸城花园3栋 becomes the delivery address.
		placeOnMap(address("李女士", "13900000000", "海岸城花园3栋"), candidate("海岸城花园", 22522100, 113942600));
		// The seeded address plus the one just placed.
		assertEquals(2, accountAddresses().size());
		returningUser();
		home();
		assertEquals("海岸城花园3栋附近", title());
		openAddresses();
		ListView list = (ListView) host.top().findViewById(R.id.list);
		host.run(5000, () -> list.getCount() == 2);

		// The row's delete button asks for confirmation first.
		menuButton(rowOf(list, "海岸城花园3栋")).performClick();
		View dialog = Host.dialog().getWindow().getDecorView();
		assertTrue(shown(dialog, "确定要删除该地址吗？"));
		// In this dialog R.id.cancel is the button that goes ahead: the list and the server both
		// drop to one address.
		dialog.findViewById(R.id.cancel).performClick();
		host.run(5000, () -> list.getCount() == 1);
		assertEquals(1, accountAddresses().size());
		assertEquals("福田中心写字楼12楼", accountAddresses().getJSONObject(0).getString("address"));

		// Clicking the remaining row makes it the delivery address and returns to the shop list,
		// 244 m away.
		clickRow(list, "福田中心写字楼12楼");
		host.run(8000, () -> host.screen() instanceof ShopActivity && shopShows("福田家常菜馆", "244m"));
		assertEquals("福田中心写字楼12楼附近", title());
		assertTrue(shopShows("福田家常菜馆", "244m"));

		openAddresses();
		ListView rows = (ListView) host.top().findViewById(R.id.list);
		host.run(5000, () -> rows.getCount() == 1);
		// Deleting the last address leaves the empty-list text on screen and no addresses on the
		// server.
		menuButton(rows.getChildAt(0)).performClick();
		Host.dialog().getWindow().getDecorView().findViewById(R.id.cancel).performClick();
		host.run(5000, () -> shown(host.top(), "您还没有添加地址"));
		assertTrue(shown(host.top(), "您还没有添加地址"));
		assertEquals(0, accountAddresses().size());
	}

	@Test
	public void anAddressPlacedOnTheMapIsSavedAndSurvivesARestart() throws Exception {
		signedIn();
		ArrayList<MyMapEntity> candidates = new ArrayList<MyMapEntity>();
		candidates.add(candidate("南山科技园创业大厦", 22540200, 113953800));
		candidates.add(candidate("海岸城花园", 22522100, 113942600));
		ActivityController<MyMapActivity> map = Robolectric.buildActivity(MyMapActivity.class,
				mapIntent(address("李女士", "13900000000", "南山科技园创业大厦8楼"), candidates)).setup();
		// Gives the map window focus, as a visible screen would have.
		map.windowFocusChanged(true);
		MyMapActivity screen = map.get();
		assertTrue(shown(screen, "位置不对？点击调整"));
		ListView places = (ListView) screen.findViewById(R.id.maplistview);
		// One row for each candidate passed in the intent.
		assertEquals(2, places.getCount());
		// The picked row sets the saved coordinates, while the saved text stays the one from the
		// intent.
		clickRow(places, "海岸城花园");
		screen.findViewById(R.id.submit).performClick();
		host.run(5000, () -> screen.isFinishing());
		// On a successful save the map screen returns result code 200.
		assertEquals(200, shadowOf(screen).getResultCode());
		// Index 1, because the new entry follows the seeded address.
		JSONObject saved = accountAddresses().getJSONObject(1);
		assertEquals("南山科技园创业大厦8楼", saved.getString("address"));
		assertEquals(22522100, saved.getIntValue("latit"));
		assertEquals(2, saved.getIntValue("cityid"));

		// Running Application.onCreate again redoes the app's setup; the saved address must still
		// come back as the title after launch.
		RuntimeEnvironment.getApplication().onCreate();
		returningUser();
		home();
		assertEquals("南山科技园创业大厦8楼附近", title());
	}

	@Test
	public void aPlacePickedFromTheListIsCentredWhereTheMapHasIt() throws Exception {
		ArrayList<MyMapEntity> candidates = new ArrayList<MyMapEntity>();
		candidates.add(candidate("南山科技园创业大厦", 22540200, 113953800));
		candidates.add(candidate("海岸城花园", 22522100, 113942600));
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class,
				mapIntent(address("李女士", "13900000000", "海岸城花园3栋"), candidates)).setup().get();
		// Picking a row moves the map's centre to that place.
		clickRow((ListView) screen.findViewById(R.id.maplistview), "海岸城花园");
		// The map works in Baidu's coordinates: 海岸城花园 lies at 22.527758, 113.949149 there.
		LatLng centre = ((MapView) screen.findViewById(R.id.mapView)).getMap().getMapStatus().target;
		// The 1e-6 tolerance allows one unit in the sixth decimal place.
		assertEquals(22.527758, centre.latitude, 1e-6);
		assertEquals(113.949149, centre.longitude, 1e-6);
	}

	@Test
	public void aPlaceOutsideTheServedCitiesIsRefused() throws Exception {
		signedIn();
		AddressItem shanghai = address("李女士", "13900000000", "陆家嘴滨江大厦");
		// cityid 3, unlike the 2 used everywhere else, makes the save refuse the place.
		shanghai.cityid = 3;
		ArrayList<MyMapEntity> one = new ArrayList<MyMapEntity>();
		one.add(candidate("陆家嘴滨江大厦", 31242500, 121509800));
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class, mapIntent(shanghai, one)).setup().get();
		screen.findViewById(R.id.submit).performClick();
		host.run(5000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("很抱歉，您的地址不在点我吧配送范围内", ShadowToast.getTextOfLatestToast());
		// The refusal is only a toast: the screen stays open and the server still holds one
		// address.
		assertTrue(!screen.isFinishing());
		assertEquals(1, accountAddresses().size());
	}

	@Test
	public void theShopListSaysWhetherTheChosenShopDeliversThere() throws Exception {
		signedIn();
		ShopItem shop = new ShopItem();
		shop.supid = "5001";
		shop.supname = "福田家常菜馆";

		// A place near the shop: the list screen passes the same shop straight on to its menu and
		// closes.
		Intent list = saveWithShop(candidate("福田中心写字楼", 22543100, 114064500), shop);
		ShopAddressListActivity near = Robolectric.buildActivity(ShopAddressListActivity.class, list).setup().get();
		host.run(5000, () -> near.isFinishing());
		Intent menu = shadowOf(near).getNextStartedActivity();
		assertEquals(ShopProductMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("5001", ((ShopItem) menu.getSerializableExtra("shop")).supid);

		// A place far from the shop: the list stays open and marks the shop as not delivering
		// there.
		list = saveWithShop(candidate("南山科技园创业大厦", 22540200, 113953800), shop);
		ShopAddressListActivity far = Robolectric.buildActivity(ShopAddressListActivity.class, list).setup().get();
		host.run(5000, () -> far.findViewById(R.id.unable_distribution).isShown());
		assertTrue(shown(far, "不在当前地址的配送范围内"));
		assertEquals("福田家常菜馆", text(far, R.id.shop2_name));
		assertTrue(!far.isFinishing());
	}

	@Test
	public void theOrderContactFormChecksEachFieldAndReturnsTheAddress() throws Exception {
		signedIn();
		// The delivery point as the shop list keeps it: latitude, longitude.
		MyApplication.retain_address_laction = new String[] { "22543100", "114064500" };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitAddrsActivity.class).putExtra("state", 2);
		SubmitAddrsActivity form = Robolectric.buildActivity(SubmitAddrsActivity.class, intent).setup().get();
		// The form is filled in from the account.
		host.run(5000, () -> "张先生".equals(text(form, R.id.edit_name)));
		assertEquals("13800000000", text(form, R.id.edit_phones));

		// Each case breaks a single field; an empty phone and a malformed one (10 digits, or
		// starting with 2) give different messages.
		assertEquals("请填写详细的配送地址", submit(form, "张先生", "13800000000", ""));
		assertEquals("请填写您的真实姓名", submit(form, "", "13800000000", "福华路66号"));
		assertEquals("请填写正确的手机号！", submit(form, "张先生", "", "福华路66号"));
		assertEquals("请填写正确的手机号", submit(form, "张先生", "1380000000", "福华路66号"));
		assertEquals("请填写正确的手机号", submit(form, "张先生", "23800000000", "福华路66号"));
		// A valid submit shows no toast; submit resets the toasts first, so null means none
		// appeared.
		assertNull(submit(form, "王先生", "13700000000", "福华路66号"));
		host.run(5000, () -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		AddressItem back = (AddressItem) shadowOf(form).getResultIntent().getSerializableExtra("address");
		assertEquals("王先生", back.name);
		assertEquals("13700000000", back.phone);
		assertEquals("福华路66号", back.address);
		// The coordinates come from retain_address_laction, not from the form.
		assertEquals(22543100, back.latit);
		assertEquals(114064500, back.longit);
	}

	@Test
	public void withoutAFixTheLocateScreenOffersARetryAndThenWarns() throws Exception {
		// Removes the position set in freshStart.
		System.clearProperty("stub.location");
		AddAddressActivity screen = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// With no position, the location text turns into the retry label.
		host.run(3000, () -> "重新获取".equals(text(screen, R.id.location_text)));
		screen.findViewById(R.id.location_layout).performClick();
		// location_layout only toasts the failure, while location_text, now the retry label, opens
		// the warning dialog.
		assertEquals("获取位置信息失败！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.location_text).performClick();
		host.run(3000, () -> Host.dialog() != null && shown(Host.dialog().getWindow().getDecorView(), "温馨提示"));
		assertTrue(shown(Host.dialog().getWindow().getDecorView(), "网络状况不佳，请检查后重新定位"));
	}

	// ------------------------------------------------------------------ the user's steps

	/** What an earlier session leaves behind: the guide seen and the seeded account signed in. */
	private static void returningUser() {
		// commit writes synchronously, so all three preference files are stored before the app
		// launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginstat", 0).edit()
				.putInt("stat_v", MyApplication.appVersion).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("sinaLogin", 0).edit()
				.putString("sina", "dwb").putString("token", "13800000000").putString("uid", "123456").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putBoolean("islogin", true).commit();
	}

	/** The account's sign-in as the login screen leaves it, for screens started on their own. */
	private static void signedIn() {
		// userid 10001 is the one accountAddresses sends to the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putBoolean("islogin", true).putString("loginName", "13800000000").putString("userid", "10001").commit();
	}

	/** Starts the app and waits for the shop list. */
	private void home() throws Exception {
		host.launch();
		// The run condition needs both the shop screen and the seeded shop's row.
		host.run(15000, () -> host.screen() instanceof ShopActivity && shown(host.screen(), "福田家常菜馆"));
		assertTrue(host.screen() instanceof ShopActivity);
	}

	private String title() {
		// The home screen's title field shows the delivery address.
		return text(host.screen(), R.id.title_edit);
	}

	/** Whether the shop list shows the shop's row with this text (its distance). */
	private boolean shopShows(String name, String text) {
		ListView shops = (ListView) host.screen().findViewById(R.id.listivew);
		// Only rows currently laid out are searched; the first row with the name decides, and a
		// missing list gives false.
		for (int i = 0; shops != null && i < shops.getChildCount(); i++) {
			if (shown(shops.getChildAt(i), name)) {
				return shown(shops.getChildAt(i), text);
			}
		}
		return false;
	}

	private void openAddAddress() throws Exception {
		host.screen().findViewById(R.id.title_edit).performClick();
		host.run(5000, () -> host.top() instanceof AddAddressActivity);
	}

	private void openAddresses() throws Exception {
		TabHost tabs = ((HomeActivity) host.top()).getTabHost();
		// Tab 2 holds the address_manage entry.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		// Called with no condition, it lets the tab switch settle before the view is looked up.
		host.run(2000);
		host.screen().findViewById(R.id.address_manage).performClick();
		host.run(5000, () -> host.top() instanceof AddressActivity);
	}

	/** Saves a new address on the map screen (started on its own: no screen starts it to add), at one place. */
	private void placeOnMap(AddressItem address, MyMapEntity place) throws Exception {
		ArrayList<MyMapEntity> one = new ArrayList<MyMapEntity>();
		one.add(place);
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class, mapIntent(address, one)).setup().get();
		screen.findViewById(R.id.submit).performClick();
		host.run(5000, () -> screen.isFinishing());
	}

	/** Saves an address on the map screen started with a shop; returns the shop list it opens. */
	private Intent saveWithShop(MyMapEntity place, ShopItem shop) throws Exception {
		ArrayList<MyMapEntity> one = new ArrayList<MyMapEntity>();
		one.add(place);
		// The address text is the place's name.
		Intent intent = mapIntent(address("李女士", "13900000000", place.getAddNmae()), one).putExtra("shop", shop);
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
		screen.findViewById(R.id.submit).performClick();
		// A success dialog comes first; the screen finishes afterwards.
		host.run(5000, () -> Host.dialog() != null && shown(Host.dialog().getWindow().getDecorView(), "地址保存成功"));
		assertTrue(shown(Host.dialog().getWindow().getDecorView(), "地址保存成功"));
		host.run(4000, () -> screen.isFinishing());
		// Robolectric records the started shop list rather than starting it, so the caller builds
		// it from the returned intent.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopAddressListActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Intent mapIntent(AddressItem address, ArrayList<MyMapEntity> places) {
		return new Intent(RuntimeEnvironment.getApplication(), MyMapActivity.class).putExtra("address", address)
				.putExtra("listadds", places).putExtra("state", 1).putExtra("isupdate", 0);
	}

	/** Fills the contact form and submits it; returns the toast it shows, or null. */
	private String submit(SubmitAddrsActivity form, String name, String phone, String address) {
		// The reset makes a click that shows no toast return null instead of an earlier toast.
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.edit_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_phones)).setText(phone);
		((EditText) form.findViewById(R.id.address)).setText(address);
		form.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	// ------------------------------------------------------------------ helpers

	private static AddressItem address(String name, String phone, String text) {
		AddressItem address = new AddressItem();
		address.name = name;
		address.phone = phone;
		address.address = text;
		address.sex = "2";
		address.cityid = 2;
		return address;
	}

	/** A place as the address lookup gives it (stored micro-degrees). */
	private static MyMapEntity candidate(String name, int lat, int lng) {
		MyMapEntity place = new MyMapEntity();
		place.setAddNmae(name);
		place.setAddress(name);
		// Given as strings of micro-degrees; 22540200 stands for 22.5402.
		place.setLatit(String.valueOf(lat));
		place.setLongit(String.valueOf(lng));
		place.cityId = 2;
		return place;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, String text) {
		return activity != null && shown(activity.getWindow().getDecorView(), text);
	}

	private static boolean shown(View root, String text) {
		return StartTest.findText(root, text) != null;
	}

	private static View rowOf(ListView list, String text) {
		// Searches only the rows currently laid out; a missing row fails the test.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shown(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void clickRow(ListView list, String text) {
		View row = rowOf(list, text);
		// getPositionForView counts the header rows too, so the item listener gets the same
		// position and id as a real tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The swipe menu's button of a row (删除). */
	private static View menuButton(View row) {
		return StartTest.findText(row, "删除");
	}

	/** The seeded account's addresses as the server holds them. */
	private static JSONArray accountAddresses() throws Exception {
		// The server's base address comes from the ordermeal.ip system property.
		String ip = System.getProperty("ordermeal.ip");
		HttpURLConnection c = (HttpURLConnection) new URL(ip + "/m/v3_5/user!getAccountInfo.do").openConnection();
		// setDoOutput makes this request a POST that carries the JSON body below.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"account\":\"13800000000\",\"userid\":\"10001\"}".getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The addresses are the data.infolist array of the reply.
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("infolist");
		}
	}
}
