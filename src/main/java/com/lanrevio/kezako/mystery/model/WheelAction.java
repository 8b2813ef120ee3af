/*
 * Base for the slots of the spin wheel: each has an amount, a numeric type and an icon name, all
 * mapped by Gson. Subclasses supply the colours and set the type in their constructors.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;

public abstract class WheelAction {
    public static final int TYPE_COINS_WHEEL_ACTION = 1;
    public static final int TYPE_SPINS_WHEEL_ACTION = 2;
    public static final int TYPE_ZOOM_WHEEL_ACTION = 3;
    public static final int TYPE_DISPLAY_IMAGE_WHEEL_ACTION = 4;
    public static final int TYPE_CHOOSE_IMAGE_WHEEL_ACTION = 6;

    @SerializedName("amount")
    protected int mValue;
    @SerializedName("type")
    protected int mType;
    @SerializedName("icon")
    protected String mIconStr;

    public WheelAction(int amount) {
        this.mValue = amount;
    }

    /**
     * Leaves the amount at 0, the type at 0 and the icon null until they are filled in.
     */
    public WheelAction() {
        this.mValue = 0;
    }

    public int getValue() {
        return mValue;
    }

    public String getIconStr() {
        return mIconStr;
    }

    public abstract int getBackgroundColor();

    public abstract int getTextValueColor();
}
