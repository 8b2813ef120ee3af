package com.lanrevio.kezako.mystery.manager;

import com.google.gson.Gson;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.model.Locale;

import java.util.ArrayList;

/**
 * Game settings (sound, notifications, first launch, game locale), kept in the app preferences
 */
public class GameSettingsManager {

    private static final String PREF_SOUND_EFFECTS = "sound_effects";
    private static final String PREF_NOTIFICATION = "notification";
    private static final String PREF_FIRST_LAUNCH = "first_launch";
    private static final String PREF_GAME_LOCALE = "game_locale";

    public static boolean getSoundEffectsState() {
        return AppController.prefsApp.getBoolean(PREF_SOUND_EFFECTS, true);
    }

    /**
     * @return the new state
     */
    public static boolean changeSoundEffectsState() {
        boolean state = !getSoundEffectsState();
        AppController.editorApp.putBoolean(PREF_SOUND_EFFECTS, state);
        AppController.editorApp.commit();
        return state;
    }

    public static boolean getNotificationState() {
        return AppController.prefsApp.getBoolean(PREF_NOTIFICATION, true);
    }

    /**
     * @return the new state
     */
    public static boolean changeNotificationState() {
        boolean state = !getNotificationState();
        AppController.editorApp.putBoolean(PREF_NOTIFICATION, state);
        AppController.editorApp.commit();
        return state;
    }

    public static boolean isFirstLaunch() {
        return AppController.prefsApp.getBoolean(PREF_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunchDone() {
        AppController.editorApp.putBoolean(PREF_FIRST_LAUNCH, false);
        AppController.editorApp.commit();
    }

    /**
     * @return the locale chosen for the game, null if none yet
     */
    public static Locale getGameLocale() {
        String json = AppController.prefsApp.getString(PREF_GAME_LOCALE, null);
        return json == null ? null : new Gson().fromJson(json, Locale.class);
    }

    public static synchronized void setGameLocale(Locale locale) {
        AppController.editorApp.putString(PREF_GAME_LOCALE, new Gson().toJson(locale));
        AppController.editorApp.commit();
    }

    /**
     * @return id of the game locale, -1 if none
     */
    public static int getIdGameLocale() {
        Locale locale = getGameLocale();
        return locale == null ? -1 : locale.getId();
    }

    /**
     * @return id of the base language of the game locale (its own id for a base language), -1 if none
     */
    public static int getBaseIdGameLocale() {
        Locale locale = getGameLocale();
        if (locale == null) {
            return -1;
        }
        return locale.getIdBase() != 0 ? locale.getIdBase() : locale.getId();
    }

    /**
     * Chooses the game locale from the device language when the player has none yet:
     * same language and country, else the base locale of the same language, else the first locale.
     * A locale already chosen is kept.
     */
    public static synchronized void setDefaultGameLocale(ArrayList<Locale> locales) {
        if (getGameLocale() != null || locales == null || locales.isEmpty()) {
            return;
        }
        java.util.Locale device = java.util.Locale.getDefault();
        String deviceIso = device.getLanguage() + "_" + device.getCountry();
        Locale selected = null;
        for (Locale locale : locales) {
            if (locale.getIso().equalsIgnoreCase(deviceIso)) {
                selected = locale;
                break;
            }
        }
        if (selected == null) {
            for (Locale locale : locales) {
                if (locale.getIdBase() == 0 && locale.getIsoLanguage().equalsIgnoreCase(device.getLanguage())) {
                    selected = locale;
                    break;
                }
            }
        }
        if (selected == null) {
            selected = locales.get(0);
        }
        setGameLocale(selected);
    }
}
