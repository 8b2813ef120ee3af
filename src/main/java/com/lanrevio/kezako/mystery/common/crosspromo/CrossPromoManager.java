package com.lanrevio.kezako.mystery.common.crosspromo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.profile.WheelActionAdapter;
import com.lanrevio.kezako.mystery.common.tag.Tag;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.AppUtils;

/**
 * Chooses the cross promo to display: one per visit of the app, an app not installed yet, each
 * shown at most its max count.
 */
public class CrossPromoManager {

    private static final String PREF_DISPLAY_COUNT = "cross_promo_displayed_%d";

    /** Set when a cross promo is displayed, until the player leaves the app */
    private static boolean sDisplayedCrossPromoLocked = false;

    /**
     * @return the next cross promo to display, null if none
     */
    public static CrossPromo getCrossPromo() {
        if (sDisplayedCrossPromoLocked) {
            return null;
        }
        String tags = TagsManager.getTags();
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        Tag tag;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
            Gson gson = gsonBuilder.create();
            tag = gson.fromJson(tags, Tag.class);
        } catch (JsonParseException e) {
            AppLog.e("Failure to read the cross promos of the tags.", e);
            return null;
        }
        if (tag == null || tag.getCrossPromos() == null) {
            return null;
        }
        for (CrossPromo crossPromo : tag.getCrossPromos()) {
            if (getDisplayCount(crossPromo) < crossPromo.getMaxDisplay() && !AppUtils.isAppInstalled(crossPromo.getPackageName())) {
                return crossPromo;
            }
        }
        return null;
    }

    private static int getDisplayCount(CrossPromo crossPromo) {
        return AppController.prefsApp.getInt(String.format(PREF_DISPLAY_COUNT, crossPromo.getId()), 0);
    }

    static void setCrossPromoDisplayed(CrossPromo crossPromo) {
        sDisplayedCrossPromoLocked = true;
        AppController.editorApp.putInt(String.format(PREF_DISPLAY_COUNT, crossPromo.getId()), getDisplayCount(crossPromo) + 1);
        AppController.editorApp.commit();
    }

    /**
     * Called when the player leaves the app: a cross promo may be displayed at the next visit
     */
    public static void unlockDisplayedCrossPromo() {
        sDisplayedCrossPromoLocked = false;
    }
}
