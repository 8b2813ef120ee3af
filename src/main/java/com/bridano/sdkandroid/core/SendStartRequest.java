package com.bridano.sdkandroid.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Tells the server that a view of a campaign starts (GET on the settings' startView URL). A failed
 * attempt is sent again, up to MAX_ATTEMPTS, each time after twice the delay.
 */
public class SendStartRequest {

	private static final int MAX_ATTEMPTS = 3;
	private static final int FIRST_RETRY_DELAY_MS = 2000;

	public interface Listener {
		/**
		 * @param sent whether the server received it
		 */
		void startRequestFinished(Campaign campaign, boolean sent);
	}

	/**
	 * @param attempt attempts already made (0 for the first)
	 * @param delayMs wait before sending (0: send now)
	 */
	public SendStartRequest(final BridaNoManagerBase manager, final String startViewUrl, final Campaign campaign,
							final Listener listener, final int attempt, final int delayMs) {
		if (startViewUrl == null) {
			return;
		}

		final String url = Uri.parse(startViewUrl).buildUpon()
				.appendQueryParameter("gameId", manager.getGameId())
				.appendQueryParameter("campaignCode", campaign.getCampaignCode())
				.appendQueryParameter("placementCode", campaign.getPlacementCode())
				.appendQueryParameter("platform", "android")
				.appendQueryParameter("sdkVersion", SettingsApp.SDK_VERSION)
				.build().toString();

		final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.startRequestFinished(campaign, true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (attempt + 1 < MAX_ATTEMPTS) {
					new SendStartRequest(manager, startViewUrl, campaign, listener, attempt + 1, Math.max(FIRST_RETRY_DELAY_MS, delayMs * 2));
				} else {
					listener.startRequestFinished(campaign, false);
				}
			}
		});

		if (delayMs > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					NetworkQueue.getInstance(manager.getActivity()).addToRequestQueue(request);
				}
			}, delayMs);
		} else {
			NetworkQueue.getInstance(manager.getActivity()).addToRequestQueue(request);
		}
	}
}
