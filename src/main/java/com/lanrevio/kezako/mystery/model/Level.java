/*
 * Derives the player's level from the total number of images found: the first 20 images form
 * levels of 10, and every later level holds 20. addImageFound advances the counts, credits the
 * level reward and records progress.
 */
package com.lanrevio.kezako.mystery.model;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

public class Level {
    protected int mLevelNumber;
    protected int mCountImageFoundInLevel;
    protected int mTotalImageFound;
    protected int mCountImage;

    /**
     * For 7 found, this gives 10 per level, level 1 and 7 found in the level. For 45 found, it
     * gives 20 per level and level 45/20 + 2 = 4 with 5 found in it, since levels 1 and 2 hold the
     * first 20.
     */
    public Level(int totalCountImageFoundInGame) {
        mTotalImageFound = totalCountImageFoundInGame;
        if (mTotalImageFound < 20) {
            mCountImage = 10;
            mLevelNumber = (mTotalImageFound / mCountImage) + 1;
        } else {
            mCountImage = 20;
            mLevelNumber = (mTotalImageFound / mCountImage) + 2;
        }
        mCountImageFoundInLevel = mTotalImageFound % mCountImage;
    }

    public int getCountImage() {
        return mCountImage;
    }

    public int getCountImageFoundInLevel() {
        return mCountImageFoundInLevel;
    }

    public int getTotalImageFound() {
        return mTotalImageFound;
    }

    public int getLevelNumber() {
        return mLevelNumber;
    }

    public int getImageNumber() {
        return (mCountImageFoundInLevel + 1);
    }

    public void addImageFound() {
        // Reaching the last slot starts the next level at 0: from 19 found, level 2 slot 9 becomes
        // level 3 slot 0.
        if (mCountImageFoundInLevel >= mCountImage - 1) {
            mLevelNumber++;
            mCountImageFoundInLevel = 0;
            PlayerManager.creditSpins(
                    AppController.getInstance()
                            .getResources()
                            .getInteger(R.integer.default_reward_level_finished));
        } else {
            //Count Image Found in the current level
            mCountImageFoundInLevel++;
        }

        //Count Total Image Found in the game
        mTotalImageFound++;
        PlayerManager.saveProgressionForAnalytics(mTotalImageFound);

        // Switches to 20-image levels once 20 images are found, matching what the constructor
        // gives for the same total.
        if (mTotalImageFound >= 20 && mCountImage != 20) {
            mCountImage = 20;
        }
    }

    public boolean isLastImageOfLevel() {
        return (mCountImageFoundInLevel == (mCountImage - 1));
    }

    public boolean isNewLevel() {
        return (mCountImageFoundInLevel == 0) && mLevelNumber > 1;
    }
}
