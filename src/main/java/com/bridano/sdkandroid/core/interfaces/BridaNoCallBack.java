package com.bridano.sdkandroid.core.interfaces;

import com.bridano.sdkandroid.core.BridaNoBase;

import java.util.HashMap;

/**
 * What the game hears from the SDK.
 */
public interface BridaNoCallBack {

	/**
	 * A view has ended; the status code under VC_DATA_STATUS_CODE tells whether it earns the reward.
	 */
	void bridaNoDidValidateView(HashMap<BridaNoBase.VCData, String> data);

	/**
	 * The campaign list or the files of a campaign changed, so availability may have changed.
	 */
	void bridaNoCampaignsUpdate();

	/**
	 * The player is about to open.
	 */
	void bridaNoViewWillAppear();

	/**
	 * The player has closed, with the same data as bridaNoDidValidateView.
	 */
	void bridaNoViewDidDisappearWithViewInformation(HashMap<BridaNoBase.VCData, String> data);
}
