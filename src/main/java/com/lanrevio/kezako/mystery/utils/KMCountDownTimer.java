/*
 * Forwards CountDownTimer ticks and the finish to a listener held only weakly, so a running timer
 * does not keep that listener alive. Once the listener is collected, later callbacks are dropped
 * without notice.
 */
package com.lanrevio.kezako.mystery.utils;

import android.os.CountDownTimer;

import com.lanrevio.kezako.mystery.callback.CountDownTimerListener;

import java.lang.ref.WeakReference;

public class KMCountDownTimer extends CountDownTimer {

	private WeakReference<CountDownTimerListener> mCountDownTimerListenerWeakRef;
	
	public KMCountDownTimer(long millisInFuture, long countDownInterval, CountDownTimerListener countDownTimerListener) {
		super(millisInFuture, countDownInterval);
		
		mCountDownTimerListenerWeakRef = new WeakReference<CountDownTimerListener>(countDownTimerListener);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Both callbacks skip silently when the listener is gone.
		if(mCountDownTimerListenerWeakRef != null && mCountDownTimerListenerWeakRef.get() != null) {
			mCountDownTimerListenerWeakRef.get().onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if(mCountDownTimerListenerWeakRef != null && mCountDownTimerListenerWeakRef.get() != null) {
			mCountDownTimerListenerWeakRef.get().onFinish();
		}
	}

}
