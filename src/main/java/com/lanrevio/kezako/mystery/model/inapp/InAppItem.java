/*
 * Shared base for store entries. A subclass passes a product id, an amount and an icon resource,
 * and optionally a subtitle, to a constructor. It then sets mTypeInApp to one of the two type
 * constants and provides the title and the price styling. The displayed price is looked up by
 * product id in the InAppManager cache.
 */
package com.lanrevio.kezako.mystery.model.inapp;

import com.lanrevio.kezako.mystery.manager.InAppManager;

public abstract class InAppItem {

    public static final int TYPE_INAPP_SPINS = 1;
    public static final int TYPE_INAPP_COINS = 2;

    protected int mTypeInApp;
    protected String mProductId;
    protected String mTitle;
    protected String mSubTitle;
    protected int mValue;
    protected int mResourceIcon;

    public InAppItem(String productId, int value, int resourceIcon) {
        this.mProductId = productId;
        this.mValue = value;
        this.mResourceIcon = resourceIcon;
    }

    public InAppItem(String productId, int value, int resourceIcon, String subTitle) {
        this.mProductId = productId;
        this.mValue = value;
        this.mResourceIcon = resourceIcon;
        this.mSubTitle = subTitle;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Reads back, by product id, the price text that GetInAppPriceTask stores through
     * InAppManager.cacheSkuDetails.
     */
    public String getPrice() {
        return InAppManager.getPriceTextFromCache(mProductId);
    }

    public int getResourceIcon() {
        return mResourceIcon;
    }

    public abstract String getTitle();

    public abstract int getColorPrice();

    public abstract int getBackgroundPrice();

}
