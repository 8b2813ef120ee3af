// Stand-in for the anjlab in-app billing library's SkuDetails (a product's store listing).
package com.anjlab.android.iab.v3;

public class SkuDetails {

	public final String productId;
	public final String currency;
	public final Double priceValue;
	public final String priceText;

	public SkuDetails(String productId, String currency, Double priceValue, String priceText) {
		this.productId = productId;
		this.currency = currency;
		this.priceValue = priceValue;
		this.priceText = priceText;
	}
}
