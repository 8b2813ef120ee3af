// Stand-in for Google Mobile Ads' AdLoader (native ads). A load completes at once, posted on the
// main looper, with a placeholder app-install ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {

	private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;

	private AdLoader(Builder builder) {
		mAppInstallAdLoadedListener = builder.mAppInstallAdLoadedListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAppInstallAdLoadedListener != null)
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
