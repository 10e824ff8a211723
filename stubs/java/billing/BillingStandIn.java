/* Stand-in for the payment service (the Alipay pay call that AgainPayActivity hands the signed order string to): a plain stand-in; it answers unpaid, as a payment left unfinished would. Only a test's own call to setPaidForTest(true) makes it answer paid. */
package billing;

public class BillingStandIn {

	private static boolean paid = false;

	/**
	 * Takes the signed order string and answers whether it was paid: false unless a test set it.
	 */
	public static boolean pay(String payInfo) {
		return paid;
	}

	/** For tests only: makes the following pay calls answer paid (true) or unpaid (false). */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
