package com.lanrevio.kezako.mystery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for USER_PRESENT. When the user unlocks the screen it re-broadcasts
 * SCREEN_UNLOCK_RECEIVER, which the resumed AppTrackerActivity listens for to count the app as
 * entered again.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public static final String SCREEN_UNLOCK_RECEIVER = "com.lanrevio.kezako.mystery.SCREEN_UNLOCK_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(SCREEN_UNLOCK_RECEIVER));
        }
    }
}
