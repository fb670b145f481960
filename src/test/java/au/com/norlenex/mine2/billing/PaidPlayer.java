package au.com.norlenex.mine2.billing;

/**
 * Test code only: makes the billing stand-in's inventory hold the given mission packs, as for a
 * player who has bought them, until cleared.
 */
public final class PaidPlayer {

	private PaidPlayer() {}

	public static void owns(String... skus) {
		for (String sku : skus)
			Inventory.owned.add(sku);
	}

	public static void clear() {
		Inventory.owned.clear();
	}
}
