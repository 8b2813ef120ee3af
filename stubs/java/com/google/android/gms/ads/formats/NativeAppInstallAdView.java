// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a FrameLayout that keeps the views
// registered for each part of the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only stores the registered part views and the ad; the Google Mobile Ads view also tracks
 * impressions and clicks for it.
 */
public class NativeAppInstallAdView extends FrameLayout {

	private View mHeadlineView;
	private View mCallToActionView;
	private View mIconView;
	private View mStarRatingView;
	private NativeAppInstallAd mNativeAd;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View getHeadlineView() {
		return mHeadlineView;
	}

	public void setHeadlineView(View view) {
		mHeadlineView = view;
	}

	public View getCallToActionView() {
		return mCallToActionView;
	}

	public void setCallToActionView(View view) {
		mCallToActionView = view;
	}

	public View getIconView() {
		return mIconView;
	}

	public void setIconView(View view) {
		mIconView = view;
	}

	public View getStarRatingView() {
		return mStarRatingView;
	}

	public void setStarRatingView(View view) {
		mStarRatingView = view;
	}

	public void setNativeAd(NativeAppInstallAd nativeAd) {
		mNativeAd = nativeAd;
	}
}
