/*
 * Opens DebugActivity over a paused MainActivity, taps its menu rows and buttons, then acts out
 * the return to the game with a result for request code 1 and reads the game's action bar. setUp
 * calls AppShellTest.debugBuild before launching Home and building the debug activity. The tests
 * use the menu rows by position: 0 spins, 1 coins, 2 progression and 3 export. Each open is
 * followed by AppShellTest.settle, and backToGame delivers the result, resumes MainActivity and
 * settles again.
 */
package com.lanrevio.kezako.mystery.debug;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrevio.kezako.mystery.AppShellTest;
import com.lanrevio.kezako.mystery.HomeTestSupport;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.lanrevio.kezako.mystery.AppShellTest.settle;
import static com.lanrevio.kezako.mystery.AppShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug menu opened over the game (request code 1): its screens change spins, coins and
 * progression, and the game shows the changes when the tester comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    private ActivityController<MainActivity> mMain;
    private DebugActivity mDebug;

    @Before
    public void setUp() throws Exception {
        AppShellTest.debugBuild();
        mMain = AppShellTest.launchHome();
        // MainActivity is paused as if the debug activity covered it, so that backToGame can
        // resume it as the platform would.
        mMain.pause();
        mDebug = Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    private void open(int position) throws Exception {
        ListView menu = (ListView) mDebug.findViewById(R.id.lv_debug_menu);
        // The row view may be null here; the position is also passed as the item id.
        menu.performItemClick(null, position, position);
        settle();
    }

    private void click(int id) {
        mDebug.findViewById(id).performClick();
    }

    private void backToGame() throws Exception {
        // A cancelled result with no data is what the game receives when the debug activity
        // closes; the test then expects the counters and title to show the changes.
        shadowOf(mMain.get()).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        mMain.resume();
        settle();
    }

    @Test
    public void spinsAndCoinsScreensCreditAndDebitAndTheGameShowsTheNewCounts() throws Exception {
        int spins = PlayerManager.getSpins();
        open(0);
        assertEquals(String.valueOf(spins), text(mDebug, R.id.tv_debug_value_values));
        click(R.id.bt_debug_plus_100_values);
        click(R.id.bt_debug_minus_1_values);
        // +100 then -1 gives the starting spins plus 99, in PlayerManager and on the debug screen.
        assertEquals(spins + 99, PlayerManager.getSpins());
        assertEquals(String.valueOf(spins + 99), text(mDebug, R.id.tv_debug_value_values));
        // Reset puts spins back to the profile's initial count; the +1 after it is why the game
        // later shows the initial count plus 1.
        click(R.id.bt_debug_init_values);
        assertEquals(ProfileManager.getInitialSpins(), PlayerManager.getSpins());
        click(R.id.bt_debug_plus_1_values);

        // Back (Robolectric's Activity.onBackPressed only finishes; the platform pops the stack).
        mDebug.getFragmentManager().popBackStackImmediate();
        open(1);
        assertEquals("MANAGE COINS", text(mDebug, R.id.tv_debug_title_values));
        // Coins start from 0 here, then +100, +1 and -100 leave exactly 1.
        click(R.id.bt_debug_remove_values);
        assertEquals(0, PlayerManager.getCoins());
        click(R.id.bt_debug_plus_100_values);
        click(R.id.bt_debug_plus_1_values);
        click(R.id.bt_debug_minus_100_values);
        assertEquals(1, PlayerManager.getCoins());
        assertEquals("1", text(mDebug, R.id.tv_debug_value_values));

        backToGame();
        assertEquals(String.valueOf(ProfileManager.getInitialSpins() + 1), text(mMain.get(), R.id.tv_spins_counter));
        assertEquals("1", text(mMain.get(), R.id.tv_coins_counter));
    }

    /** The rows of the ANSWER table in the database at this path, in id order. */
    private static List<String> answers(String path) {
        // Each row becomes its columns as strings joined with '|', and ordering by _id lets two
        // databases be compared row by row with equals.
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT * FROM ANSWER ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) row.append(cursor.getString(i)).append('|');
                rows.add(row.toString());
            }
        } finally {
            // Closed in finally so the database is released even if the query fails.
            db.close();
        }
        return rows;
    }

    @Test
    public void exportCopiesTheDatabaseAndHandsItsPathOn() throws Exception {
        // The export is written to the app's external files directory under the database's own
        // name.
        File copy = new File(mDebug.getExternalFilesDir(null), "kmDatabase.db");
        // Deleting it first means the assertions only pass on a copy written by this export.
        copy.delete(); // the copy that each data load leaves
        open(3);
        Intent edit = shadowOf(mDebug).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent carries the copy as "sqlite:" followed by its absolute path.
        assertEquals("sqlite:" + copy.getAbsolutePath(), edit.getDataString());
        List<String> exported = answers(copy.getPath());
        assertFalse(exported.isEmpty());
        // The copy must hold the same ANSWER rows as the app's own database.
        assertEquals(answers(mDebug.getDatabasePath("kmDatabase.db").getPath()), exported);
    }

    @Test
    public void progressionScreenSetsTheFoundPicturesTheGameCounts() throws Exception {
        open(2);
        Spinner spinner = (Spinner) mDebug.findViewById(R.id.sp_debug_image);
        // The picture list fills after the screen opens, so it waits for at least 12 entries
        // before selecting index 11, the twelfth.
        HomeTestSupport.waitFor(() -> spinner.getCount() >= 12);
        spinner.setSelection(11, false);
        click(R.id.bt_debug_ok);
        // The OK button starts a reload behind a progress dialog; returning to the game before it
        // ends would read the old progression.
        HomeTestSupport.waitFor(() -> !HomeTestSupport.loading());

        backToGame();
        // 12 pictures found: level 2, its third picture of 10.
        assertEquals(mMain.get().getString(R.string.lbl_level_action_bar, 2, 3, 10), text(mMain.get(), R.id.tv_title));

        // backToGame resumed MainActivity, so it is paused again before the second change on the
        // progression screen that is still open.
        mMain.pause();
        click(R.id.bt_debug_init_progression);
        HomeTestSupport.waitFor(() -> !HomeTestSupport.loading());
        backToGame();
        // After the reset the title shows level 1, its first picture of 10.
        assertEquals(mMain.get().getString(R.string.lbl_level_action_bar, 1, 1, 10), text(mMain.get(), R.id.tv_title));
    }
}
