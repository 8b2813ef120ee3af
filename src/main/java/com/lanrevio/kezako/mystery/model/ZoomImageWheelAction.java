/*
 * Represents a wheel slot of type 3 with fixed colours; the constructor stores its argument as the
 * amount.
 */
package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

public class ZoomImageWheelAction extends WheelAction {
    /**
     * Set separately through setIndexImageToZoom and 0 until then; unlike the inherited fields, it
     * has no SerializedName key.
     */
    private int mIndexImageToZoom;

    public ZoomImageWheelAction(int positionImage) {
        super(positionImage);
        mType = TYPE_ZOOM_WHEEL_ACTION;
    }

    public void setIndexImageToZoom(int indexImageToZoom) {
        this.mIndexImageToZoom = indexImageToZoom;
    }

    public int getIndexImageToZoom() {
        return mIndexImageToZoom;
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#914FBC");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }
}
