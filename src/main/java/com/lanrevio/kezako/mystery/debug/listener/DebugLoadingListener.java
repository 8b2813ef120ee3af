/*
 * Pair of callbacks to show and then dismiss a loading view.
 */
package com.lanrevio.kezako.mystery.debug.listener;

public interface DebugLoadingListener {

    void onDebugShowLoadingView();

    void onDebugDismissLoadingView();
}
