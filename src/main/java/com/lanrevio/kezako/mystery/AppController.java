/*
 * Sets up process-wide services and shared storage once when the application starts.
 * attachBaseContext installs MultiDex, then onCreate stores the static instance, registers
 * Crashlytics and Twitter through Fabric, initializes the Facebook SDK and reads the package
 * versionCode. Last, it opens three private SharedPreferences files and one editor for each into
 * public static fields that any class can read or write. The preference step relies on the
 * instance being stored first, because each creator reaches the context through getInstance().
 */
package com.lanrevio.kezako.mystery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

/**
 * 
 * AppController file : class for initialize data on app
 *
 */
public class AppController extends MultiDexApplication {

	// Constant data :
	/** Twitter keys for share auth **/
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	/**
	 * Passed with the key into TwitterAuthConfig in initFabric; both values are fixed at build
	 * time.
	 */
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	
	/** Define global pref file name **/
	private static final String APP_PREFS_FILE = "appPrefs";
	/**
	 * Each of these three names is opened in MODE_PRIVATE by exactly one createXPrefObj method.
	 */
	private static final String PLAYER_PREFS_FILE = "playerPrefs";
	private static final String TAGS_PREFS_FILE = "tagsPrefs";
			
	// Local data :
	
	/**
	 * Instance current
	 */
	private static AppController mInstance = null;

	/**
	 * App version
	 */
	private int mVCode;

	/**
	 * Shared preference obj
	 */
	public static SharedPreferences prefsApp = null;
	/**
	 * Each editor is created once and shared by all callers, so edits made anywhere pile up in the
	 * same object until someone calls commit or apply.
	 */
	public static SharedPreferences.Editor editorApp = null;
	
	public static SharedPreferences prefsPlayer = null;
	public static SharedPreferences.Editor editorPlayer = null;
	
	public static SharedPreferences prefsTags = null;
	public static SharedPreferences.Editor editorTags = null;

	// Global methods :

	/**
	 * get instance for the current object
	 */
	public static synchronized AppController getInstance() {
		// Returns null until onCreate has run, since mInstance is assigned only there.
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppLog.d("Application on Create");
		
		// Must come before createAppPrefObj and the other creators, which call getInstance() and
		// would get null otherwise.
		mInstance = this;

		// Fabric for reporting bug, auth twitter
		initFabric();

		// Init facebook sdk
		initFacebook();

		// Init package info
		initPackageInfo();

		initParse();

		// Each creator skips a field that is already non-null, so the static objects are kept if
		// onCreate runs again in the same process.
		createAppPrefObj();
		createPlayerPrefObj();
		createTagsPrefObj();

	}

	/**
	 * MultiDex method
	 */
	@Override
	protected void attachBaseContext(Context base) {
		// The framework calls this before onCreate, so MultiDex is installed before any SDK setup
		// there loads classes.
		super.attachBaseContext(base);

		// Init multi dex
		MultiDex.install(this);
	}

	private void initPackageInfo() {
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(this.getPackageName(),
					0);
			// If the lookup throws NameNotFoundException, mVCode keeps its default of 0 and the
			// error is only printed.
			mVCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int getVCode() {
		// Returns 0 before onCreate or when the package lookup failed.
		return mVCode;
	}

	private void initParse() {

	}

	/**
	 * Crashlytics and the Twitter kit are registered in a single Fabric.with call, the Twitter kit
	 * using the config built from the two constants.
	 */
	private void initFabric() {

		// Set up Twitter keys
		TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY,
				TWITTER_SECRET);

		// Fabric
		Fabric.with(this, new Crashlytics(), new Twitter(authConfig));

	}

	private void initFacebook() {

		// sdkInitialize runs before setApplicationName so the SDK is set up when the name is
		// applied.
		FacebookSdk.sdkInitialize(this);
		FacebookSdk.setApplicationName("Kezako Mystery Pic");

	}

	private void createAppPrefObj(){
		
		if(prefsApp == null)
			prefsApp = AppController.getInstance().getSharedPreferences(APP_PREFS_FILE, Context.MODE_PRIVATE);		
		
		// Built from prefsApp, so the null check above must run first.
		if(editorApp == null)
			editorApp = prefsApp.edit();
	}
	
	private void createPlayerPrefObj(){
		
		if(prefsPlayer == null)
			prefsPlayer = AppController.getInstance().getSharedPreferences(PLAYER_PREFS_FILE, Context.MODE_PRIVATE);		
		
		if(editorPlayer == null)
			editorPlayer = prefsPlayer.edit();
	}
	
	private void createTagsPrefObj(){
		
		if(prefsTags == null)
			prefsTags = AppController.getInstance().getSharedPreferences(TAGS_PREFS_FILE, Context.MODE_PRIVATE);		
		
		if(editorTags == null)
			editorTags = prefsTags.edit();
	}
}
