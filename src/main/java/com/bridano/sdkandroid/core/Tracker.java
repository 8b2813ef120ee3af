package com.bridano.sdkandroid.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Fires tracker URLs (GET, answer ignored).
 */
public class Tracker {

	/**
	 * @param context any context of the application
	 * @param urls tracker URLs, already filled; null or empty sends nothing
	 * @param callerTag the screen sending them, for the log
	 */
	public void sendTracker(Context context, String[] urls, final String callerTag) {
		if (context == null || urls == null) {
			return;
		}

		for (final String url : urls) {
			if (url == null || url.isEmpty()) {
				continue;
			}
			StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Logger.log(Parameters.getInstance().isVerboseTag(), callerTag, "[BridaNo] Tracker sent: " + url, Logger.LOG_STATE.LOG_VERBOSE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.log(Parameters.getInstance().isVerboseTag(), callerTag, "[BridaNo] Tracker failed: " + url, Logger.LOG_STATE.LOG_ERROR);
				}
			});
			NetworkQueue.getInstance(context).addToRequestQueue(request);
		}
	}
}
