package stub;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid;
 * only a test's own call to setPaid makes it answer paid.
 */
public class Store {

	private static boolean paid;

	public static boolean purchase(String product) {
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
