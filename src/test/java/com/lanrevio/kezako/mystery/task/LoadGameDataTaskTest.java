/*
 * Robolectric tests for two things: LoadGameDataTask filling KMProvider with locales, images and
 * answers for the game locale, and GameSettingsManager picking a default game locale from the
 * device language. The test class is its own loading listener. load() runs the task and blocks
 * until the finish or error callback sets a flag, and query() reads one column of a provider path
 * into a list. The default java.util.Locale is JVM-wide state, so the tests set it per case and
 * restore en_US afterwards.
 */
package com.lanrevio.kezako.mystery.task;

import android.database.Cursor;
import android.net.Uri;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.HomeTestSupport;
import com.lanrevio.kezako.mystery.callback.LoadingGameDataListener;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.model.error.AppError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** Game data shipped in assets/data, loaded into KMProvider for the game locale. */
@RunWith(RobolectricTestRunner.class)
public class LoadGameDataTaskTest implements LoadingGameDataListener {

    /**
     * Set by the listener callbacks and polled by load(); together they tell success from failure.
     */
    private boolean mFinished;
    private AppError mError;

    @Before
    public void setUp() {
        // commit() writes synchronously, so no game locale saved by an earlier test survives and
        // each load behaves as a first launch.
        AppController.editorApp.clear().commit();
    }

    @Override public void onStartLoadingGameData() { }
    @Override public void onFinishLoadingGameData() { mFinished = true; }
    @Override public void onErrorLoadingGameData(AppError appError) { mError = appError; }

    private void load(boolean isChangeLanguage) throws Exception {
        // Reset so a second load in the same test waits for its own completion instead of the
        // earlier flag; mError needs no reset because the previous load asserted it null.
        mFinished = false;
        new LoadGameDataTask(this, AppController.getInstance(), isChangeLanguage).execute();
        // Stopping on either outcome lets a failed load reach assertNull at once instead of
        // waiting out the poll.
        HomeTestSupport.waitFor(() -> mFinished || mError != null);
        assertNull(mError);
        assertTrue(mFinished);
    }

    private static ArrayList<String> query(String path, String column, String selection, String... args) {
        // Images are read unsorted; every other path is sorted by POSITION, so index 0 is the
        // lowest-positioned row.
        String order = path.equals("/images") ? null : "POSITION ASC";
        ArrayList<String> values = new ArrayList<>();
        // try-with-resources closes the cursor; getColumnIndexOrThrow fails loudly on a wrong
        // column name.
        try (Cursor c = AppController.getInstance().getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + path),
                null, selection, args, order)) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return values;
    }

    @Test
    public void firstLaunchLoadsDeviceLocaleDataAndLanguageChangeReloads() throws Exception {
        java.util.Locale.setDefault(java.util.Locale.US);
        load(false);
        // en_US is a region without its own file: the answers of its base (en_GB, id 3) are loaded
        assertEquals("en_US", GameSettingsManager.getGameLocale().getIso());
        assertEquals(3, GameSettingsManager.getBaseIdGameLocale());
        // The four locales come back in POSITION order, with en_US fourth even though it is the
        // chosen game locale.
        assertEquals(Arrays.asList("fr_FR", "fr_CA", "en_GB", "en_US"), query("/locales", "ISO", null));
        assertEquals(14, query("/images", "_id", null).size());
        ArrayList<String> answers = query("/answers", "CONTENT", null);
        assertEquals(14, answers.size());
        assertEquals("SUN", answers.get(0));

        // the player picks French (Canada): kept by the reload, which replaces the answers
        GameSettingsManager.setGameLocale(new Locale(2, 1, "fr_CA", "Français", "Canada"));
        load(true);
        assertEquals(2, GameSettingsManager.getIdGameLocale());
        // Answers for fr_CA (id 2) together with its base fr_FR (id 1) must add up to the full set
        // of 14, with the French first answer.
        answers = query("/answers", "CONTENT", "LOCALE_ID = ? OR LOCALE_ID = ?", "2", "1");
        assertEquals(14, answers.size());
        assertEquals("SOLEIL", answers.get(0));
        // The unfiltered count is still 14, so the reload replaced the English answers instead of
        // adding to them.
        assertEquals(14, query("/answers", "CONTENT", null).size());
    }

    @Test
    public void defaultGameLocaleFollowsDeviceLanguage() {
        ArrayList<Locale> locales = new ArrayList<>(Arrays.asList(new Locale(1, 0, "fr_FR", "Français", "France"),
                new Locale(2, 1, "fr_CA", "Français", "Canada"), new Locale(3, 0, "en_GB", "English", "United Kingdom")));
        // Each row gives device language, device country and expected game locale: an exact match,
        // a language-only match (en_AU gives en_GB), and no match at all (de_DE falls back to
        // fr_FR).
        String[][] cases = {{"fr", "CA", "fr_CA"}, {"en", "AU", "en_GB"}, {"de", "DE", "fr_FR"}};
        for (String[] c : cases) {
            // Cleared per case so each setDefaultGameLocale call starts without a saved game
            // locale.
            AppController.editorApp.clear().commit();
            java.util.Locale.setDefault(new java.util.Locale(c[0], c[1]));
            GameSettingsManager.setDefaultGameLocale(locales);
            assertEquals(c[2], GameSettingsManager.getGameLocale().getIso());
        }
        // After the de_DE case the game locale is fr_FR, whose base field is 0, yet the expected
        // base id is its own id 1.
        assertEquals(1, GameSettingsManager.getBaseIdGameLocale());
        // Restored because the default locale is JVM-wide and would leak into later tests.
        java.util.Locale.setDefault(java.util.Locale.US);
    }
}
