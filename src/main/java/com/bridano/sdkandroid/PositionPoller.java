/*
 * Polls the player's current media position for its listener and reposts the player's progress
 * runnable every 150 ms.
 */
package com.bridano.sdkandroid;

class PositionPoller implements Runnable {

	final VideoPlayerFragment player;

	PositionPoller(VideoPlayerFragment player) {
		this.player = player;
	}

	public void run() {
		// Once active is false nothing is reposted, ending the loop.
		if (player.active) {
			if (player.listener != null && player.mediaPlayer != null) {
				player.listener.onPlaybackProgress(player.mediaPlayer.getCurrentPosition());
			}
			player.handler.postDelayed(player.progressRunnable, 150);
		}
	}

}
