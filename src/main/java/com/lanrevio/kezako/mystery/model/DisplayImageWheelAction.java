package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

public class DisplayImageWheelAction extends WheelAction {
    /** Index of the tile revealed by the last spin, -1 when none could be revealed */
    private int mIndexImageToDisplay = -1;

    /**
     * The amount is the number of tiles to reveal; the type code is fixed here.
     */
    public DisplayImageWheelAction(int amount) {
        super(amount);
        mType = TYPE_DISPLAY_IMAGE_WHEEL_ACTION;
    }

    public void setIndexImageToDisplay(int indexImageToDisplay) {
        this.mIndexImageToDisplay = indexImageToDisplay;
    }

    /**
     * @return the tiles to reveal, null when no tile could be revealed
     */
    public int[] getIndexImageToDisplay() {
        return mIndexImageToDisplay < 0 ? null : new int[]{mIndexImageToDisplay};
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
