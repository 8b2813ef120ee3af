/*
 * Lets the player pick a game language and then one of its regional variants from two linked
 * spinners, and reports the choice to the host activity. onCreate loads every locale row from the
 * content provider and keeps the rows with a base id of 0 as languages. onCreateView fills the
 * language spinner, rebuilds the region list whenever a language is picked, and preselects the
 * pair matching the current game locale. The confirm button passes mLocaleSelected to the
 * listener, while the close button only signals closing. With no languages, no view is built and
 * onStart dismisses the dialog.
 */
package com.lanrevio.kezako.mystery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.adapter.SpinnerLanguageAdapter;
import com.lanrevio.kezako.mystery.adapter.SpinnerRegionAdapter;
import com.lanrevio.kezako.mystery.callback.SelectLanguageDialogListener;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectLanguageDialog extends DialogFragment
{
    public final static String TAG_SELECT_LANGUAGE_DIALOG = "select_language_dialog";

    /**
     * All locale rows in provider order, both base languages and their regional variants.
     */
    private ArrayList<com.lanrevio.kezako.mystery.model.Locale> mLocales;
    /**
     * Only the base languages (base id 0); these back the language spinner.
     */
    private ArrayList<com.lanrevio.kezako.mystery.model.Locale> mLocalesLanguage;
    /**
     * Regions of the chosen language, followed by the language itself; the region adapter wraps
     * this same list, so it is refilled in place rather than replaced.
     */
    private ArrayList<com.lanrevio.kezako.mystery.model.Locale> mLocalesRegion;

    private Spinner mLanguageSpinner;
    private Spinner mRegionSpinner;


    /**
     * Locale handed to the listener on confirm; both spinners' listeners update it.
     */
    private com.lanrevio.kezako.mystery.model.Locale mLocaleSelected;

    /**
     * Region index to restore on first display: it starts at 0, the scan in onCreateView advances
     * it to the game locale's position, the first language selection event consumes it, and it is
     * then set to -1 so later language changes fall back to the first region.
     */
    private int mIndexInitSelectedRegion;

    /**
     * Weak so the dialog does not keep the host activity alive; set in onAttach.
     */
    private WeakReference<SelectLanguageDialogListener> mSelectLanguageDialogListenerWeakRef;

    public static SelectLanguageDialog newInstance()
    {
        return new SelectLanguageDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Relies on onCreate having loaded the languages; with none, null is returned and onStart
        // dismisses the dialog.
        if(mLocalesLanguage.size() != 0)
        {
            View view = inflater.inflate(R.layout.dialog_select_language, container, false);

            mLanguageSpinner = (Spinner) view.findViewById(R.id.sp_language);
            mRegionSpinner = (Spinner) view.findViewById(R.id.sp_region);

            // spinner localisation
            final SpinnerLanguageAdapter spinnerLanguageAdapter = new SpinnerLanguageAdapter(getActivity(), R.layout.item_spinner_select_localization, mLocalesLanguage);
            mLanguageSpinner.setAdapter(spinnerLanguageAdapter);

            // Created before the adapter so the adapter and setRegionFromBase share the same list
            // instance.
            mLocalesRegion = new ArrayList<>();

            final SpinnerRegionAdapter spinnerRegionAdapter = new SpinnerRegionAdapter(getActivity(), R.layout.item_spinner_select_localization, mLocalesRegion);
            mRegionSpinner.setAdapter(spinnerRegionAdapter);

            spinnerLanguageAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_select_localization);
            spinnerRegionAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_select_localization);


            mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Rebuild the shared region list for the new language and notify the adapter,
                    // otherwise the spinner keeps showing the previous language's regions.
                    setRegionFromBase(mLocalesLanguage.get(position));
                    spinnerRegionAdapter.notifyDataSetChanged();

                    // The first event after opening restores the game locale's region; any later
                    // language change resets to the first region.
                    if(mIndexInitSelectedRegion != -1)
                    {
                        mRegionSpinner.setSelection(mIndexInitSelectedRegion);
                        mLocaleSelected = mLocalesRegion.get(mIndexInitSelectedRegion);
                        mIndexInitSelectedRegion = -1;
                    }
                    else
                    {
                        mRegionSpinner.setSelection(0);
                        // Index 0 always exists because setRegionFromBase appends the language
                        // itself.
                        mLocaleSelected = mLocalesRegion.get(0);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            mRegionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Position matches mLocalesRegion because the adapter wraps that list.
                    mLocaleSelected = mLocalesRegion.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            // Find the spinner position of the current game locale's language: a base locale
            // matches on its own id, a regional one on its base id. Example: a game locale with id
            // 8 and base id 3 selects the language whose id is 3.
            int indexCurrentSelectedLanguage = 0;
            for(com.lanrevio.kezako.mystery.model.Locale locale : mLocalesLanguage)
            {
                if (GameSettingsManager.getGameLocale().getIdBase() == 0 && locale.getId() == GameSettingsManager.getGameLocale().getId())
                {
                    mLanguageSpinner.setSelection(indexCurrentSelectedLanguage);
                    break;
                }

                if (locale.getId() == GameSettingsManager.getGameLocale().getIdBase())
                {
                    mLanguageSpinner.setSelection(indexCurrentSelectedLanguage);
                    break;
                }

                indexCurrentSelectedLanguage++;
            }

            // Fill the region list now so the scan below can locate the current region before any
            // spinner event arrives.
            setRegionFromBase(mLocalesLanguage.get(indexCurrentSelectedLanguage));

            // Counts mIndexInitSelectedRegion up from 0 to the game locale's position; since the
            // base language is appended last, a base game locale lands on the last index.
            for(com.lanrevio.kezako.mystery.model.Locale locale : mLocalesRegion)
            {
                if (locale.getId() == GameSettingsManager.getGameLocale().getId())
                {
                    mRegionSpinner.setSelection(mIndexInitSelectedRegion);
                    break;
                }

                mIndexInitSelectedRegion++;
            }

            // Dismiss first, then hand the chosen locale to the listener if the host is still
            // reachable.
            view.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissAllowingStateLoss();

                    if (mSelectLanguageDialogListenerWeakRef != null && mSelectLanguageDialogListenerWeakRef.get() != null)
                    {
                        mSelectLanguageDialogListenerWeakRef.get().onValidateSelectLanguageDialog(mLocaleSelected);
                    }
                }
            });

            // Closes without choosing; the listener gets no locale.
            view.findViewById(R.id.ib_close_dialog).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissAllowingStateLoss();

                    if (mSelectLanguageDialogListenerWeakRef != null && mSelectLanguageDialogListenerWeakRef.get() != null)
                    {
                        mSelectLanguageDialogListenerWeakRef.get().onCloseSelectLanguageDialog();
                    }
                }
            });

            // Paired with the pop-out sound played in onDismiss.
            SoundManager.getInstance().playPopUp();

            return view;

        }

        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Plays on any dismissal, whichever button or path triggered it.
        SoundManager.getInstance().playPopOut();
    }

    /**
     * Rebuilds mLocalesRegion in place with every locale whose base id equals the given language's
     * id, in provider order, then appends the language itself as a last choice. Example: French
     * with id 3 and two variants based on id 3, with ids 7 and 8, yields [7, 8, French].
     */
    private void setRegionFromBase(com.lanrevio.kezako.mystery.model.Locale baseLanguage)
    {
        mLocalesRegion.clear();
        for(com.lanrevio.kezako.mystery.model.Locale locale : mLocales)
        {
            if(locale.getIdBase() == baseLanguage.getId())
            {
                mLocalesRegion.add(locale);
            }
        }

        mLocalesRegion.add(baseLanguage);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The host must implement the listener; a failed cast is rethrown with a clearer
            // message.
            mSelectLanguageDialogListenerWeakRef = new WeakReference<>((SelectLanguageDialogListener) context);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("context must implement SelectLanguageDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Older platform versions only call this Activity overload, so the listener is captured
        // here as well.
        super.onAttach(activity);

        try
        {
            mSelectLanguageDialogListenerWeakRef = new WeakReference<>((SelectLanguageDialogListener) activity);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("context must implement SelectLanguageDialogListener");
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

        // Rows come ordered by POSITION, which sets the spinner order.
        Cursor cur = getActivity().getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/locales"), null, null, null, "POSITION ASC");

        // The lists are only created if they are still null.
        if(mLocales == null)
            mLocales = new ArrayList<>(cur.getCount());

        if(mLocalesLanguage == null)
            mLocalesLanguage = new ArrayList<>();

        while (cur.moveToNext())
        {
            int id = cur.getInt(cur.getColumnIndexOrThrow("_id"));
            int idBase = cur.getInt(cur.getColumnIndexOrThrow("ID_BASE"));
            String iso = cur.getString(cur.getColumnIndexOrThrow("ISO"));
            String language = cur.getString(cur.getColumnIndexOrThrow("LANGUAGE"));
            String region = cur.getString(cur.getColumnIndexOrThrow("REGION"));

            com.lanrevio.kezako.mystery.model.Locale locale = new com.lanrevio.kezako.mystery.model.Locale(id, idBase, iso, language, region);
            mLocales.add(locale);

            // Base id 0 marks a base language; other rows are regional variants pointing at their
            // language's id.
            if(locale.getIdBase() == 0)
                mLocalesLanguage.add(locale);
        }

        cur.close();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Matches the null view returned by onCreateView: with nothing to show, the dialog closes.
        if(mLocalesLanguage.size() == 0)
        {
            dismissAllowingStateLoss();
        }
        else
        {
            if (getDialog() != null)
            {
                final DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int widthScreen = displaymetrics.widthPixels;
                // The width is 85% of the screen, capped by the dimen resource and rounded to the
                // nearest pixel. Example: a 1080 px screen gives 918, and with a 600 px cap the
                // width becomes 600.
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
}
