// Stand-in for Google Play Games' Games entry point. Achievements are kept in memory;
// signOut ends the player's sign-in.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

public final class Games {

	public static final Api<?> API = new Api<Object>("Games.API");

	public static final Achievements Achievements = new Achievements() {

		private final ArrayList<String> mUnlocked = new ArrayList<String>();
		private final Bundle mSteps = new Bundle();

		@Override
		public synchronized void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			if (!mUnlocked.contains(id))
				mUnlocked.add(id);
		}

		@Override
		public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
			checkConnected(client);
			mSteps.putInt(id, mSteps.getInt(id) + numSteps);
		}

		/** The achievements screen's intent; its extras list the unlocked ids and the steps per id. */
		@Override
		public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(mUnlocked))
					.putExtra("steps", new Bundle(mSteps));
		}
	};

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.sSignedIn = false;
	}
}
