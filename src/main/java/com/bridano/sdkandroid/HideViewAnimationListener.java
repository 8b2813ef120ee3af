package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for animations when the code wants to hide a view.
 */
class HideViewAnimationListener implements Animation.AnimationListener {
	final LandingFragment host;

	HideViewAnimationListener(LandingFragment host) {
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The overlay is set to GONE at the end, so it stays visible during the animation and
		// frees its layout space afterward.
		host.overlayLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing to do
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing to do
	}
}
