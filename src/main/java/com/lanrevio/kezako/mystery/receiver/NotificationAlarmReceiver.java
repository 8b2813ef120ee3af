package com.lanrevio.kezako.mystery.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

/**
 * Posts one reminder once spins are fully regenerated. Scheduling and cancelling must build the
 * same PendingIntent.
 */
public class NotificationAlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * A fixed id, so each post replaces the previous reminder and clearNotification removes it.
     */
    public static final int DEFAULT_ID_NOTIFICATION = 1;

    /**
     * Method to receive the notification alarm fired and make the action (in this case to send a
     * notification to the user to tell him that its spins are fully loaded )
     * @param context Context contains on the receiver
     * @param intent action received
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // check regeneration spins
        PlayerManager.checkSpinsRegeneration();

        // Spins are checked first so the count is current. Below the initial amount, nothing is
        // posted and no new alarm is set here.
        if( PlayerManager.getSpins() >= ProfileManager.getInitialSpins() ) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(AppController.getInstance())
                            .setSmallIcon(R.drawable.ic_notif)
                            .setContentTitle(AppController.getInstance().getString(R.string.ntf_full_spins_title))
                            .setContentText(AppController.getInstance().getString(R.string.ntf_full_spins_desc))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(AppController.getInstance()
                                    .getString(R.string.ntf_full_spins_desc))
                            )
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);

            // Creates an explicit intent for an Activity in your application
            Intent mainIntent = new Intent(AppController.getInstance(), MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and closes activities above it,
            // instead of stacking a new one.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(mainIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent, refreshed on
            // each post.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            // A failure while posting is logged and swallowed, so onReceive does not throw from
            // here.
            try {
                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(DEFAULT_ID_NOTIFICATION, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to set the notification to fire later. If the spins of the user are not fully charged,
     * then an alarm is set in order to inform him in the time.
     */
    public static void setNotificationAlarm() {
        // we get the timestamp of spins full regeneration
        long timestampSpinsRegeneration = PlayerManager.getTimestampFullRegeneration();

        // if no spins regeneration on going or notification are disable then don't set notification alarm
        if( timestampSpinsRegeneration != 0 && GameSettingsManager.getNotificationState() && PlayerManager.getSpins() < ProfileManager.getInitialSpins() ){
            // Only reached while regeneration is ongoing, notifications are on and spins are below
            // the initial amount.
            AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(AppController.getInstance(), NotificationAlarmReceiver.class);
            // Request code 0 and this intent must match cancelNotificationAlarm, or the cancel
            // will not find this alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(AppController.getInstance(), 0, intent, 0);

            // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device. Setting
            // it again replaces any earlier alarm with the same PendingIntent.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timestampSpinsRegeneration, pIntent);
        }
    }

    /**
     * Method to cancel the notification alarm
     */
    public static void cancelNotificationAlarm() {

        // Rebuilds a PendingIntent equal to the scheduled one so AlarmManager can match and remove
        // it.
        AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AppController.getInstance(), NotificationAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(AppController.getInstance(), 0, intent, 0);
        alarmManager.cancel(pIntent);
    }

    /**
     * Clear the notification
     */
    public static void clearNotification(){
        ((NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DEFAULT_ID_NOTIFICATION);
    }
}
