package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener used to manage the removal of the controls overlays of the player.
 */
class ControlsHideAnimationListener implements Animation.AnimationListener {
	final PlayerFragment fragment;

	ControlsHideAnimationListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the controls' space in the layout, so they can reappear in place.
		fragment.footerFragmentLayout.setVisibility(View.INVISIBLE);
		fragment.topFragmentLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing to do.
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing to do.
	}
}
