/*
 * Home screen host: starts the classic or daily game, supplies the Google API client, and learns
 * when the dismissal ends.
 */
package com.lanrevio.kezako.mystery.callback;

import com.google.android.gms.common.api.GoogleApiClient;

public interface HomeFragmentListener {

    void playClassicGameOnClick();

    void playGameOfTheDayOnClick();

    GoogleApiClient getGoogleApiClient();

    void onDismissHomeFinished(int animation);
}
