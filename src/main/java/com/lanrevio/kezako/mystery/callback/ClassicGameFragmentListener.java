/*
 * Host contract for the classic game screen. It supplies the Google API client and the on-screen
 * positions of the spins and coins counters, and it updates those counters. It also handles wheel
 * animation and spin-regeneration timer events, promo dialogs, native, interstitial and
 * reward-video ads, level changes and the end-of-game dismissal.
 */
package com.lanrevio.kezako.mystery.callback;

import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ClassicGameFragmentListener {

    GoogleApiClient getGoogleApiClient();

    void displayPromoSpinsDialog();

    void onDismissClassicGameFinished();

    void onWheelTurnAnimationStart();

    void onWheelTurnAnimationStop();

    int getXSpinsCounter();

    int getYSpinsCounter();

    void addSpinsInSpinsCountActionBar(int value);

    int getXCoinsCounter();

    int getYCoinsCounter();

    void addCoinsInCoinsCountActionBar(int value);

    void updateCoinsCountInActionBar();

    void updateSpinsCountInActionBar();

    void displayNativeAd(final ViewGroup bannerLayout);

    void requestNativeAd();

    void onLevelIsUpdate(final String levelUpdate);

    void showInterstitialAd();

    boolean haveRewardVideoAvailable();

    void startCountDownTimerSpinsRegeneration();

    void stopCountDownTimerSpinsRegeneration();

    void playRewardVideo();

}
