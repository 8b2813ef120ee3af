// Stand-in for the AdColony SDK's AdColonyV4VCAd (a rewarded video). By default no video is
// available, so show() plays nothing; with the test-only AdColony.testVideoAvailable, show()
// stands for a video watched to its end and rewards it.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd withConfirmationDialog(boolean confirmationDialog) {
		return this;
	}

	public AdColonyV4VCAd withResultsDialog(boolean resultsDialog) {
		return this;
	}

	public void show() {
		if (AdColony.testVideoAvailable)
			AdColony.reward(new AdColonyV4VCReward(true));
	}
}
