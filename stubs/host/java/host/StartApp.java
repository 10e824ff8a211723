/*
 * The README's start command: runs the app the way its host does (see Host) for a while and writes
 * a PNG of each screen it reaches under target/screens. Run through Maven:
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.alrano.ordermeal.AddAddressActivity;
import com.alrano.ordermeal.LoginCartoonActivity;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.SelectCityActivity;
import com.alrano.ordermeal.dao.ChangeCity;
import com.alrano.ordermeal.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		if (!Boolean.getBoolean("start.noserver")) {
			Host.startServer();
		}
		if (System.getProperty("stub.location") == null) {
			// The device's position, unless the run names another.
			System.setProperty("stub.location", "22.5431,114.0579,深圳市,深圳市福田区福华路1号");
		}
		Host host = new Host(new File("target/screens"));
		host.launch();
		firstRun(host);
		openTabs(host);
		host.run(Long.getLong("start.seconds", 5) * 1000);
	}

	/** What a new user does on the first run: the guide, a city, the current position. */
	public static void firstRun(Host host) throws Exception {
		host.run(5000, () -> host.top() instanceof LoginCartoonActivity);
		if (host.top() instanceof LoginCartoonActivity) {
			// A first run: the user leafs to the guide's last page and taps its button.
			ViewPager pager = (ViewPager) host.top().findViewById(R.id.cartoon_pager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			host.run(1000);
			System.out.println("user: taps the guide's last button");
			for (int i = 0; i < pager.getChildCount(); i++) {
				View button = pager.getChildAt(i).findViewById(R.id.cartoon_start);
				if (button.getVisibility() == View.VISIBLE) {
					button.performClick();
				}
			}
			host.run(10000);
		}
		if (host.top() instanceof SelectCityActivity) {
			// The first run asks for a city: the user picks the one with the seeded shops.
			ListView cities = (ListView) host.top().findViewById(R.id.list_view);
			for (int i = 0; i < cities.getCount(); i++) {
				if ("深圳市".equals(((ChangeCity) cities.getItemAtPosition(i)).getName())) {
					System.out.println("user: picks 深圳市");
					cities.performItemClick(cities.getChildAt(i), i, i);
				}
			}
			host.run(8000);
		}
		if (host.top() instanceof AddAddressActivity) {
			// Then it asks where to deliver: the user takes the current position.
			System.out.println("user: taps the current position");
			host.top().findViewById(R.id.location_layout).performClick();
			host.run(8000);
		}
	}

	/** The user opens the order tab and the Me tab, then goes back to the shops. */
	public static void openTabs(Host host) throws Exception {
		if (host.top() instanceof HomeActivity) {
			TabHost tabs = ((HomeActivity) host.top()).getTabHost();
			for (int tab : new int[] { 1, 2, 0 }) {
				System.out.println("user: taps tab " + tab);
				tabs.getTabWidget().getChildTabViewAt(tab).performClick();
				host.run(4000);
			}
		}
	}
}
