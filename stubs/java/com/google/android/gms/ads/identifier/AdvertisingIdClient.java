// Stand-in for Google Play services' AdvertisingIdClient. It answers as a device without Google
// Play services does: the lookup throws GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException {
		throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
	}

	public static final class Info {
		private final String mId;

		public Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
