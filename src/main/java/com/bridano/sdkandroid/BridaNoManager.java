package com.bridano.sdkandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridano.sdkandroid.core.Analytics;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.FetchThumbnailsAndBanners;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.MajThread;
import com.bridano.sdkandroid.core.ManageFile;
import com.bridano.sdkandroid.core.Parameters;
import com.bridano.sdkandroid.core.SendStartRequest;
import com.bridano.sdkandroid.core.SettingsApp;
import com.bridano.sdkandroid.core.BridaNoManagerBase;

public class BridaNoManager extends BridaNoManagerBase {

	public BridaNoManager(Activity activity, Parameters parameters) {
		super(activity, parameters);
	}

	/**
	 * Open the passed link in a native webview or in the default browser
	 * @param parentActivity
	 * @param inBrowser Open the link in the default browser (true) or in an embedded webview (false)
	 * @param link Open this url
	 */
	public static void openWebViewOrBrowser(Activity parentActivity, BaseFragment baseFragment, boolean inBrowser, String link, Bundle extras) {
		// With inBrowser false, only extras reach WebViewActivity and link is not used; the
		// activity is started from baseFragment, so that must be non-null.
		if(!inBrowser){
			Intent intent = new Intent(parentActivity, WebViewActivity.class);
			intent.putExtras(extras);
			baseFragment.startActivity(intent);
		}
		else{
			// With inBrowser true, link goes to whichever app handles ACTION_VIEW; extras and
			// baseFragment are ignored.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			parentActivity.startActivity(intent);
		}
	}

	/**
	 * LOCAL VIDEO ONLY
	 * Play a video for a specific placement
	 * @param parentActivity The parent Activity
	 * @param placementCode The placement you wish to get a video from
	 */
	private void playVideo(Activity parentActivity, String placementCode) {
		Campaign campaign = getVideoAvailableForPlacementOffline(placementCode);

		Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] Playing a video for the placement " + placementCode, Logger.LOG_STATE.LOG_INFO);

		if(parentActivity != null) {
			if(mParameters.getBridaNoCallBack() != null){
				mParameters.getBridaNoCallBack().bridaNoViewWillAppear();
			}
			mCurrentCampaign = campaign;
			Intent intent = new Intent(parentActivity, MovieActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(BaseFragment.ARG_CAMPAIGN, campaign);
			// This path gets a fresh SettingsApp rather than mSetting.
			bundle.putSerializable(BaseFragment.ARG_SETTINGS, new SettingsApp());
			intent.putExtras(bundle);
			parentActivity.startActivity(intent);
		}
		else {
			Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid parentActivity", Logger.LOG_STATE.LOG_ERROR);
		}
	}

	/**
	 * ONLINE VIDEOS ONLY
	 * Play a video for a specific placement
	 * @param parentActivity The parent Activity
	 * @param placementCode The placement you wish to get a video from
	 * @param animation The animation to use, or -1 for none
	 */
	private void playVideoForPlacement(Activity parentActivity, String placementCode, int animation) {
		// Cleared on every call, before the lookup, even when no campaign is found.
		setMajFlag(false);
		Campaign campaign = getVideoAvailableForPlacement(placementCode);

		if(campaign != null){

			Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo]\u00a0Playing a video for the placement " + placementCode, Logger.LOG_STATE.LOG_INFO);

			if(parentActivity != null) {
				// While this is set, playAdForPlacement sends further calls to the local path.
				mRunning = true;
				if(mParameters.getBridaNoCallBack() != null){
					mParameters.getBridaNoCallBack().bridaNoViewWillAppear();
				}
				mCurrentCampaign = campaign;

				// A thumbnail is fetched only when none is stored yet; the campaign moves to TSAVE
				// once a fetch starts.
				if(campaign.getThumbnailLink() != null) {
					if(!checkThumbnailAndBanner(mCurrentCampaign, ManageFile.DirectoryName.thumbnails)) {
						new FetchThumbnailsAndBanners(mParentActivity.getApplicationContext(), campaign.getThumbnailLink(), FetchThumbnailsAndBanners.ImageType.THUMBNAIL, campaign);
						campaign.setStatus(Campaign.Status.TSAVE);
					}
				}

				new Analytics().sendAnalytics(getActivity(), Analytics.EventType.VIEW, null, getSetting().getAnalyticsViewLogCode(), null, null, mUserInfos.getAppName());
				new SendStartRequest(this, mSetting.getStartView(), campaign, BridaNoManager.this, 0, 0);

				Intent intent = new Intent(parentActivity, MovieActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(BaseFragment.ARG_CAMPAIGN, campaign);
				bundle.putSerializable(BaseFragment.ARG_SETTINGS, mSetting);
				// Use -1 for no animation; the key is then left out of the bundle.
				if(animation != -1) {
					bundle.putInt(BaseFragment.ARG_ANIMATION, animation);
				}
				intent.putExtras(bundle);
				parentActivity.startActivity(intent);

				// Paused only after the player activity has been started.
				MajThread.getInstance().pause();
			} else {
				Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid parentActivity", Logger.LOG_STATE.LOG_ERROR);
			}
		} else {

			// When no campaign is found, the error is logged and sent to analytics; no callback
			// fires.
			Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] No video is ready to play for the placement code given : " + placementCode, Logger.LOG_STATE.LOG_ERROR);
			new Analytics().sendAnalytics(getActivity(),
					Analytics.EventType.ERROR,
					Analytics.EventCategory.Error,
					getSetting().getAnalyticsErrorLogCode(),
					"1501 : Video not available",
					BridaNoManager.class.getSimpleName() + " - " + getGameId() + " - " + placementCode,
					mUserInfos.getAppName());
		}
	}

	/**
	 * Play a video for a specific placement
	 * @param parentActivity The parent Activity
	 * @param placementCode The placement you wish to get a video from
	 */
	@Override
	public void playAdForPlacement(Activity parentActivity, String placementCode, int animation) {

		// The online path runs only when active, not local and not already running. Any other
		// active call, including one made while running, takes the local path. When inactive, the
		// call is only logged.
		if(active && !mLocal && !mRunning) {
			this.playVideoForPlacement(parentActivity, placementCode, animation);
		}
		else if(active) {
			this.playVideo(parentActivity, placementCode);
		}
		else {
			Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] BridaNo was disabled by our server, canceling video.", Logger.LOG_STATE.LOG_INFO);
		}
	}
}
