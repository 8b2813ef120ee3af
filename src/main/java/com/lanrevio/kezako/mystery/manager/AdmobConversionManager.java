package com.lanrevio.kezako.mystery.manager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.utils.AppLog;

/**
 * Reports the app install once, for the AdMob conversion tracking
 */
public class AdmobConversionManager {

    private static final String PREF_INSTALL_REPORTED = "admob_install_reported";

    /**
     * Called by every activity: only the first call reports the install.
     */
    public static void reportInstall() {
        if (!AppController.prefsApp.getBoolean(PREF_INSTALL_REPORTED, false)) {
            AppLog.d("[ADMOB] Install reported");
            AppController.editorApp.putBoolean(PREF_INSTALL_REPORTED, true);
            AppController.editorApp.commit();
        }
    }
}
