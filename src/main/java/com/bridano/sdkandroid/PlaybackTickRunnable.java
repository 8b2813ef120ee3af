package com.bridano.sdkandroid;

/**
 * Notifies the player fragment of the current playback position.
 */
class PlaybackTickRunnable implements Runnable {
	final PlayerFragment fragment;
	final int position;

	PlaybackTickRunnable(PlayerFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.onGuaranteedComplete(position);
		// Controls are toggled on a tick only while they are hidden.
		if (fragment.controlsHidden) {
			fragment.toggleControls(position);
		}
	}
}
