/*
 * Runs MainActivity under Robolectric through Home, its action bar and the Settings list. Each
 * test launches a fresh activity, reads counters and titles from TextViews, and drives Settings
 * rows with the openSettings, settingRow, clickSetting and settingValue helpers of
 * HomeTestSupport. The sound check reads SoundManager's private map by reflection right after a
 * release, so each count covers only what one tap loaded. The signed-out and signed-in tests
 * together show the Settings list growing from 8 to 10 rows only while the games service is
 * connected.
 */
package com.lanrevio.kezako.mystery.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static com.lanrevio.kezako.mystery.HomeTestSupport.*;
import static com.lanrevio.kezako.mystery.model.SettingItem.TypeSettingItem.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home, its action bar and Settings, run through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCountersSignsInAndPlays() throws Exception {
        MainActivity a = launch().get();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof HomeFragment);
        // Below the initial value the spins counter reads spins/initial.
        assertEquals(PlayerManager.getSpins() + "/" + ProfileManager.getInitialSpins(), text(a, R.id.tv_spins_counter));
        assertEquals(String.valueOf(PlayerManager.getCoins()), text(a, R.id.tv_coins_counter));
        // The title is filled in after launch, so it is polled.
        waitFor(() -> "Level 1 - 1/10".equals(text(a, R.id.tv_title)));
        assertEquals("+" + a.getResources().getInteger(R.integer.reward_pic_of_the_day) + " spins", text(a, R.id.tv_reward_pic_of_the_day));

        // Signed out: the sign-in text fades in; its XML onClick signs in and hides it again.
        View google = a.findViewById(R.id.tv_google_connect);
        assertTrue(google.isClickable());
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();
        // Once connected the sign-in text stops being clickable.
        waitFor(() -> a.isGpgsConnected() && !google.isClickable());

        View play = a.findViewById(R.id.ib_play_classic_game);
        play.performClick();
        // Play disables itself and the pic-of-the-day entry at once, before the game replaces
        // Home.
        assertFalse(play.isEnabled());
        assertFalse(a.findViewById(R.id.ll_pic_of_the_day).isEnabled());
        waitFor(() -> a.getFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof ClassicGameFragment);
    }

    @Test
    public void actionBarCountersFormatAndBoundTheirAdds() throws Exception {
        MainActivity a = launch().get();
        ActionBarFragment bar = (ActionBarFragment) a.getFragmentManager().findFragmentById(R.id.fg_action_bar);
        int initial = ProfileManager.getInitialSpins();

        PlayerManager.creditSpins(2);
        // Above the initial value the counter shows only the number, without /initial.
        bar.setSpinsCounter(initial + 2);
        assertEquals(String.valueOf(initial + 2), text(a, R.id.tv_spins_counter));
        bar.setSpinsCounter(initial - 1);
        // From initial - 1, adding 1 reaches initial, and the /initial suffix comes back.
        bar.addSpinsOfSpinsCounter(1);
        assertEquals(initial + "/" + initial, text(a, R.id.tv_spins_counter));
        bar.addSpinsOfSpinsCounter(5); // more than the player has: unchanged
        assertEquals(initial + "/" + initial, text(a, R.id.tv_spins_counter));

        // A negative coin value is shown as 0.
        bar.setCoinsCounter(-4);
        assertEquals("0", text(a, R.id.tv_coins_counter));
        bar.addCoinsOfCoinsCounter(PlayerManager.getCoins() + 50); // clamped to the balance
        assertEquals(String.valueOf(PlayerManager.getCoins()), text(a, R.id.tv_coins_counter));

        // Pic of the day, as the code has it: no screen of its own, only the back icon. Back gives
        // a Home whose Play opens the game.
        ImageButton action = (ImageButton) a.findViewById(R.id.ib_action);
        // The action icon is settings on Home and turns to back once pic of the day is opened.
        assertEquals(R.drawable.ic_settings, shadowOf(action.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.ll_pic_of_the_day).performClick();
        waitFor(() -> shadowOf(action.getDrawable()).getCreatedFromResId() == R.drawable.ic_back);
        a.onBackPressed();
        // Polls until a Play button exists again and is enabled.
        waitFor(() -> a.findViewById(R.id.ib_play_classic_game) != null && a.findViewById(R.id.ib_play_classic_game).isEnabled());
        a.findViewById(R.id.ib_play_classic_game).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof ClassicGameFragment);
    }

    /** Sounds SoundManager has loaded (it loads a sound on its first play) since its last release. */
    private static int loadedSounds() throws Exception {
        // Reads the private map straight from the singleton; its size is the number of loaded
        // sounds.
        Field f = SoundManager.class.getDeclaredField("mSoundPoolMap");
        f.setAccessible(true);
        return ((SparseIntArray) f.get(SoundManager.getInstance())).size();
    }

    @Test
    public void settingsRowsDoTheirJobs() throws Exception {
        MainActivity a = launch().get();
        ListView lv = openSettings(a);
        assertEquals("Settings", text(a, R.id.tv_title));
        assertFalse(a.findViewById(R.id.tv_spins_counter).isShown());
        assertEquals(8, lv.getCount()); // signed out: no achievements, no sign-out
        assertEquals(-1, settingRow(lv, TYPE_ACHIEVEMENT));

        // The click sound loads while sound is on; once off, SoundManager plays nothing.
        SoundManager.getInstance().release();
        // Just after the release, tapping the sound row loads only the click sound before turning
        // sound off, so one sound is loaded.
        clickSetting(lv, TYPE_SOUND);
        assertEquals("Off", settingValue(lv, TYPE_SOUND));
        assertFalse(GameSettingsManager.getSoundEffectsState());
        assertEquals(1, loadedSounds());
        SoundManager.getInstance().release();
        clickSetting(lv, TYPE_NOTIFICATION);
        assertEquals("Off", settingValue(lv, TYPE_NOTIFICATION));
        assertFalse(GameSettingsManager.getNotificationState());
        // After another release with sound off, a row tap loads nothing.
        assertEquals(0, loadedSounds());

        clickSetting(lv, TYPE_RATE_APP);
        // Rate opens the store page of the app's own package.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        com.lanrevio.kezako.mystery.model.Locale gameLocale = GameSettingsManager.getGameLocale();
        AppController.prefsApp.edit().remove("game_locale").commit(); // no game locale yet: mail all the same
        clickSetting(lv, TYPE_CONTACT);
        // The saved locale is put back before anything else reads it.
        GameSettingsManager.setGameLocale(gameLocale);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(a.getString(R.string.contact_mail), mail.getData().getSchemeSpecificPart());
        clickSetting(lv, TYPE_INVITE_APP);
        // Invite is checked only through a log entry under the AppInviteDialog tag.
        assertFalse(ShadowLog.getLogsForTag("AppInviteDialog").isEmpty());

        clickSetting(lv, TYPE_COPYRIGHT);
        Cursor c = a.getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/images"), null, null, null, null);
        assertTrue(c.moveToLast());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(c.getString(c.getColumnIndex("COPYRIGHT"))));
        c.close();

        clickSetting(lv, TYPE_SHOP);
        // The shop row opens the store dialog.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog_store") != null);

        a.findViewById(R.id.ib_action).performClick(); // back icon: the list slides out, then Home
        waitFor(() -> a.getFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof HomeFragment);
        // The counters are shown again once Home is back.
        assertTrue(a.findViewById(R.id.tv_spins_counter).isShown());
    }

    @Test
    public void signedInPlayerGetsAchievementsAndSignOut() throws Exception {
        MainActivity a = launch().get();
        a.findViewById(R.id.tv_google_connect).performClick();
        waitFor(a::isGpgsConnected);
        ListView lv = openSettings(a);
        // Signed in, the list gains the achievements and sign-out rows: 8 plus 2.
        assertEquals(10, lv.getCount());
        clickSetting(lv, TYPE_ACHIEVEMENT);
        // Achievements start another activity for a result.
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        clickSetting(lv, TYPE_GPGS_DISCONNECT);
        assertFalse(a.isGpgsConnected());
        // Signing out removes both rows again.
        assertEquals(8, lv.getCount());
    }
}
