package com.lanrevio.kezako.mystery.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Base of the game screens. mScreenWidth is the display width in px, known from onCreate on.
 * mViewHeight is the height of the game's root view, set by the subclass once it is laid out.
 */
public abstract class GameFragment extends BaseFragment {

    protected int mScreenWidth;
    protected int mViewHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        mScreenWidth = size.x;
    }
}
