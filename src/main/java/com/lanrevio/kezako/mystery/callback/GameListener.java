/*
 * Game events for the host: coin and spin amounts, good or bad answers, image zoom, image-choice
 * toggling and showing a cropped image.
 */
package com.lanrevio.kezako.mystery.callback;

public interface GameListener {

    public void onActionCoins(int value);

    public void onActionSpins(int value);

    public void onActionZoomImage(int pictureId);

    public void onBadAnswer();

    public void onActionChooseImage(boolean isEnable);

    public void onGoodAnswer();

    public void onActionDisplayCroppingImage(int[] positions, int imgResId);
}
