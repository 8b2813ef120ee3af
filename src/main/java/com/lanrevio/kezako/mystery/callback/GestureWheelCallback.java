/*
 * Notified when a touch goes down on the wheel.
 */
package com.lanrevio.kezako.mystery.callback;

public interface GestureWheelCallback {

    void onTouchDownWheel();
}
