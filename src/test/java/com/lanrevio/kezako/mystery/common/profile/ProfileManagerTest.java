/*
 * Checks how ProfileManager picks a profile from the tags that TagsManager stores, and what
 * PlayerManager and the wheel report before and after. setUp clears the app, player and tags
 * preferences so each test starts with no tags and no selection. The first test downloads tags
 * from the stub server with this class as the TagsListener and waits on the flag it sets; the
 * second saves tag JSON directly, broken, valid and then changed. assertPlayableWheel holds the
 * wheel shape both tests expect from any profile.
 */
package com.lanrevio.kezako.mystery.common.profile;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.HomeTestSupport;
import com.lanrevio.kezako.mystery.TestServer;
import com.lanrevio.kezako.mystery.callback.TagsListener;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.model.DisplayImageWheelAction;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.model.WheelAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** Profile selection from the tags of the stub server, and the default profile without tags. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest implements TagsListener {

    /**
     * Set by onSuccessTagsDownload; waitFor polls it while the download runs.
     */
    private boolean mDownloaded;

    @Before
    public void setUp() {
        // commit writes before returning, so the cleared preferences are in place before the test
        // reads anything.
        AppController.editorApp.clear().commit();
        AppController.editorPlayer.clear().commit();
        AppController.editorTags.clear().commit();
    }

    @Override public void onSuccessTagsDownload() { mDownloaded = true; }
    @Override public void onErrorTagsDownload() { fail("tags not downloaded"); }

    /**
     * Checks the wheel size, that slot 1 is a display-image action with its icon, that each
     * getWheelAction call gives new action objects, and that the grid progression starts at image
     * 0.
     */
    private static void assertPlayableWheel(int size) {
        ArrayList<WheelAction> wheel = ProfileManager.getWheelAction();
        assertEquals(size, wheel.size());
        assertTrue(wheel.get(1) instanceof DisplayImageWheelAction);
        assertEquals("ic_wheel_display", wheel.get(1).getIconStr());
        assertNotSame(wheel.get(1), ProfileManager.getWheelAction().get(1));
        assertEquals(0, ProfileManager.getGridProgression().get(0).getImageStart());
    }

    @Test
    public void downloadedTagsSelectAProfileThatManagersUse() throws Exception {
        // Without tags no profile is selected and the defaults hold: 20 spins and an 8-slot wheel.
        assertFalse(ProfileManager.profileIsSelected());
        assertEquals(20, PlayerManager.getSpins());
        assertPlayableWheel(8);

        TestServer.start();
        GameSettingsManager.setGameLocale(new Locale(3, 0, "en_GB", "English", "United Kingdom"));
        new TagsManager(this).downloadTags();
        HomeTestSupport.waitFor(() -> mDownloaded);
        assertTrue(mDownloaded);
        assertTrue(ProfileManager.profileIsSelected());
        assertEquals(30, PlayerManager.getSpins());
        int coins = PlayerManager.getCoins();
        // The stub tags can lead to either of two profiles, told apart by coins: 300 coins goes
        // with a regeneration time of 300 and 2 spins, 500 coins with 600 and 3.
        assertTrue(coins == 300 || coins == 500);
        assertEquals(coins == 300 ? 300 : 600, ProfileManager.getSpinsRegenerationTime());
        assertEquals(coins == 300 ? 2 : 3, ProfileManager.getSpinsRegenerationValue());
        assertEquals(3, ProfileManager.getFreeSpinsAfterWord());
        assertPlayableWheel(8);

        // a new download keeps the selection
        for (int i = 0; i < 10; i++) TagsManager.saveTags(TagsManager.getTags());
        assertEquals(coins, ProfileManager.getInitialCoins());
    }

    @Test
    public void brokenOrChangedTagsFallBackSafely() {
        // Unparsable tags leave no profile selected and the default of 20 spins.
        TagsManager.saveTags("{not json");
        assertFalse(ProfileManager.profileIsSelected());
        assertEquals(20, ProfileManager.getInitialSpins());

        // One profile, id 7, with 12 spins, a three-entry wheel whose first entry has type 5, and
        // a one-step grid.
        TagsManager.saveTags("{\"p\":[{\"id\":7,\"spins\":12,\"wheel\":[{\"type\":5},{\"type\":1,\"amount\":9},"
                + "{\"type\":4,\"amount\":2,\"icon\":\"ic_wheel_display\"}],\"grid\":[{\"img\":0,\"rows\":2,\"cols\":2}]}]}");
        assertTrue(ProfileManager.profileIsSelected());
        assertEquals(12, ProfileManager.getInitialSpins());
        // the unknown wheel action type 5 is left out
        assertPlayableWheel(2);

        // the selected profile is gone from the new tags: another one is selected
        TagsManager.saveTags("{\"p\":[{\"id\":8,\"spins\":15,\"wheel\":[],\"grid\":[]}]}");
        assertEquals(15, ProfileManager.getInitialSpins());
    }
}
