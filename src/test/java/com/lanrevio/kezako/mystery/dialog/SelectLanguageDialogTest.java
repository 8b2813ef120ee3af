/*
 * Opens Settings from Home, taps the locale row and drives the language and region spinners of
 * SelectLanguageDialog, then confirms. It checks that the chosen region becomes the game locale,
 * that the settings row shows it, and that the reloaded answers, read through the content
 * provider, belong to that region or its base language. The spinner property is set before and
 * cleared after each test so that spinners report only laid-out selections within this test.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.DialogFragment;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.model.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanrevio.kezako.mystery.HomeTestSupport.*;
import static com.lanrevio.kezako.mystery.model.SettingItem.TypeSettingItem.TYPE_LOCALE;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageDialogTest {

    // Robolectric otherwise reports Spinner.setSelection at once, inside onCreateView, where the
    // platform reports only the laid-out selection.
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restoreSpinners() {
        // Cleared so that later tests in the same JVM get Robolectric's default spinner behaviour
        // again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static View open(MainActivity a, ListView settings) throws Exception {
        clickSetting(settings, TYPE_LOCALE);
        // The fragment is found before its view exists, so the wait checks both.
        waitFor(() -> dialog(a) != null && dialog(a).getView() != null);
        return dialog(a).getView();
    }

    private static DialogFragment dialog(MainActivity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(SelectLanguageDialog.TAG_SELECT_LANGUAGE_DIALOG);
    }

    @Test
    public void choosingAnotherLanguageStoresItAndReloadsItsData() throws Exception {
        MainActivity a = launch().get();
        ListView settings = openSettings(a);

        View v = open(a, settings);
        Spinner language = (Spinner) v.findViewById(R.id.sp_language);
        Spinner regions = (Spinner) v.findViewById(R.id.sp_region);
        // The game locale is preselected.
        assertEquals(GameSettingsManager.getBaseIdGameLocale(), ((Locale) language.getSelectedItem()).getId());
        assertEquals(GameSettingsManager.getIdGameLocale(), ((Locale) regions.getSelectedItem()).getId());
        // Picks position 1 when 0 is selected and 0 otherwise, so a different language is always
        // chosen as long as there are at least two.
        language.setSelection(language.getSelectedItemPosition() == 0 ? 1 : 0);
        Locale base = (Locale) language.getSelectedItem();
        // Another language lists its regions first and itself last, and selects its first region.
        waitFor(() -> ((Locale) regions.getSelectedItem()).getIdBase() == base.getId());
        // The last region entry is the base language itself.
        assertEquals(base.getId(), ((Locale) regions.getItemAtPosition(regions.getCount() - 1)).getId());
        Locale chosen = (Locale) regions.getSelectedItem();
        v.findViewById(R.id.bt_positive).performClick();
        assertEquals(chosen.getId(), GameSettingsManager.getIdGameLocale());
        // The settings row shows the chosen region's display language right after confirming.
        assertEquals(chosen.getDisplayLanugage(), settingValue(settings, TYPE_LOCALE));

        // The game data is reloaded for the new locale: every answer is of it or of its base.
        waitFor(() -> !loading());
        // Only the LOCALE_ID column is read, and only after the reload's progress dialog is gone.
        Cursor c = a.getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), new String[]{"LOCALE_ID"}, null, null, null);
        assertTrue(c.getCount() > 0);
        while (c.moveToNext()) assertTrue(c.getInt(0) == chosen.getId() || c.getInt(0) == base.getId());
        c.close();
    }
}
