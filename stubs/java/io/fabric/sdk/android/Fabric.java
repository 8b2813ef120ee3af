// Stand-in for Fabric (starts the Crashlytics and Twitter kits). It does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Kit... kits) {
	}
}
