// Stand-in for the Facebook SDK's FacebookSdk (SDK set-up). Initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}

	public static void setApplicationName(String applicationName) {
	}
}
