/*
 * Consumes one purchase off the UI thread. execute takes the product id, then the order id, and
 * doInBackground asks the listener to consume that product. Back on the UI thread, onPostExecute
 * records the consumption in InAppManager and notifies the listener, but only on success.
 */
package com.lanrevio.kezako.mystery.task;

import android.os.AsyncTask;

import com.lanrevio.kezako.mystery.callback.ConsumeInAppListener;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.model.inapp.InAppConsumeResult;

import java.lang.ref.WeakReference;

public class ConsumeInAppTask extends AsyncTask<String, Void, InAppConsumeResult> {

    /**
     * Held weakly so the task does not keep the listener alive, which is why every use first
     * checks that it still exists.
     */
    private WeakReference<ConsumeInAppListener> mConsumeInAppListenerWeakRef;

    public ConsumeInAppTask(ConsumeInAppListener consumeInAppListener) {
        this.mConsumeInAppListenerWeakRef = new WeakReference<>(consumeInAppListener);
    }

    @Override
    protected InAppConsumeResult doInBackground(String... strings) {

        // At least two strings must be passed, or indexing throws ArrayIndexOutOfBoundsException.
        String productId = strings[0];
        String orderId = strings[1];

        boolean isConsume = false;

        // If the listener is gone, isConsume stays false, and onPostExecute then does nothing.
        if( mConsumeInAppListenerWeakRef != null && mConsumeInAppListenerWeakRef.get() != null ) {
            isConsume = mConsumeInAppListenerWeakRef.get().consumePurchase(productId);
        }

        return new InAppConsumeResult(isConsume, productId, orderId);
    }

    @Override
    protected void onPostExecute(InAppConsumeResult inAppConsumeResult) {
        super.onPostExecute(inAppConsumeResult);

        if( inAppConsumeResult.isConsume() ) {
            // mark the purchased item as consumed
            InAppManager.consumeInApp(inAppConsumeResult.getProductId());

            if (mConsumeInAppListenerWeakRef != null && mConsumeInAppListenerWeakRef.get() != null) {
                mConsumeInAppListenerWeakRef.get().onPurchaseConsumed(inAppConsumeResult);
            }
        }
    }
}
