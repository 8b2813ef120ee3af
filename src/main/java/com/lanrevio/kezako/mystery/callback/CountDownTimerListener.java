package com.lanrevio.kezako.mystery.callback;

/**
 * Callbacks for each tick of a countdown and for its end
 */
public interface CountDownTimerListener {

    void onFinish();

    /**
     * Receives the milliseconds left before onFinish at each tick.
     */
    void onTick(long millisUntilFinished);


}
