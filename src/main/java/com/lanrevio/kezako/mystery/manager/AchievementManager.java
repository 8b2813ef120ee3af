package com.lanrevio.kezako.mystery.manager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;

/**
 * Play Games achievements. Nothing is sent while the player is not signed in, except the spins
 * which are counted locally and sent at the next found word.
 */
public class AchievementManager {

    private static final String PREF_SPINS_NOT_PUBLISHED = "achievement_spins_not_published";

    private static boolean isConnected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    private static void unlock(GoogleApiClient client, int achievementResId) {
        if (isConnected(client)) {
            Games.Achievements.unlock(client, AppController.getInstance().getString(achievementResId));
        }
    }

    /**
     * Counts one spin, published later by publishSpinnerAchievement
     */
    public static void spinnerAchievement() {
        AppController.editorPlayer.putInt(PREF_SPINS_NOT_PUBLISHED, AppController.prefsPlayer.getInt(PREF_SPINS_NOT_PUBLISHED, 0) + 1);
        AppController.editorPlayer.commit();
    }

    public static void publishSpinnerAchievement(GoogleApiClient client) {
        int spins = AppController.prefsPlayer.getInt(PREF_SPINS_NOT_PUBLISHED, 0);
        if (spins > 0 && isConnected(client)) {
            Games.Achievements.increment(client, AppController.getInstance().getString(R.string.achievement_spinner), spins);
            AppController.editorPlayer.putInt(PREF_SPINS_NOT_PUBLISHED, 0);
            AppController.editorPlayer.commit();
        }
    }

    /** A word is found */
    public static void rookieAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_rookie);
    }

    /** A word is found with at most two tiles displayed */
    public static void efficientAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_efficient);
    }

    /** The joker placing a letter is used */
    public static void curiousAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_curious);
    }

    /** The joker removing the useless letters is used */
    public static void sniperAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_sniper);
    }

    /** Level 5 is reached */
    public static void apprenticeAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_apprentice);
    }

    /** Level 10 is reached */
    public static void masterAchievement(GoogleApiClient client) {
        unlock(client, R.string.achievement_master);
    }
}
