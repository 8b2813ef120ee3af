package com.bridano.sdkandroid.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Background refresh ("mise à jour") of the campaigns: every REFRESH_DELAY_MS the current manager
 * fetches its campaigns again, unless paused (while an ad plays or the game is stopped).
 */
public class MajThread implements Runnable {

	static final long REFRESH_DELAY_MS = 15 * 60 * 1000;

	private static MajThread instance = null;

	private boolean paused = false;

	public static synchronized MajThread getInstance() {
		if (instance == null) {
			instance = new MajThread();
			Thread thread = new Thread(instance, "BridaNoMajThread");
			thread.setDaemon(true);
			thread.start();
		}
		return instance;
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	@Override
	public void run() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		while (true) {
			try {
				Thread.sleep(REFRESH_DELAY_MS);
				synchronized (this) {
					while (paused) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				return;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (BridaNoManagerBase.getInstance() != null) {
						BridaNoManagerBase.getInstance().majCampaigns();
					}
				}
			});
		}
	}
}
