// Stand-in for the Facebook SDK's AccessToken. There is none until the stand-in login has run.
package com.facebook;

public final class AccessToken {

	private static AccessToken sCurrentAccessToken;

	private final String mToken;

	public AccessToken(String token) {
		mToken = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrentAccessToken;
	}

	/** Set by the stand-in LoginManager when a login succeeds. */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		sCurrentAccessToken = accessToken;
	}
}
