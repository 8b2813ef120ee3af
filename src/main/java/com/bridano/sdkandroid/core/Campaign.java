/*
 * Holds one campaign as Gson builds it from the server's game JSON, plus the file status the
 * manager sets while storing it. BridaNoManagerBase uses the placement code to pick a campaign for
 * a placement. It uses the movie name and campaign code, through ManageFile, to name the stored
 * files, and passes the reward fields to the game when a view ends. The screens read the texts,
 * switches and colours, and look up tracker URLs by event name in the trackers map.
 */
package com.bridano.sdkandroid.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One advertising campaign, as the server describes it (field names are the JSON keys): the video,
 * its images, the texts and links of the player and landing screens, their colours and the
 * tracker URLs.
 */
public class Campaign implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * How a view ended.
	 */
	public enum State { OK, ERROR, CANCEL }

	/**
	 * Where the campaign's files stand: NEW (listed), VSAVE (video being stored), TSAVE (an image
	 * being stored), READY (video, thumbnail and banner all stored).
	 */
	public enum Status { NEW, VSAVE, TSAVE, READY }

	/**
	 * Tracker events; the name is the key of "trackers". In a name ending in XX, XX stands for a
	 * percentage, e.g. AdVideoProgress25.
	 */
	public enum TrackersType {
		AdError, AdImpression, AdUserCancel, AdUserBackToGame,
		AdVideoStart, AdVideoPlay, AdVideoPause, AdVideoComplete, AdVideoReplay,
		AdVideoFirstQuartile, AdVideoMidpoint, AdVideoThirdQuartile, AdVideoProgressXX,
		AdVideoGuaranteedFirstQuartile, AdVideoGuaranteedMidpoint, AdVideoGuaranteedThirdQuartile,
		AdVideoGuaranteedProgressXX, AdVideoGuaranteedComplete, AdVideoGuaranteedValidate,
		AdVideoVolumeMute, AdVideoVolumeUnmute, AdPlayerClickThruMainRedirect,
		AdLandingClickThruMainRedirect, AdLandingClickThruThumbnail, AdLandingClickThruDescription,
		AdLandingClickDescriptionButton, AdLandingClickSocialButton,
		AdLandingClickThruSocialFacebook, AdLandingClickThruSocialTwitter, AdLandingClickThruSocialGplus,
		AdLandingClickThruSocialYoutube, AdWebViewClickThruActionButton, AdWebViewClickThruShareButton,
		AdWebViewClickThruBrowserButton, AdWebViewClickThruCustomActivity
	}

	/**
	 * Colours of a button: its background and its title.
	 */
	public static class ButtonColors implements Serializable {
		private static final long serialVersionUID = 1L;
		private StateColors background;
		private StateColors title;

		public StateColors getBackground() {
			return background;
		}

		public StateColors getTitle() {
			return title;
		}
	}

	/**
	 * Colours of one part of a button by state; "def" is the default state.
	 */
	public static class StateColors implements Serializable {
		private static final long serialVersionUID = 1L;
		private ColorArray def;

		public ColorArray getDef() {
			return def;
		}
	}

	/**
	 * Starts at NEW. storeCampaignFiles sets VSAVE when the video must be fetched, then TSAVE if
	 * an image must be fetched too, so a campaign missing both ends at TSAVE. It becomes READY
	 * once isCampaignStored holds, either right away or later in onCampaignFileStored.
	 */
	private Status status = Status.NEW;

	/**
	 * Also names the campaign's stored thumbnail and banner files, one in each image folder.
	 */
	private String campaignCode;
	/**
	 * Compared with equals, so case matters; the manager's lookups return the first campaign with
	 * this code in the order the server listed them.
	 */
	private String placementCode;
	private String placementType;
	private String rewardName;
	/**
	 * Kept as text and handed to the game unchanged under VC_DATA_REWARD_AMOUNT.
	 */
	private String rewardAmount;

	private String movieUrl;
	/**
	 * Name of the stored video file in the app's files folder; two campaigns with the same movie
	 * name share one file.
	 */
	private String movieName;
	private int duration;
	private int guaranteedDuration;
	/**
	 * The manager counts a campaign as stored only with this thumbnail, so a null link keeps the
	 * campaign from ever being available.
	 */
	private String thumbnailLink;
	/**
	 * May be null; the campaign can then be ready without a banner file.
	 */
	private String banner;

	private String leadText;
	private String leadUrl;
	private String description;
	private String landingHeaderText;
	private String landingActionButtonText;
	private String landingAutoOpenSection;
	private String shareString;
	private String shareUrl;
	private String browserUrl;
	private String webviewTitle;
	private CustomLink[] socialLinks;
	private CustomLink[] customActivities;

	/**
	 * Gson builds the object through its no-argument constructor, so these initial values (-1
	 * here, true for the enabled switches below) stay when the JSON omits the key.
	 */
	private int playerAutoHideControlsDelay = -1;
	private boolean playerAutoHideControlsDisabled;
	private boolean playerEnableAutoTransition;
	private boolean playerHideCallToAction;
	private boolean playerThumbnailDisabled;
	private boolean landingEnableShareButton = true;
	private boolean landingEnableDescriptionButton = true;
	private boolean landingEnableThumbnailButton = true;
	private boolean landingHideCallToAction;
	private boolean webviewDisabled;
	private boolean displayActionOverflow = true;
	private boolean presentShareOption = true;
	private boolean presentBrowserOption = true;

	private ColorArray playerColorLabelWatch;
	private ColorArray playerColorLabelContinue;
	private ColorArray playerColorBackground;
	private ButtonColors playerColorButtonContinue;
	private ButtonColors playerColorButtonMore;
	private ColorArray landingColorLabelCongrats;
	private ColorArray landingColorLabelDescription;
	private ColorArray landingColorBackground;
	private ButtonColors landingColorButtonBack;
	private ButtonColors landingColorButtonMore;

	/**
	 * Maps a TrackersType name, with XX already replaced by a percentage where it has one, to the
	 * URLs to call for that event.
	 */
	private HashMap<String, String[]> trackers;

	/**
	 * @return the URLs of the tracker, or null when the campaign has none
	 */
	public String[] getTrackerURLFromName(TrackersType type) {
		// Null both when the campaign has no trackers at all and when it has none for this event.
		return (trackers != null) ? trackers.get(type.toString()) : null;
	}

	/**
	 * @param value the percentage standing for XX in the tracker name
	 */
	public String[] getTrackerURLFromName(TrackersType type, String value) {
		// Example: AdVideoProgressXX with value "25" looks up AdVideoProgress25; a name without XX
		// is left unchanged by replace, so the result equals the one-argument form.
		return (trackers != null) ? trackers.get(type.toString().replace("XX", value)) : null;
	}

	/**
	 * @param key the network, e.g. "facebook"
	 * @return the URL of the social link with that title, or null
	 */
	public String getSocialLinksForKey(String key) {
		if (socialLinks != null) {
			for (CustomLink link : socialLinks) {
				// Case-insensitive, so "Facebook" matches "facebook". The first link with that
				// title wins, a link with a null title never matches, and a null key throws.
				if (key.equalsIgnoreCase(link.getTitle())) {
					return link.getUrl();
				}
			}
		}
		return null;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getCampaignCode() {
		return campaignCode;
	}

	public String getPlacementCode() {
		return placementCode;
	}

	public String getPlacementType() {
		return placementType;
	}

	public String getRewardName() {
		return rewardName;
	}

	public String getRewardAmount() {
		return rewardAmount;
	}

	public String getMovieUrl() {
		return movieUrl;
	}

	public String getMovieName() {
		return movieName;
	}

	public int getDuration() {
		return duration;
	}

	public int getGuaranteedDuration() {
		return guaranteedDuration;
	}

	public String getThumbnailLink() {
		return thumbnailLink;
	}

	public String getBanner() {
		return banner;
	}

	public String getLeadText() {
		return leadText;
	}

	public String getLeadUrl() {
		return leadUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getLandingHeaderText() {
		return landingHeaderText;
	}

	public String getLandingActionButtonText() {
		return landingActionButtonText;
	}

	public String getLandingAutoOpenSection() {
		return landingAutoOpenSection;
	}

	public String getShareString() {
		return shareString;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getBrowserUrl() {
		return browserUrl;
	}

	public String getWebviewTitle() {
		return webviewTitle;
	}

	public CustomLink[] getSocialLinks() {
		return socialLinks;
	}

	public CustomLink[] getCustomActivities() {
		return customActivities;
	}

	public int getPlayerAutoHideControlsDelay() {
		return playerAutoHideControlsDelay;
	}

	public boolean isPlayerAutoHideControlsDisabled() {
		return playerAutoHideControlsDisabled;
	}

	public boolean isPlayerEnableAutoTransition() {
		return playerEnableAutoTransition;
	}

	public boolean isPlayerHideCallToActionEnabled() {
		return playerHideCallToAction;
	}

	public boolean isPlayerThumbnailDisabled() {
		return playerThumbnailDisabled;
	}

	public boolean isLandingEnableShareButton() {
		return landingEnableShareButton;
	}

	public boolean isLandingEnableDescriptionButtonEnabled() {
		return landingEnableDescriptionButton;
	}

	public boolean isLandingEnableThumbnailButtonEnabled() {
		return landingEnableThumbnailButton;
	}

	public boolean isLandingHideCallToActionEnabled() {
		return landingHideCallToAction;
	}

	public boolean isWebviewDisabled() {
		return webviewDisabled;
	}

	public boolean isDisplayActionOverflowEnabled() {
		return displayActionOverflow;
	}

	public boolean isPresentShareOptionEnabled() {
		return presentShareOption;
	}

	public boolean isPresentBrowserOptionEnabled() {
		return presentBrowserOption;
	}

	public ColorArray getPlayerColorLabelWatch() {
		return playerColorLabelWatch;
	}

	public ColorArray getPlayerColorLabelContinue() {
		return playerColorLabelContinue;
	}

	public ColorArray getPlayerColorBackground() {
		return playerColorBackground;
	}

	public ButtonColors getPlayerColorButtonContinue() {
		return playerColorButtonContinue;
	}

	public ButtonColors getPlayerColorButtonMore() {
		return playerColorButtonMore;
	}

	public ColorArray getLandingColorLabelCongrats() {
		return landingColorLabelCongrats;
	}

	public ColorArray getLandingColorLabelDescription() {
		return landingColorLabelDescription;
	}

	public ColorArray getLandingColorBackground() {
		return landingColorBackground;
	}

	public ButtonColors getLandingColorButtonBack() {
		return landingColorButtonBack;
	}

	public ButtonColors getLandingColorButtonMore() {
		return landingColorButtonMore;
	}

	@Override
	public String toString() {
		// Used in the manager's log lines; null fields print as "null".
		return campaignCode + " - " + placementCode + " - " + movieName;
	}
}
