package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

import com.lanrevio.kezako.mystery.manager.PlayerManager;

public class CoinsWheelAction extends WheelAction {
    /**
     * The amount is the number of coins credited; the type code is fixed here.
     */
    public CoinsWheelAction(int coins) {
        super(coins);
        mType = TYPE_COINS_WHEEL_ACTION;
    }

    public void creditCoins() {
        PlayerManager.creditCoins(mValue);
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#F5C02A");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }
}
