/*
 * Button whose font comes from the asset at PATH_FONT, loaded through ButtonCustomFont.
 */
package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonPantonSemiBold extends ButtonCustomFont {

    /**
     * Static, so it is already set when the base constructor calls getFontPath.
     */
    private static final String PATH_FONT = "font/Panton-SemiBold.otf";

    public ButtonPantonSemiBold(Context context) {
        super(context);
    }

    public ButtonPantonSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPantonSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }
}
