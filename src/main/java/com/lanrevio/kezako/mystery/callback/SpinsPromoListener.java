/*
 * Receives a tap on the promo dialog's price or notice that the dialog closed.
 */
package com.lanrevio.kezako.mystery.callback;

public interface SpinsPromoListener {

    void onClickOnPricePromoDialog();

    void onCloseSpinsPromoDialog();

}
