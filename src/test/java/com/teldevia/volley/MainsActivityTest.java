/*
 * Runs the library's demo activity against StubServer and checks its results through the log lines
 * under tag "test" and the latest toast. runDemo stores a user id in the login preferences before
 * an activity is set up, and that id selects the reply. waitFor polls the main looper until a
 * condition holds or about ten seconds pass.
 */
package com.teldevia.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrano.ordermeal.data.shared.LoginShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The library's demo screen: its request goes through RpcExcutor and BaseRequest to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainsActivityTest {

	static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 200 rounds of idling plus a 50 ms sleep, roughly ten seconds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more so a timeout fails with this message.
		assertTrue("no reply from the stand-in server", done.call());
	}

	private void runDemo(String userid) {
		// The port comes from the stub.port system property, default 18089.
		StubServer.start(Integer.getInteger("stub.port", 18089));
		// This instance is never set up; it only gives a context for reaching the preferences.
		MainsActivity activity = Robolectric.buildActivity(MainsActivity.class).get();
		LoginShared.getSharedPreferences(activity).edit().putString("userid", userid).commit();
		// A second instance is created and set up after the id is stored.
		Robolectric.buildActivity(MainsActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static boolean logged(String text) {
		// Only messages logged under tag "test" are compared, and only by exact text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void demoRequestLogsTheParsedBoundInfo() throws Exception {
		runDemo("10001");
		waitFor(() -> logged("BoundInfo flag:1"));
		assertTrue(logged("bound:qq-QQ小明"));
	}

	@Test
	public void errorReplyReachesOnRpcExceptionWithItsMessage() throws Exception {
		// An id that the test expects to produce the error toast checked below.
		runDemo("no-such-user");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
