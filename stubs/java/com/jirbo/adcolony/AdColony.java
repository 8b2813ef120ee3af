// Stand-in for the AdColony video ads SDK (2.x). Configuring works, but by default no video is
// ever available: each availability listener is told so (posted on the main looper) for every
// configured zone. Only test code may set testVideoAvailable: the configured zones then report a
// video, and AdColonyV4VCAd.show() rewards it to the V4VC listeners.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

	/** Test-only: when true, the configured zones have a video and showing it is rewarded. */
	public static volatile boolean testVideoAvailable = false;

	private static String[] sZoneIds = new String[0];
	private static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		sZoneIds = zoneIds;
	}

	public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
		final String[] zoneIds = sZoneIds;
		final boolean available = testVideoAvailable;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String zoneId : zoneIds)
					listener.onAdColonyAdAvailabilityChange(available, zoneId);
			}
		});
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		sV4VCListeners.add(listener);
	}

	/** The end of a watched video: each V4VC listener gets the reward, posted on the main looper. */
	static void reward(final AdColonyV4VCReward reward) {
		final List<AdColonyV4VCListener> listeners = new ArrayList<>(sV4VCListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (AdColonyV4VCListener listener : listeners)
					listener.onAdColonyV4VCReward(reward);
			}
		});
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
