// Stand-in for the AdColony video ads SDK (2.x). Configuring works, but no video is ever
// available: each availability listener is told so (posted on the main looper) for every
// configured zone.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

	private static String[] sZoneIds = new String[0];

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		sZoneIds = zoneIds;
	}

	public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
		final String[] zoneIds = sZoneIds;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String zoneId : zoneIds)
					listener.onAdColonyAdAvailabilityChange(false, zoneId);
			}
		});
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
