/*
 * Holds reward video settings read through Gson; the field initializers give 3 videos a day and a
 * fixed network order when the MAXV or NET key is absent.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;

public class RewardVideoOption {
    @SerializedName("MAXV")
    private int mMaxVideoPerDay = 3;
    @SerializedName("NET")
    private
    String[] mNetworkOrder = new String[]{"ADC", "VDC", "CHB"};


    public int getMaxVideoPerDay() {
        return mMaxVideoPerDay;
    }

    public
    String[] getNetworkOrder() {
        return mNetworkOrder;
    }

}
