/*
 * Robolectric tests with native graphics that run the app through Host from its launch: the guide
 * pages, the city pick, an address taken from the current position, and then the shop list, global
 * search, a shop's menu and cart, dish photos and dish search, and favourites. A final section
 * builds older screens directly from hand-made intents and carts. The host field is set by
 * toTheCityPick and is shared by the helpers, so tests that use them call firstRun first; the
 * favourites tests then call logIn. The system properties stub.location and stub.reserve set the
 * position and the reserve notice the stub server reports, and they are cleared after each test.
 * App statics are reset both before and after each test.
 */
package com.alrano.ordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrano.ordermeal.dao.ChangeCity;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.entity.Shop;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.main.ShopActivity;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.view.SingleToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import stubserver.StubServer;

/**
 * The shop jobs: the shop list with its filters, paging, banners and panels, the city
 * pick, the global search, a shop's menu with its cart, tabs and checks, dish photos and dish
 * search, favourites, and the older screens nothing starts. Native graphics lay the screens out as
 * a device does, so the rows a user sees are the rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/**
	 * Each position is latitude, longitude, city, and street address, set as stub.location before
	 * launch.
	 */
	private static final String SHENZHEN = "22.5431,114.0579,深圳市,深圳市福田区福华路1号";
	private static final String GUANGZHOU = "23.1385,113.3301,广州市,广州市天河区天河路208号";
	/**
	 * Set by toTheCityPick. Tests in the last section build their activities without it.
	 */
	private Host host;

	@Before
	public void freshStart() {
		// A new process starts the app's statics over; Robolectric keeps them from the last test.
		MyApplication.isRefresh = true;
		MyApplication.isnetwork = 1;
		MyApplication.homeActivityIndex = 0;
		MyApplication.no_address_laction = null;
		MyApplication.retain_address_laction = null;
		SingleToast.mToast = null;
		// No server is left running; tests start one themselves through toTheCityPick or
		// Host.startServer.
		StubServer.start(0).stop();
	}

	@After
	public void clearSettings() {
		System.clearProperty("stub.location");
		System.clearProperty("stub.reserve");
		// The statics are reset again and a fresh server is started, so the next test begins from
		// a running server with no settings left over.
		freshStart();
		Host.startServer();
	}

	// ------------------------------------------------------------------ helpers

	/** A new user's first run, as StartApp.firstRun, but in the given city and position, waiting on conditions. */
	private void firstRun(String city, String location) throws Exception {
		toTheCityPick(location);
		pickCityAndPosition(city);
	}

	/** The start up to the city pick: the guide, leafed to its last page. */
	private void toTheCityPick(String location) throws Exception {
		Host.startServer();
		// The property is set before launch so that the app's first position request already gets
		// this position.
		System.setProperty("stub.location", location);
		host = new Host(null);
		host.launch();
		host.run(8000, () -> host.top() instanceof LoginCartoonActivity);
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.cartoon_pager);
		// The pager is moved straight to its last page instead of being swiped through.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// 300 ms lets the pager lay out the pages around the new current item.
		host.run(300);
		// The pager keeps neighbouring pages as children, so the start button is clicked only on a
		// page where it is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.cartoon_start);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		until(10000, () -> host.top() instanceof SelectCityActivity);
	}

	/** Picks the city, then the current position as the address; ends on the shop list. */
	private void pickCityAndPosition(String city) throws Exception {
		pickCity(city);
		// The location text ends with "附近" once the position lookup has filled it; tapping the
		// layout before that would not pick the position.
		host.run(10000, () -> host.top() instanceof AddAddressActivity
				&& ((TextView) host.top().findViewById(R.id.location_text)).getText().toString().endsWith("附近"));
		host.top().findViewById(R.id.location_layout).performClick();
		// The list is considered ready when it either has a shop or shows the empty panel, because
		// a city without shops never fills the list.
		until(10000, () -> host.screen() instanceof ShopActivity
				&& (names(shops()) > 0 || host.screen().findViewById(R.id.no_searchresult_layout).isShown()));
	}

	/** Runs the app until the condition holds (at most ms), then lets the screen settle. */
	private void until(long ms, Callable<Boolean> condition) throws Exception {
		host.run(ms, condition);
		// The extra 100 ms lets the screen finish updating after the condition first holds.
		host.run(100);
	}

	private void pickCity(String city) {
		ListView cities = (ListView) host.top().findViewById(R.id.list_view);
		for (int i = 0; i < cities.getCount(); i++) {
			if (city.equals(((ChangeCity) cities.getItemAtPosition(i)).getName())) {
				// This relies on every city row being laid out as a child, so child i is the view
				// for position i.
				cities.performItemClick(cities.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no city " + city);
	}

	private ListView shops() {
		return (ListView) host.screen().findViewById(R.id.listivew);
	}

	private View shopScreen() {
		return host.screen().getWindow().getDecorView();
	}

	/** The visible view showing text that starts with the given text, or null. */
	static TextView startsWith(View root, String text) {
		// The match is a prefix, because rows join more text after a name. Only shown views match,
		// and the search is depth first in child order.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = startsWith(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of the class under root, or null. */
	static <T extends View> T find(View root, Class<T> cls) {
		// The root itself is checked first, then its children depth first, so the outermost match
		// in child order wins.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row showing the text. */
	static View row(ListView list, String text) {
		// Only laid-out children are searched, so the row must be on screen. A missing row fails
		// the test instead of returning null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (startsWith(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void tapRow(ListView list, String text) {
		View row = row(list, text);
		// The position is taken from the view, so header rows are counted in, and the id comes
		// from the adapter at that position.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * The user taps the field and types: it takes the focus (which Robolectric's activity does not
	 * report by itself, as a device does) and the text.
	 */
	static void type(EditText field, String text) {
		field.requestFocus();
		// The shadow is told the current focus directly, because requestFocus alone does not set
		// it on the activity.
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.setText(text);
	}

	/** A finger drag on the view from one height to another. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The down event, ten moves 30 ms apart, and an up at t+600 make a slow, even drag. For
		// example, from 500 to 100 the fifth move is at 300.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private int names(ListView list) {
		int n = 0;
		// With no adapter the count is 0, so waits such as names(shops()) > 0 stay false until the
		// list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) {
				n++;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ the shop list

	@Test
	public void theCityPickListsTheServedCitiesAndSetsTheShopList() throws Exception {
		toTheCityPick(GUANGZHOU);
		ListView cities = (ListView) host.top().findViewById(R.id.list_view);
		// Exactly three served cities are listed.
		assertEquals(3, cities.getCount());
		assertNotNull(StartTest.findText(cities, "杭州市"));
		assertNotNull(StartTest.findText(cities, "深圳市"));
		assertNotNull(StartTest.findText(cities, "广州市"));
		// BACK asks before leaving; 取消 stays
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
		View dialog = Host.dialog().getWindow().getDecorView();
		assertEquals("是否确认退出示例点餐？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		host.run(300);
		assertTrue(host.top() instanceof SelectCityActivity);
		pickCityAndPosition("广州市");
		// The Guangzhou list shows Guangzhou shops and none from Shenzhen.
		assertNotNull(startsWith(shops(), "天河粤式茶餐厅"));
		assertNull(startsWith(shops(), "福田家常菜馆"));
	}

	@Test
	public void theShopListPagesRefreshesAndFilters() throws Exception {
		firstRun("广州市", GUANGZHOU);
		ListView list = shops();
		TextView footer = (TextView) list.findViewById(R.id.listview_foot_more);
		// The first page holds 10 shops, and the footer offers more.
		assertEquals(10, names(list));
		assertEquals("更多", footer.getText().toString());
		// the user scrolls to the end: the next page comes
		for (int i = 0; i < 6 && !footer.isShown(); i++) {
			drag(list, list.getHeight() - 10, 10);
			host.run(300);
		}
		// The second page adds 2 shops, for 12 in all, and then the footer says there is no more.
		until(5000, () -> names(shops()) == 12);
		assertEquals("没有更多了", footer.getText().toString());
		// the last one is out of range
		tapRow(list, "北京路西餐厅");
		// A shop outside delivery range is refused with a toast, and no menu is opened.
		assertEquals("很抱歉，您的位置超出了本店配送范围，请选择其他餐厅", ShadowToast.getTextOfLatestToast());
		View totop = host.screen().findViewById(R.id.totop);
		assertTrue(totop.isShown());
		totop.performClick();
		host.run(300);
		assertEquals(0, list.getFirstVisiblePosition());
		// a pull down from the top reloads the first page
		drag(list, 20, list.getHeight() - 20);
		// The pull from the top reloads the first page only, so the count drops back from 12 to
		// 10.
		until(5000, () -> names(shops()) == 10);
		assertEquals("更多", footer.getText().toString());
		// the taste filter: 西式日韩
		host.screen().findViewById(R.id.taste_layout).performClick();
		host.run(300);
		// Popups are not part of the activity's views, so the latest one is taken from the
		// application shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView tastes = (ListView) popup.getContentView().findViewById(R.id.list_flavor);
		tapRow(tastes, "西式日韩");
		// Only 3 shops match the 西式日韩 taste.
		until(5000, () -> names(shops()) == 3);
		assertEquals("西式日韩", ((TextView) host.screen().findViewById(R.id.text_taste)).getText().toString());
		assertNotNull(StartTest.findText(shopScreen(), "猎德韩式烤肉"));
		assertNull(StartTest.findText(shopScreen(), "天河粤式茶餐厅"));
		// and resting shops only: none of them
		host.screen().findViewById(R.id.status_layout).performClick();
		host.run(300);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The 休息中 status is combined with the taste already chosen, and no shop matches both.
		tapRow((ListView) popup.getContentView().findViewById(R.id.list_operating_status), "休息中");
		until(5000, () -> host.screen().findViewById(R.id.no_searchresult_layout).isShown());
		assertEquals("暂无符合条件的餐厅", ((TextView) host.screen().findViewById(R.id.toast_text)).getText().toString());
	}

	@Test
	public void aNextPageThatFailedComesWithTheNextScroll() throws Exception {
		firstRun("广州市", GUANGZHOU);
		ListView list = shops();
		TextView footer = (TextView) list.findViewById(R.id.listview_foot_more);
		// the server can't be reached when the user scrolls to the end
		StubServer.start(0).stop();
		for (int i = 0; i < 6 && !footer.isShown(); i++) {
			drag(list, list.getHeight() - 10, 10);
			host.run(300);
		}
		// After the failure the footer falls back to the load-more text instead of saying there is
		// no more.
		until(10000, () -> footer.getText().toString().equals(host.screen().getString(R.string.load_more)));
		// back on line, the next scroll brings the page that failed
		Host.startServer();
		drag(list, list.getHeight() - 10, 10);
		// A single drag after the server is back fetches the page that failed.
		until(5000, () -> names(shops()) == 12);
		assertEquals(12, names(shops()));
		assertEquals("没有更多了", footer.getText().toString());
	}

	@Test
	public void theCitysBannerOpensItsPageAndBackAsksBeforeLeaving() throws Exception {
		// The login reply includes this reserve text, which the app shows as a notice.
		System.setProperty("stub.reserve", "春节期间可提前预订，初八起正常配送");
		firstRun("深圳市", SHENZHEN);
		// the notice of the login reply
		Dialog notice = null;
		// Other dialogs may also have been shown, so the last showing one that starts with 温馨提示 is
		// taken.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && startsWith(d.getWindow().getDecorView(), "温馨提示") != null) {
				notice = d;
			}
		}
		assertNotNull(notice);
		// The notice puts the prefix 温馨提示： on its own line before the server's text.
		assertEquals("温馨提示：\n春节期间可提前预订，初八起正常配送",
				((TextView) notice.getWindow().getDecorView().findViewById(R.id.msg)).getText().toString());
		StartTest.findText(notice.getWindow().getDecorView(), "我知道了").performClick();
		host.run(300);
		assertNull(Host.dialog());
		// The title drops the city from the stub address and adds 附近: 深圳市福田区福华路1号 becomes
		// 福田区福华路1号附近.
		assertEquals("福田区福华路1号附近", ((TextView) host.screen().findViewById(R.id.title_edit)).getText().toString());
		// the user taps the banner shown
		ViewPager banner = find(shops(), ViewPager.class);
		for (int i = 0; i < banner.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset.
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
			}
		}
		until(3000, () -> host.top() instanceof NoticeDetailActivity);
		assertEquals("深圳美食节", text(R.id.title_name));
		// The banner's page address is built from the ordermeal.ip base plus the notice id.
		assertEquals(System.getProperty("ordermeal.ip") + "/h5/notice.do?id=2", host.top().getIntent().getStringExtra("URL"));
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof HomeActivity);
		// BACK on the shop list asks before leaving; 取消 stays
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Here both down and up are sent for BACK, unlike the city pick test. The prompt names the
		// app differently from the city pick's prompt.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(300);
		View dialog = Host.dialog().getWindow().getDecorView();
		assertEquals("是否确认退出点我吧外卖？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		host.run(300);
		assertNull(Host.dialog());
		assertTrue(host.screen() instanceof ShopActivity);
	}

	@Test
	public void aStartFarFromTheAddressOffersAnotherOne() throws Exception {
		firstRun("深圳市", SHENZHEN);
		// the user leaves the app and opens it again 1 km further north
		host.top().finish();
		host.run(500);
		// The latitude moves from 22.5431 to 22.5521, 0.009 degrees north, while the longitude
		// stays the same.
		System.setProperty("stub.location", "22.5521,114.0579,深圳市,深圳市福田区笋岗西路1号");
		host.launch();
		until(8000, () -> Host.dialog() != null);
		View dialog = Host.dialog().getWindow().getDecorView();
		// The dialog names the saved address, and 换个地址 leads to choosing another.
		assertEquals("福田区福华路1号", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		StartTest.findText(dialog, "换个地址").performClick();
		until(3000, () -> host.top() instanceof AddAddressActivity);
	}

	@Test
	public void anUnservedCityAFailedLoadAndNoNetworkShowTheirPanels() throws Exception {
		// Hangzhou is a served city but has no shops, so the list shows its coming-soon panel.
		firstRun("杭州市", "30.2803,120.1715,杭州市,杭州市下城区中山北路575号");
		View empty = host.screen().findViewById(R.id.no_searchresult_layout);
		until(5000, () -> empty.isShown());
		assertEquals("本区域业务即将开通，敬请期待", ((TextView) host.screen().findViewById(R.id.toast_text)).getText().toString());
		// the server can't be reached: a pull shows the retry panel
		StubServer.start(0).stop();
		// A pull-to-refresh with the server down shows the retry panel in place of the list.
		drag(shops(), 20, shops().getHeight() - 20);
		View retry = host.screen().findViewById(R.id.fail_refresh);
		until(10000, () -> retry.isShown());
		Host.startServer();
		retry.performClick();
		until(5000, () -> !retry.isShown());
		// After a successful retry, the empty-result view comes back in place of the retry panel.
		assertTrue(host.screen().findViewById(R.id.search_zero).isShown());
		// no network at all: the banner, which leads to the network page
		shadowOf((ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.screen().findViewById(R.id.search_shop).performClick();
		// The test visits the search screen and comes back before checking the banner, instead of
		// checking it in place.
		until(3000, () -> host.top() instanceof ShopListQueryAcivity);
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof HomeActivity);
		View banner = host.screen().findViewById(R.id.network_layout);
		assertTrue(banner.isShown());
		banner.performClick();
		until(3000, () -> host.top() instanceof NoNetworkActivity);
	}

	// ------------------------------------------------------------------ global search

	@Test
	public void aSearchFindsShopsAndDishesByAWord() throws Exception {
		firstRun("深圳市", SHENZHEN);
		host.screen().findViewById(R.id.search_shop).performClick();
		until(3000, () -> host.top() instanceof ShopListQueryAcivity);
		EditText word = (EditText) host.top().findViewById(R.id.search_edit);
		ListView results = (ListView) host.top().findViewById(R.id.search_resutl_listview);
		// An empty word is refused with a toast, and no search is made.
		type(word, "");
		host.top().findViewById(R.id.search_botton).performClick();
		assertEquals("请输入你想搜索的餐厅或者餐品", ShadowToast.getTextOfLatestToast());

		type(word, "家常");
		host.top().findViewById(R.id.search_botton).performClick();
		until(5000, () -> startsWith(results, "福田家常菜馆") != null);
		// A word that matches a shop selects the restaurant results tab.
		assertTrue(((RadioButton) host.top().findViewById(R.id.restaurant_radio_button)).isChecked());

		type(word, "火锅");
		host.top().findViewById(R.id.search_botton).performClick();
		TextView empty = (TextView) host.top().findViewById(R.id.search_result_empty);
		until(5000, () -> empty.isShown());
		assertEquals("没有找到相关餐厅", empty.getText().toString());

		type(word, "宫保");
		host.top().findViewById(R.id.search_botton).performClick();
		until(5000, () -> startsWith(results, "宫保鸡丁") != null);
		// A word that matches a dish selects the dish tab and lists the dish's shop under it.
		assertTrue(((RadioButton) host.top().findViewById(R.id.food_radio_button)).isChecked());
		assertNotNull(StartTest.findText(results, "福田家常菜馆"));
		// the word is marked in the dish's name
		Spanned dish = (Spanned) startsWith(results, "宫保鸡丁").getText();
		// The span on the first character carries the highlight colour #ff9500.
		assertEquals(Color.parseColor("#ff9500"), dish.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		tapRow(results, "宫保鸡丁");
		// A first visit passes through the collection guide, whose tap leads on to the menu.
		until(5000, () -> host.top() instanceof CollectionGuideActivity);
		host.top().findViewById(R.id.guide_layout).performClick();
		until(5000, () -> host.top() instanceof ShopProductMenuActivity);
		assertEquals("福田家常菜馆", ((TextView) host.top().findViewById(R.id.title_name)).getText().toString());
	}

	// ------------------------------------------------------------------ a shop's menu

	/** Opens the shop from the list, past the collection guide of a first visit. */
	private void openShop(String name) throws Exception {
		tapRow(shops(), name);
		// Either screen may come next, depending on whether this is the first visit to a shop.
		until(5000, () -> host.top() instanceof ShopProductMenuActivity || host.top() instanceof CollectionGuideActivity);
		if (host.top() instanceof CollectionGuideActivity) {
			host.top().findViewById(R.id.guide_layout).performClick();
		}
		// The wait also needs dish rows, because the menu appears before its dishes load.
		until(5000, () -> host.top() instanceof ShopProductMenuActivity && dishes().getChildCount() > 0);
	}

	private ListView dishes() {
		return (ListView) host.top().findViewById(R.id.styleofcooking);
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private void add(String dish) throws Exception {
		row(dishes(), dish).findViewById(R.id.add).performClick();
		// The dish reaches the cart only after a delay. The menu test shows that settling right
		// after a tap finds the cart empty.
		host.run(600);
	}

	@Test
	public void aShopsMenuTakesThreeDishesToTheCheckout() throws Exception {
		firstRun("深圳市", SHENZHEN);
		openShop("福田家常菜馆");
		ListView types = (ListView) host.top().findViewById(R.id.dishes);
		assertNotNull(startsWith(types, "招牌热菜"));
		assertNotNull(startsWith(types, "主食"));
		assertTrue(row(dishes(), "红烧肉").findViewById(R.id.isSoldOut).isShown());
		// A sold-out dish shows its mark and hides its add button.
		assertTrue(!row(dishes(), "红烧肉").findViewById(R.id.add).isShown());
		add("鱼香肉丝");
		add("宫保鸡丁");
		add("宫保鸡丁");
		row(dishes(), "宫保鸡丁").findViewById(R.id.minus).performClick();
		host.run(300);
		add("米饭");
		// The cart ends with one 鱼香肉丝, one 宫保鸡丁 (two added, one taken back) and one 米饭, which
		// makes 3.
		assertEquals("3", text(R.id.copies));
		assertEquals("¥ 50.0", text(R.id.cost));
		// The menu total 50.0 includes this 2.0 packing fee.
		assertEquals("餐盒费2.0元", text(R.id.packing_charge_view));
		host.top().findViewById(R.id.copies).performClick();
		host.run(300);
		assertEquals("共3份餐品", text(R.id.food_num_textview));
		host.top().findViewById(R.id.settle_accounts).performClick();
		until(5000, () -> host.top() instanceof OrderMenuSubmitActivity);
		host.run(1000);
		assertNotNull(startsWith(host.top().getWindow().getDecorView(), "宫保鸡丁"));
		// At checkout the 5.0 delivery fee is added: 50.0 + 5.0 = 55.0.
		assertEquals("￥55.0", text(R.id.cost));
		assertEquals("含包装费2.0元 配送费5.0元", text(R.id.cost_tip));
	}

	private static List<WebView> webViews(View root, List<WebView> found) {
		// Views are collected depth first in child order. The test reads index 0 as the reviews
		// page and index 1 as the shop's page.
		if (root instanceof WebView) {
			found.add((WebView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				webViews(((ViewGroup) root).getChildAt(i), found);
			}
		}
		return found;
	}

	/** The link of the page at url whose text is the given one, as an absolute address. */
	private static String link(String url, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The link text goes into the pattern unquoted, and the href is resolved against the
		// page's own URL.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(page);
		assertTrue(page, m.find());
		return new URL(new URL(url), m.group(1)).toString();
	}

	@Test
	public void theMenuChecksTheCartAndTheVisitorAndShowsItsTabsAndTheGuideOnce() throws Exception {
		firstRun("深圳市", SHENZHEN);
		openShop("福田家常菜馆");
		// settling before a dish has reached the cart
		row(dishes(), "鱼香肉丝").findViewById(R.id.add).performClick();
		// The settle tap comes right after the add, before the dish has reached the cart.
		host.top().findViewById(R.id.settle_accounts).performClick();
		assertEquals("请先选择餐品，然后再下单", ShadowToast.getTextOfLatestToast());
		host.run(600);
		// a visitor can't follow the shop
		host.top().findViewById(R.id.collection_view).performClick();
		// The first run never logged in, so the visitor cannot follow the shop.
		assertEquals("请先登录后再收藏", ShadowToast.getTextOfLatestToast());
		// the reviews and the shop's page
		host.top().findViewById(R.id.eval_radio).performClick();
		host.run(500);
		ViewPager pages = (ViewPager) host.top().findViewById(R.id.viewpager);
		// The reviews radio moves the pager to page 1, and the shop radio to page 2.
		assertEquals(1, pages.getCurrentItem());
		host.top().findViewById(R.id.shop_radio).performClick();
		host.run(500);
		assertEquals(2, pages.getCurrentItem());
		List<WebView> webs = webViews(host.top().getWindow().getDecorView(), new ArrayList<WebView>());
		String ip = System.getProperty("ordermeal.ip");
		String comment = shadowOf(webs.get(0)).getLastLoadedUrl(), desc = shadowOf(webs.get(1)).getLastLoadedUrl();
		assertTrue(comment, comment.startsWith(ip + "/h5/supplier/restaurant2!comment.do?supplier.supid=5001&lng="));
		assertTrue(desc, desc.startsWith(ip + "/h5/supplier/restaurant2!desc.do?supplier.supid=5001&lng="));
		// the user taps the licence link on the shop's page
		shadowOf(webs.get(1)).getWebViewClient().shouldOverrideUrlLoading(webs.get(1), link(desc, "营业执照"));
		until(3000, () -> host.top() instanceof NoticeDetailActivity);
		assertEquals("营业执照", text(R.id.title_name));
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof ShopProductMenuActivity);
		// the collection guide came on the first visit only
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.screen() instanceof ShopActivity);
		tapRow(shops(), "福田家常菜馆");
		host.run(1500);
		// The second visit skips the guide and opens the menu directly within 1.5 s.
		assertTrue(host.top() instanceof ShopProductMenuActivity);
	}

	// ------------------------------------------------------------------ dish photos and search

	@Test
	public void dishPhotosAndDishSearchReturnTheirCartToTheMenu() throws Exception {
		firstRun("深圳市", SHENZHEN);
		openShop("福田家常菜馆");
		// the photo of 鱼香肉丝: two of it
		row(dishes(), "鱼香肉丝").findViewById(R.id.product_image).performClick();
		until(3000, () -> host.top() instanceof ShopProductImageActivity);
		host.top().findViewById(R.id.adds).performClick();
		host.top().findViewById(R.id.adds).performClick();
		// Each adds tap raises the count on the photo screen, here to 2.
		assertEquals("2", text(R.id.counts));
		host.top().findViewById(R.id.closes).performClick();
		until(3000, () -> host.top() instanceof ShopProductMenuActivity);
		assertEquals("2", ((TextView) row(dishes(), "鱼香肉丝").findViewById(R.id.count)).getText().toString());
		// Two 鱼香肉丝 at 22 each give 44, plus 2.0 more in the 46.0 total.
		assertEquals("¥ 46.0", text(R.id.cost));
		// the dish search: an empty word, then 饭 as it is typed
		host.top().findViewById(R.id.search_food).performClick();
		until(3000, () -> host.top() instanceof ShopProductSearchActivity);
		EditText word = (EditText) host.top().findViewById(R.id.search_edit);
		// The search button with an empty field is refused with a toast.
		host.top().findViewById(R.id.search_botton).performClick();
		assertEquals("请输入你想搜索的餐品", ShadowToast.getTextOfLatestToast());
		type(word, "饭");
		host.run(300);
		ListView found = (ListView) host.top().findViewById(R.id.search_result_listview);
		// Typing alone runs the search, with no button press, and finds two dishes containing 饭.
		assertEquals(2, found.getAdapter().getCount());
		row(found, "米饭").findViewById(R.id.add).performClick();
		host.run(300);
		// the photo of a result: one 扬州炒饭
		row(found, "扬州炒饭").findViewById(R.id.product_image).performClick();
		until(3000, () -> host.top() instanceof ShopProductSearchImageActivity);
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewpager);
		// The first child is the fallback; the loop replaces it with the page that shows 扬州炒饭.
		View page = pager.getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (startsWith(pager.getChildAt(i), "扬州炒饭") != null) {
				page = pager.getChildAt(i);
			}
		}
		page.findViewById(R.id.add).performClick();
		page.findViewById(R.id.close).performClick();
		until(3000, () -> host.top() instanceof ShopProductSearchActivity);
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof ShopProductMenuActivity);
		host.run(300);
		// Two 鱼香肉丝, one 米饭 and one 扬州炒饭 make 4, and the menu shows carts changed on the photo and
		// search screens.
		assertEquals("4", text(R.id.copies));
		assertEquals("¥ 64.0", text(R.id.cost));
	}

	// ------------------------------------------------------------------ favourites

	private void tab(int index) throws Exception {
		((HomeActivity) host.top()).getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		// 500 ms lets the tab's content activity come up before the next step.
		host.run(500);
	}

	/** Logs in through the Me tab's header and the login screen. */
	private void logIn(String account) throws Exception {
		// Tab 2 is the Me tab; tab 0 is the shop list.
		tab(2);
		host.screen().findViewById(R.id.login_view).performClick();
		until(3000, () -> host.top() instanceof LoginActivity);
		((EditText) host.top().findViewById(R.id.username)).setText(account);
		((EditText) host.top().findViewById(R.id.password)).setText("123456");
		host.top().findViewById(R.id.mbtn_logint).performClick();
		// Login is complete once the home screen shows the Me tab with its favourites row.
		until(8000, () -> host.top() instanceof HomeActivity && host.screen() instanceof MyCentreActivity
				&& host.screen().findViewById(R.id.restaurant_layout) != null);
	}

	@Test
	public void aFollowedShopJoinsTheFavourites() throws Exception {
		firstRun("深圳市", SHENZHEN);
		logIn("13800000000");
		host.screen().findViewById(R.id.restaurant_layout).performClick();
		// Before the follow, the account's favourites already list 华强北快餐.
		until(5000, () -> host.top() instanceof MyApplyShopActivity
				&& startsWith(host.top().findViewById(R.id.listView), "华强北快餐") != null);
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof HomeActivity);
		tab(0);
		until(5000, () -> shops().getChildCount() > 2 && startsWith(shops(), "福田家常菜馆") != null);
		openShop("福田家常菜馆");
		host.top().findViewById(R.id.collection_view).performClick();
		// After a successful follow, the follow prompt layout is hidden.
		until(5000, () -> !host.top().findViewById(R.id.collection_layout).isShown());
		host.top().findViewById(R.id.title_back).performClick();
		until(3000, () -> host.top() instanceof HomeActivity);
		tab(2);
		host.screen().findViewById(R.id.restaurant_layout).performClick();
		until(5000, () -> host.top() instanceof MyApplyShopActivity
				&& startsWith(host.top().findViewById(R.id.listView), "福田家常菜馆") != null);
		// The count now includes the newly followed shop, (2).
		assertEquals("(2)", text(R.id.text_eatListSum));
		tapRow((ListView) host.top().findViewById(R.id.listView), "福田家常菜馆");
		until(5000, () -> host.top() instanceof ShopProductMenuActivity);
		assertEquals("福田家常菜馆", text(R.id.title_name));
	}

	@Test
	public void aVipUnderTheCitysMinimumIsToldBeforeTheCheckout() throws Exception {
		firstRun("深圳市", SHENZHEN);
		// This account is treated as VIP, and the test expects the below-minimum prompt for it.
		logIn("13800000902");
		tab(0);
		until(5000, () -> shops().getChildCount() > 2 && startsWith(shops(), "福田家常菜馆") != null);
		openShop("福田家常菜馆");
		// One 米饭 alone stays under the 20 yuan the prompt names.
		add("米饭");
		host.top().findViewById(R.id.settle_accounts).performClick();
		host.run(300);
		View dialog = Host.dialog().getWindow().getDecorView();
		assertEquals("你点的餐品金额未满20元，将无法享受VIP免配送费优惠", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		// 返回点餐 closes the prompt and stays on the menu.
		StartTest.findText(dialog, "返回点餐").performClick();
		host.run(300);
		assertNull(Host.dialog());
		assertTrue(host.top() instanceof ShopProductMenuActivity);
		host.top().findViewById(R.id.settle_accounts).performClick();
		host.run(300);
		// 继续结算 goes on to checkout despite the prompt.
		StartTest.findText(Host.dialog().getWindow().getDecorView(), "继续结算").performClick();
		until(3000, () -> host.top() instanceof OrderMenuSubmitActivity);
	}

	// ------------------------------------------------------------------ screens nothing starts

	private static void idle(long ms, Callable<Boolean> until) throws Exception {
		// Unlike OrderTest's waitFor, a timeout here does not fail. The caller's assertions decide
		// instead.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !until.call()) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// 100 ms more of looper time runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The intent's target is set from cls, so callers pass only the extras.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static FoodItemInfo dish(int id, String name, int price, int bowlPrice, int count) {
		// Prices are in hundredths: 2200 is the 22 yuan dish, and a charge of 500 shows as ￥5.0.
		FoodItemInfo dish = new FoodItemInfo();
		dish.itemId = id;
		dish.itemName = name;
		dish.itemPrice = price;
		dish.bowlPrice = bowlPrice;
		dish.sale = 1.0;
		dish.itemCount = count;
		return dish;
	}

	private static ArrayList<Map<Integer, FoodItemInfo>> cart(FoodItemInfo... dishes) {
		Map<Integer, FoodItemInfo> cart = new HashMap<Integer, FoodItemInfo>();
		for (FoodItemInfo dish : dishes) {
			// The cart is keyed by item id, so a second dish with the same id replaces the first.
			// The one map is wrapped in a list for the pCount extra.
			cart.put(dish.itemId, dish);
		}
		ArrayList<Map<Integer, FoodItemInfo>> list = new ArrayList<Map<Integer, FoodItemInfo>>();
		list.add(cart);
		return list;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theOlderPagedMenuTakesDishesByATap() throws Exception {
		Host.startServer();
		Shop shop = new Shop();
		shop.setShopId(5001);
		shop.setShopName("福田家常菜馆");
		OrderMenuActivity menu = start(OrderMenuActivity.class, new Intent().putExtra("shop", shop));
		ViewPager pages = (ViewPager) menu.findViewById(R.id.viewpager);
		// The adapter is set once the menu reply is in, so its presence is what the wait looks
		// for.
		idle(5000, () -> pages.getAdapter() != null);
		assertEquals(2, pages.getAdapter().getCount());
		ListView dishes = null;
		// Of the two menu pages, the one showing 招牌热菜 holds the dish list that is tapped.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (startsWith(pages.getChildAt(i), "招牌热菜") != null) {
				dishes = find(pages.getChildAt(i), ListView.class);
			}
		}
		assertNotNull(StartTest.findText(dishes, "22元"));
		tapRow(dishes, "鱼香肉丝");
		tapRow(dishes, "鱼香肉丝");
		tapRow(dishes, "宫保鸡丁");
		// Tapping a row adds one dish: two 鱼香肉丝 and one 宫保鸡丁 make 3 for 68元.
		assertEquals("3份", text(menu, R.id.copies));
		assertEquals("68元", text(menu, R.id.cost));
	}

	@Test
	public void theOlderCartReviewCountsAndGoesToTheCheckout() throws Exception {
		Host.startServer();
		ShopItem shop = new ShopItem();
		shop.supid = "5001";
		shop.supname = "福田家常菜馆";
		OrderConfrrm order = new OrderConfrrm();
		order.setCharge(500);
		OrderMealActivity meal = start(OrderMealActivity.class, new Intent().putExtra("shop", shop)
				.putExtra("saleinfoentity", new SaleinfoEnity()).putExtra("marketsecond", order)
				.putExtra("pCount", cart(dish(500101, "鱼香肉丝", 2200, 100, 2), dish(500104, "米饭", 200, 0, 1))));
		ListView rows = (ListView) meal.findViewById(R.id.list_view);
		row(rows, "米饭").findViewById(R.id.add_count).performClick();
		// After the tap the cart holds two 鱼香肉丝 at 2200 plus 100 each, and two 米饭 at 200 each.
		// That is 44 + 2 + 4 = 50, plus the 500 charge, giving 55.0.
		assertEquals("55.0元", text(meal, R.id.totalCount));
		assertEquals("￥5.0", text(meal, R.id.charge));
		meal.findViewById(R.id.confirm).performClick();
		Intent next = shadowOf(meal).getNextStartedActivity();
		assertEquals(OrderMenuSubmitActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theShopDetailsPageAndTheBottomCartWork() throws Exception {
		ShopDetailsActivity details = start(ShopDetailsActivity.class, new Intent().putExtra("shopid", "5001")
				.putExtra("shopCost", 2000).putExtra("shopname", "福田家常菜馆"));
		assertEquals("福田家常菜馆", text(details, R.id.title_name));
		// The shop cost passed as shopCost goes into the page address as psf.
		assertEquals(System.getProperty("ordermeal.ip") + "/h5/supplier/restaurant2!intro.do?supplier.supid=5001&token=app&psf=2000",
				shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());

		ShopProductBottomMenuActivity bottom = start(ShopProductBottomMenuActivity.class, new Intent()
				.putExtra("copies", "3").putExtra("cost", "¥ 48.0").putExtra("saleinfoentity", new SaleinfoEnity())
				.putExtra("pCount", cart(dish(500101, "鱼香肉丝", 2200, 100, 2), dish(500104, "米饭", 200, 0, 1))));
		ListView rows = (ListView) bottom.findViewById(R.id.list_view);
		row(rows, "米饭").findViewById(R.id.add_count).performClick();
		// The copies start from the "3" extra, and the 米饭 tap raises them to 4.
		assertEquals("4", text(bottom, R.id.copies));
		// The same cart as in the older review, without a delivery charge, totals 50.0.
		assertEquals("50.0元", text(bottom, R.id.cost));
		bottom.findViewById(R.id.settle_account).performClick();
		// Settling ends the screen with result code 200 and hands back the changed cart.
		assertEquals(200, shadowOf(bottom).getResultCode());
		@SuppressWarnings("unchecked")
		Map<Integer, FoodItemInfo> back = ((ArrayList<Map<Integer, FoodItemInfo>>) shadowOf(bottom).getResultIntent()
				.getSerializableExtra("pCount")).get(0);
		// The returned cart keeps the 米饭 tap: its count went from 1 to 2.
		assertEquals(2, back.get(500104).itemCount);
	}
}
