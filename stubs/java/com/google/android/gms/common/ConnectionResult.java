// Stand-in for Google Play services' ConnectionResult (why a GoogleApiClient could not connect).
// A SIGN_IN_REQUIRED result's resolution is the player's sign-in: it always succeeds, then the
// client that failed connects again (posted on the main looper, as after the activity result).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionResult {

	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final GoogleApiClient mClient;

	/** client: the client that failed and that a successful sign-in connects again. */
	public ConnectionResult(int errorCode, GoogleApiClient client) {
		mErrorCode = errorCode;
		mClient = client;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mErrorCode == SIGN_IN_REQUIRED && mClient != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution())
			throw new IntentSender.SendIntentException("no resolution");
		GoogleApiClient.sSignedIn = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mClient.connect();
			}
		});
	}
}
