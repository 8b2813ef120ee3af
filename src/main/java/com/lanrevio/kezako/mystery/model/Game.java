package com.lanrevio.kezako.mystery.model;

import android.graphics.Bitmap;

import com.lanrevio.kezako.mystery.callback.GameListener;

import java.lang.ref.WeakReference;

/**
 * Base of a game mode: the image played and the listener told of the game events
 */
public abstract class Game {

    protected Image mImage;
    protected WeakReference<GameListener> mGameListenerWeakReference;

    /**
     * The listener is held weakly, from onStart to onStop
     */
    public void onStart(GameListener gameListener) {
        mGameListenerWeakReference = new WeakReference<>(gameListener);
    }

    public void onStop() {
        mGameListenerWeakReference = null;
    }

    protected void checkGameListener() {
        if (mGameListenerWeakReference == null || mGameListenerWeakReference.get() == null) {
            throw new IllegalStateException("Game listener must be set with onStart.");
        }
    }

    /**
     * @return the image played, null before the first setImage
     */
    public Image getImage() {
        return mImage;
    }

    public abstract void setImage(Image image);

    public abstract void updateImageBitmap(Bitmap bitmap);

    protected abstract void checkAnswer();

    protected void onGoodAnswer() {
        checkGameListener();
        mGameListenerWeakReference.get().onGoodAnswer();
    }

    protected void onBadAnswer() {
        checkGameListener();
        mGameListenerWeakReference.get().onBadAnswer();
    }
}
