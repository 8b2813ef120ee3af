/*
 * Coins entry for the in-app store. It fills the shared product fields through InAppItem and
 * supplies the coin-specific title, price text colour and price background.
 */
package com.lanrevio.kezako.mystery.model.inapp;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;

public class CoinsInAppItem extends InAppItem {

    public CoinsInAppItem(String productId, int value, int resourceIcon) {
        super(productId, value, resourceIcon);
        this.mTypeInApp = TYPE_INAPP_COINS;
    }

    public CoinsInAppItem(String productId, int value, int resourceIcon, String subTitle) {
        super(productId, value, resourceIcon, subTitle);
        this.mTypeInApp = TYPE_INAPP_COINS;
    }

    @Override
    public String getTitle() {
        // The title is the coins store-dialog string resource formatted with mValue, so an item
        // built with value 500 shows that amount.
        return AppController.getInstance().getString(R.string.lbl_title_inapp_coins_store_dialog, mValue);
    }

    @Override
    public int getColorPrice() {
        return R.color.btn_text_yellow_white_selector;
    }

    @Override
    public int getBackgroundPrice() {
        return R.drawable.btn_transparent_yellow_selector;
    }
}
