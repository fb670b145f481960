// Stand-in for the in-app billing v3 helper's Inventory; not the real SDK. It holds no purchase
// and no SKU details.
package au.com.norlenex.mine2.billing;

public class Inventory {

	Inventory() {
	}

	/** No SKU details are known, so none is returned. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
