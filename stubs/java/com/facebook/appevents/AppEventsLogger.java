// Stand-in for the Facebook SDK's AppEventsLogger (app analytics). Events only go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context) {
		Log.d(TAG, "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "deactivateApp");
	}

	/**
	 * The context is ignored here; the SDK reads the app's Facebook application id from it.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.d(TAG, eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.d(TAG, eventName + " " + parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		Log.d(TAG, eventName + " " + valueToSum + " " + parameters);
	}
}
