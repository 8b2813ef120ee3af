/*
 * Fetches store details for every product id known to InAppManager in the background. It caches
 * each returned entry's currency, price value and price text in InAppManager. It then tells the
 * listener, on the UI thread, that the fetch has finished.
 */
package com.lanrevio.kezako.mystery.task;

import android.os.AsyncTask;

import com.anjlab.android.iab.v3.SkuDetails;
import com.lanrevio.kezako.mystery.callback.GetInAppPriceListener;
import com.lanrevio.kezako.mystery.manager.InAppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetInAppPriceTask extends AsyncTask<Void, Void, Map<String, SkuDetails>> {

    private WeakReference<GetInAppPriceListener> mGetInAppPriceListenerWeakRef;

    public GetInAppPriceTask(GetInAppPriceListener getInAppPriceListener) {
        this.mGetInAppPriceListenerWeakRef = new WeakReference<>(getInAppPriceListener);
    }

    @Override
    protected Map<String, SkuDetails> doInBackground(Void... voids) {

        // Only the keys of the id-to-value map are needed, and the list is sized to the map so it
        // never has to grow.
        ArrayList<String> productIdArrayList = new ArrayList<>(InAppManager.getInAppIdValueMap().size());
        for (Map.Entry<String, Integer> entry : InAppManager.getInAppIdValueMap().entrySet()) {
            productIdArrayList.add(entry.getKey());
        }

        if( mGetInAppPriceListenerWeakRef != null && mGetInAppPriceListenerWeakRef.get() != null ) {

            List<SkuDetails> skuDetailsList = mGetInAppPriceListenerWeakRef.get().getPurchaseListingDetails(productIdArrayList);
            // A null list leaves the cache unchanged, yet onPostExecute still calls
            // onGetInAppPriceFinished if the listener exists.
            if( skuDetailsList != null ) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    InAppManager.cacheSkuDetails(skuDetails.productId,
                            skuDetails.currency,
                            skuDetails.priceValue,
                            skuDetails.priceText);
                }
            }

        }

        // The result is always null, because prices reach callers through the InAppManager cache
        // rather than the return value.
        return null;
    }

    @Override
    protected void onPostExecute(Map<String, SkuDetails> stringSkuDetailsMap) {
        super.onPostExecute(stringSkuDetailsMap);

        if( mGetInAppPriceListenerWeakRef != null && mGetInAppPriceListenerWeakRef.get() != null ) {
            mGetInAppPriceListenerWeakRef.get().onGetInAppPriceFinished();
        }
    }
}
