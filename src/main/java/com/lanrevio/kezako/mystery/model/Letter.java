/*
 * Holds one character of an answer as Gson-keyed data: the letter itself, whether it is fixed, its
 * keyboard position and whether the add-letter joker revealed it.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.utils.StringUtils;

public class Letter {
    @SerializedName("l")
    protected String mLetter;
    @SerializedName("f")
    protected boolean mIsFixedLetter;

    @SerializedName("p")
    protected int mPositionInKeyboard;

    @SerializedName("j")
    protected boolean mIsDisplayedWithJokerAddLetter;

    /**
     * Punctuation is marked fixed at construction; other letters start unfixed, at keyboard
     * position 0 and not shown by the joker.
     */
    public Letter(char c) {
        this.mLetter = String.valueOf(c);
        if (StringUtils.isPunctuation(mLetter)) {
            mIsFixedLetter = true;
        }
    }

    public void setPositionInKeyboard(int position) {
        mPositionInKeyboard = position;
    }

    public void setDisplayedWithJokerAddLetter() {
        mIsDisplayedWithJokerAddLetter = true;
    }

    public String getLetter() {
        return mLetter;
    }

    public boolean isFixedLetter() {
        return mIsFixedLetter;
    }

    public boolean isDisplayedWithJokerAddLetter() {
        return mIsDisplayedWithJokerAddLetter;
    }
}
