// Stand-in for the anjlab in-app billing library (com.anjlab.android.iab.v3.BillingProcessor).
// It answers as a store where nothing is paid: no product prices, a purchase ends with
// onBillingError and no purchase, consumePurchase answers false. Only test code may set
// testPaid, to make purchases go through.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

	/** Error code reported when a purchase cannot be made (billing unavailable). */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/** Test-only: when true, purchases succeed, consumes succeed and prices are known. */
	public static volatile boolean testPaid = false;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private static int sOrderCount = 0;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private IBillingHandler mHandler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		mHandler = handler;
		// The billing service answers once it is bound, after the constructor returns.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mHandler != null)
					mHandler.onBillingInitialized();
			}
		});
	}

	public boolean purchase(Activity activity, final String productId) {
		final boolean paid = testPaid;
		final String orderId = paid ? "order." + (++sOrderCount) : null;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mHandler == null)
					return;
				if (paid)
					mHandler.onProductPurchased(productId, new TransactionDetails(productId, orderId));
				else
					mHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
			}
		});
		return paid;
	}

	public boolean consumePurchase(String productId) {
		return testPaid;
	}

	public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
		if (!testPaid)
			return null;
		List<SkuDetails> list = new ArrayList<SkuDetails>();
		for (String productId : productIdList)
			list.add(new SkuDetails(productId, "USD", 0.99, "$0.99"));
		return list;
	}

	/** No purchase screen is ever started, so no activity result belongs to this processor. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
		mHandler = null;
	}
}
