// Stand-in for Google Mobile Ads' NativeAppInstallAd, with placeholder content: the headline
// "Ad", the action "Install", a solid blue icon and four stars.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAppInstallAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public CharSequence getHeadline() {
		return "Ad";
	}

	public CharSequence getCallToAction() {
		return "Install";
	}

	public Image getIcon() {
		return new Image(new ColorDrawable(Color.rgb(0x21, 0x6F, 0xD9)));
	}

	public Double getStarRating() {
		return 4.0;
	}

	public static class Image {
		private final Drawable mDrawable;

		Image(Drawable drawable) {
			mDrawable = drawable;
		}

		public Drawable getDrawable() {
			return mDrawable;
		}
	}
}
