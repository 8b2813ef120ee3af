/*
 * Keeps the player's spins, coins and one-time flags in the player preferences, and commits each
 * write at once. Spins below the profile's initial amount regenerate over time. debitSpins stores
 * a start time in seconds when the count drops below that amount and no regeneration is running.
 * checkSpinsRegeneration credits whole elapsed periods and moves the start forward. creditSpins,
 * or reaching the initial amount, clears the start. Amounts and timings come from ProfileManager.
 * Debits never take a count below zero.
 */
package com.lanrevio.kezako.mystery.manager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.utils.AppUtils;

import java.util.Calendar;

/**
 * Player state (spins, coins, spins regeneration, tutorials, rewards), kept in the player preferences
 */
public class PlayerManager {

    private static final String PREF_SPINS = "spins";
    private static final String PREF_COINS = "coins";
    /** In seconds, 0 when no regeneration is running */
    private static final String PREF_START_SPINS_REGENERATION = "start_spins_regeneration";
    private static final String PREF_FIRST_WHEEL_LAUNCH = "first_wheel_launch_done";
    private static final String PREF_TUTO_LAUNCH_WHEEL = "tuto_launch_wheel_seen";
    private static final String PREF_TUTO_REWARD_VIDEO = "tuto_reward_video_seen";
    private static final String PREF_TUTO_TOUCH_TILE = "tuto_touch_tile_seen";
    private static final String PREF_REWARDING_RATE = "rewarding_rate_done";
    /**
     * This is a format pattern filled with the level number, so each level gets its own flag:
     * level 3 uses rewarding_share_done_3.
     */
    private static final String PREF_REWARDING_SHARE_LEVEL = "rewarding_share_done_%d";
    /** In milliseconds */
    private static final String PREF_DATE_SHARE_NO_SPINS = "date_share_no_spins";
    private static final String PREF_TOTAL_IMAGE_FOUND = "total_image_found";

    // ----- Spins -----

    public static int getSpins() {
        // With no saved value, the profile's initial amount is returned, so a new player starts
        // full and no regeneration runs.
        return AppController.prefsPlayer.getInt(PREF_SPINS, ProfileManager.getInitialSpins());
    }

    private static void saveSpins(int spins) {
        AppController.editorPlayer.putInt(PREF_SPINS, spins);
        AppController.editorPlayer.commit();
    }

    /**
     * Regeneration stops once the spins reach the initial amount of the profile.
     */
    public static synchronized void creditSpins(int spins) {
        // Credits are not capped, so a purchase can take the count above the initial amount.
        // Reaching that amount clears any running regeneration.
        int total = getSpins() + spins;
        saveSpins(total);
        if (total >= ProfileManager.getInitialSpins()) {
            setStartTimestampForSpinsRegeneration(0);
        }
    }

    public static void debitSpin() {
        debitSpins(1);
    }

    /**
     * Regeneration starts now when the spins fall below the initial amount and none is running.
     */
    public static synchronized void debitSpins(int spins) {
        // The count is floored at 0, so debiting 3 from 2 leaves 0. A regeneration that is already
        // running keeps its start, so the time already elapsed still counts.
        int total = Math.max(0, getSpins() - spins);
        saveSpins(total);
        if (total < ProfileManager.getInitialSpins() && getStartTimestampForSpinsRegeneration() == 0) {
            // The start is stored in seconds, the unit that checkSpinsRegeneration and
            // getTimestampFullRegeneration expect.
            setStartTimestampForSpinsRegeneration(System.currentTimeMillis() / 1000);
        }
    }

    public static boolean canDebitSpins(int spins) {
        // debitSpins floors at 0 instead of refusing, so this check is what tells whether the
        // player has enough spins.
        return getSpins() >= spins;
    }

    public static boolean isFull() {
        return getSpins() >= ProfileManager.getInitialSpins();
    }

    // ----- Coins -----

    public static int getCoins() {
        return AppController.prefsPlayer.getInt(PREF_COINS, ProfileManager.getInitialCoins());
    }

    /**
     * Credit and debit are synchronized on the class, so their read-then-write steps cannot
     * interleave. Coins have no upper cap and no regeneration.
     */
    public static synchronized void creditCoins(int coins) {
        AppController.editorPlayer.putInt(PREF_COINS, getCoins() + coins);
        AppController.editorPlayer.commit();
    }

    public static synchronized void debitCoins(int coins) {
        AppController.editorPlayer.putInt(PREF_COINS, Math.max(0, getCoins() - coins));
        AppController.editorPlayer.commit();
    }

    public static boolean canDebitCoins(int coins) {
        return getCoins() >= coins;
    }

    // ----- Spins regeneration -----

    /**
     * @return start of the current regeneration period in seconds, 0 if none
     */
    public static long getStartTimestampForSpinsRegeneration() {
        return AppController.prefsPlayer.getLong(PREF_START_SPINS_REGENERATION, 0);
    }

    private static void setStartTimestampForSpinsRegeneration(long timestampInSeconds) {
        AppController.editorPlayer.putLong(PREF_START_SPINS_REGENERATION, timestampInSeconds);
        AppController.editorPlayer.commit();
    }

    /**
     * Credits the spins regenerated since the start of the regeneration, up to the initial amount,
     * and moves the start forward by the periods elapsed.
     */
    public static synchronized void checkSpinsRegeneration() {
        long start = getStartTimestampForSpinsRegeneration();
        if (start == 0) {
            return;
        }
        int initialSpins = ProfileManager.getInitialSpins();
        int spins = getSpins();
        // A count already at or above the initial amount, for example after a purchase, stops the
        // regeneration without crediting anything.
        if (spins >= initialSpins) {
            setStartTimestampForSpinsRegeneration(0);
            return;
        }
        long regenerationTime = ProfileManager.getSpinsRegenerationTime();
        // Integer division counts only whole periods. Example: time 600 s, value 1, start 1000,
        // now 2350. Then periods = 1350 / 600 = 2, so 2 spins are added and the start moves to
        // 2200. The 150 s already elapsed toward the next spin are kept.
        long periods = (System.currentTimeMillis() / 1000 - start) / regenerationTime;
        if (periods > 0) {
            // The result is capped at the initial amount. With 9 spins, initial 10 and 3 periods
            // of 1, the count becomes 10, not 12, and the start is cleared.
            spins = (int) Math.min(initialSpins, spins + periods * ProfileManager.getSpinsRegenerationValue());
            saveSpins(spins);
            setStartTimestampForSpinsRegeneration(spins >= initialSpins ? 0 : start + periods * regenerationTime);
        }
    }

    /**
     * @return time in milliseconds when the spins are back to the initial amount, 0 if no regeneration is running
     */
    public static long getTimestampFullRegeneration() {
        long start = getStartTimestampForSpinsRegeneration();
        int missingSpins = ProfileManager.getInitialSpins() - getSpins();
        if (start == 0 || missingSpins <= 0) {
            return 0;
        }
        int value = ProfileManager.getSpinsRegenerationValue();
        // This is ceiling division: 5 missing spins at 2 per period need (5 + 1) / 2 = 3 periods.
        // The start plus those periods, in seconds, is converted to milliseconds.
        long periods = (missingSpins + value - 1) / value;
        return (start + periods * ProfileManager.getSpinsRegenerationTime()) * 1000;
    }

    // ----- First wheel launch and tutorials -----

    public static boolean haveMakeFirstWheelLaunch() {
        return AppController.prefsPlayer.getBoolean(PREF_FIRST_WHEEL_LAUNCH, false);
    }

    public static void setHaveMakeFirstWheelLaunch() {
        setFlag(PREF_FIRST_WHEEL_LAUNCH);
    }

    public static boolean haveSeenTutoLaunchWheel() {
        return AppController.prefsPlayer.getBoolean(PREF_TUTO_LAUNCH_WHEEL, false);
    }

    public static void setSeenTutoLaunchWheel() {
        setFlag(PREF_TUTO_LAUNCH_WHEEL);
    }

    public static boolean haveSeenTutoRewardVideo() {
        return AppController.prefsPlayer.getBoolean(PREF_TUTO_REWARD_VIDEO, false);
    }

    public static void setSeenTutoRewardVideo() {
        setFlag(PREF_TUTO_REWARD_VIDEO);
    }

    public static boolean haveSeenTutoTouchTile() {
        return AppController.prefsPlayer.getBoolean(PREF_TUTO_TOUCH_TILE, false);
    }

    public static void setHaveSeenTutoTouchTile() {
        setFlag(PREF_TUTO_TOUCH_TILE);
    }

    // ----- Rewards -----

    public static boolean canDisplayRewardDialog() {
        // Only the rate reward is checked here. Share rewards are tracked per level through
        // rewardingShareIsDone.
        return !rewardingRateIsDone();
    }

    public static boolean rewardingRateIsDone() {
        return AppController.prefsPlayer.getBoolean(PREF_REWARDING_RATE, false);
    }

    public static void setRewardingRateDone() {
        setFlag(PREF_REWARDING_RATE);
    }

    public static boolean rewardingShareIsDone(int level) {
        return AppController.prefsPlayer.getBoolean(String.format(PREF_REWARDING_SHARE_LEVEL, level), false);
    }

    public static void setRewardingShareDone(int level) {
        setFlag(String.format(PREF_REWARDING_SHARE_LEVEL, level));
    }

    /**
     * The share offered without spins is rewarded once a day.
     */
    public static boolean canDisplayShareNoSpinsRewarded() {
        // This value is stored in milliseconds, unlike the regeneration start, which is in
        // seconds. 0 means the player has never shared.
        long lastShare = AppController.prefsPlayer.getLong(PREF_DATE_SHARE_NO_SPINS, 0);
        if (lastShare == 0) {
            return true;
        }
        Calendar lastShareDay = AppUtils.unixToCalendar(lastShare);
        Calendar today = Calendar.getInstance();
        // The reward comes back on the next calendar day, not 24 hours later: a share at 23:59
        // allows another at 00:01. Comparing the year as well stops the same day of the year in a
        // different year from counting as today.
        return lastShareDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || lastShareDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
    }

    public static void saveDateShareNoSpinsDone() {
        AppController.editorPlayer.putLong(PREF_DATE_SHARE_NO_SPINS, System.currentTimeMillis());
        AppController.editorPlayer.commit();
    }

    /**
     * The stored total is overwritten, not added to, so the argument must be the full running
     * count.
     */
    public static void saveProgressionForAnalytics(int totalImageFound) {
        AppController.editorPlayer.putInt(PREF_TOTAL_IMAGE_FOUND, totalImageFound);
        AppController.editorPlayer.commit();
    }

    /**
     * Flags are only ever set to true, and nothing in this class clears them. Each tutorial or
     * reward stays done for as long as the player preferences last.
     */
    private static void setFlag(String key) {
        AppController.editorPlayer.putBoolean(key, true);
        AppController.editorPlayer.commit();
    }
}
