/*
 * Counts started activities in one static counter shared by every subclass, to tell when the app
 * as a whole comes to the foreground or leaves it. onStart adds one. onStop removes one, and so
 * does onPause when the screen is off. Each removal that reaches zero runs the exit actions. A
 * resume at a count of one, or an unlock broadcast seen at zero, runs the enter actions. The
 * unlock receiver is only registered between onResume and onPause.
 */
package com.lanrevio.kezako.mystery.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.crosspromo.CrossPromoManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;
import com.lanrevio.kezako.mystery.receiver.NotificationAlarmReceiver;
import com.lanrevio.kezako.mystery.receiver.ScreenBroadcastReceiver;

public class AppTrackerActivity extends Activity {
	
	private static int sActiveActivities = 0;
	
	@Override
    protected void onStart() {
        super.onStart(); 
        addActiveActivities();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		onEnterApp();
		
		registerReceiver(mScreenUnlockReceiver,
                new IntentFilter(ScreenBroadcastReceiver.SCREEN_UNLOCK_RECEIVER));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
		PowerManager pm = (PowerManager) AppController.getInstance().getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = false;
		// isInteractive exists from API 20; older devices fall back to isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) { 
		    isScreenOn = pm.isInteractive(); 
		}
		else {
		    isScreenOn = pm.isScreenOn(); 
		}
		
		// A pause with the screen off is counted as leaving right away. The exit actions then run
		// when the device locks.
		if (isScreenOn == false) {
		    removeActiveActivities();
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that case is only logged.
		try {
			unregisterReceiver(mScreenUnlockReceiver);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    protected void onStop() {
        super.onStop();
        removeActiveActivities();
    }
    
    private BroadcastReceiver mScreenUnlockReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(ScreenBroadcastReceiver.SCREEN_UNLOCK_RECEIVER.equals(intent.getAction())) {
				onScreenUnlock();
            }
		}
	};
	
	public void onScreenUnlock() {
	    // If there is not active activities, it means that the user was on lock screen
	    if (sActiveActivities == 0) {
	        // The count is raised first, so it is one when onEnterApp checks it.
	        addActiveActivities();
	        
	        onEnterApp();
	    }
	}
	
	private void addActiveActivities() {
	    sActiveActivities++;
	}
	
	private void removeActiveActivities() {
	    // The count never goes below zero, so a stop that follows a screen-off pause cannot push
	    // it negative.
	    if (sActiveActivities > 0) {
	        sActiveActivities--;
	        
	        onExitApp();
	    }
	}
	
	protected boolean onEnterApp() {
		boolean isOnEnterApp = false;
		
	    // Only the first visible activity runs these. When A opens B, B starts before A stops, so
	    // B resumes at two.
	    if (sActiveActivities == 1) {
	    	AppLog.w("[APP] ON ENTER APP");
	    	
	        NotificationAlarmReceiver.cancelNotificationAlarm();
            NotificationAlarmReceiver.clearNotification();
            isOnEnterApp = true;
	    }
	    
	    return isOnEnterApp;
	}
	
	protected boolean onExitApp() {
		boolean isOnExitApp = false;
		
	    if (sActiveActivities == 0) {
	    	AppLog.w("[APP] ON EXIT APP");
	    	
	    	CrossPromoManager.unlockDisplayedCrossPromo();
	    	NotificationAlarmReceiver.setNotificationAlarm();
	        SoundManager.getInstance().release();
	        isOnExitApp = true;
	    }
	    
	    return isOnExitApp;
	}
	
}
