/*
 * Runs on a posted callback to fade out the player controls. If the fragment is still attached,
 * one fade-out animation starts on both the footer and top layouts, and the controls are marked
 * hidden. ControlsFadeOutListener then makes both layouts invisible when the fade ends.
 */
package com.bridano.sdkandroid;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fades out the player controls.
 */
class ControlsAnimationRunnable implements Runnable {
	final PlayerFragment fragment; 

	ControlsAnimationRunnable(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// A detached fragment or a null activity skips the whole fade, so the controls stay as
		// they are.
		if (!fragment.isDetached() && fragment.getActivity() != null) {
			Animation anim = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), fragment.fadeOutAnim);
			anim.setAnimationListener(new ControlsFadeOutListener(this));
			fragment.footerFragmentLayout.startAnimation(anim);
			fragment.topFragmentLayout.startAnimation(anim);
			// The flag is set when the fade starts, not when it ends.
			fragment.controlsHidden = true;
		}
	}

}
