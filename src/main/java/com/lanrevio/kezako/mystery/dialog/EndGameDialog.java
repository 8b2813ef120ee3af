/*
 * End-of-game dialog with a single OK action: the OK button and the back key both dismiss it and
 * then call onClickOkEndGameDialog on the host. onAttach enforces that the host implements
 * EndGameDialogListener. The host is held weakly, so each notification first passes checkListener.
 * onCreateDialog makes the window transparent and blocks cancel on outside touch, and onStart sets
 * the window width from the screen size each time the dialog starts.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.EndGameDialogListener;

import java.lang.ref.WeakReference;

public class EndGameDialog extends ImmersiveDialog {

    private WeakReference<EndGameDialogListener> mEndGameDialogListenerWeakRef;

    public static final String TAG_END_GAME_DIALOG = "dialog_end_game";
    /**
     * Takes no arguments, so nothing has to be restored from a bundle.
     */
    public static EndGameDialog newInstance() {
        return new EndGameDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass callback runs first; this dialog then returns its own inflated layout.
        super.onCreateView(inflater,container,savedInstanceState);
        final View inflateView = inflater.inflate(R.layout.dialog_end_game, container, false);

        //set adaptative heigth size
        View textViewContent = inflateView.findViewById(R.id.tv_content_end_game_dialog);
        // Adding 0.5 before the cast rounds the pixel size to the nearest integer: 120.4 gives 120
        // and 120.6 gives 121.
        textViewContent.setMinimumHeight((int) (getResources().getDimension(R.dimen.min_content_general_dialog) + 0.5f));

        //Ok button
        inflateView.findViewById(R.id.bt_end_game_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dismiss dialog
                EndGameDialog.this.dismissAllowingStateLoss();
                //notify listener
                if(checkListener()){
                    // Runs after the dismiss call above; skipped if the host reference is missing
                    // or cleared.
                    mEndGameDialogListenerWeakRef.get().onClickOkEndGameDialog();
                }
            }
        });

        return inflateView;
    }


    /**
     * True only when a listener was captured and its referent is still reachable.
     */
    private boolean checkListener(){
        return mEndGameDialogListenerWeakRef != null && mEndGameDialogListenerWeakRef.get() != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mEndGameDialogListenerWeakRef = new WeakReference<>((EndGameDialogListener) context);
        } catch (ClassCastException e) {
            // Unlike the debug menu, a host without the listener interface makes attachment fail
            // instead of being ignored.
            throw new ClassCastException("context must implement EndGameDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mEndGameDialogListenerWeakRef = new WeakReference<>((EndGameDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement EndGameDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are ignored, so the dialog is closed by OK or back rather than by a
        // stray tap.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean consume = false;
                // Every event that is not a key press, such as a key release, is consumed here.
                // Presses return false and are not consumed.
                if(keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    consume = true;
                }else{
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back closes the dialog as its OK button does.
                            EndGameDialog.this.dismissAllowingStateLoss();
                            if (checkListener()) {
                                mEndGameDialogListenerWeakRef.get().onClickOkEndGameDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return consume;
            }
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() can be null when the fragment is not shown as a dialog; in that case no
        // sizing is done.
        if (getDialog() != null) {

            final DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;


            // 85% of the screen width, capped at max_width_general_dialog. On a 1080 px wide
            // screen this gives 918; with a 600 px cap the result becomes 600.
            int newWidth = (int)(width * 0.85f);
            if(newWidth > getResources().getDimension(R.dimen.max_width_general_dialog)){
                newWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }


            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Only the width is fixed; the height follows the content.
            getDialog().getWindow().setLayout(newWidth, height);
        }
    }
}
