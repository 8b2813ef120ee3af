package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.utils.Typefaces;

/**
 * TextView that applies the typeface at getFontPath(). A null path, or the layout editor, keeps
 * the default typeface.
 */
public abstract class TextViewCustomFont extends TextView {

    public TextViewCustomFont(Context context) {
        super(context);
        init();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The custom font is not loaded in the layout editor
        if (!isInEditMode() && getFontPath() != null) {
            Typeface tf = Typefaces.get(getContext(), getFontPath());
            setTypeface(tf);
        }
    }

    /**
     * Called from the constructor before subclass fields are initialised, so it should return a
     * constant.
     */
    protected abstract String getFontPath();
}
