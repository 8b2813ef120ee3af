/*
 * Exposes a process-wide singleton that checks arguments and forwards SDK calls to a
 * BridaNoManager created by init. Until init runs, the manager field is null. Lifecycle and
 * playback calls then only log an error, and the availability check returns false. The verbose
 * flag and callback are kept in the shared Parameters singleton instead. Each init stores the game
 * id in Parameters, builds a new manager from that same Parameters instance, and calls the
 * manager's init.
 */
package com.bridano.sdkandroid;

import android.app.Activity;

import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.Parameters;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

public class BridaNo extends BridaNoBase{


    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce a single instance.
     */
    private static BridaNo instance = null;


    /**
     * Null until init is called, and replaced by a new manager on every later init.
     */
    private BridaNoManager mBridaNoManager;

    public static synchronized BridaNo getInstance() {
        //create the instance only if it is not already done
        if (instance == null) {
            instance = new BridaNo();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, String gameId) {

        // check Activity
        if (activity == null)
        {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid activity to init() function");
        }

        // check GameID
        if (gameId == null  || gameId.isEmpty())
        {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid gameId to init() function");
        }

        // The game id must be in Parameters before the manager is built, because the manager
        // receives that Parameters instance.
        Parameters.getInstance().setGameId(gameId);

        // Init BridaNoManager
        mBridaNoManager = new BridaNoManager(activity, Parameters.getInstance());
        mBridaNoManager.init();
    }

    @Override
    public void init(Activity activity, String gameId, BridaNoCallBack bridaNoCallBack) {

        // The game id is stored before the callback check, so a null callback throws after
        // Parameters already holds the new game id.
        Parameters.getInstance().setGameId(gameId);

        // check CallBack
        if (bridaNoCallBack == null)
        {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid bridano callback to init() function");
        }

        // Init BridaNoManager
        mBridaNoManager = new BridaNoManager(activity, Parameters.getInstance());
        // The callback is set before the manager's init, so it is already in place while init
        // runs.
        mBridaNoManager.setBridaNoCallBack(bridaNoCallBack);
        mBridaNoManager.init();
    }

    public void onStart() {

        // Calling this before init only logs an error; nothing is started.
        if(mBridaNoManager != null)
        {
            mBridaNoManager.onStart();
        }
        else
        {
            Logger.errorLog("[BridaNo] Bad call to onStart(), please call init() before");
        }
    }

    public void onStop() {

        if(mBridaNoManager != null)
        {
            mBridaNoManager.onStop();
        }
        else
        {
            Logger.errorLog("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
        }
    }

    @Override
    public void playAdForPlacement(Activity activity, String placementCode, int blocking) {


        // The checks run in order: activity, placement code, then init. The first one that fails
        // logs an error and no ad is played.
        if(activity == null)
        {
            Logger.errorLog("[BridaNo] Bad activity in playAdForPlacement(), activity = null");
        }
        else if(placementCode == null || placementCode.isEmpty())
        {
            Logger.errorLog("[BridaNo] Bad placement code in playAdForPlacement(), placement code = "+placementCode);
        }
        else if(mBridaNoManager == null)
        {
            Logger.errorLog("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
        }
        else
        {
            mBridaNoManager.playAdForPlacement(activity, placementCode, blocking);
        }
    }

    @Override
    public void setVerboseTag(boolean verboseLog) {

        if(mBridaNoManager != null)
        {
            mBridaNoManager.setVerboseTag(verboseLog);
        }
        else
        {
            // Before init, the flag is kept in Parameters, which init later passes to the new
            // BridaNoManager.
            Parameters.getInstance().setVerboseTag(verboseLog);
        }
    }

    @Override
    public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {


        if(bridaNoCallBack == null)
        {
            Logger.errorLog("[BridaNo] Bad bridano CallBack in setBridaNoCallBack(), bridano CallBack = null");
        }
        else
        {
            if(mBridaNoManager != null)
            {
                mBridaNoManager.setBridaNoCallBack(bridaNoCallBack);
            }
            else
            {
                // Without a manager, the callback goes to Parameters, which is the object a later
                // init passes to the BridaNoManager constructor.
                Parameters.getInstance().setBridaNoCallBack(bridaNoCallBack);
            }
        }
    }

    @Override
    public boolean videoIsAvailableForPlacement(String placementCode) {
        // Returns false for a null or empty placement code, and before init.
        boolean isvideoAvailable = false;
        if(placementCode == null || placementCode.isEmpty())
        {
            Logger.errorLog("[BridaNo] Bad placement code in playAdForPlacement(), placement code = "+placementCode);
        }
        else if(mBridaNoManager == null)
        {
            Logger.errorLog("[BridaNo] Bad call to videoIsAvailableForPlacement(), please call init() before");
        }
        else
        {
            isvideoAvailable = mBridaNoManager.videoIsAvailableForPlacement(placementCode);
        }

        // Both error branches leave this at its initial false.
        return isvideoAvailable;
    }
}
