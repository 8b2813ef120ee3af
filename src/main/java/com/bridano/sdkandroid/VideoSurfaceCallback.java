package com.bridano.sdkandroid;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

	final VideoPlayerFragment player;

	VideoSurfaceCallback(VideoPlayerFragment player) {
		this.player = player;
	}

	/**
	 * With no media player, the surface is not attached and playback is reported as an error.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if(player.mediaPlayer != null) {
			player.mediaPlayer.setDisplay(holder);
			player.adjustSurfaceSize();
		}
		else if(player.listener != null) {
			player.listener.onPlaybackError();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if(player.mediaPlayer != null) {
			// Detach the display so the player stops drawing to a surface that is gone.
			player.mediaPlayer.setDisplay(null);
		}
	}

}
