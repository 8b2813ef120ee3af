/*
 * Robolectric tests of MainActivity's shell, plus helpers that the other tests share. settle
 * advances the main looper, launchHome starts the app and settles, shown and text read fragments
 * and views, and assertCounters compares the header with PlayerManager. Each test launches Home
 * first, then drives clicks, lifecycle moves, sensor events or sign-in calls. It settles after
 * each step so asynchronous work is done before it asserts.
 */
package com.lanrevio.kezako.mystery;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.debug.DebugActivity;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app shell through MainActivity: first launch, relaunch, navigation, rotation, the shake
 * entry to the debug menu and the Play Games sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /** Lets animations (the longest is 375 ms), loaders and posted callbacks finish. */
    public static void settle() throws Exception {
        // Twenty rounds advance the main looper by 2 s of fake time in all, well past the longest
        // animation; the 10 ms real sleeps give background threads time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the app as a user does and waits for Home with its data (HomeTestSupport), then settles. */
    public static ActivityController<MainActivity> launchHome() throws Exception {
        ActivityController<MainActivity> controller = HomeTestSupport.launch();
        settle();
        return controller;
    }

    public static boolean shown(Activity activity, String tag) {
        // A fragment that is added but hidden counts as not shown, since isVisible is required as
        // well.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    public static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name one.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void assertCounters(MainActivity activity) {
        // The spins counter reads "<spins>/<initial spins>"; for example, 4 spins of 10 shows
        // "4/10".
        assertEquals(PlayerManager.getSpins() + "/" + ProfileManager.getInitialSpins(), text(activity, R.id.tv_spins_counter));
        assertEquals(String.valueOf(PlayerManager.getCoins()), text(activity, R.id.tv_coins_counter));
    }

    private static int countImages() {
        // Counts every row of the images table through the content provider; try-with-resources
        // closes the cursor.
        try (Cursor cursor = AppController.getInstance().getContentResolver().query(
                Uri.parse(KMContract.BASE_CONTENT_URI + "/images"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void firstLaunchLoadsDataAndShowsHomeThenRelaunchSkipsTheLoad() throws Exception {
        ActivityController<MainActivity> controller = launchHome();
        // The first launch shows a progress dialog while the data loads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        MainActivity activity = controller.get();
        assertTrue(countImages() >= 12);
        assertFalse(TagsManager.getTags().isEmpty());
        assertTrue(ProfileManager.profileIsSelected());
        assertTrue(shown(activity, "fragment_home"));
        assertCounters(activity);
        // The title is the level label filled with the arguments 1, 1 and 10.
        assertEquals(activity.getString(R.string.lbl_level_action_bar, 1, 1, 10), text(activity, R.id.tv_title));

        // A relaunch finds the data up to date: emptied tables stay empty.
        controller.pause().stop().destroy();
        // Deleting through the "/all" uri empties the tables; if the relaunch loaded the data
        // again, countImages would not be 0.
        AppController.getInstance().getContentResolver().delete(Uri.parse(KMContract.BASE_CONTENT_URI + "/all"), null, null);
        MainActivity relaunched = launchHome().get();
        assertEquals(0, countImages());
        assertTrue(shown(relaunched, "fragment_home"));
        assertCounters(relaunched);
    }

    @Test
    public void navigationBetweenHomeGameAndSettingsSurvivesRotation() throws Exception {
        ActivityController<MainActivity> controller = launchHome();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.ib_play_classic_game).performClick();
        settle();
        assertTrue(shown(activity, "fragment_classic_game"));

        activity.onBackPressed();
        settle();
        assertTrue(shown(activity, "fragment_home"));
        assertCounters(activity);

        activity.findViewById(R.id.ib_action).performClick();
        settle();
        assertTrue(shown(activity, "fragment_settings"));
        // Settings hides the spins counter, and Home shows it again.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_spins_counter).getVisibility());

        // Recreation stands for rotation; the activity instance changes, so it is fetched again.
        controller.recreate();
        settle();
        activity = controller.get();
        assertTrue(shown(activity, "fragment_settings"));
        assertEquals(activity.getString(R.string.settings_parameters), text(activity, R.id.tv_title));

        // The same action button leads from settings back to Home.
        activity.findViewById(R.id.ib_action).performClick();
        settle();
        assertTrue(shown(activity, "fragment_home"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_spins_counter).getVisibility());
    }

    /** Marks the application debuggable, as a debug build is; MainActivity reads it when created. */
    public static void debugBuild() {
        // Must run before the activity is created; it changes the app's shared ApplicationInfo for
        // the rest of the test.
        AppController.getInstance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private static void shake(MainActivity activity, float x, float y, float z) {
        SensorManager sensorManager = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers one accelerometer reading to each registered listener, as a real sensor change
        // would.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{x, y, z}).build());
    }

    @Test
    public void shakeOpensTheDebugMenuOnlyInADebugBuild() throws Exception {
        // The accelerometer is added before launch, so getDefaultSensor returns it when the
        // activity registers.
        shadowOf(AppController.getInstance().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> release = launchHome();
        shake(release.get(), 30f, 30f, 30f);
        // peek leaves the queue untouched; null means the release build ignored even a strong
        // shake.
        assertEquals(null, shadowOf(release.get()).peekNextStartedActivityForResult());
        release.pause().stop().destroy();

        debugBuild();
        MainActivity activity = launchHome().get();
        // A resting device (1 g) does nothing; a shake opens the debug menu.
        shake(activity, 0f, 0f, SensorManager.GRAVITY_EARTH);
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
        // (30, 30, 30) has a magnitude of about 52 m/s², roughly 5.3 g, far above rest.
        shake(activity, 30f, 30f, 30f);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(DebugActivity.class.getName(), started.intent.getComponent().getClassName());
        // Started for result with the debug request code.
        assertEquals(BaseActivity.RC_DEBUG_ACTIVITY, started.requestCode);
    }

    @Test
    public void signInOnlyOnClickThenConnectsAtEachStartUntilSignOut() throws Exception {
        ActivityController<MainActivity> controller = launchHome();
        MainActivity activity = controller.get();
        View button = activity.findViewById(R.id.tv_google_connect);
        // The failed connection of the start shows the button without starting the sign-in.
        assertTrue(button.isClickable());
        assertFalse(activity.isGpgsConnected());

        // Calls the click handler directly; settle lets the connection callback arrive.
        activity.googleSignInOnClick(button);
        settle();
        assertTrue(activity.isGpgsConnected());
        assertFalse(button.isClickable());

        // Stopped, the client disconnects; started again, it connects without the button.
        controller.pause().stop();
        // Stopping the activity disconnects the client.
        assertFalse(activity.isGpgsConnected());
        controller.restart().resume();
        settle();
        assertTrue(activity.isGpgsConnected());
        assertFalse(button.isClickable());

        activity.onItemLogoutGpgsClicked();
        settle();
        assertFalse(activity.isGpgsConnected());
        // After sign-out the button is offered again.
        assertTrue(button.isClickable());
    }
}
