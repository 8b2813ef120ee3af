/*
 * Receives taps on the action bar's action icon, spins counter and coins counter.
 */
package com.lanrevio.kezako.mystery.callback;

public interface ActionBarFragmentListener {

    void actionIconOnClick();

    void spinsCounterOnClick();

    void coinsCounterOnClick();
}
