/*
 * Shows a store dialog with two tabs, spins and coins, each listing five purchasable tiers.
 * onCreateView reads the starting tab from the arguments set by newInstance. It styles the header
 * and tab buttons through setUI and fills the shared item list through setInAppArrayList. The tab
 * buttons repeat both steps when clicked. Tapping a row sends that row's product id to the host,
 * which must implement StoreDialogListener and is held through a weak reference set in onAttach,
 * and onStart sizes the window once the dialog exists.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.adapter.InAppAdapter;
import com.lanrevio.kezako.mystery.callback.StoreDialogListener;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;
import com.lanrevio.kezako.mystery.model.inapp.CoinsInAppItem;
import com.lanrevio.kezako.mystery.model.inapp.InAppItem;
import com.lanrevio.kezako.mystery.model.inapp.SpinsInAppItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreDialog extends ImmersiveDialog {

    /**
     * Argument key under which newInstance stores the tab to open and onCreateView reads it back.
     */
    private static final String KEY_TAB_TYPE = "tab_type";

    /**
     * Only these two values are handled; setUI and setInAppArrayList leave the views and an
     * emptied list untouched for any other value.
     */
    public final static int TAB_TYPE_SPINS = 1;

    public final static int TAB_TYPE_COINS = 2;

    private View mHeaderView;

    private Button mSpinsButton;

    private Button mCoinsButton;

    private InAppAdapter mInAppAdapter;

    private ArrayList<InAppItem> mInAppArrayList;

    /**
     * A weak reference keeps the dialog from holding the host activity alive; callers must check
     * it through checkListener before each use.
     */
    private WeakReference<StoreDialogListener> mStoreDialogListenerWeakRef;

    public static final String TAG_STORE_DIALOG = "dialog_store";

    /**
     * Creates the dialog with its starting tab in the arguments, so the choice is restored if the
     * fragment is recreated.
     */
    public static StoreDialog newInstance(int type) {

        StoreDialog storeDialog = new StoreDialog();

        Bundle args = new Bundle(1);
        args.putInt(KEY_TAB_TYPE, type);

        storeDialog.setArguments(args);
        return storeDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_store, container, false);

        Bundle args = getArguments();
        // Without arguments there is no tab to show, so the dialog closes itself and returns no
        // view.
        if(args == null) {
            dismissAllowingStateLoss();
            return null;
        }

        // Views
        mHeaderView = rootView.findViewById(R.id.rl_header_store);
        mSpinsButton = (Button) rootView.findViewById(R.id.bt_store_spins);
        mCoinsButton = (Button) rootView.findViewById(R.id.bt_store_coins);

        // getDimension returns a float in pixels; adding 0.5 before truncating rounds to the
        // nearest pixel, e.g. 119.6 becomes 120 rather than 119.
        mSpinsButton.setMinWidth((int) (getResources().getDimension(R.dimen.min_width_size_header_button_store_dialog) + 0.5f));
        mCoinsButton.setMinWidth((int) (getResources().getDimension(R.dimen.min_width_size_header_button_store_dialog) + 0.5f));

        // setUI only touches the header and buttons, so it can run before the list and adapter
        // exist.
        setUI(args.getInt(KEY_TAB_TYPE));

        mSpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playStoreSpins();
                // The list is refilled before the tab styling changes, so the rows and the
                // highlighted tab switch together.
                setInAppArrayList(TAB_TYPE_SPINS);
                setUI(TAB_TYPE_SPINS);
            }
        });

        mCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playStoreCoins();
                setInAppArrayList(TAB_TYPE_COINS);
                setUI(TAB_TYPE_COINS);
            }
        });

        rootView.findViewById(R.id.ib_close_store_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The adapter is built on this same list instance, so setInAppArrayList changes rows by
        // clearing and adding to it and then notifying the adapter, rather than replacing the
        // list.
        mInAppArrayList = new ArrayList<>();
        mInAppAdapter = new InAppAdapter(getActivity(), R.layout.item_inapp, mInAppArrayList);

        ListView inAppListView = (ListView) rootView.findViewById(R.id.lv_content_store);
        inAppListView.setAdapter(mInAppAdapter);
        inAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SoundManager.getInstance().playClic();

                // Row positions index straight into mInAppArrayList because it backs the adapter.
                // If the host is gone, the click only plays its sound.
                if(checkListener()) {
                    mStoreDialogListenerWeakRef.get().onInAppItemClicked(mInAppArrayList.get(position).getProductId());
                }
            }
        });

        // This must come after the adapter is created, since setInAppArrayList calls
        // notifyDataSetChanged on it.
        setInAppArrayList(getArguments().getInt(KEY_TAB_TYPE));

        return rootView;
    }

    /**
     * The selected tab gets a white button with a solid text colour, the other a transparent
     * button with a selector colour, and the header colour follows the selected tab.
     */
    private void setUI(int tabType) {
        if(tabType == TAB_TYPE_SPINS) {

            mHeaderView.setBackgroundResource(R.drawable.bg_dialog_green);

            mSpinsButton.setBackgroundResource(R.drawable.btn_white);
            mSpinsButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.spins));

            mCoinsButton.setBackgroundResource(R.drawable.btn_transparent_white_selector);
            mCoinsButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.btn_text_white_green_selector));
        }
        else if(tabType == TAB_TYPE_COINS) {

            mHeaderView.setBackgroundResource(R.drawable.bg_dialog_yellow);

            mCoinsButton.setBackgroundResource(R.drawable.btn_white);
            mCoinsButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.joker));

            mSpinsButton.setBackgroundResource(R.drawable.btn_transparent_white_selector);
            mSpinsButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.btn_text_white_yellow_selector));
        }
    }

    /**
     * Rebuilds the five tiers of the chosen tab in display order. Each item gets a product id
     * constant, a quantity and an icon.
     */
    private void setInAppArrayList(int tabType) {
        mInAppArrayList.clear();
        if(tabType == TAB_TYPE_SPINS) {
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_1, 50, R.drawable.ic_spins_1));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_2, 200, R.drawable.ic_spins_2));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_3, 400, R.drawable.ic_spins_3));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_4, 900, R.drawable.ic_spins_4));
            // Only the fifth tier of each tab gets the extra best-value label string.
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_5, 2000, R.drawable.ic_spins_5, getString(R.string.lbl_best_value_store_dialog)));
        }
        else if(tabType == TAB_TYPE_COINS) {
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_1, 350, R.drawable.ic_coins_1));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_2, 750, R.drawable.ic_coins_2));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_3, 2000, R.drawable.ic_coins_3));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_4, 4500, R.drawable.ic_coins_4));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_5, 15000, R.drawable.ic_coins_5, getString(R.string.lbl_best_value_store_dialog)));
        }

        mInAppAdapter.notifyDataSetChanged();
    }

    /**
     * Only redraws the existing rows. It does nothing when called before onCreateView has built
     * the adapter.
     */
    public void updatePrice() {
        if(mInAppAdapter != null) {
            mInAppAdapter.notifyDataSetChanged();
        }
    }

    private boolean checkListener() {
        return mStoreDialogListenerWeakRef != null && mStoreDialogListenerWeakRef.get() != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement StoreDialogListener fails at attach time with a clearer
        // message, instead of failing later on a row click.
        try {
            mStoreDialogListenerWeakRef = new WeakReference<>((StoreDialogListener) context);

        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement StoreDialogListener");
        }
    }

    /**
     * This overload covers hosts that call the Activity form; when both overloads run, each one
     * casts the host and replaces the reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mStoreDialogListenerWeakRef = new WeakReference<>((StoreDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement StoreDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the layout's own drawables form the dialog's
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before onCreateDialog builds the dialog, for the no-title
        // style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(getDialog() != null) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int widthDialog = displaymetrics.widthPixels;

            // The width is 85% of the screen, capped at the max dimension. For example, a
            // 1080-pixel screen gives 918, and with a 600-pixel cap the width becomes 600.
            widthDialog = (int) (widthDialog * 0.85f);

            if (widthDialog > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                widthDialog = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }

            // Only the width is fixed; the height wraps the content.
            getDialog().getWindow().setLayout(widthDialog, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
