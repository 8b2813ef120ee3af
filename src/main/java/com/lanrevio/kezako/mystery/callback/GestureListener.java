/*
 * Detects horizontal flings and forwards touch-down events on the wheel. onFling accepts a swipe
 * in either direction when the vertical drift is at most 250 px and the horizontal travel and
 * speed clear their thresholds, and it only reports the result. onDown notifies the callback
 * through a weak reference, so this listener does not keep the callback alive.
 */
package com.lanrevio.kezako.mystery.callback;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MIN_DISTANCE = 10;

    private WeakReference<GestureWheelCallback> mGestureCallbackWeakRef;

    public GestureListener(GestureWheelCallback gestureWheelCallback) {
        super();
        mGestureCallbackWeakRef = new WeakReference<>(gestureWheelCallback);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        float diffY;
        try {
            diffY = e1.getY() - e2.getY();
            if (Math.abs(diffY) > SWIPE_MAX_OFF_PATH){
                return false;
            }
            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                // E.g. with a start x of 300 and an end x of 100, the travel is 200 > 10, and a
                // velocityX of -800 has magnitude 800 > 200, so the fling is consumed.
                result = true;
            }  // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (mGestureCallbackWeakRef != null && mGestureCallbackWeakRef.get() != null)
            mGestureCallbackWeakRef.get().onTouchDownWheel();
        return super.onDown(e);
    }
}
