package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for animations when the code wants to hide two views.
 */
class HideTwoViewsAnimationListener implements Animation.AnimationListener {
	final LandingFragment host;

	HideTwoViewsAnimationListener (LandingFragment host) {
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both overlays are set to GONE only when the animation ends. They stay visible while it
		// runs and take no layout space afterward.
		host.overlayTextView.setVisibility(View.GONE);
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
