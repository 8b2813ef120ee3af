package com.lanrevio.kezako.mystery;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.model.SettingItem;
import com.lanrevio.kezako.mystery.utils.AppTrackerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does (stub server, signed out) and waits for Home with its data. */
public class HomeTestSupport {

    public static ActivityController<MainActivity> launch() throws Exception {
        TestServer.start();
        // Static state outlives a test in Robolectric: AppController keeps the preferences of the
        // first test's Application, the activity count and the sign-in stand-in stay as left.
        AppController app = AppController.getInstance();
        AppController.editorApp = (AppController.prefsApp = app.getSharedPreferences("appPrefs", 0)).edit();
        AppController.editorPlayer = (AppController.prefsPlayer = app.getSharedPreferences("playerPrefs", 0)).edit();
        AppController.editorTags = (AppController.prefsTags = app.getSharedPreferences("tagsPrefs", 0)).edit();
        Field count = AppTrackerActivity.class.getDeclaredField("sActiveActivities");
        count.setAccessible(true);
        count.setInt(null, 0);
        GoogleApiClient.sSignedIn = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The initial thread ends by filling the action bar's counters.
        TextView coins = controller.get().findViewById(R.id.tv_coins_counter);
        waitFor(() -> !GameSettingsManager.isFirstLaunch() && !loading() && coins.length() > 0);
        return controller;
    }

    public static boolean loading() {
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Runs the main looper in 20 ms steps while background tasks go on, for up to a minute. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    public static ListView openSettings(MainActivity a) throws Exception {
        a.findViewById(R.id.ib_action).performClick();
        waitFor(() -> a.findViewById(R.id.settings_lv) != null);
        return (ListView) a.findViewById(R.id.settings_lv);
    }

    public static int settingRow(ListView lv, SettingItem.TypeSettingItem type) {
        for (int i = 0; i < lv.getCount(); i++)
            if (((SettingItem) lv.getItemAtPosition(i)).getType() == type) return i;
        return -1;
    }

    public static void clickSetting(ListView lv, SettingItem.TypeSettingItem type) {
        int i = settingRow(lv, type);
        lv.performItemClick(null, i, i);
    }

    public static String settingValue(ListView lv, SettingItem.TypeSettingItem type) {
        int i = settingRow(lv, type);
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.setting_value_tv)).getText().toString();
    }
}
