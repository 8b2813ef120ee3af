/*
 * Renders an action bar with a title, an action icon and spins and coins counters, and forwards
 * taps on the icon and counters to the hosting activity, which must implement
 * ActionBarFragmentListener. The host drives the display through public setters, which need
 * onCreateView to have run because the view fields are assigned there. The add methods parse a
 * counter's current text, add a delta and check the result against the PlayerManager totals.
 * updateProgressionTitle runs a loader that counts found answers for the game locales, and
 * onLoadFinished turns that count into a Level whose numbers fill the title.
 */
package com.lanrevio.kezako.mystery.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.ActionBarFragmentListener;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.model.Level;

import java.lang.ref.WeakReference;

public class ActionBarFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Loader id used both in the activity's LoaderManager and to route callbacks in onCreateLoader
     * and onLoadFinished.
     */
    private static final int LEVEL_LOADER_ID = 1;

    /**
     * Column alias given to the COUNT(*) projection so onLoadFinished can find the result by name.
     */
    private static final String ALIAS_COUNT_ANSWERS_FOUND = "COUNT_ANSWER_FOUND";

    private TextView mTitleTextView;

    private TextView mSpinsCounterTextView;

    private TextView mCoinsCounterTextView;

    // Action
    private ImageButton mActionImageButton;

    /**
     * A weak reference keeps the fragment from holding the activity alive; onClick checks it
     * before each dispatch.
     */
    private WeakReference<ActionBarFragmentListener> mActionBarFragmentListenerWeakRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_action_bar, container, false);

        mTitleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        mActionImageButton = (ImageButton) rootView.findViewById(R.id.ib_action);
        mSpinsCounterTextView = (TextView) rootView.findViewById(R.id.tv_spins_counter);
        mCoinsCounterTextView = (TextView) rootView.findViewById(R.id.tv_coins_counter);

        // The fragment itself handles all three clicks and tells them apart by view id in onClick.
        mActionImageButton.setOnClickListener(this);
        mSpinsCounterTextView.setOnClickListener(this);
        mCoinsCounterTextView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionBarFragmentListener fails here at attach time
            // with a clearer message.
            mActionBarFragmentListenerWeakRef = new WeakReference<>((ActionBarFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ActionBarFragmentListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This overload covers hosts that call the Activity form; when both run, each replaces
            // the reference with the same cast.
            mActionBarFragmentListenerWeakRef = new WeakReference<>((ActionBarFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ActionBarFragmentListener");
        }
    }

    @Override
    public void onClick(View v) {

        // Once the host has been released, taps are ignored.
        if(mActionBarFragmentListenerWeakRef != null && mActionBarFragmentListenerWeakRef.get() != null){

            ActionBarFragmentListener actionBarFragmentListener = mActionBarFragmentListenerWeakRef.get();

            switch (v.getId()) {

                case R.id.ib_action:

                    actionBarFragmentListener.actionIconOnClick();

                    break;

                case R.id.tv_spins_counter:

                    actionBarFragmentListener.spinsCounterOnClick();

                    break;

                case R.id.tv_coins_counter:

                    actionBarFragmentListener.coinsCounterOnClick();

                    break;
            }
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setActionIcon(int iconResourceId) {
        mActionImageButton.setImageResource(iconResourceId);
    }

    /**
     * Below or at the initial spin count, the counter shows a fraction, otherwise the plain
     * number. With an initial count of 10, the value 7 shows "7/10", 10 shows "10/10" and 12 shows
     * "12".
     */
    public void setSpinsCounter(int countSpins) {

        int maxCountSpins = ProfileManager.getInitialSpins();

        if(countSpins > maxCountSpins) {
            mSpinsCounterTextView.setText(String.valueOf(countSpins));
        }
        else {
            mSpinsCounterTextView.setText(String.format("%d/%d", countSpins, maxCountSpins));
        }
    }

    public void addSpinsOfSpinsCounter(int countSpins) {
        String countSpinsStr = mSpinsCounterTextView.getText().toString();
        if(countSpinsStr != null && !countSpinsStr.isEmpty()) {

            // Splitting on "/" works for both display forms, since "7/10" yields "7" first and
            // "12" yields "12" alone.
            String[] counterParts = countSpinsStr.split("/");

            try {
                int spinsInt = Integer.valueOf(counterParts[0]);
                spinsInt += countSpins;

                // A sum above the player's real spin total is dropped and the text stays as it
                // was, so the display never overtakes the stored value.
                if(spinsInt <= PlayerManager.getSpins()) {
                    setSpinsCounter(spinsInt);
                }

            } catch (NumberFormatException e) {
                // Text that is not a number leaves the counter unchanged.
                e.printStackTrace();
            }
        }
    }

    public void setCoinsCounter(int countCoins) {
        // Negative totals are shown as "0".
        if(countCoins <0) {
            mCoinsCounterTextView.setText("0");
        }
        else {
            mCoinsCounterTextView.setText(String.valueOf(countCoins));
        }
    }

    public void addCoinsOfCoinsCounter(int countCoins) {
        String countCoinsStr = mCoinsCounterTextView.getText().toString();
        if(countCoinsStr != null && !countCoinsStr.isEmpty()) {

            try {
                int coinsInt = Integer.valueOf(countCoinsStr);

                coinsInt += countCoins;

                // Unlike spins, an overshoot is clamped. With the text "100", adding 50 and 120
                // stored coins shows 120 rather than 150.
                if(coinsInt <= PlayerManager.getCoins()) {
                    setCoinsCounter(coinsInt);
                }
                else {
                    setCoinsCounter(PlayerManager.getCoins());
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void displaySpinsCounter() {
        // Visibility is only set when it differs. GONE also removes the counter from the layout,
        // not just from view.
        if(mSpinsCounterTextView.getVisibility() != View.VISIBLE) {
            mSpinsCounterTextView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissSpinsCounter() {
        if(mSpinsCounterTextView.getVisibility() != View.GONE) {
            mSpinsCounterTextView.setVisibility(View.GONE);
        }
    }

    public void displayCoinsCounter() {
        if(mCoinsCounterTextView.getVisibility() != View.VISIBLE) {
            mCoinsCounterTextView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissCoinsCounter() {
        if(mCoinsCounterTextView.getVisibility() != View.GONE) {
            mCoinsCounterTextView.setVisibility(View.GONE);
        }
    }

    public void updateProgressionTitle() {
        if(getActivity() != null) {
            // The first call creates the loader; later calls restart it, so onCreateLoader runs
            // again and reads the current locale ids into a fresh query.
            if(getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID) == null) {
                getActivity().getLoaderManager().initLoader(LEVEL_LOADER_ID, null, this);
            }
            else{
                getActivity().getLoaderManager().restartLoader(LEVEL_LOADER_ID, null, this);
            }
        }
    }

    /**
     * The returned values are the counter's right edge and top, relative to its parent view.
     */
    public int getXSpinsCounter() {
        return mSpinsCounterTextView.getRight();
    }

    public int getYSpinsCounter() {
        return mSpinsCounterTextView.getTop();
    }

    public int getXCoinsCounter() {
        return mCoinsCounterTextView.getRight();
    }

    public int getYCoinsCounter() {
        return mCoinsCounterTextView.getTop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri uri;

        switch (id) {

            case LEVEL_LOADER_ID:

                // The query counts answers marked found and joins the progression rows to the
                // answers. It keeps rows in either the current game locale or the base locale.
                uri = Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression");

                // Counts the answers found in the current or base game locale
                return new CursorLoader(getActivity(), uri,
                        new String[]{String.format("COUNT(*) as %s", ALIAS_COUNT_ANSWERS_FOUND)},
                        "FOUND = ? AND AP.ID_ANSWER = A._id AND (LOCALE_ID = ? OR LOCALE_ID = ?)",
                        new String[]{String.valueOf(1), String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
                        null);
            default:
                throw new UnsupportedOperationException(String.format("Unknown loader id: %d", id));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor or an empty result leaves the title unchanged. The loader owns the cursor.
        if(cursor != null) {
            switch (loader.getId()) {

                case LEVEL_LOADER_ID:

                    if(cursor.moveToFirst()) {

                        // Level derives the level number, image number and image count from the
                        // found-answer count, and these fill the title format string.
                        Level level = new Level(cursor.getInt(cursor.getColumnIndex(ALIAS_COUNT_ANSWERS_FOUND)));

                        setTitle(getString(R.string.lbl_level_action_bar, level.getLevelNumber(), level.getImageNumber(), level.getCountImage()));

                    }

                    break;

                default:
                    // Any other loader id is rejected, matching onCreateLoader.
                    throw new UnsupportedOperationException(String.format("Unknown loader id: %d", loader.getId()));
            }
        }
    }

    /**
     * Nothing needs releasing here, because the title holds only text copied out of the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
