/*
 * Debug screen that marks the first N answers as found. It loads the answers of the current game
 * locale and its base locale, ordered by position. The screen keeps their ids in a list and fills
 * a spinner with the labels 1 to N, one per answer. The first button deletes every progression
 * row, and that delete's completion inserts one found row for each of the first N answers. A
 * counter of insert completions hides the loading view once all N have finished. The other button
 * deletes every progression row and only hides the loading view. The id list and the spinner
 * labels share the same order: label k means "unlock the first k answers".
 */
package com.lanrevio.kezako.mystery.debug.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.AsyncQueryListener;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.database.NotifyingAsyncQueryHandler;
import com.lanrevio.kezako.mystery.database.model.AnswerDB;
import com.lanrevio.kezako.mystery.database.model.AnswerProgressionDB;
import com.lanrevio.kezako.mystery.debug.listener.DebugLoadingListener;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DebugManageProgressionFragment extends Fragment implements AsyncQueryListener {

    /***********************************
     *  CONSTANTS
     ***********************************/
    // Tokens of the async queries on the answers progression
    private static final int TOKEN_DELETE_PROGRESSION = 2;
    private static final int TOKEN_INSERT_PROGRESSION = 3;
    private static final int TOKEN_DELETE_ALL_PROGRESSION = 4;

    /***********************************
     *  MEMBERS
     ***********************************/
    private Spinner mImageSpinner;
    private ArrayAdapter<String> mImageAdapter;
    /**
     * Host listener held weakly. Every use checks both the reference and its target, since either
     * can be null.
     */
    private WeakReference<DebugLoadingListener> mListenerWeakRef;
    private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;
    /**
     * Answer ids in position order. Index i corresponds to spinner label i+1.
     */
    private ArrayList<AnswerReduce> mAnswerReduceList;
    private List<String> mAnswerPositionList;
    /**
     * Counts insert completions for the current batch. It is reset to 0 before each batch is
     * issued.
     */
    private int mCountInsertComplete = 0;

    /***********************************
     *  OVERRIDE
     ***********************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnswerReduceList = new ArrayList<>();
        mAnswerPositionList = new ArrayList<>();

        // One handler for the fragment's life, reporting every async result back to this fragment.
        mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_fragment_manage_progression, container, false);

        mImageSpinner = (Spinner) view.findViewById(R.id.sp_debug_image);
        // The adapter wraps mAnswerPositionList itself, so clearing and refilling that list and
        // then calling notifyDataSetChanged updates the spinner.
        mImageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mAnswerPositionList);
        mImageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mImageSpinner.setAdapter(mImageAdapter);

        // The loading view stays up until onQueryComplete dismisses it.
        if (null != mListenerWeakRef && null != mListenerWeakRef.get())
            mListenerWeakRef.get().onDebugShowLoadingView();

        // Answers of either locale are selected. Position ordering fixes the order that the id
        // list and the spinner labels follow.
        mNotifyingAsyncQueryHandler.startQuery(1, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), null, String.format("%s = ? OR %s = ?", AnswerDB.LOCALE_ID_COLUMN, AnswerDB.LOCALE_ID_COLUMN),
                new String[]{String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())}, String.format("%s ASC", AnswerDB.POSITION_COLUMN));

        view.findViewById(R.id.bt_debug_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListenerWeakRef && null != mListenerWeakRef.get())
                    mListenerWeakRef.get().onDebugShowLoadingView();
                // No selection is passed, so the whole progression table is targeted. This token
                // makes onDeleteComplete insert the new rows.
                mNotifyingAsyncQueryHandler.startDelete(TOKEN_DELETE_PROGRESSION, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), null, null);
            }
        });

        view.findViewById(R.id.bt_debug_init_progression).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListenerWeakRef && null != mListenerWeakRef.get())
                    mListenerWeakRef.get().onDebugShowLoadingView();
                // Same delete as the OK button, but this token makes the completion only hide the
                // loading view.
                mNotifyingAsyncQueryHandler.startDelete(TOKEN_DELETE_ALL_PROGRESSION, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), null, null);
            }
        });

        return view;
    }

    /**
     * Both overloads store the host. If the host is not a DebugLoadingListener, the cast failure
     * is logged and the reference stays unset, so every loading call is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListenerWeakRef = new WeakReference<>((DebugLoadingListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Older attach callback, handled the same way as the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListenerWeakRef = new WeakReference<>((DebugLoadingListener) activity);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /***********************************
     *  INTERFACE ASYNC QUERY
     ***********************************/
    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        // Nothing To Do
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        // Counts each completion, whatever the insert's outcome.
        mCountInsertComplete++;

        // N is re-read from the spinner's selected label. If the selection changes while inserts
        // are pending, the target changes too.
        int countImageToUnlock = Integer.valueOf((String) mImageSpinner.getSelectedItem());

        // The loading view is hidden only on the completion whose count equals N exactly.
        if (mCountInsertComplete == countImageToUnlock && null != mListenerWeakRef && null != mListenerWeakRef.get())
            mListenerWeakRef.get().onDebugDismissLoadingView();
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        if (token == TOKEN_DELETE_PROGRESSION) {
            // N comes from the chosen label. A label of "3" unlocks the first three answers in
            // position order.
            int countImageToUnlock = Integer.valueOf((String) mImageSpinner.getSelectedItem());
            int imageCurrentLevel = 0;
            int levelSize = 10;
            mCountInsertComplete = 0;

            for (int i = 0; i < countImageToUnlock; i++) {
                ContentValues values = new ContentValues(4);
                // The wrap test uses the level size left by the previous iteration. So at i=20 the
                // image number wraps from 10 to 1 before the size becomes 20. The resulting level
                // and image pairs run from (1,1) to (1,10), then (2,1) to (2,10). At i=20 the pair
                // is (3,1), and at i=40 it is (4,1).
                imageCurrentLevel = imageCurrentLevel >= levelSize ? 1 : imageCurrentLevel + 1;
                int levelCurrent;

                // The first two levels hold 10 images, the next ones 20
                if (i < 20) {
                    levelSize = 10;
                    levelCurrent = (i / levelSize) + 1;
                } else {
                    levelSize = 20;
                    levelCurrent = (i / levelSize) + 2;
                }

                // Index i is always below the list size, because the labels run from 1 to the list
                // size.
                values.put(AnswerProgressionDB.ID_ANSWER_COLUMN, mAnswerReduceList.get(i).answerId);
                // Only the found flag and the two play numbers are written. The game-state column
                // is left unset.
                values.put(AnswerProgressionDB.FOUND_COLUMN, 1);
                values.put(AnswerProgressionDB.NUM_LEVEL_PLAYED_COLUMN, levelCurrent);
                values.put(AnswerProgressionDB.NUM_IMAGE_PLAYED_COLUMN, imageCurrentLevel);

                // All N inserts are issued at once and finish asynchronously. onInsertComplete
                // tracks them.
                mNotifyingAsyncQueryHandler.startInsert(TOKEN_INSERT_PROGRESSION, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), values);
            }
        } else if (token == TOKEN_DELETE_ALL_PROGRESSION && null != mListenerWeakRef && null != mListenerWeakRef.get()) {
            mListenerWeakRef.get().onDebugDismissLoadingView();
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            mAnswerReduceList.clear();
            mAnswerPositionList.clear();
            while (cursor.moveToNext()) {
                // Throws if the cursor lacks the _ID column. Only the id of each answer is kept.
                AnswerReduce answerReduce = new AnswerReduce(cursor.getInt(cursor.getColumnIndexOrThrow(AnswerDB.ID_COLUMN)));
                mAnswerReduceList.add(answerReduce);
            }

            // One label per answer, counting from 1. For example, three answers give "1", "2" and
            // "3".
            int index = 1;
            for (AnswerReduce answerReduce : mAnswerReduceList) {
                mAnswerPositionList.add(String.valueOf(index));
                index++;
            }

            // The cursor is closed after reading. The spinner is then told that its backing list
            // changed in place.
            cursor.close();
            mImageAdapter.notifyDataSetChanged();
            if (null != mListenerWeakRef && null != mListenerWeakRef.get())
                mListenerWeakRef.get().onDebugDismissLoadingView();
        }
    }

    /***********************************
     *  INNER CLASS
     ***********************************/

    private class AnswerReduce {
        /**
         * Only the answer id is kept, and getAnswerId returns that same id.
         */
        int answerId;

        /**
         * Wraps one answer id taken from the query cursor.
         */
        public AnswerReduce(int id) {
            this.answerId = id;
        }

        public int getAnswerId() {
            return answerId;
        }
    }

}
