/*
 * Receives the product id of the in-app item tapped in the store dialog.
 */
package com.lanrevio.kezako.mystery.callback;

public interface StoreDialogListener {

    void onInAppItemClicked(final String productId);
}
