/*
 * Finishes the fade started by ControlsAnimationRunnable by making the footer and top layouts
 * invisible. It reaches the fragment through the runnable that created it. The start and repeat
 * callbacks do nothing.
 */
package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;

class ControlsFadeOutListener implements Animation.AnimationListener {
	final ControlsAnimationRunnable owner;

	ControlsFadeOutListener(ControlsAnimationRunnable controlsAnimationRunnable) {
		owner = controlsAnimationRunnable;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE hides the layouts but keeps their space in the layout.
		owner.fragment.footerFragmentLayout.setVisibility(View.INVISIBLE);
		owner.fragment.topFragmentLayout.setVisibility(View.INVISIBLE);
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
