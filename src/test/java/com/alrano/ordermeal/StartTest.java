/*
 * Walks the app from launch through its start screens to the home screen and its tabs, then checks
 * that the splash offers a retry when the server is gone. Each test drives a Host, which builds
 * activities with Robolectric and runs the main looper in real time; screen() gives the current
 * tab, while top() gives the tab screen itself. findText searches a window's view tree for a
 * visible label. Each test sets the location property itself, and it is cleared afterwards.
 */
package com.alrano.ordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.main.ShopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StartApp;
import stubserver.StubServer;

/** The start: splash, guide, city, address, the home with its three tabs; and the splash's retry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Host host = new Host(null);

	/** The view under root that shows exactly this text, or null. */
	public static TextView findText(View root, String text) {
		// A match needs the exact text and isShown(), so labels with that text that are not shown
		// are skipped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			// Depth-first in child order, so the first match found is returned.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@After
	public void clearLocation() {
		// Cleared after every test so the location set by one test cannot reach the next.
		System.clearProperty("stub.location");
	}

	@Test
	public void firstRunReachesTheCitysShopsAndTheTabsOpen() throws Exception {
		Host.startServer();
		// The comma-separated location that the checks below expect to yield the named shop and
		// its 1.6km distance.
		System.setProperty("stub.location", "22.5431,114.0579,深圳市,深圳市福田区福华路1号");
		host.launch();
		assertEquals("V4.0.0", ((TextView) host.top().findViewById(R.id.version)).getText().toString());
		StartApp.firstRun(host);

		assertTrue(host.screen() instanceof ShopActivity);
		View shops = host.screen().getWindow().getDecorView();
		assertTrue(findText(shops, "福田家常菜馆") != null);
		assertTrue(findText(shops, "1.6km") != null);

		// The tabs belong to the top activity; after each click, run() lets the looper handle it
		// so screen() reports the new tab.
		TabHost tabs = ((HomeActivity) host.top()).getTabHost();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		host.run(1000);
		assertTrue(host.screen() instanceof MyOrderActivity);
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		host.run(1000);
		assertTrue(host.screen() instanceof MyCentreActivity);
	}

	@Test
	public void withoutTheServerTheSplashOffersARetry() throws Exception {
		Host.startServer();
		StubServer.start(0).stop();
		host.launch();
		// Waits up to 15 seconds of real time for a dialog to show.
		host.run(15000, () -> Host.dialog() != null);
		Dialog dialog = Host.dialog();
		assertTrue(findText(dialog.getWindow().getDecorView(), "网络异常，是否现在重试？") != null);

		// The server is started again before the retry is tapped.
		Host.startServer();
		findText(dialog.getWindow().getDecorView(), "重试").performClick();
		host.run(10000, () -> host.top() instanceof LoginCartoonActivity);
		// Asserted again because the wait above ends silently on timeout.
		assertTrue(host.top() instanceof LoginCartoonActivity);
	}
}
