// Stand-in for the AdColony SDK's AdColonyV4VCReward (outcome of a rewarded video).
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

	private final boolean mSuccess;

	AdColonyV4VCReward(boolean success) {
		mSuccess = success;
	}

	public boolean success() {
		return mSuccess;
	}
}
