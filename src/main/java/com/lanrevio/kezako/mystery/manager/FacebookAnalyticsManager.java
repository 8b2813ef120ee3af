/*
 * Forwards game events to the Facebook app events SDK, always through the application context from
 * AppController: app activation and deactivation, one level event per image found, and
 * spent-credit events tagged as coins or spins.
 */
package com.lanrevio.kezako.mystery.manager;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lanrevio.kezako.mystery.AppController;

/**
 * Game events sent to Facebook analytics
 */
public class FacebookAnalyticsManager {

    private static final String EVENT_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
    private static final String EVENT_SPENT_CREDITS = "fb_mobile_spent_credits";
    private static final String PARAM_CONTENT_TYPE = "fb_content_type";

    public static void activateApp() {
        AppEventsLogger.activateApp(AppController.getInstance());
    }

    public static void deactivateApp() {
        AppEventsLogger.deactivateApp(AppController.getInstance());
    }

    /** Sent for each image found */
    public static void logLevelAchieved() {
        AppEventsLogger.newLogger(AppController.getInstance()).logEvent(EVENT_ACHIEVED_LEVEL);
    }

    public static void logSpendCoins(int coins) {
        logSpentCredits("coins", coins);
    }

    public static void logSpendSpins() {
        logSpentCredits("spins", 1);
    }

    /**
     * Coins and spins share one event name and differ only in the content type parameter. The
     * amount is the event's value sum, so logSpendCoins(30) logs 30 and each spin logs 1.
     */
    private static void logSpentCredits(String contentType, int amount) {
        Bundle parameters = new Bundle();
        parameters.putString(PARAM_CONTENT_TYPE, contentType);
        AppEventsLogger.newLogger(AppController.getInstance()).logEvent(EVENT_SPENT_CREDITS, amount, parameters);
    }
}
