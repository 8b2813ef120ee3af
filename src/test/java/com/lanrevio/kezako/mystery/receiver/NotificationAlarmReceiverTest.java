/*
 * Robolectric tests of the spin-regeneration alarm. The tests expect that leaving the app while
 * spins are short (the last activity stopped, or a pause while the screen is off) schedules an
 * alarm at the full-regeneration time. Firing it posts notification 1, which opens MainActivity,
 * and entering the app cancels the alarm and clears notifications. No alarm is expected while
 * spins are full or notifications are off. Unlocking the screen counts as entering. Both tests
 * observe the app's alarm and notification services through Robolectric shadows.
 */
package com.lanrevio.kezako.mystery.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;


import static com.lanrevio.kezako.mystery.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    /**
     * Shadows of the current application's system services, fetched again in setUp so each test
     * watches its own services.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Context app = AppController.getInstance();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void leavingWhileSpinsRegenerateSetsAlarmThatNotifiesAndEnteringCancelsIt() throws Exception {
        ActivityController<MainActivity> c = launch();
        // Taking two spins starts regeneration, so the full-regeneration timestamp lies ahead of
        // now, which the next assertion requires.
        PlayerManager.debitSpins(2);
        long full = PlayerManager.getTimestampFullRegeneration();
        assertTrue(full > System.currentTimeMillis());

        c.pause().stop(); // last activity stopped: the app is left
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must fire exactly at the full-regeneration timestamp, not at some interval
        // before or after it.
        assertEquals(full, alarm.getTriggerAtMs());

        PlayerManager.creditSpins(2); // the spins are full when the alarm fires
        // Sending the operation delivers what the alarm would deliver at its trigger time; waitFor
        // polls because the notification may be posted later on the looper.
        alarm.operation.send();
        waitFor(() -> notifications.getNotification(1) != null);
        // Only the last saved intent, the one that ends up on top, must open MainActivity; earlier
        // intents in the array are not checked.
        Intent[] opened = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());

        c.start().resume(); // entering the app cancels the alarm and clears the notification
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmOnlyWhenNeededAndScreenUnlockEntersTheApp() throws Exception {
        ActivityController<MainActivity> c = launch();
        NotificationAlarmReceiver.setNotificationAlarm(); // spins full: no alarm
        assertNull(alarms.peekNextScheduledAlarm());
        PlayerManager.debitSpins(1);
        GameSettingsManager.changeNotificationState(); // off: no alarm
        NotificationAlarmReceiver.setNotificationAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        // The second toggle turns notifications back on, so the pause below is allowed to set an
        // alarm.
        GameSettingsManager.changeNotificationState();

        new NotificationAlarmReceiver().onReceive(AppController.getInstance(), new Intent()); // not full yet: nothing shown
        assertEquals(0, notifications.size());

        // Screen turned off while playing: the app counts as left, the alarm is set.
        shadowOf((PowerManager) AppController.getInstance().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Only pause, not stop: with the screen non-interactive, a pause alone must count as
        // leaving.
        c.pause();
        assertNotNull(alarms.peekNextScheduledAlarm());
        c.resume(); // shown again behind the lock screen: not entered yet
        assertNotNull(alarms.peekNextScheduledAlarm());
        AppController.getInstance().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)); // unlocked
        // The broadcast can be delivered after sendBroadcast returns, so the test polls until the
        // alarm is gone.
        waitFor(() -> alarms.peekNextScheduledAlarm() == null);
    }
}
