/*
 * Carries the outcome of consuming an in-app purchase: a success flag plus the product and order
 * ids, all set once by the constructor and never changed.
 */
package com.lanrevio.kezako.mystery.model.inapp;

/**
 * Result of the consumption of an in-app purchase
 */
public class InAppConsumeResult {

    private boolean mIsConsume;
    private String mProductId;
    private String mOrderId;

    public InAppConsumeResult(boolean isConsume, String productId, String orderId) {
        mIsConsume = isConsume;
        mProductId = productId;
        mOrderId = orderId;
    }

    public boolean isConsume() {
        return mIsConsume;
    }

    public String getProductId() {
        return mProductId;
    }
}
