package com.bridano.sdkandroid.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * State of the SDK for the game: the settings and campaigns fetched from the server, the files
 * they need, and the view being played. The last one built is the one the screens reach through
 * getInstance.
 */
public abstract class BridaNoManagerBase implements SendStartRequest.Listener {

	/**
	 * The ad server: the settings and campaigns of a game are at games/&lt;gameId&gt;.json.
	 */
	static final String SERVER_URL = "http://api.bridano.com/bridano/v1/";

	private static BridaNoManagerBase instance = null;

	protected Parameters mParameters;
	protected Activity mParentActivity;
	protected SettingsApp mSetting = new SettingsApp();
	protected UserInfos mUserInfos;
	protected Campaign mCurrentCampaign;

	/** false when the server disables the SDK */
	protected boolean active = true;
	/** true when the server asks to play stored videos without the online checks */
	protected boolean mLocal = false;
	/** true while a view is playing */
	protected boolean mRunning = false;

	/** false while campaign refreshes must wait (a view is starting or playing) */
	private boolean mMajFlag = true;
	private ArrayList<Campaign> mCampaigns = new ArrayList<Campaign>();

	/**
	 * The server's answer: the switches, the settings and the campaigns.
	 */
	static class CampaignsResponse {
		boolean active = true;
		boolean local = false;
		SettingsApp settings;
		Campaign[] campaigns;
	}

	public BridaNoManagerBase(Activity activity, Parameters parameters) {
		mParentActivity = activity;
		mParameters = parameters;
		mUserInfos = new UserInfos(activity);
		instance = this;
	}

	public static BridaNoManagerBase getInstance() {
		return instance;
	}

	/**
	 * Fetches the settings and campaigns, then stores their files; refreshed by MajThread.
	 */
	public void init() {
		MajThread.getInstance();
		majCampaigns();
	}

	public void onStart() {
		MajThread.getInstance().resume();
	}

	public void onStop() {
		MajThread.getInstance().pause();
	}

	public void setVerboseTag(boolean verboseLog) {
		mParameters.setVerboseTag(verboseLog);
	}

	public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {
		mParameters.setBridaNoCallBack(bridaNoCallBack);
	}

	public boolean videoIsAvailableForPlacement(String placementCode) {
		return getVideoAvailableForPlacement(placementCode) != null;
	}

	public abstract void playAdForPlacement(Activity parentActivity, String placementCode, int animation);

	/**
	 * @return a campaign of the placement whose video, thumbnail and banner are stored, or null
	 */
	public Campaign getVideoAvailableForPlacement(String placementCode) {
		for (Campaign campaign : mCampaigns) {
			if (placementCode.equals(campaign.getPlacementCode()) && isCampaignStored(campaign)) {
				return campaign;
			}
		}
		return null;
	}

	/**
	 * @return a campaign of the placement whose video is stored, or null
	 */
	public Campaign getVideoAvailableForPlacementOffline(String placementCode) {
		for (Campaign campaign : mCampaigns) {
			if (placementCode.equals(campaign.getPlacementCode()) && ManageFile.getMovieFile(getActivity(), campaign).exists()) {
				return campaign;
			}
		}
		return null;
	}

	/**
	 * @return true when the campaign's image of that kind is stored
	 */
	public boolean checkThumbnailAndBanner(Campaign campaign, ManageFile.DirectoryName directoryName) {
		return ManageFile.getImageFile(getActivity(), campaign, directoryName.toString()).exists();
	}

	public void setMajFlag(boolean majFlag) {
		mMajFlag = majFlag;
	}

	public Activity getActivity() {
		return mParentActivity;
	}

	public SettingsApp getSetting() {
		return mSetting;
	}

	public String getGameId() {
		return mParameters.getGameId();
	}

	public UserInfos getUserInfos() {
		return mUserInfos;
	}

	/**
	 * Ends the view: "OK" (Campaign.State) earns the reward, any other state does not. The game
	 * gets the status and the campaign's data, and refreshes start again.
	 */
	public void videoViewIsCompleted(String state) {
		BridaNoBase.VCStatusCode statusCode;
		if (Campaign.State.OK.toString().equals(state)) {
			statusCode = BridaNoBase.VCStatusCode.VC_STATUS_CODE_SUCCESS;
		} else if (Campaign.State.CANCEL.toString().equals(state)) {
			statusCode = BridaNoBase.VCStatusCode.VC_STATUS_CODE_CANCEL;
		} else {
			statusCode = BridaNoBase.VCStatusCode.VC_STATUS_CODE_ERROR;
		}

		HashMap<BridaNoBase.VCData, String> data = new HashMap<BridaNoBase.VCData, String>();
		data.put(BridaNoBase.VCData.VC_DATA_STATUS_CODE, statusCode.name());
		if (mCurrentCampaign != null) {
			data.put(BridaNoBase.VCData.VC_DATA_PLACEMENT_CODE, mCurrentCampaign.getPlacementCode());
			data.put(BridaNoBase.VCData.VC_DATA_CAMPAIGN_CODE, mCurrentCampaign.getCampaignCode());
			data.put(BridaNoBase.VCData.VC_DATA_REWARD_NAME, mCurrentCampaign.getRewardName());
			data.put(BridaNoBase.VCData.VC_DATA_REWARD_AMOUNT, mCurrentCampaign.getRewardAmount());
		}

		Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] View completed: " + statusCode, Logger.LOG_STATE.LOG_INFO);

		mRunning = false;
		setMajFlag(true);
		MajThread.getInstance().resume();

		BridaNoCallBack callBack = mParameters.getBridaNoCallBack();
		if (callBack != null) {
			callBack.bridaNoDidValidateView(data);
			callBack.bridaNoViewDidDisappearWithViewInformation(data);
		}
	}

	@Override
	public void startRequestFinished(Campaign campaign, boolean sent) {
		Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] Start of view " + (sent ? "sent" : "not sent") + " for " + campaign, Logger.LOG_STATE.LOG_VERBOSE);
	}

	/**
	 * Fetches the settings and campaigns of the game, unless a view is on.
	 */
	void majCampaigns() {
		if (!mMajFlag) {
			return;
		}
		String url = Uri.parse(SERVER_URL).buildUpon().appendPath("games").appendPath(getGameId() + ".json")
				.appendQueryParameter("platform", "android")
				.appendQueryParameter("sdkVersion", SettingsApp.SDK_VERSION)
				.appendQueryParameter("osVersion", String.valueOf(Build.VERSION.SDK_INT))
				.appendQueryParameter("model", Build.MODEL)
				.appendQueryParameter("locale", Locale.getDefault().toString())
				.appendQueryParameter("appName", mUserInfos.getAppName())
				.build().toString();

		NetworkQueue.getInstance(getActivity()).addToRequestQueue(new Request<CampaignsResponse>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] Cannot get the campaigns: " + error, Logger.LOG_STATE.LOG_ERROR);
			}
		}) {
			@Override
			protected Response<CampaignsResponse> parseNetworkResponse(NetworkResponse response) {
				try {
					Gson gson = new GsonBuilder().registerTypeAdapter(ColorArray.class, new ColorArray.Deserializer()).create();
					CampaignsResponse campaignsResponse = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), CampaignsResponse.class);
					if (campaignsResponse == null) {
						return Response.error(new ParseError(response));
					}
					return Response.success(campaignsResponse, null);
				} catch (JsonParseException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(CampaignsResponse response) {
				applyCampaigns(response);
			}
		});
	}

	private void applyCampaigns(CampaignsResponse response) {
		active = response.active;
		mLocal = response.local;
		if (response.settings != null) {
			mSetting = response.settings;
		}
		mCampaigns = new ArrayList<Campaign>();
		if (response.campaigns != null) {
			mCampaigns.addAll(Arrays.asList(response.campaigns));
		}

		new Analytics().sendAnalytics(getActivity(), Analytics.EventType.VIEWCAMPAIGNS, null, mSetting.getAnalyticsViewLogCode(), null, null, mUserInfos.getAppName());
		Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] " + mCampaigns.size() + " campaign(s) received", Logger.LOG_STATE.LOG_INFO);

		for (Campaign campaign : mCampaigns) {
			storeCampaignFiles(campaign);
		}
		notifyCampaignsUpdate();
	}

	/**
	 * Downloads what the campaign lacks: the video into the files folder, the images through
	 * FetchThumbnailsAndBanners.
	 */
	private void storeCampaignFiles(final Campaign campaign) {
		Context context = mParentActivity.getApplicationContext();

		File movieFile = ManageFile.getMovieFile(context, campaign);
		if (campaign.getMovieUrl() != null && !movieFile.exists()) {
			campaign.setStatus(Campaign.Status.VSAVE);
			NetworkQueue.getInstance(context).addToRequestQueue(new NetworkQueue.FileRequest(campaign.getMovieUrl(), movieFile, new Response.Listener<File>() {
				@Override
				public void onResponse(File response) {
					onCampaignFileStored(campaign);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.log(mParameters.isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] Cannot download " + campaign.getMovieUrl(), Logger.LOG_STATE.LOG_ERROR);
				}
			}));
		}
		if (campaign.getThumbnailLink() != null && !checkThumbnailAndBanner(campaign, ManageFile.DirectoryName.thumbnails)) {
			new FetchThumbnailsAndBanners(context, campaign.getThumbnailLink(), FetchThumbnailsAndBanners.ImageType.THUMBNAIL, campaign);
			campaign.setStatus(Campaign.Status.TSAVE);
		}
		if (campaign.getBanner() != null && !checkThumbnailAndBanner(campaign, ManageFile.DirectoryName.banners)) {
			new FetchThumbnailsAndBanners(context, campaign.getBanner(), FetchThumbnailsAndBanners.ImageType.BANNER, campaign);
			campaign.setStatus(Campaign.Status.TSAVE);
		}
		if (isCampaignStored(campaign)) {
			campaign.setStatus(Campaign.Status.READY);
		}
	}

	/**
	 * A file of the campaign is stored: once all are, the campaign is ready and the game is told.
	 */
	void onCampaignFileStored(Campaign campaign) {
		if (mCampaigns.contains(campaign) && isCampaignStored(campaign)) {
			campaign.setStatus(Campaign.Status.READY);
			notifyCampaignsUpdate();
		}
	}

	/**
	 * The screens need the video and the thumbnail, and the banner when the campaign has one.
	 */
	private boolean isCampaignStored(Campaign campaign) {
		return ManageFile.getMovieFile(getActivity(), campaign).exists()
				&& campaign.getThumbnailLink() != null && checkThumbnailAndBanner(campaign, ManageFile.DirectoryName.thumbnails)
				&& (campaign.getBanner() == null || checkThumbnailAndBanner(campaign, ManageFile.DirectoryName.banners));
	}

	private void notifyCampaignsUpdate() {
		if (mParameters.getBridaNoCallBack() != null) {
			mParameters.getBridaNoCallBack().bridaNoCampaignsUpdate();
		}
	}
}
