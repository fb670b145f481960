// Stand-in for the in-app billing v3 helper's Inventory; not the real SDK. It holds no SKU details
// and no purchase: only test code, in this package, can add an owned SKU.
package au.com.norlenex.mine2.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {

	static final Set<String> owned = new HashSet<String>();

	Inventory() {
	}

	/** No SKU details are known, so none is returned. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
