package com.lanrevio.kezako.mystery.callback;

import com.lanrevio.kezako.mystery.model.inapp.InAppConsumeResult;

// Used to manage consuming an in-app purchase
public interface ConsumeInAppListener {

    /**
     * Takes the store product id and returns a boolean outcome to the caller.
     */
    public boolean consumePurchase(final String productId);

    public void onPurchaseConsumed(InAppConsumeResult inAppConsumeResult);

}
