// Stand-in for the anjlab in-app billing library's TransactionDetails (a completed purchase).
package com.anjlab.android.iab.v3;

public class TransactionDetails {

	public final String productId;
	public final String orderId;

	public TransactionDetails(String productId, String orderId) {
		this.productId = productId;
		this.orderId = orderId;
	}
}
