/*
 * Stand-in for the Android host (a device's system), played by Robolectric: starts the app from
 * its manifest's launcher intent, runs the main looper along real time, starts each activity and
 * service that the app starts, closes the ones it finishes and hands their results back, gives the
 * activity in front window focus, dials what the app dials (the phone service prints the number),
 * and draws each screen it reaches to a PNG. It does the host's part and no more.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import android.telephony.TelephonyManager;

import com.alrano.ordermeal.MyApplication;
import com.android.internal.telephony.ITelephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

public class Host {
	public static final String DEVICE_ID = "860000000000001";
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final File screenDir;
	private int shots;
	private Object lastShown;
	private Activity lastStarted;
	private String lastToast;
	/** The last number the phone service was asked to dial. */
	public static String dialled;

	/** screenDir: where the PNGs go, or null for none. */
	public Host(File screenDir) {
		this.screenDir = screenDir;
	}

	/** Starts the stand-in server on the port the app's address names. */
	public static void startServer() {
		String ip = System.getProperty("ordermeal.ip", "");
		StubServer.start(Integer.parseInt(ip.substring(ip.lastIndexOf(':') + 1)));
	}

	/** Starts the app as a launcher would. */
	public Activity launch() {
		device();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent, -1);
	}

	/** The device's parts that Robolectric lacks: its id and its phone service. */
	public static void device() {
		// The device's id, which Robolectric's TelephonyManager doesn't give; the application,
		// created before the host runs, reads it into MyApplication.imei.
		if (MyApplication.imei == null) {
			MyApplication.imei = DEVICE_ID;
		}
		// The phone service, which the app reaches through TelephonyManager's hidden getITelephony().
		TelephonyManager.setupITelephonyForTest(new Phone());
	}

	/** The phone service; public, as the app calls its dial by reflection. */
	public static class Phone extends ITelephony.Default {
		@Override
		public void dial(String number) {
			System.out.println("host: dial " + number);
			dialled = number;
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The activity in front: the top one, or the current tab of a tab screen. */
	public Activity screen() {
		Activity top = top();
		if (top instanceof ActivityGroup && ((ActivityGroup) top).getCurrentActivity() != null) {
			return ((ActivityGroup) top).getCurrentActivity();
		}
		return top;
	}

	/** The dialog in front, if one is showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private Activity open(Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			// The old top is paused and stopped before the new one is created, whereas Android
			// stops it only after the new one has resumed.
			stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
		}
		Class<? extends Activity> cls = classOf(intent, Activity.class);
		System.out.println("host: start " + cls.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		lastStarted = controller.get();
		controller.setup().windowFocusChanged(true);
		return lastStarted;
	}

	private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the app for the given real time: the main looper, started and finished activities, PNGs. */
	public void run(long millis) throws Exception {
		run(millis, null);
	}

	/** Runs the app until the condition holds, for the given real time at most. */
	public void run(long millis, Callable<Boolean> until) throws Exception {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		long settledSince = last;
		Object seen = null;
		while (System.currentTimeMillis() < end && (until == null || !until.call())) {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			step();
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(lastToast)) {
				System.out.println("host: toast " + toast);
				lastToast = toast;
			}
			Object shown = dialog() != null ? dialog() : screen();
			if (shown != seen) {
				seen = shown;
				settledSince = now;
			} else if (shown != null && shown != lastShown && now - settledSince > 800) {
				snapshot();
				lastShown = shown;
			}
		}
	}

	private void step() {
		if (lastStarted == null) {
			return;
		}
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && service.getComponent() != null) {
			System.out.println("host: start service " + service.getComponent().getShortClassName());
			// The service's controller is not kept, so the host never destroys a started service,
			// even after stopSelf, unlike Android.
			Robolectric.buildService(classOf(service, Service.class), service).create().startCommand(0, 1);
		}
		// The started activities are recorded for the whole app, also after their starter finished.
		ShadowActivity.IntentForResult started = shadowOf(lastStarted).getNextStartedActivityForResult();
		if (started != null && started.intent.getComponent() != null) {
			open(started.intent, started.requestCode);
			return;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			ActivityController<? extends Activity> controller = stack.remove(i);
			int requestCode = requestCodes.remove(i);
			if (!activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
			System.out.println("host: finish " + activity.getClass().getSimpleName());
			if (wasTop && !stack.isEmpty()) {
				Activity back = screen();
				if (requestCode >= 0) {
					// The result arrives here before onRestart and onStart, whereas Android
					// delivers it after them, just before onResume.
					shadowOf(back).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
			}
		}
	}

	/** Draws the screen in front, with its dialog, to NN-Name.png. */
	public File snapshot() throws Exception {
		Activity activity = top();
		if (activity == null || screenDir == null) {
			return null;
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		Dialog dialog = dialog();
		String name = screen().getClass().getSimpleName();
		if (dialog != null) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.drawColor(0x88000000);
			canvas.save();
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f,
					(bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
			name += "-dialog";
		}
		screenDir.mkdirs();
		File file = new File(screenDir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("host: screen " + file);
		return file;
	}
}
