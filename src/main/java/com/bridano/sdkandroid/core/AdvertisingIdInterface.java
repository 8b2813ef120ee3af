package com.bridano.sdkandroid.core;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingIdInterface {

	/**
	 * @param adInfo the advertising id of the device, or null when it cannot be read
	 */
	void updateAdvertisingId(AdvertisingIdClient.Info adInfo);
}
