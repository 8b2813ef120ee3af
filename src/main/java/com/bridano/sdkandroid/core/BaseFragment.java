package com.bridano.sdkandroid.core;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    /**
     * The fragment argument representing the settings.
     */
    public static final String ARG_SETTINGS = "settings";
    /**
     * The fragment argument representing the campaign.
     */
    public static final String ARG_CAMPAIGN = "campaign";
    /**
     * Optional int; it is absent when no animation was chosen.
     */
    public static final String ARG_ANIMATION = "animation";

    protected SettingsApp mSetting;

    /**
     * The current campaign
     */
    public Campaign mCampaign;

    /**
     * Does nothing here; override it to react to back.
     */
    public void doBack(){

    } ;
}
