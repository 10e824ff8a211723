/* Stand-in for the payment service (the Alipay pay call that AgainPayActivity hands the signed order string to): a plain stand-in; it answers unpaid, as a payment left unfinished would. Only a test's own call to setPaidForTest(true) makes it answer paid; a paid order string that names a notify_url on the app's server (the ordermeal.ip setting) is then reported there, as the service tells the shop's server. */
package billing;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingStandIn {

	private static boolean paid = false;

	/**
	 * Takes the signed order string and answers whether it was paid: false unless a test set it.
	 */
	public static boolean pay(String payInfo) {
		if (paid) {
			notifyServer(payInfo);
		}
		return paid;
	}

	/** For tests only: makes the following pay calls answer paid (true) or unpaid (false). */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/** Posts out_trade_no and trade_status=TRADE_SUCCESS to the order string's notify_url, if it is on the app's server. */
	private static void notifyServer(String payInfo) {
		final String url = field(payInfo, "notify_url");
		final String tradeNo = field(payInfo, "out_trade_no");
		String server = System.getProperty("ordermeal.ip");
		if (url == null || tradeNo == null || server == null || !url.startsWith(server + "/")) {
			return;
		}
		// off the caller's (main) thread, as a network call must be; the caller waits for it
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream o = c.getOutputStream();
					// Only these two fields are sent; Alipay's notification also carries a
					// signature and further trade fields.
					o.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
					o.close();
					c.getResponseCode();
					c.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		try {
			t.join(5000);
		} catch (InterruptedException ignored) {
		}
	}

	private static String field(String info, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(info == null ? "" : info);
		return m.find() ? m.group(1) : null;
	}
}
