package com.lanrevio.kezako.mystery.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.adapter.SettingsAdapter;
import com.lanrevio.kezako.mystery.callback.SettingsFragmentListener;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.dialog.SelectLanguageDialog;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;
import com.lanrevio.kezako.mystery.model.SettingItem;
import com.lanrevio.kezako.mystery.model.SettingItem.TypeSettingItem;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The settings fragment
 *
 */
public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Weak, so the fragment does not keep the host alive; each use checks the reference and its
     * target for null and skips the call if either is missing.
     */
    private WeakReference<SettingsFragmentListener> mSettingsFragmentListenerWeakRef;

    private ListView mSettingsListView;

    /**
     * The same instance the adapter is built on. It must be cleared and refilled, never replaced,
     * or the adapter would keep showing the old list.
     */
    private ArrayList<SettingItem> mSettingItemList;
    private SettingsAdapter mSettingsAdapter;

    /**
     * Argument key read in onActivityCreated; when it is true, the list slides in from above.
     */
    public static final String ENTER_ANIMATED_KEY = "enter_animated";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        mSettingsListView = (ListView) v.findViewById(R.id.settings_lv);

        // Must run before the adapter is built, so the adapter gets the filled list. onAttach has
        // already run, so the listener is available for the achievements check.
        populateSettingItemList();

        mSettingsAdapter = new SettingsAdapter(getActivity(), R.layout.item_setting, mSettingItemList);
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(SettingsFragment.this);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails for a host that does not implement the interface, and the rethrown
            // exception states that rule.
            mSettingsFragmentListenerWeakRef = new WeakReference<SettingsFragmentListener>((SettingsFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SettingsFragmentListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Same check for the Activity overload, so the field is set whichever overload the
            // platform calls.
            mSettingsFragmentListenerWeakRef = new WeakReference<SettingsFragmentListener>((SettingsFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SettingsFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && getArguments().getBoolean(ENTER_ANIMATED_KEY, false)) {
            startEnterAnimation();
        }
    }

    private void startEnterAnimation() {
        // X stays at 0. Y moves from minus one list height, fully above, down to 0 over 500 ms.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(500);
        anim.setFillAfter(true);

        mSettingsListView.startAnimation(anim);
    }

    public void startExitAnimation() {
        // The reverse of the entry: the list moves up by its own height. fillAfter keeps it
        // off-screen until the host acts on the callback.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
                    // The host learns of the dismiss only when the slide-out ends, and only if it
                    // is still alive.
                    mSettingsFragmentListenerWeakRef.get().onDismissSettingFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSettingsListView.startAnimation(anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundManager.getInstance().playClic();

        // The row comes from the adapter at this position, so it matches what was tapped even
        // after the list is rebuilt.
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);

        switch (settingItem.getType()) {
            case TYPE_SHOP:
                shop();
                break;
            case TYPE_SOUND:
                sound();
                break;
            case TYPE_ACHIEVEMENT:
                goToAchievement();
                break;
            case TYPE_LOCALE:
                selectLanguage();
                break;
            case TYPE_RATE_APP:
                rateApp();
                break;
            case TYPE_INVITE_APP:
                inviteFriend();
                break;
            case TYPE_CONTACT:
                contact();
                break;
            case TYPE_NOTIFICATION:
                notifications();
                break;
            case TYPE_COPYRIGHT:
                copyright();
                break;
            case TYPE_GPGS_DISCONNECT:
                disconnectGpgs();
                break;
            default:
                // Any type without a case is only logged; the tap still played the click sound
                // above.
                AppLog.w("Warning! Unknown setting item: " + settingItem.getType());
                break;
        }
    }

    @Override
    protected String getFragmentName() {
        return "Settings";
    }

    private void populateSettingItemList() {
        // The list is reused rather than reallocated, because the adapter holds this exact
        // instance.
        if (mSettingItemList == null) {
            mSettingItemList = new ArrayList<>(5);
        } else {
            mSettingItemList.clear();
        }

        // Achievements and the sign-out row need a live listener that reports a connection; with
        // no listener both rows are left out.
        boolean showAchievements = (mSettingsFragmentListenerWeakRef != null &&
        								mSettingsFragmentListenerWeakRef.get() != null &&
        								(mSettingsFragmentListenerWeakRef.get().isGpgsConnected()));

        SettingItem settingItem = new SettingItem(TypeSettingItem.TYPE_SHOP, getString(R.string.settings_shop), R.drawable.ic_setting_shop);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(TypeSettingItem.TYPE_SOUND, getString(R.string.settings_sound), R.drawable.ic_setting_sound,
                                        (GameSettingsManager.getSoundEffectsState()) ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off));
        mSettingItemList.add(settingItem);

        if (showAchievements) {
            settingItem = new SettingItem(TypeSettingItem.TYPE_ACHIEVEMENT, getString(R.string.settings_achievements), R.drawable.ic_setting_achievement);
            mSettingItemList.add(settingItem);
        }

        // The language row appears only when a game locale is set, and shows that locale's display
        // name.
        if (GameSettingsManager.getGameLocale() != null) {
            settingItem = new SettingItem(TypeSettingItem.TYPE_LOCALE, getString(R.string.settings_language), R.drawable.ic_setting_language,
                                            GameSettingsManager.getGameLocale().getDisplayLanugage());
            mSettingItemList.add(settingItem);
        }

        settingItem = new SettingItem(TypeSettingItem.TYPE_RATE_APP, getString(R.string.settings_rate_us), R.drawable.ic_setting_star);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(TypeSettingItem.TYPE_INVITE_APP, getString(R.string.settings_invite), R.drawable.ic_setting_invite);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(TypeSettingItem.TYPE_CONTACT, getString(R.string.settings_contact_us), R.drawable.ic_setting_contact);
        mSettingItemList.add(settingItem);

        // Notifications reuse the sound on/off labels for their value.
        settingItem = new SettingItem(TypeSettingItem.TYPE_NOTIFICATION, getString(R.string.settings_notifications), R.drawable.ic_setting_alert,
                                        (GameSettingsManager.getNotificationState()) ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off));
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(TypeSettingItem.TYPE_COPYRIGHT, getString(R.string.settings_copyright), R.drawable.ic_setting_copyright);
        mSettingItemList.add(settingItem);

        // The sign-out row sits last and follows the same connection test as achievements.
        if (showAchievements) {
            settingItem = new SettingItem(TypeSettingItem.TYPE_GPGS_DISCONNECT, getString(R.string.settings_gpgs_logout), R.drawable.ic_google_play);
            mSettingItemList.add(settingItem);
        }
    }

    /**
     * For the host to call after outside changes, such as a new connection or language. It
     * rebuilds the rows and then redraws.
     */
    public void updateListView() {
        populateSettingItemList();
        mSettingsAdapter.notifyDataSetChanged();
    }

    private void shop() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemStoreClicked();
        }
    }

    private void sound() {
        for (SettingItem settingItem : mSettingItemList) {
            if (settingItem.getType() == TypeSettingItem.TYPE_SOUND) {
                // The toggle returns a boolean that picks the label: true shows on, false shows
                // off. Only the first sound row is changed.
                settingItem.setValue((GameSettingsManager.changeSoundEffectsState()) ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off));
                mSettingsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void goToAchievement() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
        	mSettingsFragmentListenerWeakRef.get().onItemAchievementsClicked();
        }
    }

    private void disconnectGpgs() {
    	if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
           	mSettingsFragmentListenerWeakRef.get().onItemLogoutGpgsClicked();
        }
    	
    	// The list is rebuilt right after the logout request, so the two connection rows drop out
    	// only if isGpgsConnected already reports false by now.
    	populateSettingItemList();
    	mSettingsAdapter.notifyDataSetChanged();
    }

    private void selectLanguage() {
        SelectLanguageDialog selectLanguageDialog = SelectLanguageDialog.newInstance();
        selectLanguageDialog.show(getFragmentManager(), "select_language_dialog");
    }

    private void rateApp() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemRateAppClicked();
        }
    }

    private void inviteFriend() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemInviteAppClicked();
        }
    }

    private void notifications() {
        for (SettingItem settingItem : mSettingItemList) {
            if (settingItem.getType() == TypeSettingItem.TYPE_NOTIFICATION) {
                // Same in-place toggle as sound, for the notification state.
                settingItem.setValue((GameSettingsManager.changeNotificationState()) ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off));
                mSettingsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void copyright() {
        // With no projection, selection or sort, the query returns every row of the images path.
        Cursor cursor = getActivity().getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/images"),
                null,
                null,
                null,
                null);

        StringBuffer sb = new StringBuffer();

        while (cursor.moveToNext()) {
            sb.append(cursor.getString(cursor.getColumnIndexOrThrow("COPYRIGHT")));

            if (!cursor.isLast()) {
                sb.append("\n");
            }
        }
        cursor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A null button listener means OK only closes the dialog.
        builder.setMessage(sb.toString()).setPositiveButton(R.string.lbl_ok, null);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    private void contact() {
        // The leading breaks leave room for the user's text. The slots take, in order, version
        // name and code, locale id and ISO, SDK level and release, then device model.
        String templateMessage = "<br/><br/><br/><br/>=================<br/>v: %1$s (%2$d)<br/>l: %3$d (%4$s)<br/>s: %5$d (%6$s)<br/>m: %7$s<br/>=================";

        // With no game locale yet, the locale id reads -1 and its ISO is empty.
        String message = String.format(templateMessage, AppUtils.getVersionNameApp(), AppUtils.getVersionCodeApp(),
                GameSettingsManager.getIdGameLocale(), GameSettingsManager.getGameLocale() != null ? GameSettingsManager.getGameLocale().getIso() : "",
                Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
                Build.MODEL);

        // ACTION_SENDTO with a mailto URI lets only email apps handle the intent, with the
        // recipient taken from the contact_mail resource.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_mail), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s - Contact", getString(R.string.app_name)));
        // Html.fromHtml turns the br tags into line breaks, so the body is sent as styled text
        // rather than raw markup.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
