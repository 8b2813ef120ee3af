/*
 * Bundles ad networks, social sharing and store links behind protected helpers that the app's
 * screens call from their subclasses. Lifecycle overrides keep immersive mode, the chosen game
 * locale, AdColony and BridaNo in step with the activity, and onActivityResult routes Facebook and
 * Twitter results back to the share flows. AdMob interstitials and native ads, with a Facebook
 * native fallback, are skipped for paid users. Reward videos pick a network by the order in the
 * downloaded tags JSON, using availability gathered in a shared map. Subclasses must implement the
 * two share-success hooks, which receive the reward value and share type passed when the share
 * started.
 */
package com.lanrevio.kezako.mystery;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.lanrevio.kezako.mystery.callback.TagsListener;
import com.lanrevio.kezako.mystery.common.profile.WheelActionAdapter;
import com.lanrevio.kezako.mystery.common.tag.Tag;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.dialog.CrossPromoDialog;
import com.lanrevio.kezako.mystery.manager.AdmobConversionManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.model.RewardVideoOption;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.AppTrackerActivity;
import com.lanrevio.kezako.mystery.utils.AppUtils;
import com.lanrevio.kezako.mystery.utils.NetworkUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.bridano.sdkandroid.BridaNo;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The activity implements the listener interfaces itself, so each subclass instance receives AdMob
 * native loads, AdColony availability and reward events, BridaNo events and tag download results.
 */
public abstract class BaseActivity extends AppTrackerActivity implements TagsListener, NativeAppInstallAd.OnAppInstallAdLoadedListener, AdColonyAdAvailabilityListener, AdColonyV4VCListener, AdColonyAdListener, BridaNoCallBack {
    protected static final int RC_DEBUG_ACTIVITY = 1;
    protected static final int RC_ACHIEVEMENTS = 5001;
    /**
     * These values are passed as shareType and forwarded unchanged to onShareFacebookSuccess and
     * onShareTwitterSuccess, so a subclass can tell which share earned the reward.
     */
    public static final int SHARE_TYPE_LEVEL_COMPLETED = 1;
    public static final int SHARE_TYPE_NO_SPINS = 2;
    /**
     * Created lazily by initFacebookShare. onActivityResult forwards to it only when it is
     * non-null, so Facebook login and share callbacks fire only after that call.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    protected static final int RC_TWITTER = 941;
    protected static final int RC_GOOGLE_PLAY = 4;

    private AdLoader mAdmobNativeAdLoader;

    protected NativeAppInstallAd mAdmobNativeAppInstallAd;

    private InterstitialAd mHomeInterstitialAd;
    /**
     * When true at the moment the home interstitial finishes loading, the ad is shown at once and
     * the flag is reset, so one request gives at most one automatic display.
     */
    protected boolean displayInterstitialAfterLoaded = false;
    /**
     * Shared by both interstitials: it is set when either one is shown and cleared when either one
     * closes. displayHomeInterstitialAd will not show while it is set.
     */
    protected boolean mInterstitialShowing;
    private InterstitialAd mLevelInterstitialAd;
    private ProgressDialog mProgressDialog;

    protected TagsManager mTagsManager;

    private com.facebook.ads.NativeAd mFbNativeAd;

    private AdChoicesView mAdChoicesView;

    /**
     * These are kept between shareLinkOnTwitter and the activity result, because
     * onTwitterActivityResult reads them from here rather than from the result intent.
     */
    private int mTwitterShareType;
    private int mTwitterRewardValue;
    private static final String TYPE_ADCOLONY = "ADC";
    private static final String TYPE_CHARTBOOST = "CHB";
    private static final String TYPE_BRIDANO = "VDC";
    /**
     * Availability per network, keyed by the type codes above. AdColony entries come from its
     * availability listener, and haveRewardVideoAvailable refreshes the BridaNo entry. A key is
     * absent until it is first written.
     */
    private HashMap<String, Boolean> mAvailabilityRewardVideo = new HashMap<String, Boolean>();
    /**
     * Set from AdColony's reward callback; the BridaNo callbacks in this class leave it untouched.
     */
    protected boolean mRewardVideoSuccess;

    //BRIDANO
    private final BridaNo mBridaNo = BridaNo.getInstance();
    private static final String GAME_ID = "YOUR_BRIDANO_GAME_ID";
    private static final String PLACEMENT_CODE = "YOUR_BRIDANO_PLACEMENT_CODE";

    private int mAvailableTypeVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobConversionManager.reportInstall();
        // The tags manager gets this activity as its listener, although the two tag callbacks here
        // are empty for subclasses to override.
        mTagsManager = new TagsManager(this);
        initBridaNo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AdColony is paused and resumed with each activity, so it follows whichever screen is in
        // the foreground.
        AdColony.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a locale chosen on another screen takes effect when the
        // user returns here.
        setLocaleConfiguration();
        AdColony.resume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartBridaNo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopBridaNo();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the progress dialog does not stay attached to the
        // window of a destroyed activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        super.onDestroy();
        // Clears queued croutons so none appears for a finished activity.
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until initFacebookShare runs. Without this forwarding, the login and share dialogs
        // would never report back to their registered callbacks.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Called for every result after the Facebook forwarding; onTwitterActivityResult itself
        // filters on RC_TWITTER.
        onTwitterActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever focus returns, for example after a dialog or interstitial closes,
        // because the system can clear these visibility flags while the window is unfocused.
        if (hasFocus) {
            setImmersiveMode();
        }
    }

    public void setLocaleConfiguration() {
        // Without a saved game locale, the device configuration is left as it is. Example:
        // language fr with country CA gives fr_CA, and with a null country it gives plain fr.
        if (GameSettingsManager.getGameLocale() != null) {
            Locale localeSelected = GameSettingsManager.getGameLocale();
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            if (localeSelected.getIsoCountry() != null) {
                conf.locale = new java.util.Locale(localeSelected.getIsoLanguage(), localeSelected.getIsoCountry());
            } else {
                conf.locale = new java.util.Locale(localeSelected.getIsoLanguage());
            }
            // Only resources read after this call use the new locale; views that are already
            // inflated keep their current text.
            res.updateConfiguration(conf, dm);
        }
    }

    protected void setImmersiveMode() {

        // Flags build up by API level: the layout flags always, hiding the navigation bar from Ice
        // Cream Sandwich, fullscreen from Jelly Bean and sticky immersive from Jelly Bean MR2.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * One dialog is created on first use and then reused. A null message falls back to
     * R.string.ntf_wait, and showing again only updates the message and whether it can be
     * cancelled.
     */
    protected void showLoadingView(String msg, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }
        msg = msg == null ? getString(R.string.ntf_wait) : msg;
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * Both shorter overloads make the dialog non-cancelable, so the user cannot close it with
     * back; it closes through dismissLoadingView or onDestroy.
     */
    protected void showLoadingView() {
        showLoadingView(null, false);
    }

    protected void showLoadingView(String msg) {
        showLoadingView(msg, false);
    }

    protected void dismissLoadingView() {
        // An IllegalStateException from dismiss is printed instead of propagating to the caller.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onEnterApp() {
        // Returns true only when the parent accepts entry and this is not the first launch, and
        // only then starts a tag download. A first launch returns false and downloads nothing.
        if (super.onEnterApp()) {
            if (!GameSettingsManager.isFirstLaunch()) {
                mTagsManager.downloadTagsIfNecessary();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccessTagsDownload() {

    }

    @Override
    public void onErrorTagsDownload() {

    }

    protected void initHomeInterstitial() {

        // The null check keeps repeated calls from replacing an ad that is already loading.
        // Nothing is set up for paid users or on the first launch.
        if (!InAppManager.isPaidUser() && mHomeInterstitialAd == null && !GameSettingsManager.isFirstLaunch()) {
            AppLog.d("initHomeInterstitial");
            mHomeInterstitialAd = new InterstitialAd(this);
            mHomeInterstitialAd.setAdUnitId("YOUR_ADMOB_HOME_INTERSTITIAL_ID");
            mHomeInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (displayInterstitialAfterLoaded) {
                        displayInterstitialAfterLoaded = false;
                        displayHomeInterstitialAd();
                    }
                }

                @Override
                public void onAdClosed() {
                    mInterstitialShowing = false;
                    // Each close requests the next ad at once, so a loaded ad can be ready for the
                    // following display call.
                    requestNewHomeInterstitial();
                }
            });

            requestNewHomeInterstitial();
        }
    }

    private void requestNewHomeInterstitial() {
        // Does nothing until initHomeInterstitial has created the ad.
        if (mHomeInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("8492822BF75533E07494B20C90312184")
                    .addTestDevice("9EDC5485BFF9848003E3E9BF1AD68A7D")
                    .build();
            mHomeInterstitialAd.loadAd(adRequest);
        }
    }

    protected void displayHomeInterstitialAd() {
        // Shows only an ad that has finished loading. Otherwise the call does nothing and no
        // display is queued, unless a subclass has set displayInterstitialAfterLoaded.
        if (!InAppManager.isPaidUser() && mHomeInterstitialAd != null && !mInterstitialShowing && mHomeInterstitialAd.isLoaded()) {
            mHomeInterstitialAd.show();
            mInterstitialShowing = true;
        }
    }

    protected void initLevelInterstitial() {
        if (!InAppManager.isPaidUser()) {
            AppLog.d("initLevelInterstitial");
            // Unlike the home ad there is no null check here, so each call builds a fresh
            // InterstitialAd and drops any ad already loaded.
            mLevelInterstitialAd = new InterstitialAd(this);
            mLevelInterstitialAd.setAdUnitId("YOUR_ADMOB_LEVEL_INTERSTITIAL_ID");
            mLevelInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialShowing = false;
                    requestNewLevelInterstitial();
                }
            });

            requestNewLevelInterstitial();
        }
    }

    private void requestNewLevelInterstitial() {
        // With no ad yet, this creates and loads one through initLevelInterstitial. For a paid
        // user that method assigns nothing and returns, so the two methods do not keep calling
        // each other.
        if (mLevelInterstitialAd == null) {
            initLevelInterstitial();
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("8492822BF75533E07494B20C90312184")
                    .addTestDevice("9EDC5485BFF9848003E3E9BF1AD68A7D")
                    .build();
            mLevelInterstitialAd.loadAd(adRequest);
        }
    }

    protected void displayLevelInterstitialAd() {
        if (!InAppManager.isPaidUser()) {
            // A first call only starts loading; the ad is shown on a later call once isLoaded is
            // true. The mInterstitialShowing flag is set but not checked here.
            if (mLevelInterstitialAd == null) {
                initLevelInterstitial();
            } else if (mLevelInterstitialAd.isLoaded()) {
                mLevelInterstitialAd.show();
                mInterstitialShowing = true;
            }
        }
    }

    protected void initAdmobNativeAd() {
        if (!InAppManager.isPaidUser()) {
            String idNativeAdProd = "YOUR_ADMOB_NATIVE_AD_ID";
            // This activity is the app-install listener, so a successful load lands in
            // onAppInstallAdLoaded. A failure clears the AdMob ad and requests a Facebook native
            // ad instead.
            mAdmobNativeAdLoader = new AdLoader.Builder(this, idNativeAdProd)
                    .forAppInstallAd(this)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            mAdmobNativeAppInstallAd = null;
                            requestNewFbNativeAd();
                        }
                    })
                    .build();
            requestNewAdmobNativeAd();
        }
    }

    protected void requestNewAdmobNativeAd() {
        // Builds the loader lazily; for a paid user initAdmobNativeAd does nothing, so no load
        // starts.
        if (mAdmobNativeAdLoader == null) {
            initAdmobNativeAd();
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("4412A34FC62DF206AB317337CD5AEE58")
                    .build();
            mAdmobNativeAdLoader.loadAd(adRequest);
        }
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        mAdmobNativeAppInstallAd = nativeAppInstallAd;
        // Dropping the Facebook ad makes displayFbNativeAd do nothing until a later AdMob failure
        // loads a new Facebook ad.
        mFbNativeAd = null;
    }

    protected void displayAdmobNativeAd(ViewGroup parent) {
        // Without an AdMob ad the parent is left untouched; otherwise its previous children are
        // replaced by the inflated ad view.
        if (mAdmobNativeAppInstallAd != null) {
            parent.removeAllViews();
            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_app_install_ad, null);
            // The asset views are registered with the NativeAppInstallAdView before setNativeAd,
            // so the ad view knows which children show which asset.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

            ((TextView) adView.getHeadlineView()).setText(mAdmobNativeAppInstallAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(mAdmobNativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(mAdmobNativeAppInstallAd.getIcon().getDrawable());
            ((RatingBar) adView.getStarRatingView()).setRating(mAdmobNativeAppInstallAd.getStarRating().floatValue());
            adView.setNativeAd(mAdmobNativeAppInstallAd);
            parent.addView(adView);
        }
    }

    protected void displayCrossPromo() {
        CrossPromoDialog.showCrossPromoDialog(getFragmentManager());
    }

    private void requestNewFbNativeAd() {
        if(!InAppManager.isPaidUser()){
            // Each AdMob failure creates a new Facebook ad that replaces any previous one.
            mFbNativeAd = new com.facebook.ads.NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
            mFbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    mFbNativeAd = null;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load events for an ad that has since been replaced or cleared.
                    if (mFbNativeAd != null && mFbNativeAd == ad) {
                        com.android.volley.toolbox.ImageLoader imageLoader = NetworkUtils
                                .getInstance(AppController.getInstance())
                                .getImageLoader();
                        // The icon is requested through the shared Volley image loader and both
                        // outcomes are ignored. displayFbNativeAd requests the same URL again when
                        // it builds the view.
                        String url = mFbNativeAd.getAdIcon().getUrl();
                        imageLoader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            try {
                // unregisterView and loadAd run inside a catch-all, so any SDK exception is
                // printed and leaves mFbNativeAd set but not loaded.
                mFbNativeAd.unregisterView();
                if (!mFbNativeAd.isAdLoaded()) {
                    mFbNativeAd.loadAd();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    protected void displayFbNativeAd(ViewGroup parent) {
        // Only a loaded ad is shown. All view work is inside a catch-all, so a missing view or an
        // SDK error is printed, and by then the parent may already be empty.
        if (mFbNativeAd != null && mFbNativeAd.isAdLoaded() ) {
            try {
                parent.removeAllViews();
                final RelativeLayout adView = (RelativeLayout) getLayoutInflater().inflate(R.layout.native_ad_fb, null);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.appinstall_headline);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.appinstall_call_to_action);
                final ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
                RatingBar nativeAdRating = (RatingBar) adView.findViewById(R.id.appinstall_stars);

                // A missing call-to-action or rating hides its view with INVISIBLE, which keeps
                // its space in the layout.
                if (mFbNativeAd.getAdCallToAction() != null) {
                    nativeAdCallToAction.setText(mFbNativeAd.getAdCallToAction());
                } else {
                    nativeAdCallToAction.setVisibility(View.INVISIBLE);
                }

                nativeAdTitle.setText(mFbNativeAd.getAdTitle());
                NativeAd.Image adIcon = mFbNativeAd.getAdIcon();
                com.android.volley.toolbox.ImageLoader imageLoader = NetworkUtils
                        .getInstance(AppController.getInstance())
                        .getImageLoader();
                String url = adIcon.getUrl();
                // The icon view is filled asynchronously; a response without a bitmap, or an
                // error, leaves it as inflated.
                imageLoader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            nativeAdIcon.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                if (mFbNativeAd.getAdStarRating() != null) {
                    nativeAdRating.setRating((float) mFbNativeAd.getAdStarRating().getValue());
                } else {
                    nativeAdRating.setVisibility(View.INVISIBLE);
                }

                mAdChoicesView = new AdChoicesView(this, mFbNativeAd, true);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdChoicesView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // getDimension returns pixels as a float, and adding 0.5 before the int cast
                // rounds to the nearest pixel, so 12.6 becomes 13 rather than 12.
                lp.topMargin = (int) (getResources().getDimension(R.dimen.spacing_medium) + 0.5f);
                lp.rightMargin = (int) (getResources().getDimension(R.dimen.native_ad_padding_left_right) + 0.5f);
                mAdChoicesView.setLayoutParams(lp);
                adView.addView(mAdChoicesView);

            // These four views become the clickable areas of the ad. They are registered before
            // the ad view is added to the parent.
            mFbNativeAd.registerViewForInteraction(adView, Arrays.asList(new View[]{nativeAdCallToAction, nativeAdTitle, nativeAdIcon, nativeAdRating}));

                parent.addView(adView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private RewardVideoOption getRewardVideoOption() {
        RewardVideoOption rewardVideoOption = null;
        try {
            Tag tag = null;
            // Missing or empty tags JSON gives a default Tag. Malformed JSON is caught and makes
            // this method return null, and then both reward-video methods do nothing.
            String jsonTag = TagsManager.getTags();
            if (jsonTag != null && !jsonTag.isEmpty()) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // The adapter tells Gson how to build the WheelAction values found in the tags.
                gsonBuilder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
                Gson gson = gsonBuilder.create();
                tag = gson.fromJson(TagsManager.getTags(), Tag.class);
            }
            if (tag == null) {
                tag = new Tag();
            }

            rewardVideoOption = tag.getRewardVideoOption();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return rewardVideoOption;
    }

    /**
     * Paid users never get reward videos. Networks are checked in the configured order, and names
     * are compared ignoring case. Only ADC and VDC entries can make this true, so other names such
     * as CHB are passed over. BridaNo availability is refreshed on every call, while the AdColony
     * value comes only from its availability listener.
     */
    public boolean haveRewardVideoAvailable() {
        if (InAppManager.isPaidUser()) {
            return false;
        } else {
            String[] orderRewardVideo;
            RewardVideoOption rewardVideoOption = getRewardVideoOption();
            if (rewardVideoOption != null) {
                orderRewardVideo = rewardVideoOption.getNetworkOrder();
                mAvailabilityRewardVideo.put(TYPE_BRIDANO, mBridaNo.videoIsAvailableForPlacement(PLACEMENT_CODE));
                // Example: with order CHB, VDC, ADC, BridaNo unavailable and AdColony available,
                // CHB matches neither branch, VDC fails its check, and ADC returns true.
                for (int i = 0; i < orderRewardVideo.length; i++) {
                    // The containsKey checks avoid unboxing a missing value, which would otherwise
                    // happen for AdColony before its listener first reports.
                    if ((orderRewardVideo[i].equalsIgnoreCase(TYPE_ADCOLONY)
                            && mAvailabilityRewardVideo.containsKey(TYPE_ADCOLONY) && mAvailabilityRewardVideo.get(TYPE_ADCOLONY))
                            || (orderRewardVideo[i].equalsIgnoreCase(TYPE_BRIDANO))
                            && mAvailabilityRewardVideo.containsKey(TYPE_BRIDANO) && mAvailabilityRewardVideo.get(TYPE_BRIDANO)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plays at most one video, from the first network in the configured order marked available.
     * The BridaNo value is the one stored by the last haveRewardVideoAvailable call. There is no
     * paid-user check here, so callers are expected to ask haveRewardVideoAvailable first.
     */
    public void playRewardVideo() {
        String[] orderRewardVideo;
        RewardVideoOption rewardVideoOption = getRewardVideoOption();
        if (rewardVideoOption != null) {
            orderRewardVideo = rewardVideoOption.getNetworkOrder();

            for (int i = 0; i < orderRewardVideo.length; i++) {
                // With the example order above this plays AdColony, and the break stops after the
                // first playable network.
                if (orderRewardVideo[i].equalsIgnoreCase(TYPE_ADCOLONY)
                        && mAvailabilityRewardVideo.containsKey(TYPE_ADCOLONY)
                        && mAvailabilityRewardVideo.get(TYPE_ADCOLONY)) {
                    playAdColonyVideo();
                    break;
                } else if (orderRewardVideo[i].equalsIgnoreCase(TYPE_BRIDANO)
                        && mAvailabilityRewardVideo.containsKey(TYPE_BRIDANO)
                        && mAvailabilityRewardVideo.get(TYPE_BRIDANO)) {
                    playBridaNoVideo();
                    break;
                }
            }

        }
    }

    protected void initAdColony() {
        if (!InAppManager.isPaidUser()) {
            // The client options include the app version name, so a version name of 2.0 gives
            // version:2.0,store:google. Registering this activity for availability and reward
            // events is what fills the map and mRewardVideoSuccess.
            AdColony.configure(this, String.format("version:%s,store:google", AppUtils.getVersionNameApp()), "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
            AdColony.addAdAvailabilityListener(this);
            AdColony.addV4VCListener(this);
        }
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean availiable, String zone_id) {
        // The zone id is ignored, so the latest change from any zone overwrites the single
        // AdColony entry.
        mAvailabilityRewardVideo.put(TYPE_ADCOLONY, availiable);
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
       // Holds whether the last reward was granted. It keeps that value until the next reward
       // callback or until a subclass changes it.
       mRewardVideoSuccess = reward.success();
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {

    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {

    }

    public void playAdColonyVideo() {
        // Confirmation and result dialogs are turned off, so the video starts directly and the
        // outcome is reported only through onAdColonyV4VCReward.
        AdColonyV4VCAd ad = new AdColonyV4VCAd();
        ad.withConfirmationDialog(false);
        ad.withResultsDialog(false);
        ad.show();
    }

    private void initBridaNo() {
        // Runs in onCreate, before onStart and onStop forward the lifecycle to BridaNo.
        mBridaNo.init(this, GAME_ID, this);
    }

    private void onStartBridaNo() {
        if (mBridaNo != null) {
            // BridaNo is one instance: the started activity takes the callback back from any
            // other BaseActivity that called init since.
            mBridaNo.setBridaNoCallBack(this);
            mBridaNo.onStart();
        }
    }

    private void onStopBridaNo() {
        if (mBridaNo != null) {
            mBridaNo.onStop();
        }
    }

    private void playBridaNoVideo() {
        if (mBridaNo != null) {
            mBridaNo.playAdForPlacement(this, PLACEMENT_CODE, -1);
        }
    }

    @Override
    public void bridaNoDidValidateView(HashMap<BridaNoBase.VCData, String> data) {

    }

    @Override
    public void bridaNoCampaignsUpdate() {

    }

    @Override
    public void bridaNoViewWillAppear() {

    }

    @Override
    public void bridaNoViewDidDisappearWithViewInformation(HashMap<BridaNoBase.VCData, String> data) {

    }

    //******************************************FACEBOOK******************************************

    protected void initFacebookShare(){
        // Both objects are created on the first call and kept; later calls reuse them.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
        }
    }

    private void loginOnFacebookApp() {
        // With no content to share, a successful login does nothing further.
        loginOnFacebookApp(null, null, null, null, 0, 0);
    }

    private void loginOnFacebookApp(final String link, final String title, final String description, final String ref, final int rewardValue, final int shareType) {

        try {
            // A new callback is registered on each call, and it captures the share arguments. On
            // success, if there is a token and any of link, title or description is set, it calls
            // shareLinkOnFacebook again, which now finds a token and opens the share dialog.
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (loginResult.getAccessToken() != null
                                    && (link != null || title != null || description != null)) {
                                shareLinkOnFacebook(link, title, description, ref, rewardValue, shareType);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {

                        }
                    });
            // Null requests no explicit read permissions; the result comes back through
            // onActivityResult and mCallbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, null);

    } catch (
    FacebookException e) {
        e.printStackTrace();
    }
}

    public void shareLinkOnFacebook(String link, String title, String description, String ref, final int rewardValue, final int shareType) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current token, the share waits until login succeeds. initFacebookShare is
        // called only on the token branch, so the login path uses whatever mCallbackManager an
        // earlier call created.
        if (accessToken == null) {
            loginOnFacebookApp(link, title, description, ref, rewardValue, shareType);
        } else {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setRef(ref)
                    .build();
            initFacebookShare();
            // If the dialog cannot show this content, nothing happens and no reward hook is
            // called.
            if (mShareDialog.canShow(linkContent)) {

                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only a successful share reaches the subclass hook; cancel and error do
                        // nothing.
                        onShareFacebookSuccess(rewardValue, shareType);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });
                mShareDialog.show(linkContent);
            }
        }

    }

    protected void appInviteFacebook() {
        // Shows the invite dialog only when the platform reports it can, with the app link taken
        // from R.string.url_frontend.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(getString(R.string.url_frontend))
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    protected abstract void onShareFacebookSuccess(int shareValue, int shareType);

    //******************************************TWITTER******************************************

    public void shareLinkOnTwitter(String link, String tweet, final int rewardValue, final int shareType) {
        try {
            // A malformed link throws before the composer starts, so nothing launches and the
            // stored reward values stay unchanged.
            TweetComposer.Builder builder = new TweetComposer.Builder(this)
                    .text(tweet)
                    .url(new URL(link));
            Intent tweetComposerIntent = builder.createIntent();
            startActivityForResult(tweetComposerIntent, RC_TWITTER);
            // Stored after launching; the result arrives later in onActivityResult, which is when
            // these values are read.
            mTwitterRewardValue = rewardValue;
            mTwitterShareType = shareType;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void onTwitterActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK counts as a share; a cancel or any other result code pays nothing.
        if (requestCode == RC_TWITTER && resultCode == RESULT_OK) {
            onShareTwitterSuccess(mTwitterRewardValue, mTwitterShareType);
        }
    }

    protected abstract void onShareTwitterSuccess(int shareValue, int shareType);

    //******************************************GOOGLE PLAY******************************************

    protected void rateApp() {
        String packageName = getPackageName();
        launchStore(packageName);
    }

    protected void launchStore(String packageName) {
        try {
            // Tries the market scheme first. If no activity can handle it, the same details page
            // for this package id opens over http instead.
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)), RC_GOOGLE_PLAY);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)), RC_GOOGLE_PLAY);
        }
    }


    protected boolean launchApp(String packageName) {
        // Returns true only when the package is installed, after starting its launch intent;
        // otherwise nothing starts.
        if (AppUtils.isAppInstalled(packageName)) {
            final Intent launchAppIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchAppIntent);
            return true;
        } else {
            return false;
        }
    }

    protected void launchAppOrStore(String packageName) {
        // An installed package opens directly; a package that is not installed opens its store
        // page.
        if (!launchApp(packageName)) {
            launchStore(packageName);
        }
    }

}
