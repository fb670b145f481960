// Stand-in for the in-app billing v3 helper's SkuDetails; not the real SDK. The stand-in
// inventory holds none.
package au.com.norlenex.mine2.billing;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
