/*
 * Callback contract a video player uses to report completion, progress position, readiness,
 * errors, touches and state changes to its owner.
 */
package com.bridano.sdkandroid;

public interface PlaybackListener {
    public abstract void onPlaybackCompleted();

    public abstract void onPlaybackProgress(int position);

    public abstract void onPlayerReady(boolean ready);

    public abstract void onPlaybackError();

    public abstract void onVideoTouched(int position);

    public abstract void onPlaybackStateChanged(int state);
}
