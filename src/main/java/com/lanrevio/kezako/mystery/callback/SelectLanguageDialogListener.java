/*
 * Receives the Locale chosen when the language dialog is validated, or notice that the dialog
 * closed.
 */
package com.lanrevio.kezako.mystery.callback;

import com.lanrevio.kezako.mystery.model.Locale;

public interface SelectLanguageDialogListener {

    void onValidateSelectLanguageDialog(Locale locale);

    void onCloseSelectLanguageDialog();

}
