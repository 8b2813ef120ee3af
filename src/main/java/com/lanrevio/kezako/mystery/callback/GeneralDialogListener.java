/*
 * Positive, negative and close button callbacks, keyed by the clicked dialog's id.
 */
package com.lanrevio.kezako.mystery.callback;

public interface GeneralDialogListener {

    void onPositiveButtonClick(final int dialogId);

    void onNegativeButtonClick(final int dialogId);

    void onCloseButtonClick(final int dialogId);

}
