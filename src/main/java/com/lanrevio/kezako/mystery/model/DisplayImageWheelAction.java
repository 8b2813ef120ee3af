package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

public class DisplayImageWheelAction extends WheelAction {
    /** Tiles revealed by the last spin, null when none could be revealed */
    private int[] mIndexImageToDisplay;

    /**
     * The amount is the number of tiles to reveal; the type code is fixed here.
     */
    public DisplayImageWheelAction(int amount) {
        super(amount);
        mType = TYPE_DISPLAY_IMAGE_WHEEL_ACTION;
    }

    public void setIndexImageToDisplay(int[] indexImageToDisplay) {
        this.mIndexImageToDisplay = indexImageToDisplay;
    }

    /**
     * @return the tiles to reveal, null when no tile could be revealed
     */
    public int[] getIndexImageToDisplay() {
        return mIndexImageToDisplay;
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#3FA9E0");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }
}
