/*
 * Notified when the keyboard's enter animation has finished.
 */
package com.lanrevio.kezako.mystery.callback;

public interface KeyboardListener {

    void onKeyboardEnterAnimationFinished();
}
