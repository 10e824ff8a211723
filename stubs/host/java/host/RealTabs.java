/*
 * Part of the host stand-in: Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and
 * TabSpec keep tab specs without running the tabs' activities, and the framework's
 * LocalActivityManager needs a real system process. Here the first four run the framework's real
 * code (empty shadows, registered in robolectric.properties), and LocalActivityManager runs each
 * tab's activity through Robolectric, embedded in its parent as a device does it.
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The four empty shadows let the framework's own tab classes run, while the LocalActivityManager
 * shadow builds each tab's activity through Robolectric, makes the host's parent activity its
 * parent, and keeps only the current tab resumed as the parent's dispatch calls arrive.
 */
public class RealTabs {
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager {
		private static final int CREATED = 1, RESUMED = 2, PAUSED = 3, STOPPED = 4, DESTROYED = 5;

		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private final Map<String, Integer> states = new LinkedHashMap<>();
		private String currentId;
		private boolean parentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> child = children.get(id);
			if (child == null) {
				Class<? extends Activity> cls;
				try {
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				child = Robolectric.buildActivity(cls, intent);
				children.put(id, child);
				child.create();
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
				((ShadowActivity) Shadow.extract(child.get())).setParent(parent);
				child.start();
				states.put(id, CREATED);
			}
			if (currentId != null && !currentId.equals(id) && parentResumed) {
				moveTo(currentId, PAUSED);
			}
			currentId = id;
			if (parentResumed) {
				moveTo(id, RESUMED);
			}
			return child.get().getWindow();
		}

		private void moveTo(String id, int target) {
			ActivityController<? extends Activity> child = children.get(id);
			int state = states.get(id);
			if (target == RESUMED) {
				if (state == CREATED) {
					child.postCreate(null).resume();
				} else if (state == PAUSED) {
					child.resume();
				} else if (state == STOPPED) {
					child.restart().resume();
				}
			} else if (state == RESUMED) {
				child.pause();
			}
			if (target >= STOPPED && state < STOPPED) {
				child.stop();
			}
			if (target == DESTROYED && state != DESTROYED) {
				child.destroy();
			}
			states.put(id, target);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : children.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected void dispatchCreate(android.os.Bundle state) {
		}

		/**
		 * Unlike the framework, which returns a Bundle of each tab's saved state, this returns
		 * null, and dispatchCreate ignores the state it is passed.
		 */
		@Implementation
		protected android.os.Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			parentResumed = true;
			if (currentId != null) {
				moveTo(currentId, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			parentResumed = false;
			if (currentId != null) {
				moveTo(currentId, PAUSED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (String id : children.keySet()) {
				moveTo(id, STOPPED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : children.keySet()) {
				moveTo(id, DESTROYED);
			}
		}
	}
}
