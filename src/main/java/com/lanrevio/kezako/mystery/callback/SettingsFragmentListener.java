/*
 * Settings screen host: acts on each item tap and on dismissal, and reports whether Gpgs is
 * connected.
 */
package com.lanrevio.kezako.mystery.callback;

public interface SettingsFragmentListener {

    void onItemAchievementsClicked();

    void onItemRateAppClicked();

    void onItemInviteAppClicked();

    void onItemLogoutGpgsClicked();

    void onItemStoreClicked();

    void onDismissSettingFinished();

    boolean isGpgsConnected();
}
