package com.bridano.sdkandroid;

public interface PlaybackListener {
    public abstract void onPlaybackStarted();

    /**
     * Position in milliseconds, as read from the MediaPlayer.
     */
    public abstract void onPlaybackProgress(int i);

    public abstract void onPlaybackPaused(boolean flag);

    public abstract void onPlaybackCompleted();

    public abstract void onPlaybackError(int i);

    public abstract void onPlaybackSeek(int i);
}
