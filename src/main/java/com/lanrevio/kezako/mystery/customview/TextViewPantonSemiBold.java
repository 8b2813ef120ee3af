/*
 * TextView drawn in the Panton SemiBold typeface, whose asset path TextViewCustomFont reads during
 * construction.
 */
package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewPantonSemiBold extends TextViewCustomFont {

    /**
     * A constant, so it is already set when the superclass constructor calls getFontPath.
     */
    private static final String PATH_FONT = "font/Panton-SemiBold.otf";

    public TextViewPantonSemiBold(Context context) {
        super(context);
    }

    public TextViewPantonSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPantonSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }
}
