package com.lanrevio.kezako.mystery.common.profile;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.model.json.GridProgressionData;

import java.util.ArrayList;

/**
 * Game economy given by the tags: initial spins and coins, spins regeneration, wheel and grid progression
 */
public class Profile {

    @SerializedName("id")
    private int mId;

    /** Chance of the profile to be selected, relative to the other profiles */
    @SerializedName("weight")
    private int mWeight = 1;

    @SerializedName("spins")
    private int mInitialSpins;

    @SerializedName("coins")
    private int mInitialCoins;

    @SerializedName("free_spins")
    private int mFreeSpinsAfterWord;

    /** In seconds */
    @SerializedName("regen_time")
    private long mSpinsRegenerationTime;

    @SerializedName("regen_value")
    private int mSpinsRegenerationValue;

    /** At least two actions, the one at index 1 displays a part of the image (first spin) */
    @SerializedName("wheel")
    private ArrayList<WheelAction> mWheelActions;

    /** Must hold an entry starting at image 0 */
    @SerializedName("grid")
    private ArrayList<GridProgressionData> mGridProgression;

    public int getId() {
        return mId;
    }

    public int getWeight() {
        return mWeight;
    }

    public int getInitialSpins() {
        return mInitialSpins;
    }

    public int getInitialCoins() {
        return mInitialCoins;
    }

    public int getFreeSpinsAfterWord() {
        return mFreeSpinsAfterWord;
    }

    public long getSpinsRegenerationTime() {
        return mSpinsRegenerationTime;
    }

    public int getSpinsRegenerationValue() {
        return mSpinsRegenerationValue;
    }

    public ArrayList<WheelAction> getWheelActions() {
        return mWheelActions;
    }

    public ArrayList<GridProgressionData> getGridProgression() {
        return mGridProgression;
    }
}
