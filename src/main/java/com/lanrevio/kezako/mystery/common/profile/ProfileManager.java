package com.lanrevio.kezako.mystery.common.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.tag.Tag;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.model.json.GridProgressionData;
import com.lanrevio.kezako.mystery.utils.AppLog;

import java.util.ArrayList;
import java.util.Random;

/**
 * Selects the player's profile among the profiles of the tags and returns its values.
 * The default profile is used while no profile is selected (tags never downloaded).
 */
public class ProfileManager {

    private static final String PREF_PROFILE_ID = "profile_id";

    /** Used while no profile of the tags is selected */
    private static final String DEFAULT_PROFILE = "{\"id\":0,\"spins\":20,\"coins\":200,\"free_spins\":2,"
            + "\"regen_time\":600,\"regen_value\":1,"
            + "\"wheel\":[{\"amount\":50,\"type\":1,\"icon\":\"ic_wheel_coins\"},"
            + "{\"amount\":1,\"type\":4,\"icon\":\"ic_wheel_display\"},"
            + "{\"amount\":3,\"type\":2,\"icon\":\"ic_wheel_spins\"},"
            + "{\"amount\":1,\"type\":3,\"icon\":\"ic_wheel_zoom\"},"
            + "{\"amount\":100,\"type\":1,\"icon\":\"ic_wheel_coins\"},"
            + "{\"amount\":1,\"type\":6,\"icon\":\"ic_wheel_choose\"},"
            + "{\"amount\":5,\"type\":2,\"icon\":\"ic_wheel_spins\"},"
            + "{\"amount\":1,\"type\":4,\"icon\":\"ic_wheel_display\"}],"
            + "\"grid\":[{\"img\":0,\"rows\":3,\"cols\":3},{\"img\":10,\"rows\":3,\"cols\":4},{\"img\":30,\"rows\":4,\"cols\":5}]}";

    /** Profile read from these tags, kept while the tags and the selection don't change */
    private static String sCachedTags;
    private static int sCachedProfileId;
    private static Profile sCachedProfile;

    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
        return gsonBuilder.create();
    }

    private static ArrayList<Profile> getTagProfiles() {
        String tags = TagsManager.getTags();
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        try {
            Tag tag = createGson().fromJson(tags, Tag.class);
            return tag == null ? null : tag.getProfiles();
        } catch (JsonParseException e) {
            AppLog.e("Failure to read the profiles of the tags.", e);
            return null;
        }
    }

    /**
     * @return the selected profile read again from the tags, null if none
     */
    private static Profile readSelectedProfile() {
        int profileId = AppController.prefsTags.getInt(PREF_PROFILE_ID, -1);
        ArrayList<Profile> profiles = getTagProfiles();
        if (profileId != -1 && profiles != null) {
            for (Profile profile : profiles) {
                if (profile != null && profile.getId() == profileId) {
                    return profile;
                }
            }
        }
        return null;
    }

    /**
     * @return a new copy of the selected profile, or of the default profile
     */
    private static Profile readProfile() {
        Profile profile = readSelectedProfile();
        return profile != null ? profile : createGson().fromJson(DEFAULT_PROFILE, Profile.class);
    }

    private static synchronized Profile getProfile() {
        String tags = TagsManager.getTags();
        int profileId = AppController.prefsTags.getInt(PREF_PROFILE_ID, -1);
        if (sCachedProfile == null || !tags.equals(sCachedTags) || profileId != sCachedProfileId) {
            sCachedProfile = readProfile();
            sCachedTags = tags;
            sCachedProfileId = profileId;
        }
        return sCachedProfile;
    }

    /**
     * Selects a profile of the tags, at random by weight, when none is selected or the selected one
     * is no longer in the tags.
     */
    public static synchronized void selectProfileIfNecessary() {
        ArrayList<Profile> profiles = getTagProfiles();
        if (profiles == null || profiles.isEmpty() || readSelectedProfile() != null) {
            return;
        }
        int totalWeight = 0;
        for (Profile profile : profiles) {
            totalWeight += Math.max(profile.getWeight(), 0);
        }
        Profile selected = profiles.get(0);
        if (totalWeight > 0) {
            int draw = new Random().nextInt(totalWeight);
            for (Profile profile : profiles) {
                draw -= Math.max(profile.getWeight(), 0);
                if (draw < 0) {
                    selected = profile;
                    break;
                }
            }
        }
        AppLog.d("[TAG] Profile selected: %d", selected.getId());
        AppController.editorTags.putInt(PREF_PROFILE_ID, selected.getId());
        AppController.editorTags.commit();
    }

    public static boolean profileIsSelected() {
        return readSelectedProfile() != null;
    }

    public static int getInitialSpins() {
        return getProfile().getInitialSpins();
    }

    public static int getInitialCoins() {
        return getProfile().getInitialCoins();
    }

    public static int getFreeSpinsAfterWord() {
        return getProfile().getFreeSpinsAfterWord();
    }

    /**
     * @return time in seconds to regenerate getSpinsRegenerationValue() spins
     */
    public static long getSpinsRegenerationTime() {
        return getProfile().getSpinsRegenerationTime();
    }

    public static int getSpinsRegenerationValue() {
        return getProfile().getSpinsRegenerationValue();
    }

    /**
     * @return new wheel actions (they keep the state of a spin), unknown types left out
     */
    public static ArrayList<WheelAction> getWheelAction() {
        ArrayList<WheelAction> wheelActions = new ArrayList<>();
        for (WheelAction wheelAction : readProfile().getWheelActions()) {
            if (wheelAction != null) {
                wheelActions.add(wheelAction);
            }
        }
        return wheelActions;
    }

    /**
     * @return a new list, the caller sorts it
     */
    public static ArrayList<GridProgressionData> getGridProgression() {
        return new ArrayList<>(getProfile().getGridProgression());
    }
}
