// Stand-in for the AdColony SDK's AdColonyV4VCAd (a rewarded video). No video is ever
// available, so show() plays nothing.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd withConfirmationDialog(boolean confirmationDialog) {
		return this;
	}

	public AdColonyV4VCAd withResultsDialog(boolean resultsDialog) {
		return this;
	}

	public void show() {
	}
}
