package com.bridano.sdkandroid.core;

import android.net.Uri;
import android.os.Build;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings sent by the server with the campaigns (field names are the JSON keys). A new instance
 * holds the defaults, and a dictionary key missing from the server's dictionary reads its default.
 */
public class SettingsApp implements Serializable {

	private static final long serialVersionUID = 1L;

	static final String SDK_VERSION = "1.1.5";

	private static final HashMap<String, String> DEFAULT_DICTIONNARY = new HashMap<String, String>();
	static {
		DEFAULT_DICTIONNARY.put("android_player_label_watch", "Watch the video to earn your reward");
		DEFAULT_DICTIONNARY.put("android_player_label_continue", "You can now continue");
		DEFAULT_DICTIONNARY.put("android_player_button_continue", "Continue");
		DEFAULT_DICTIONNARY.put("android_landing_label_header_item", "You earned");
		DEFAULT_DICTIONNARY.put("android_landing_label_header_access", "You unlocked your access");
		DEFAULT_DICTIONNARY.put("android_landing_label_header_unknown", "Thank you for watching");
		DEFAULT_DICTIONNARY.put("android_landing_button_backtogame", "Back to game");
		DEFAULT_DICTIONNARY.put("android_webview_actionsheet_share", "Share");
		DEFAULT_DICTIONNARY.put("android_webview_actionsheet_browser", "Open in browser");
		DEFAULT_DICTIONNARY.put("android_webview_loading", "Loading");
	}

	private String analyticsViewLogCode = "";
	private String analyticsErrorLogCode = "";
	private String startView;
	private int playerAutoHideControlsDelay = 5;
	private String rewardNamePlaceholder = "[REWARDNAME]";
	private String rewardAmountPlaceholder = "[REWARDAMOUNT]";
	private String[] supportedProtocols = {"http", "https"};
	private HashMap<String, String> dictionnary = new HashMap<String, String>();

	public String getDictionnaryForKey(String key) {
		String value = (dictionnary != null) ? dictionnary.get(key) : null;
		return (value != null) ? value : DEFAULT_DICTIONNARY.get(key);
	}

	public String getAnalyticsViewLogCode() {
		return analyticsViewLogCode;
	}

	public String getAnalyticsErrorLogCode() {
		return analyticsErrorLogCode;
	}

	/**
	 * @return the URL told when a view starts, or null for none
	 */
	public String getStartView() {
		return startView;
	}

	/**
	 * @return seconds before the player controls hide
	 */
	public int getPlayerAutoHideControlsDelay() {
		return playerAutoHideControlsDelay;
	}

	public String getRewardNamePlaceholder() {
		return rewardNamePlaceholder;
	}

	public String getRewardAmountPlaceholder() {
		return rewardAmountPlaceholder;
	}

	public boolean checkIfProtocolIsSupported(String protocol) {
		if (supportedProtocols != null) {
			for (String supported : supportedProtocols) {
				if (supported.equalsIgnoreCase(protocol)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fills the placeholders of a URL: the given ones, plus [GAMEID], [APPNAME] (from the manager),
	 * [PLATFORM], [SDKVERSION], [OSVERSION] and [DEVICEMODEL]. Values are URL-encoded.
	 */
	public String generateUrlWithData(String url, HashMap<String, Object> placeholders, BridaNoManagerBase manager, int sdkInt, String model) {
		if (url == null) {
			return null;
		}
		HashMap<String, Object> data = new HashMap<String, Object>(placeholders);
		data.put("[PLATFORM]", "android");
		data.put("[SDKVERSION]", SDK_VERSION);
		data.put("[OSVERSION]", sdkInt);
		data.put("[DEVICEMODEL]", model);
		if (manager != null) {
			data.put("[GAMEID]", manager.getGameId());
			data.put("[APPNAME]", manager.getUserInfos().getAppName());
		}

		String result = url;
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			result = result.replace(entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
		}
		return result;
	}

	/**
	 * Fills the placeholders of tracker URLs with the campaign's data ([CAMPAIGNCODE],
	 * [PLACEMENTCODE], [TIMESTAMP]) and those of generateUrlWithData.
	 *
	 * @return the filled URLs, or null for null
	 */
	public String[] replaceParameters(String[] urls, Campaign campaign) {
		if (urls == null) {
			return null;
		}
		HashMap<String, Object> placeholders = new HashMap<String, Object>();
		placeholders.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
		placeholders.put("[PLACEMENTCODE]", campaign.getPlacementCode());
		placeholders.put("[TIMESTAMP]", System.currentTimeMillis());

		String[] result = new String[urls.length];
		for (int i = 0; i < urls.length; i++) {
			result[i] = generateUrlWithData(urls[i], placeholders, BridaNoManagerBase.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
		}
		return result;
	}
}
