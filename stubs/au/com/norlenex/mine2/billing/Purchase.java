// Stand-in for the in-app billing v3 helper's Purchase; not the real SDK. The stand-in helper
// never completes a purchase, so none is made outside this package.
package au.com.norlenex.mine2.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
