/*
 * Receives the OK button click from the end-of-game dialog.
 */
package com.lanrevio.kezako.mystery.callback;

public interface EndGameDialogListener {

    void onClickOkEndGameDialog();

}
