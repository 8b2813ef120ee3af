// Stand-in for the Twitter Kit (Fabric kit for Twitter sign-in and sharing). It does nothing.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

	public Twitter(TwitterAuthConfig authConfig) {
	}
}
