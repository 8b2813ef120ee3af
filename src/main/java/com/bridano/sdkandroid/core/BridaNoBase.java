package com.bridano.sdkandroid.core;

import android.app.Activity;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * Public face of the SDK: what a game calls, and the keys and codes of the data it gets back.
 */
public abstract class BridaNoBase {

	/**
	 * Keys of the data handed to the game when a view ends.
	 */
	public enum VCData {
		VC_DATA_STATUS_CODE,
		VC_DATA_PLACEMENT_CODE,
		VC_DATA_CAMPAIGN_CODE,
		VC_DATA_REWARD_NAME,
		VC_DATA_REWARD_AMOUNT
	}

	/**
	 * How a view ended; the name of the constant is the value stored under VC_DATA_STATUS_CODE.
	 * Only SUCCESS earns the reward.
	 */
	public enum VCStatusCode {
		VC_STATUS_CODE_SUCCESS,
		VC_STATUS_CODE_CANCEL,
		VC_STATUS_CODE_ERROR
	}

	public abstract void init(Activity activity, String gameId);

	public abstract void init(Activity activity, String gameId, BridaNoCallBack bridaNoCallBack);

	public abstract void playAdForPlacement(Activity activity, String placementCode, int blocking);

	public abstract void setVerboseTag(boolean verboseLog);

	public abstract void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack);

	public abstract boolean videoIsAvailableForPlacement(String placementCode);
}
