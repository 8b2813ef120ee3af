/*
 * Gson model of the downloaded tag JSON: a list of profiles, a list of cross promos and a reward
 * video option, each mapped from its serialized key and read only through getters.
 */
package com.lanrevio.kezako.mystery.common.tag;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.common.crosspromo.CrossPromo;
import com.lanrevio.kezako.mystery.common.profile.Profile;
import com.lanrevio.kezako.mystery.model.RewardVideoOption;
import com.lanrevio.kezako.mystery.utils.AppLog;

import java.util.ArrayList;

public class Tag {

    @SerializedName("p")
    private ArrayList<Profile> mProfiles;

    @SerializedName("3")
    private ArrayList<CrossPromo> mCrossPromos;

    @SerializedName("KI_V4R")
    private RewardVideoOption mRewardVideoOption;

    public Tag() {
        // Kept as the default when the JSON has no such key, since Gson runs this no-arg
        // constructor before filling fields.
        mRewardVideoOption = new RewardVideoOption();
    }

    public ArrayList<Profile> getProfiles() {
        return mProfiles;
    }

    public ArrayList<CrossPromo> getCrossPromos() {
        return mCrossPromos;
    }

    public RewardVideoOption getRewardVideoOption() {
        AppLog.d("mRewardVideoOption == null : " + (mRewardVideoOption == null));
        return mRewardVideoOption;
    }
}
