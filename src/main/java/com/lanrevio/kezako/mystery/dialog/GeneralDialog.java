/*
 * Builds each of six fixed dialogs from parallel resource tables, each holding one entry per id
 * and read at index id minus one. showGeneralDialog is the entry point; newInstance keeps the id
 * in the arguments so it survives recreation. The host activity must implement
 * GeneralDialogListener, held weakly from onAttach. The window is sized in onStart, after
 * ImmersiveDialog has shown it.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.GeneralDialogListener;

import java.lang.ref.WeakReference;

/**
 * One dialog for the game's questions, told apart by their id: 1 use the place-letter joker, 2 use
 * the remove-letters joker, 3 not enough coins, 4 choose-tile tutorial, 5 rate the app, 6 share to
 * win spins. Each button tells the host the id; the dialog closes first.
 */
public class GeneralDialog extends ImmersiveDialog {

    private static final String KEY_DIALOG_ID = "dialog_id";

    // Per id (index = id - 1): title, content, positive and negative labels (0 = no button), and
    // the integer shown in the content (0 = none).
    private static final int[] TITLES = {R.string.title_dialog_joker_place_letter, R.string.title_dialog_joker_remove_letters, R.string
            .title_dialog_not_enough_coins, R.string.title_dialog_tuto_choose_image, R.string.title_dialog_rate_store, R.string
            .title_dialog_share_no_spins};
    private static final int[] CONTENTS = {R.string.content_dialog_joker_place_letter, R.string.content_dialog_joker_remove_letters, R.string
            .content_dialog_not_enough_coins, R.string.content_dialog_tuto_choose_image, R.string.content_dialog_rate_store, R.string
            .content_dialog_share_no_spins};
    private static final int[] POSITIVES = {R.string.lbl_general_dialog_yes, R.string.lbl_general_dialog_yes, R.string
            .lbl_general_dialog_store, R.string.lbl_ok, R.string.lbl_general_dialog_rate, R.string.lbl_general_dialog_share};
    private static final int[] NEGATIVES = {R.string.lbl_general_dialog_no, R.string.lbl_general_dialog_no, R.string
            .lbl_general_dialog_cancel, 0, R.string.lbl_general_dialog_later, R.string.lbl_general_dialog_no_thanks};
    /**
     * Integer resource ids, not values: the integer is looked up when the view is built and
     * formatted into the content string.
     */
    private static final int[] VALUES = {R.integer.default_price_joker_place_letter, R.integer.default_price_joker_remove_letter, 0, 0, R.integer
            .default_reward_rate_store, R.integer.default_reward_share_no_spins};

    private WeakReference<GeneralDialogListener> mGeneralDialogListenerWeakRef;
    private int mDialogId;

    /**
     * The id goes into the arguments rather than a field, so a dialog recreated by the system gets
     * it back in onCreate.
     */
    public static GeneralDialog newInstance(int dialogId) {
        GeneralDialog generalDialog = new GeneralDialog();
        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_DIALOG_ID, dialogId);
        generalDialog.setArguments(bundle);
        return generalDialog;
    }

    /**
     * Shows the dialog of this id unless one with the same tag is already there. A call after the
     * host saved its state is dropped.
     */
    public static void showGeneralDialog(FragmentManager fragmentManager, int dialogId, String tag) {
        // The tag check keeps repeated calls from stacking the same dialog twice.
        if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
            try {
                newInstance(dialogId).show(fragmentManager, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the window.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        // Needs the arguments from newInstance; a dialog built with the plain constructor has
        // none.
        mDialogId = getArguments().getInt(KEY_DIALOG_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_general, container, false);
        // An id outside 1 to 6 makes the table reads below throw ArrayIndexOutOfBoundsException.
        int index = mDialogId - 1;

        ((TextView) view.findViewById(R.id.tv_title_general_dialog)).setText(TITLES[index]);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_content_general_dialog);
        contentTextView.setMinimumHeight((int) (getResources().getDimension(R.dimen.min_content_general_dialog) + 0.5f));
        if (VALUES[index] != 0) {
            // e.g. id 1 reads default_price_joker_place_letter and formats it into
            // content_dialog_joker_place_letter.
            contentTextView.setText(getString(CONTENTS[index], getResources().getInteger(VALUES[index])));
        } else {
            contentTextView.setText(CONTENTS[index]);
        }

        TextView positiveButton = (TextView) view.findViewById(R.id.bt_general_dialog_positive);
        positiveButton.setText(POSITIVES[index]);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing allowing state loss keeps a tap that comes after the host saved its
                // state from throwing.
                dismissAllowingStateLoss();
                if (checkListener()) {
                    mGeneralDialogListenerWeakRef.get().onPositiveButtonClick(mDialogId);
                }
            }
        });

        TextView negativeButton = (TextView) view.findViewById(R.id.bt_general_dialog_negative);
        // Only id 4, the tutorial, has no negative label, so it shows just the positive button and
        // the close button.
        if (NEGATIVES[index] == 0) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(NEGATIVES[index]);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (checkListener()) {
                        mGeneralDialogListenerWeakRef.get().onNegativeButtonClick(mDialogId);
                    }
                }
            });
        }

        view.findViewById(R.id.ib_close_general_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (checkListener()) {
                    mGeneralDialogListenerWeakRef.get().onCloseButtonClick(mDialogId);
                }
            }
        });
        return view;
    }

    private boolean checkListener() {
        return mGeneralDialogListenerWeakRef != null && mGeneralDialogListenerWeakRef.get() != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement GeneralDialogListener, or attaching fails with the
            // ClassCastException below.
            mGeneralDialogListenerWeakRef = new WeakReference<>((GeneralDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement GeneralDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Covers hosts where only the Activity overload is called; where both run, each sets the
        // same reference.
        super.onAttach(activity);
        try {
            mGeneralDialogListenerWeakRef = new WeakReference<>((GeneralDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement GeneralDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass sets FLAG_NOT_FOCUSABLE on the window; this only adds a transparent
        // background and tap-outside behaviour.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the buttons and the close button end the dialog, each telling the listener the id.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        // The superclass shows the window and copies the immersive flags before it is resized
        // here.
        super.onStart();
        if (getDialog() != null) {
            final DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // 85% of the screen width, capped at max_width_general_dialog.
            int newWidth = (int) (displaymetrics.widthPixels * 0.85f);
            // e.g. a 1080 px wide screen gives 918 px; if max_width_general_dialog is smaller,
            // that dimension is used, rounded to the nearest pixel.
            if (newWidth > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                newWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }
            getDialog().getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
