// Stand-in for Google Mobile Ads' AdLoader (native ads). A load completes at once, posted on the
// main looper, with a placeholder app-install ad. Only test code may set testNoFill: loads then
// fail with "no fill" (error code 3) to the AdListener given to the builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {

	/** Test-only: when true, every load fails with no fill. */
	public static volatile boolean testNoFill = false;

	private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
	private final AdListener mAdListener;

	private AdLoader(Builder builder) {
		mAppInstallAdLoadedListener = builder.mAppInstallAdLoadedListener;
		mAdListener = builder.mAdListener;
	}

	public void loadAd(AdRequest adRequest) {
		final boolean noFill = testNoFill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (noFill) {
					if (mAdListener != null)
						mAdListener.onAdFailedToLoad(3);
				} else if (mAppInstallAdLoadedListener != null)
					mAppInstallAdLoadedListener.onAppInstallAdLoaded(new NativeAppInstallAd());
			}
		});
	}

	public static class Builder {
		private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
		private AdListener mAdListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			mAppInstallAdLoadedListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			mAdListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
