/*
 * Watches volume-change broadcasts for the music stream only. A drop from above zero to zero sends
 * the campaign's mute trackers, and a rise from zero sends its unmute trackers. The settings fill
 * each tracker URL's placeholders before Tracker fires them.
 */
package com.bridano.sdkandroid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Sends the mute and unmute trackers when the user turns the music volume down to 0 or back up.
 */
public class VolumeReceiver extends BroadcastReceiver {

	private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
	private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
	private static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";

	private final Campaign mCampaign;
	private final SettingsApp mSetting;

	public VolumeReceiver(Campaign campaign, SettingsApp setting) {
		mCampaign = campaign;
		mSetting = setting;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads -1, which never equals STREAM_MUSIC, so such broadcasts are
		// ignored.
		if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
			return;
		}
		int volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
		int previousVolume = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, -1);

		Campaign.TrackersType type = null;
		// A missing previous value also reads -1, so neither branch matches. For example, 3 to 0
		// sends mute, but 0 with previous -1 sends nothing.
		if (volume == 0 && previousVolume > 0) {
			type = Campaign.TrackersType.AdVideoVolumeMute;
		} else if (volume > 0 && previousVolume == 0) {
			type = Campaign.TrackersType.AdVideoVolumeUnmute;
		}
		if (type != null) {
			new Tracker().sendTracker(context, mSetting.replaceParameters(mCampaign.getTrackerURLFromName(type), mCampaign), VolumeReceiver.class.getSimpleName());
		}
	}
}
