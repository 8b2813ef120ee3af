// Stand-in for Google Mobile Ads' InterstitialAd. A load completes at once (onAdLoaded, posted
// on the main looper); show() shows nothing and reports the close right after (posted at the
// front of the queue: a shown ad covers the app, so nothing of the app runs before it is closed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if (mAdListener != null)
					mAdListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded)
			return;
		// An ad is shown once; a new load is needed for the next one.
		mLoaded = false;
		mMainHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null)
					mAdListener.onAdClosed();
			}
		});
	}
}
