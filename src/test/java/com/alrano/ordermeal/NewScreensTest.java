package com.alrano.ordermeal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alrano.ordermeal.model.AddressItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen that the first commit starts but did not hold opens with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

	private static Intent intent(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void eachNewScreenOpensWithItsCallersExtras() {
		AddressItem address = new AddressItem();
		address.address = "福田中心写字楼12楼";
		Intent[] intents = {
				intent(LoginCartoonActivity.class),
				intent(NoNetworkActivity.class),
				intent(AgainPayActivity.class).putExtra("customer", "3800").putExtra("orderId", "1")
						.putExtra("SHOP_ID", 5001).putExtra("SHOP_NAME", "福田家常菜馆").putExtra("PAY_SECOND", 900),
				intent(ProtocolActivity.class),
				intent(ProposalActivity.class),
				intent(PasswordUpdateActivity.class),
				intent(NickNameUpdateActivity.class),
				intent(AuthoBoundActivity.class),
				intent(CollectionGuideActivity.class),
				intent(NewAddrsActivity.class).putExtra("addres", address).putExtra("state", 5),
				intent(ScoreActivity.class).putExtra("navColor", "#ff9500").putExtra("titleColor", "#ffffff")
						.putExtra("url", "http://127.0.0.1:18089/h5/point!anotherJumpToDuiba.do?uid=1"), };
		for (Intent intent : intents) {
			Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			assertFalse(intent.getComponent().getShortClassName(), activity.isFinishing());
			assertNotNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
