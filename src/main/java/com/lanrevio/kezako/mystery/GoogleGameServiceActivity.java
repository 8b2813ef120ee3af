package com.lanrevio.kezako.mystery;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lanrevio.kezako.mystery.utils.AppLog;

/**
 * Base activity for Google Play Game Services: the client connects while the activity is started,
 * a failed connection is only resolved (sign-in flow) when the player asked for it, and the
 * subclass shows or hides its sign-in button as the connection state changes.
 */
public abstract class GoogleGameServiceActivity extends InAppActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code of the sign-in resolution
     */
    private static final int RC_SIGN_IN = 9001;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * True once the player clicked the sign-in button, until the resolution is started. A failed
     * automatic connection on start only shows the button.
     */
    private boolean mSignInClicked = false;

    /**
     * True while a resolution is in progress, so a second failure does not start another one.
     */
    private boolean mResolvingConnectionFailure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                displaySignInButton();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLog.d("[GPGS] onConnected");
        mResolvingConnectionFailure = false;
        dismissSignInButton();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLog.d("[GPGS] onConnectionSuspended: " + cause);
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.d("[GPGS] onConnectionFailed: " + connectionResult.getErrorCode());

        if (mResolvingConnectionFailure) {
            return;
        }

        if (mSignInClicked && connectionResult.hasResolution()) {
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            try {
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was cancelled before it was sent: try to connect again.
                mResolvingConnectionFailure = false;
                mGoogleApiClient.connect();
            }
        } else {
            mSignInClicked = false;
            displaySignInButton();
        }
    }

    /**
     * Sign-in button clicked: connects, and the failure that follows starts the sign-in flow.
     */
    protected void signInClicked() {
        mSignInClicked = true;
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    protected void signOutClicked() {
        mSignInClicked = false;
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        displaySignInButton();
    }

    /**
     * Shows the achievements screen; Settings offers it only while connected.
     */
    protected void startAchievementActivity() {
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENTS);
        }
    }

    protected abstract void displaySignInButton();

    protected abstract void dismissSignInButton();
}
