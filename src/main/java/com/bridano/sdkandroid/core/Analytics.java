/*
 * Sends SDK events to the Google Analytics Measurement Protocol as fire-and-forget GET requests.
 * An advertising id lookup runs first, and its callback builds the collect URL from fixed tracking
 * fields, a client id and event-specific fields. The finished URL is queued on a shared Volley
 * queue as an image request. Errors become events with category, action and label, while the three
 * view types become screen views with a fixed screen name.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.MalformedURLException;
import java.net.URL;

public class Analytics {

	public enum EventType {
		ERROR, //Error event
		VIEW, //Screen view event for video player
		VIEWCAMPAIGNS, //Screen view event for video list
		VIEWLANDING //Screen view event for landing
	}

	public enum EventCategory{
		Error,
		Info,
		View
	}

	public void sendAnalytics(final Context context, final EventType eventType, final EventCategory ec, final String tid,
							  final String ea, final String el, final String an){

		new AdvertisingId(context, null, null, new AdvertisingIdInterface() {
			@Override
			public void updateAdvertisingId(AdvertisingIdClient.Info adInfo) {

				Uri.Builder builtUri = Uri.parse("https://www.google-analytics.com/collect?").buildUpon();
				builtUri.appendQueryParameter("v", "1");
				builtUri.appendQueryParameter("tid", tid);
				builtUri.appendQueryParameter("an", an);
				builtUri.appendQueryParameter("av", "1.1.5");
				builtUri.appendQueryParameter("aiid", "bridano_android_sdk");
				// When no advertising id info arrives, the device's ANDROID_ID is used as the
				// client id.
				if(adInfo != null){
					builtUri.appendQueryParameter("cid", adInfo.getId()); //cid MUST be anonymous id, not clear
				}else{
					builtUri.appendQueryParameter("cid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
				}

				if(eventType == EventType.ERROR){
					builtUri.appendQueryParameter("t", "event");
					// For ERROR, ec must be non-null or toString throws, and the other event types
					// ignore ec, ea and el.
					builtUri.appendQueryParameter("ec", ec.toString());
					builtUri.appendQueryParameter("ea", ea);
					builtUri.appendQueryParameter("el", el);
				}
				else if(eventType == EventType.VIEW){
					builtUri.appendQueryParameter("t", "screenview");
					builtUri.appendQueryParameter("cd", "VideoPlayer");
				}
				else if(eventType == EventType.VIEWCAMPAIGNS){
					builtUri.appendQueryParameter("t", "screenview");
					builtUri.appendQueryParameter("cd", "GetCampaigns");
				}
				else if(eventType == EventType.VIEWLANDING){
					builtUri.appendQueryParameter("t", "screenview");
					builtUri.appendQueryParameter("cd", "Landing");
				}


				// On a malformed URL, Logger prints nothing because verbose is false, and no
				// request is sent.
				URL url = null;

				try {
					url = new URL(builtUri.build().toString());
				} catch (MalformedURLException e) {
					Logger.log(false, Analytics.class.getSimpleName(), e.getMessage(), Logger.LOG_STATE.LOG_ERROR);
				}

				if(url != null){

					// Width and height of 0 mean the returned bitmap is not scaled, and success
					// only writes a dev log.
					ImageRequest imageRequest = new ImageRequest(url.toString(), new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							Logger.log(false, "com.bridano.sdkandroid", "Analytics correctly sent", Logger.LOG_STATE.LOG_DEV);
						}

					}, 0, 0, null, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {

						}
					});

					// Uses a 3000 ms initial timeout, up to 2 retries and backoff multiplier 2, so
					// the timeouts run 3000, 9000 and then 27000 ms.
					imageRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2));
					NetworkQueue.getInstance(context).addToRequestQueue(imageRequest);
				}
			}
		});
	}
}
