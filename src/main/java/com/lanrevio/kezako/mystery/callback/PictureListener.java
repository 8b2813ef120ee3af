/*
 * Picture callbacks: the reward flip finished, an image was tapped (by resource id), or the reward
 * was tapped.
 */
package com.lanrevio.kezako.mystery.callback;

public interface PictureListener {

    void onFlipRewardFinished();

    void onImageClick(int resId);

    void onRewardClick();
}
