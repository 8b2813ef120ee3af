/*
 * Represents a wheel slot worth a number of spins: the constructor stores the count as the amount
 * with type 2, creditSpins hands that count to PlayerManager, and the colours are fixed.
 */
package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

import com.lanrevio.kezako.mystery.manager.PlayerManager;

public class SpinsWheelAction extends WheelAction {
    public SpinsWheelAction(int spins) {
        super(spins);
        mType = TYPE_SPINS_WHEEL_ACTION;
    }

    public void creditSpins() {
        PlayerManager.creditSpins(mValue);
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#78C871");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }
}
