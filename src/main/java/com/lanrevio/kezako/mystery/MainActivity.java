/*
 * Hosts a single fragment container and swaps home, classic-game and settings fragments into it by
 * tag. It records the current screen in mFragmentDisplayed, and back presses, the action-bar icon
 * and state restore all branch on that one value. Most navigation has two steps: a click asks the
 * current fragment to play its dismiss animation, and the matching finished callback
 * (onDismissHomeFinished, onDismissClassicGameFinished, onDismissSettingFinished) does the actual
 * replace. A fresh start loads game data in a background task and ends in onInitialThreadFinished,
 * which sets up ads and sharing. Between onResume and onPause it runs a spin-regeneration
 * countdown, and it copies spin and coin totals from PlayerManager into the action bar after
 * purchases, shares and rewards.
 */
package com.lanrevio.kezako.mystery;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.kezako.mystery.callback.ActionBarFragmentListener;
import com.lanrevio.kezako.mystery.callback.ClassicGameFragmentListener;
import com.lanrevio.kezako.mystery.callback.CountDownTimerListener;
import com.lanrevio.kezako.mystery.callback.EndGameDialogListener;
import com.lanrevio.kezako.mystery.callback.GeneralDialogListener;
import com.lanrevio.kezako.mystery.callback.HomeFragmentListener;
import com.lanrevio.kezako.mystery.callback.LoadingGameDataListener;
import com.lanrevio.kezako.mystery.callback.SelectLanguageDialogListener;
import com.lanrevio.kezako.mystery.callback.SettingsFragmentListener;
import com.lanrevio.kezako.mystery.callback.ShakeDetector;
import com.lanrevio.kezako.mystery.callback.SpinsPromoListener;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.debug.DebugActivity;
import com.lanrevio.kezako.mystery.dialog.GeneralDialog;
import com.lanrevio.kezako.mystery.dialog.SpinsPromoDialog;
import com.lanrevio.kezako.mystery.dialog.StoreDialog;
import com.lanrevio.kezako.mystery.fragment.ActionBarFragment;
import com.lanrevio.kezako.mystery.fragment.ClassicGameFragment;
import com.lanrevio.kezako.mystery.fragment.HomeFragment;
import com.lanrevio.kezako.mystery.fragment.SettingsFragment;
import com.lanrevio.kezako.mystery.manager.FacebookAnalyticsManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.model.error.AppError;
import com.lanrevio.kezako.mystery.model.inapp.InAppConsumeResult;
import com.lanrevio.kezako.mystery.task.LoadGameDataTask;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.KMCountDownTimer;
import com.bridano.sdkandroid.core.BridaNoBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MainActivity extends GoogleGameServiceActivity implements LoadingGameDataListener, ActionBarFragmentListener,
        HomeFragmentListener, ClassicGameFragmentListener, CountDownTimerListener, GeneralDialogListener, SpinsPromoListener,
        EndGameDialogListener, SettingsFragmentListener, SelectLanguageDialogListener {

    /**
     * Fragments TAGs
     */

    private static final String FRAGMENT_HOME_TAG = "fragment_home";
    /**
     * Each tag is used both to add its fragment and to find it again with findFragmentByTag, so a
     * fragment the system restored after rotation is reused rather than duplicated.
     */
    private static final String FRAGMENT_CLASSIC_GAME_TAG = "fragment_classic_game";
    private static final String FRAGMENT_SETTINGS_TAG = "fragment_settings";

    /**
     * Fragments displayed IDs
     */

    private static final int HOME_FRAGMENT = 1;
    /**
     * These are the values of mFragmentDisplayed. The game-type values are also passed to
     * HomeFragment.startDismissAnimation, and onDismissHomeFinished switches on them to pick the
     * next screen.
     */
    public static final int CLASSIC_GAME_FRAGMENT = 2;
    public static final int GAME_OF_THE_DAY_FRAGMENT = 3;
    public static final int SETTINGS_FRAGMENT = 4;

    /**
     * Saved instance fragment displayed KEY
     */

    private static final String KEY_FRAGMENT_DISPLAYED = "fragment_displayed";

    /**
     * Action bar fragment
     */

    private ActionBarFragment mActionBarFragment;

    /**
     * Fragment displayed ID. In "HOME_FRAGMENT", "CLASSIC_GAME_FRAGMENT", "GAME_OF_THE_DAY_FRAGMENT" or "SETTINGS_FRAGMENT".
     */

    private int mFragmentDisplayed = -1;

    /**
     * CountDownTimer used to update the counter of spins for regeneration.
     */

    private KMCountDownTimer mCountDownTimer;

    /**
     * Length in milliseconds of the next countdown, recomputed by calculateTimeCountDownTimer
     * before each start. A value of 0 means there is nothing to wait for, and no timer is created.
     */
    private long timeCountDownTimer;
    /**
     * Guards startCountDownTimerSpinsRegeneration so that repeated starts, on every onResume and
     * every onFinish, never run two timers at once. Only stopCountDownTimerSpinsRegeneration
     * clears it.
     */
    private boolean mCountDownTimerIsStarted;
    /**
     * The last whole second passed on from onTick. Ticks arrive every 500 ms, so this drops the
     * second tick that falls within the same second.
     */
    private long mLastSecondDisplayed;

    /**
     * Weak reference to the load game data task
     */

    private WeakReference<LoadGameDataTask> mLoadGameDataTaskWeakRef;

    /**
     * Shake detection listener
     */

    private ShakeDetector mShakeDetector;

    /**
     * Sensor manager
     */

    private SensorManager mSensorManager;

    /**
     * Sensor accelerometer
     */

    private Sensor mAccelerometer;

    /**
     * Boolean which block the back button
     * when we are watching wheel animation
     */

    private boolean mBlockBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout declares the action bar fragment, so it must be inflated before the lookup
        // below. Every later use of mActionBarFragment relies on that lookup having found it.
        setContentView(R.layout.activity_main);

        // We define the action bar fragment by the id of the fragment declared in xml
        mActionBarFragment = (ActionBarFragment) getFragmentManager().findFragmentById(R.id.fg_action_bar);

        if(savedInstanceState != null) // If we have a savedInstanceState. Normally, when rotating the device
        {
            // getInt returns 0 when the key is absent, which matches no case below, so no screen
            // is re-displayed by this switch.
            mFragmentDisplayed = savedInstanceState.getInt(KEY_FRAGMENT_DISPLAYED);

            // The FragmentManager restores the fragments themselves. The display methods find them
            // by tag and reuse them, then re-apply the screen ID and the action icon.
            switch(mFragmentDisplayed)
            {
                case HOME_FRAGMENT:
                    displayHomeFragment();
                    break;

                case CLASSIC_GAME_FRAGMENT:
                    displayClassicGameFragment();
                    break;

                case GAME_OF_THE_DAY_FRAGMENT:
                    // For this screen only the ID and the back icon are set; no fragment is added
                    // to the container.
                    displayGameOfTheDayFragment();
                    break;

                case SETTINGS_FRAGMENT:
                    // Passing false makes the restored settings screen reappear without its entry
                    // animation.
                    displaySettingsFragment(false);
                    break;

            }

            // Reloads the counters and progression title from PlayerManager. On the settings
            // screen updateActionBar does nothing, so the hidden counters stay hidden.
            updateActionBar();

        }
        else // We haven't got a savedInstanceState, we must load game data
        {
            // false marks a first load rather than a language change. This activity is passed to
            // the task as its listener.
            startLoadingGameData(false);

            displayHomeFragment();
            // This is set only after the displayHomeFragment call above has already checked the
            // flag, so it affects later home displays rather than this one.
            displayInterstitialAfterLoaded = true;
            initHomeInterstitial();
        }

        // Runs on every creation, restored or not, because the sensor objects are fields that a
        // recreated activity does not keep.
        initDebugDetection();
    }

    private void initDebugDetection() {
        // Only a debuggable build opens the debug menu on a shake; its result refreshes the action
        // bar (onActivityResult). Elsewhere mSensorManager stays null and nothing is registered.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor may return null on a device that has no accelerometer.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                // RC_DEBUG_ACTIVITY sends the result to onActivityResult, which refreshes the
                // action bar. Every shake launches the activity, whatever its count.
                startActivityForResult(new Intent(MainActivity.this, DebugActivity.class), RC_DEBUG_ACTIVITY);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        // Save displayed fragment ID
        savedInstanceState.putInt(KEY_FRAGMENT_DISPLAYED, mFragmentDisplayed);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back mostly mirrors actionIconOnClick, with three differences. From home it leaves
        // through the default handling. From the game it plays no sound. From settings it goes
        // straight home without the exit animation that the icon plays.
        switch (mFragmentDisplayed)
        {
            case HOME_FRAGMENT:
                super.onBackPressed();
                break;

            case CLASSIC_GAME_FRAGMENT:
                // mBlockBack is set while the wheel turns, and back is swallowed during that time.
                // Otherwise the fragment's dismiss animation starts, and
                // onDismissClassicGameFinished later shows home.
                if(!mBlockBack) {
                    ClassicGameFragment fragment = getClassicGameFragment();
                    if(fragment != null) {
                        fragment.startDismissClassicGameAnimation();
                    }
                }
                break;

            case GAME_OF_THE_DAY_FRAGMENT:
                displayHomeFragment(true);
                break;

            case SETTINGS_FRAGMENT:
                displayHomeFragment(true);
                break;

            // Also reached with the initial -1 if back arrives before any screen has been chosen.
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update spins and checkSpinRegeneration
        if (ProfileManager.profileIsSelected()) {

            // checkSpinsRegeneration()
            PlayerManager.checkSpinsRegeneration();

            // updateSpinsCountInActionBar()
            updateSpinsCountInActionBar();

            // updateCountDownSpinsRegeneration()
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if(classicGameFragment != null) {
                classicGameFragment.updateCountDownSpinsRegeneration();
            }
        }

        AppLog.d("[CB] onResume MainActivity: " + mRewardVideoSuccess);

        // The inherited reward-video flag is read and cleared here, so the game fragment hears of
        // a completed reward video once, when the activity returns to the foreground.
        if (mRewardVideoSuccess) {
            mRewardVideoSuccess = false;
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.onRewardVideoSuccess();
            }
        }

        // Does nothing if a timer is already running or if no regeneration is pending (calculated
        // time 0).
        startCountDownTimerSpinsRegeneration();

        FacebookAnalyticsManager.activateApp();

        // mSensorManager is non-null only in debuggable builds, as set up by initDebugDetection.
        if (mSensorManager != null) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }

    }

    @Override
    public void bridaNoDidValidateView(HashMap<BridaNoBase.VCData, String> data) {
        super.bridaNoDidValidateView(data);

        // The status arrives in the data map as the name of an enum constant and is turned back
        // into the enum with valueOf.
        BridaNoBase.VCStatusCode statusCode = BridaNoBase.VCStatusCode.valueOf(data.get(BridaNoBase.VCData.VC_DATA_STATUS_CODE));

        if(statusCode == BridaNoBase.VCStatusCode.VC_STATUS_CODE_SUCCESS) {
            // Clearing the flag after handling success here means onResume will not deliver the
            // same success a second time.
            mRewardVideoSuccess = false;

            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.onRewardVideoSuccess();
            }
        }
    }

    @Override
    protected void onPause() {

        // Stopping here and restarting in onResume recomputes the remaining time from the stored
        // start timestamp, so time spent paused is counted.
        stopCountDownTimerSpinsRegeneration();

        FacebookAnalyticsManager.deactivateApp();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes refresh the counters; other results are left to the base
        // activity.
        switch(requestCode)
        {
            case RC_DEBUG_ACTIVITY:
            case RC_GOOGLE_PLAY:
                updateActionBar();
                break;

        }

    }

    @Override
    protected void onDestroy() {

        /**
         * If we quit the home screen, we must remove the
         * animation callbacks for the wheel
         */
        HomeFragment homeFragment = getHomeFragment();
        if(homeFragment!=null) {
            homeFragment.cancelAnimation();
        }
        super.onDestroy();
    }

    private void updateActionBar() {

        // Update spins count, coins count inside action bar
        if(mFragmentDisplayed != SETTINGS_FRAGMENT) {
            mActionBarFragment.setSpinsCounter(PlayerManager.getSpins());
            mActionBarFragment.setCoinsCounter(PlayerManager.getCoins());
            mActionBarFragment.displaySpinsCounter();
            mActionBarFragment.displayCoinsCounter();
            mActionBarFragment.updateProgressionTitle();
        }

    }

    /**
     * Display HOME Fragment
     */

    private void displayHomeFragment() {
        displayHomeFragment(false);
    }

    private void displayHomeFragment(boolean enterAnimated) {

        // Set before the transaction, so onBackPressed and actionIconOnClick see the new screen
        // even while the commit is still pending.
        mFragmentDisplayed = HOME_FRAGMENT;

        FragmentManager fragmentManager = getFragmentManager();
        HomeFragment fragment = getHomeFragment();

        // An animated return builds a new Home: one left dismissed (Pic of the day) has its
        // buttons disabled and cannot replace itself.
        if(fragment == null || enterAnimated)
        {
            fragment = new HomeFragment();
            if (enterAnimated) {
                Bundle bundle = new Bundle(1);
                // Only animated entries carry the enter_animated argument; a fragment shown
                // without animation gets none.
                bundle.putBoolean("enter_animated", enterAnimated);
                fragment.setArguments(bundle);
            }

        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fl_fragment_container, fragment, FRAGMENT_HOME_TAG);
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from an
        // animation callback. A change made that late is missing from the saved state.
        fragmentTransaction.commitAllowingStateLoss();

        // Force the action bar fragment to be in front of the home fragment
        mActionBarFragment.getView().bringToFront();

        // Animated returns come from settings or the game, where the counters may have been hidden
        // or changed, so they are reloaded.
        if(enterAnimated) {
            updateActionBar();
        }

        setActionBarActionIcon(R.drawable.ic_settings);

        // The home interstitial shows only while this flag is false. The game and settings screens
        // clear it, so coming back from them shows one.
        if (!displayInterstitialAfterLoaded) {
            displayHomeInterstitialAd();
        }

    }

    /**
     * Display CLASSIC GAME Fragment
     */

    private void displayClassicGameFragment() {

        mFragmentDisplayed = CLASSIC_GAME_FRAGMENT;
        // Clearing the flag here lets the next home display show its interstitial.
        displayInterstitialAfterLoaded = false;

        try {
            FragmentManager fragmentManager = getFragmentManager();

            ClassicGameFragment fragment = getClassicGameFragment();
            // A fragment restored under the tag is reused, which keeps its state after rotation.
            if (fragment == null) {
                fragment = new ClassicGameFragment();
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.fl_fragment_container, fragment, FRAGMENT_CLASSIC_GAME_TAG);
            fragmentTransaction.commitAllowingStateLoss();

            // Unlike home, where the action bar is raised, here the fragment container is brought
            // above it.
            findViewById(R.id.fl_fragment_container).bringToFront();

            setActionBarActionIcon(R.drawable.ic_back);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only records the screen ID and sets the back icon. By this point the home fragment has run
     * its dismiss animation, and this method adds nothing to the container.
     */
    private void displayGameOfTheDayFragment() {
        mFragmentDisplayed = GAME_OF_THE_DAY_FRAGMENT;
        setActionBarActionIcon(R.drawable.ic_back);
    }

    private void displaySettingsFragment(boolean enterAnimated)
    {
        mFragmentDisplayed = SETTINGS_FRAGMENT;
        displayInterstitialAfterLoaded = false;

        FragmentManager fragmentManager = getFragmentManager();
        SettingsFragment fragment = getSettingFragment();

        // The enter_animated argument is set only on a newly built fragment; an existing fragment
        // found under the tag is reused unchanged.
        if( fragment == null )
        {
            fragment = new SettingsFragment();

            if (enterAnimated) {
                Bundle bundle = new Bundle(1);
                bundle.putBoolean("enter_animated", enterAnimated);
                fragment.setArguments(bundle);
            }
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fl_fragment_container, fragment, FRAGMENT_SETTINGS_TAG);
        fragmentTransaction.commitAllowingStateLoss();

        setActionBarActionIcon(R.drawable.ic_back);
        // The counters are hidden here and stay hidden, because updateActionBar skips this screen.
        mActionBarFragment.setTitle(getString(R.string.settings_parameters));
        mActionBarFragment.dismissCoinsCounter();
        mActionBarFragment.dismissSpinsCounter();
    }

    /**
     * findFragmentByTag returns null when no fragment with the tag is attached, which is why every
     * caller null-checks the result.
     */
    private HomeFragment getHomeFragment() {
        return (HomeFragment) getFragmentManager().findFragmentByTag(FRAGMENT_HOME_TAG);
    }

    private ClassicGameFragment getClassicGameFragment() {
        return (ClassicGameFragment) getFragmentManager().findFragmentByTag(FRAGMENT_CLASSIC_GAME_TAG);
    }

    private SettingsFragment getSettingFragment()
    {
        return (SettingsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_SETTINGS_TAG);
    }

    private void setActionBarActionIcon(int resId) {
        mActionBarFragment.setActionIcon(resId);
    }

    /**
     * Start loading game data
     */
    private void startLoadingGameData(boolean isChangeLanuage) {

        // Create Load Game data task and store its weak ref reference
        LoadGameDataTask loadGameDataTask = new LoadGameDataTask(MainActivity.this, this, isChangeLanuage);

        // The task receives this activity twice: once as a context and once as its listener,
        // through which progress comes back to the callbacks below.
        loadGameDataTask.execute();

        // Only a weak reference is kept, so this field alone does not keep the task alive.
        mLoadGameDataTaskWeakRef = new WeakReference<LoadGameDataTask>(loadGameDataTask);
    }

    private void startDismissHomeFragmentAnimation(int gameFragmentType) {

        HomeFragment fragment = getHomeFragment();
        if (fragment != null) {
            // gameFragmentType names the screen to open next; onDismissHomeFinished switches on
            // such a type and opens that screen.
            fragment.startDismissAnimation(gameFragmentType);
        }

    }

    @Override
    public void onStartLoadingGameData() {
        showLoadingView(getString(R.string.ntf_loading_data));
    }

    @Override
    public void onErrorLoadingGameData(AppError error) {
        // Only the loading view is removed. onInitialThreadFinished does not run on this path, so
        // ads, sharing and the first-launch flag are not set up.
        dismissLoadingView();
    }

    @Override
    public void onFinishLoadingGameData() {

        AppLog.d("onFinishLoadingGameData");
        // Both branches can end in onInitialThreadFinished. With a profile it is called directly;
        // otherwise the tag download callbacks below call it on success and on error alike.
        if (ProfileManager.profileIsSelected()) {
            // Load user data threads if local profile exists.
            AppLog.d("passe ici");
            onInitialThreadFinished();
        }
        else {
            // Download tags to ask to the crowd.
            mTagsManager.downloadTags();
        }
    }

    public void onInitialThreadFinished() {
        AppLog.d("onInitialThreadFinished");
        dismissLoadingView();

        // Update action bar only if no interstitial is showing
        if(!mInterstitialShowing) {
            updateActionBar();
        }

        // Init interstitial
        initLevelInterstitial();

        initAdmobNativeAd();

        initFacebookShare();
        initAdColony();
        displayCrossPromo();

        // Reached after every finished load, including a reload after a language change, not only
        // the first one.
        GameSettingsManager.setFirstLaunchDone();

    }

    /**
     * ActionBarFragmentListener methods
     */

    @Override
    public void actionIconOnClick() {

        // The icon's action depends on the screen. From home it opens settings through the home
        // dismiss animation; from every other screen it leads back home.
        switch(mFragmentDisplayed) {
            case HOME_FRAGMENT:
                SoundManager.getInstance().playInterBackMenu();

                // SETTINGS_FRAGMENT comes back through onDismissHomeFinished, which calls
                // displaySettingsFragment(true).
                startDismissHomeFragmentAnimation(SETTINGS_FRAGMENT);
                break;

            case CLASSIC_GAME_FRAGMENT:
                if(!mBlockBack) {
                    SoundManager.getInstance().playInterBackMenu();

                    ClassicGameFragment fragment = getClassicGameFragment();
                    if (fragment != null) {
                        fragment.startDismissClassicGameAnimation();
                    }
                }
                break;

            case GAME_OF_THE_DAY_FRAGMENT:
                displayHomeFragment(true);
                break;

            case SETTINGS_FRAGMENT:
                SoundManager.getInstance().playInterBackMenu();

                SettingsFragment fragment = getSettingFragment();
                if(fragment!=null)
                {
                    fragment.startExitAnimation();
                }
                break;
        }
    }

    /**
     * GeneralDialogListener Methods
     */

    @Override
    public void onPositiveButtonClick(int dialogType) {
        // dialogType is the number the dialog was shown with. onCloseSpinsPromoDialog shows type
        // 6, which leads to the no-spins share below. Numbers without a case fall through to
        // default and do nothing.
        switch(dialogType) {
            case 1:
                ClassicGameFragment placeLetterFragment = getClassicGameFragment();
                if (placeLetterFragment != null) {
                    placeLetterFragment.useJokerPlaceLetter();
                }
                break;

            case 2:
                ClassicGameFragment removeLettersFragment = getClassicGameFragment();
                if (removeLettersFragment != null) {
                    removeLettersFragment.useJokerRemoveLetters();
                }
                break;

            case 3:
                showStoreDialog(StoreDialog.TAB_TYPE_COINS);
                break;

            case 5:
                // The guard means the rate reward is credited only once. The spins are credited
                // right after rateApp returns, and then the reward is marked done.
                if(!PlayerManager.rewardingRateIsDone())
                {
                    rateApp();
                    PlayerManager.creditSpins(getResources().getInteger(R.integer.default_reward_rate_store));
                    PlayerManager.setRewardingRateDone();
                }
                break;

            case 6:
                // No name or caption is passed. SHARE_TYPE_NO_SPINS is the value
                // onShareFacebookSuccess matches in order to credit the reward and save the share
                // date.
                shareLinkOnFacebook(
                        getString(R.string.url_frontend),
                        null,
                        null,
                        "ShareNoSpins",
                        getResources().getInteger(R.integer.default_reward_share_no_spins),
                        SHARE_TYPE_NO_SPINS
                );
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClick(int dialogType) {
    }

    @Override
    public void onCloseButtonClick(int dialogType) {
    }

    /**
     * HomeFragmentListener methods
     */

    @Override
    public void spinsCounterOnClick() {
        showStoreDialog(StoreDialog.TAB_TYPE_SPINS);
    }

    @Override
    public void coinsCounterOnClick() {
        showStoreDialog(StoreDialog.TAB_TYPE_COINS);
    }

    @Override
    public void playClassicGameOnClick() {
        // Home animates out first; the switch to the game happens later in onDismissHomeFinished.
        startDismissHomeFragmentAnimation(CLASSIC_GAME_FRAGMENT);
    }

    @Override
    public void playGameOfTheDayOnClick() {
        startDismissHomeFragmentAnimation(GAME_OF_THE_DAY_FRAGMENT);
    }

    @Override
    public void onDismissHomeFinished(int gameFragmentType) {
        switch(gameFragmentType)
        {
            case CLASSIC_GAME_FRAGMENT:
                // We start the classic game fragment
                displayClassicGameFragment();
                break;

            case GAME_OF_THE_DAY_FRAGMENT:
                // We start the game of the day fragment
                displayGameOfTheDayFragment();
                break;

            // Settings is entered with its animation because it follows the home dismiss
            // animation.
            case SETTINGS_FRAGMENT:
                displaySettingsFragment(true);
                break;
        }
    }

    /**
     * ClassicGame listener methods
     */

    @Override
    public void onLevelIsUpdate(String levelStr) {
        mActionBarFragment.setTitle(levelStr);
    }

    @Override
    public void onDismissClassicGameFinished() {
        // Return to the home fragment
        displayHomeFragment(true);
    }

    @Override
    public void onWheelTurnAnimationStart() {
        // While this flag is set, both onBackPressed and actionIconOnClick ignore requests to
        // leave the game. onWheelTurnAnimationStop clears it.
        mBlockBack = true;
    }

    @Override
    public void onWheelTurnAnimationStop() {
        mBlockBack = false;
    }

    @Override
    public void updateSpinsCountInActionBar() {
        // Sets the absolute count from PlayerManager, unlike addSpinsInSpinsCountActionBar, which
        // adds a delta to the value already shown.
        mActionBarFragment.setSpinsCounter(PlayerManager.getSpins());
    }

    @Override
    public void addSpinsInSpinsCountActionBar(int value) {
        mActionBarFragment.addSpinsOfSpinsCounter(value);
    }

    @Override
    public void updateCoinsCountInActionBar() {
        mActionBarFragment.setCoinsCounter(PlayerManager.getCoins());
    }

    @Override
    public void addCoinsInCoinsCountActionBar(int value) {
        mActionBarFragment.addCoinsOfCoinsCounter(value);
    }

    /**
     * CountDownTimerListener Methods
     */

    @Override
    public void onTick(long millisUntilFinished) {
        // toSeconds truncates. For example, 4999 ms and 4499 ms both give 4, so only the first of
        // the two updates the display, and 3999 ms gives 3.
        long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

        if(mLastSecondDisplayed != second)
        {
            mLastSecondDisplayed = second;

            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if(classicGameFragment != null) {
                classicGameFragment.updateCountDownSpinsRegeneration(millisUntilFinished);
            }

            // The promo dialog is looked up by its tag on each new second, so it receives updates
            // only while it is shown.
            SpinsPromoDialog spinsPromoDialog =
                    ((SpinsPromoDialog)getFragmentManager().findFragmentByTag("dialog_promo_spins"));
            if(spinsPromoDialog!=null)
            {
                spinsPromoDialog.updateWaitTime(millisUntilFinished);
            }
        }
    }

    @Override
    public void onFinish() {

        // Clears mCountDownTimerIsStarted so that the restart at the end of this method is not
        // blocked by its guard.
        stopCountDownTimerSpinsRegeneration();

        // Any spins now due are credited before the counter and the game fragment are refreshed.
        PlayerManager.checkSpinsRegeneration();

        updateSpinsCountInActionBar();

        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if(classicGameFragment != null)
        {
            classicGameFragment.updateCountDownSpinsRegeneration();
        }

        // A new timer starts only if calculateTimeCountDownTimer finds that another regeneration
        // is pending.
        startCountDownTimerSpinsRegeneration();
    }

    @Override
    public void startCountDownTimerSpinsRegeneration() {
        if( !mCountDownTimerIsStarted )
        {
            calculateTimeCountDownTimer();

            if(timeCountDownTimer > 0)
            {
                // Ticks every 500 ms and reports to this activity's onTick and onFinish.
                mCountDownTimer = new KMCountDownTimer(timeCountDownTimer, 500L, this);
                mCountDownTimerIsStarted = true;
                mCountDownTimer.start();
            }
        }
    }

    @Override
    public void stopCountDownTimerSpinsRegeneration() {
        // The flag is cleared even when no timer exists, so the next start always recalculates the
        // time.
        mCountDownTimerIsStarted = false;

        if(mCountDownTimer!=null)
        {
            mCountDownTimer.cancel();
        }
    }

    private void calculateTimeCountDownTimer() {
        long start = PlayerManager.getStartTimestampForSpinsRegeneration();

        // A start timestamp of 0 means no regeneration is pending, so the timer is not started.
        if( start == 0L)
        {
            timeCountDownTimer = 0;
        }
        else
        {
            long now = System.currentTimeMillis() / 1000;
            // Start and regeneration time are treated as seconds, like now. For example, with
            // start 1000, regeneration time 600 and now 1300, the result is 300 × 1000 = 300000
            // ms. With now 1700 the result is negative and is clamped to 0.
            timeCountDownTimer = (start + ProfileManager.getSpinsRegenerationTime() - now) * 1000;

            if(timeCountDownTimer < 0)
                timeCountDownTimer = 0;
        }
    }

    @Override
    public void displayPromoSpinsDialog() {
        showPromoSpinsDialog();
    }

    @Override
    public int getXSpinsCounter() {
        return mActionBarFragment.getXSpinsCounter();
    }

    @Override
    public int getYSpinsCounter() {
        return mActionBarFragment.getYSpinsCounter();
    }

    @Override
    public int getXCoinsCounter() {
        return mActionBarFragment.getXCoinsCounter();
    }

    @Override
    public int getYCoinsCounter() {
        return mActionBarFragment.getYCoinsCounter();
    }

    /**
     * In-app purchase callbacks
     */

    @Override
    public void onPurchaseConsumed(InAppConsumeResult inAppConsumeResult) {

        super.onPurchaseConsumed(inAppConsumeResult);

        // The product ID prefix decides which counter to refresh. Other products refresh neither
        // counter, but the spins check below still runs for them.
        if( inAppConsumeResult.getProductId().startsWith("com.lanrevio.kezako.image.products.coins") )
        {
            mActionBarFragment.setCoinsCounter(PlayerManager.getCoins());
        }
        else if( inAppConsumeResult.getProductId().startsWith("com.lanrevio.kezako.image.products.spins") )
        {
            mActionBarFragment.setSpinsCounter(PlayerManager.getSpins());
        }

        // Once spins reach the initial count, the countdown is stopped and the game fragment
        // updates its countdown display for the credit.
        if(PlayerManager.getSpins() >= ProfileManager.getInitialSpins())
        {
            stopCountDownTimerSpinsRegeneration();

            ClassicGameFragment classicGameFragment = getClassicGameFragment();

            if( classicGameFragment != null )
                classicGameFragment.updateCountDownSpinsRegenerationAfterCreditSpins();
        }

    }

    /**
     * SpinsPromoListener Methods
     */
    @Override
    public void onClickOnPricePromoDialog() {
        purchase(InAppManager.INAPP_ID_SPINS_PROMO);
    }

    @Override
    public void onCloseSpinsPromoDialog() {

        // The share dialog appears only when PlayerManager allows the rewarded no-spins share. Its
        // positive button is handled as type 6 in onPositiveButtonClick.
        if (PlayerManager.canDisplayShareNoSpinsRewarded())
            GeneralDialog.showGeneralDialog(getFragmentManager(), 6, "dialog_share_fb_no_spins_rewarded");
    }

    /**
     * EndGameDialog listener Methods
     */

    @Override
    public void onClickOkEndGameDialog() {
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if(classicGameFragment!=null)
        {
            // Uses the same dismiss animation that back and the action icon start from the game.
            classicGameFragment.startDismissClassicGameAnimation();
        }
    }

    /**
     * Tags download callbacks
     */

    @Override
    public void onSuccessTagsDownload() {
        AppLog.d("onSuccessTagsDownload");
        // Start-up continues the same way whether the tag download succeeds or fails.
        onInitialThreadFinished();
    }

    @Override
    public void onErrorTagsDownload() {
        AppLog.d("onErrorTagsDownload");
        onInitialThreadFinished();
    }

    @Override
    public void showInterstitialAd() {
        displayLevelInterstitialAd();
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void displayNativeAd(ViewGroup frameLayoutContainer) {
        displayAdmobNativeAd(frameLayoutContainer);
        // Both ad sources are asked to fill the same container.
        displayFbNativeAd(frameLayoutContainer);
    }

    @Override
    public void requestNativeAd() {
        requestNewAdmobNativeAd();
    }

    @Override
    public boolean haveRewardVideoAvailable() {
        return super.haveRewardVideoAvailable();
    }

    @Override
    public void playRewardVideo() {
        super.playRewardVideo();
    }

    /**
     * Facebook share
     */

    public void facebookShareLevelCompleted(View view) {
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if( classicGameFragment != null) {
            // The shared level is getLevelNumber() - 1. For example, with the fragment at level 8
            // the message names level 7, and the reward is 0 if the share for level 7 was already
            // rewarded.
            shareLinkOnFacebook(getString(R.string.url_frontend),
                    getString(R.string.share_lc_fb_name_format, classicGameFragment.getLevelNumber() - 1),
                    getString(R.string.share_lc_fb_caption),
                    "ShareEndLevel",
                    PlayerManager.rewardingShareIsDone(classicGameFragment.getLevelNumber() - 1) ?
                            0 : getResources().getInteger(R.integer.default_reward_share_level_finished),
                    SHARE_TYPE_LEVEL_COMPLETED
            );
        }
    }

    /**
     * Twitter share
     */

    public void twitterShareLevelCompleted(View view) {
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if( classicGameFragment != null) {
            // Uses the same level and reward rule as the Facebook share, with a message that also
            // includes the app name.
            shareLinkOnTwitter(
                    getString(R.string.url_frontend),
                    getString(R.string.share_lc_tw_message_format, classicGameFragment.getLevelNumber() - 1, getString(R.string.app_name)),
                    PlayerManager.rewardingShareIsDone(classicGameFragment.getLevelNumber() - 1) ?
                            0 : getResources().getInteger(R.integer.default_reward_share_level_finished),
                    SHARE_TYPE_LEVEL_COMPLETED
            );
        }
    }

    @Override
    protected void onShareFacebookSuccess(int rewardValue, int shareType) {
        // Both share types credit the reward. A no-spins share also saves the date it was done.
        super.onShareFacebookSuccess(rewardValue, shareType);
        switch (shareType) {
            case SHARE_TYPE_LEVEL_COMPLETED:
                rewardingShareDone(rewardValue);
                break;

            case SHARE_TYPE_NO_SPINS:
                rewardingShareDone(rewardValue);
                PlayerManager.saveDateShareNoSpinsDone();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onShareTwitterSuccess(int rewardValue, int shareType) {
        // Only level-completed shares are rewarded here; the no-spins share in this class is
        // posted through Facebook alone.
        switch (shareType) {
            case SHARE_TYPE_LEVEL_COMPLETED:
                rewardingShareDone(rewardValue);
                break;

            default:
                break;
        }
    }

    private void rewardingShareDone(int rewardValue) {
        // A zero reward, which is what an already rewarded level gets, credits nothing and skips
        // the notice to the fragment.
        if (rewardValue != 0) {
            PlayerManager.creditSpins(rewardValue);
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.onRewardingShareDone(rewardValue);
            }
        }
    }

    /**
     * Google Play Game Services
     */

    @Override
    protected void displaySignInButton() {
        HomeFragment homeFragment = getHomeFragment();
        // The sign-in button lives on the home fragment; on any other screen this call does
        // nothing.
        if(homeFragment!=null) {
            homeFragment.showGoogleConnectButton();
        }
    }

    @Override
    protected void dismissSignInButton() {
        HomeFragment homeFragment = getHomeFragment();
        if(homeFragment!=null) {
            homeFragment.dismissGoogleConnectButton();
        }
    }

    public void googleSignInOnClick(View view) {
        signInClicked();
    }

    /**
     * SettingsFragmentListener methods
     */

    @Override
    public void onDismissSettingFinished() {
        displayHomeFragment(true);
    }

    @Override
    public void onItemStoreClicked() {
        showStoreDialog(StoreDialog.TAB_TYPE_SPINS);
    }

    @Override
    public void onItemRateAppClicked() {
        rateApp();
    }

    @Override
    public void onItemInviteAppClicked() {
        appInviteFacebook();
    }

    @Override
    public boolean isGpgsConnected() {
        // A client that is still null counts as not connected.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    @Override
    public void onItemAchievementsClicked() {
        startAchievementActivity();
    }

    @Override
    public void onItemLogoutGpgsClicked() {
        signOutClicked();
    }

    @Override
    public void onCloseSelectLanguageDialog() {

    }

    @Override
    public void onValidateSelectLanguageDialog(Locale localeSelected) {
        // Order matters. The locale is stored and applied first, so that the settings list and the
        // title are re-read with the new language's strings. Game data is then reloaded for that
        // language.
        GameSettingsManager.setGameLocale(localeSelected);

        setLocaleConfiguration();
        SettingsFragment settingsFragment = getSettingFragment();
        if (settingsFragment != null) {
            settingsFragment.updateListView();
        }
        mActionBarFragment.setTitle(getString(R.string.settings_parameters));

        // We reload game data
        startLoadingGameData(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage request made for the game fragment is handled; once it is
        // granted, the share is carried out.
        switch (requestCode) {
            case ClassicGameFragment.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ClassicGameFragment classicGameFragment = getClassicGameFragment();
                    if (classicGameFragment != null) {
                        classicGameFragment.shareGame();
                    }
                }
                return;
            }

        }
    }
}
