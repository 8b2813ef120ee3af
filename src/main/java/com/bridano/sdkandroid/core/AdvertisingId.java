package com.bridano.sdkandroid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Executor;

/**
 * Reads the advertising id off the main thread and hands it to the callback on the handler's
 * thread. A null handler means the main thread; a null executor means a new thread.
 */
public class AdvertisingId implements Runnable {

	private final Context mContext;
	private final Handler mHandler;
	private final AdvertisingIdInterface mCallback;

	public AdvertisingId(Context context, Handler handler, Executor executor, AdvertisingIdInterface callback) {
		mContext = context.getApplicationContext();
		mHandler = (handler != null) ? handler : new Handler(Looper.getMainLooper());
		mCallback = callback;

		if (executor != null) {
			executor.execute(this);
		} else {
			new Thread(this, "BridaNoAdvertisingId").start();
		}
	}

	@Override
	public void run() {
		AdvertisingIdClient.Info info = null;
		try {
			info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
		} catch (Exception e) {
			// No Play services or no id: the callback gets null and falls back on its own id.
			Logger.log(false, AdvertisingId.class.getSimpleName(), e.getMessage(), Logger.LOG_STATE.LOG_DEV);
		}

		final AdvertisingIdClient.Info adInfo = info;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.updateAdvertisingId(adInfo);
			}
		});
	}
}
