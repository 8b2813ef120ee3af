/*
 * Callback that receives the type of the debug menu entry the user picked.
 */
package com.lanrevio.kezako.mystery.debug.listener;

public interface DebugMenuListener {

    void onMenuItemSelected(int type);
}
