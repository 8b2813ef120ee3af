/*
 * Shows a promotional offer of extra spins: the spin count and cached price of the promo in-app
 * product, plus an optional countdown text. Tapping the price only notifies the host listener and
 * leaves the dialog open, while the close button dismisses and then notifies. Outside code
 * refreshes the price and the countdown through updatePrice and updateWaitTime, which do nothing
 * until onCreateView has created the views. The window is sized in onStart the same way as in
 * SelectLanguageDialog.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.SpinsPromoListener;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.utils.StringUtils;

import java.lang.ref.WeakReference;

public class SpinsPromoDialog extends ImmersiveDialog
{
    public final static String TAG_PROMO_SPINS_DIALOG = "dialog_promo_spins";

    /**
     * Kept as fields so updatePrice and updateWaitTime can change them later; they are null before
     * onCreateView.
     */
    private TextView mPricePromoSpinsInAppTextView;
    private TextView mWaitSpinsTextView;

    /**
     * Weak so the dialog does not keep the host alive; set in onAttach and checked by
     * checkListener before each use.
     */
    private WeakReference<SpinsPromoListener> mSpinsPromoListenerWeakRef;

    public static SpinsPromoDialog newInstance()
    {
        return new SpinsPromoDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_spins_promo, container, false);

        String productId = InAppManager.INAPP_ID_SPINS_PROMO;

        TextView valuePromoTextView = (TextView) view.findViewById(R.id.tv_value_promo_product);
        // The product's spin value from InAppManager's map is formatted into the label.
        valuePromoTextView.setText(getString(R.string.lbl_plus_x_spins, InAppManager.getInAppIdValueMap().get(productId)));

        mPricePromoSpinsInAppTextView = (TextView) view.findViewById(R.id.tv_price_spins_promo_inapp);
        // Filled from the price cache; updatePrice rereads the same cache later.
        mPricePromoSpinsInAppTextView.setText(InAppManager.getPriceTextFromCache(productId));

        mWaitSpinsTextView = (TextView) view.findViewById(R.id.tv_wait_spins_promo);

        mPricePromoSpinsInAppTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does not dismiss; the host decides what to do with the purchase request.
                if(checkListener())
                    mSpinsPromoListenerWeakRef.get().onClickOnPricePromoDialog();
            }
        });

        view.findViewById(R.id.ib_close_store_dialog).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismiss first, then tell the host if it is still reachable.
                dismissAllowingStateLoss();

                if(checkListener())
                    mSpinsPromoListenerWeakRef.get().onCloseSpinsPromoDialog();
            }
        });

        return view;
    }

    /**
     * Ignored until onCreateView has set the price view.
     */
    public void updatePrice()
    {
        if(mPricePromoSpinsInAppTextView != null)
            mPricePromoSpinsInAppTextView.setText(InAppManager.getPriceTextFromCache(InAppManager.INAPP_ID_SPINS_PROMO));
    }

    /**
     * A positive time shows the text with the remaining milliseconds formatted by StringUtils;
     * zero or negative hides it as INVISIBLE, so the layout keeps its space. Visibility is only
     * changed when it differs, and nothing happens before the view exists.
     */
    public void updateWaitTime(long msTime)
    {
        if(mWaitSpinsTextView != null)
        {
            if(msTime > 0)
            {
                if (mWaitSpinsTextView.getVisibility() != View.VISIBLE)
                {
                    mWaitSpinsTextView.setVisibility(View.VISIBLE);
                }

                mWaitSpinsTextView.setText(getString(R.string.lbl_wait_spins_format, StringUtils.convertMillisToStringMinute(msTime)));
            }
            else
            {
                if (mWaitSpinsTextView.getVisibility() != View.INVISIBLE)
                {
                    mWaitSpinsTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * True only if the listener was captured and the host object has not been collected.
     */
    private boolean checkListener()
    {
        return (mSpinsPromoListenerWeakRef != null && mSpinsPromoListenerWeakRef.get() != null);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The host must implement the listener; a failed cast is rethrown with a clearer
            // message.
            mSpinsPromoListenerWeakRef = new WeakReference<>((SpinsPromoListener) context);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("context must implement SpinsPromoListener");
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Older platform versions only call this Activity overload, so the listener is
            // captured here as well.
            mSpinsPromoListenerWeakRef = new WeakReference<>((SpinsPromoListener) activity);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("context must implement SpinsPromoListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Transparent window background so the layout's own background shows instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if(getDialog() != null)
        {
            final DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int widthScreen = displaymetrics.widthPixels;
            // The width is 85% of the screen, capped by the dimen resource and rounded to the
            // nearest pixel; the height wraps the content.
            int newWidth = (int) (widthScreen * 0.85f);

            if (newWidth > getResources().getDimension(R.dimen.max_width_general_dialog))
            {
                newWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }

            // Mettre à jour les valeurs du WindowManager
            getDialog().getWindow().setLayout(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
