package com.lanrevio.kezako.mystery.callback;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;
import java.util.List;

// Used to get price of each In-App product
public interface GetInAppPriceListener {

    /**
     * Takes store product ids and returns their SkuDetails in a single lookup.
     */
    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> voucherProductIds);
    
    public void onGetInAppPriceFinished();
}
