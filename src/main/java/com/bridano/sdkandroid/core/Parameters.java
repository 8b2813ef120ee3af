/*
 * Keeps one lazily built shared instance whose game id, verbose-log flag and game callback stay
 * set for the whole process. Other code reads them through getInstance(); for example, Tracker
 * passes isVerboseTag() to each log call.
 */
package com.bridano.sdkandroid.core;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * Process-wide settings given by the game, kept across the managers that each init builds.
 */
public class Parameters {

	private static Parameters instance = null;

	private String gameId;
	private boolean verboseTag = false;
	private BridaNoCallBack bridaNoCallBack;

	/**
	 * Synchronized so that two threads calling at once cannot each build their own instance.
	 */
	public static synchronized Parameters getInstance() {
		if (instance == null) {
			instance = new Parameters();
		}
		return instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean isVerboseTag() {
		return verboseTag;
	}

	public void setVerboseTag(boolean verboseTag) {
		this.verboseTag = verboseTag;
	}

	public BridaNoCallBack getBridaNoCallBack() {
		return bridaNoCallBack;
	}

	public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {
		this.bridaNoCallBack = bridaNoCallBack;
	}
}
