package com.lanrevio.kezako.mystery.fragment;

import android.app.Fragment;

/**
 * Base of the app's screens: a platform fragment that names itself.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Readable name of the screen.
     */
    protected abstract String getFragmentName();
}
