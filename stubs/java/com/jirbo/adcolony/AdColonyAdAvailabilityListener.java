// Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {

	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
