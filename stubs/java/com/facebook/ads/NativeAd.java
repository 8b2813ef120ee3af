// Stand-in for Facebook Audience Network's NativeAd. It loads at once, posted on the main
// looper, with placeholder content: the title "Ad", no call to action, no rating, and an icon
// URL on a placeholder host.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

	private AdListener mAdListener;
	private boolean mLoaded;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if (mAdListener != null)
					mAdListener.onAdLoaded(NativeAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public String getAdTitle() {
		return mLoaded ? "Ad" : null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return mLoaded ? new Image("http://ads.example.com/native/icon.png") : null;
	}

	public Rating getAdStarRating() {
		return null;
	}

	public void registerViewForInteraction(View view, List<View> clickableViews) {
	}

	public void unregisterView() {
	}

	public static class Image {
		private final String mUrl;

		Image(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}

	public static class Rating {
		private final double mValue;

		Rating(double value) {
			mValue = value;
		}

		public double getValue() {
			return mValue;
		}
	}
}
