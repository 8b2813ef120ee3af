/*
 * Starts a download of a campaign's thumbnail or banner as soon as it is built, through the shared
 * NetworkQueue, into the file ManageFile names for that image kind and campaign code. On success
 * it passes the campaign to the current manager, which marks it ready once all its files are
 * stored; on failure it only logs.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

/**
 * Downloads a campaign's thumbnail or banner into its ManageFile folder, then tells the current
 * manager.
 */
public class FetchThumbnailsAndBanners {

	public enum ImageType { THUMBNAIL, BANNER }

	public FetchThumbnailsAndBanners(Context context, final String imageUrl, ImageType imageType, final Campaign campaign) {
		ManageFile.DirectoryName directory = (imageType == ImageType.THUMBNAIL) ? ManageFile.DirectoryName.thumbnails : ManageFile.DirectoryName.banners;
		File destination = ManageFile.getImageFile(context, campaign, directory.toString());

		NetworkQueue.getInstance(context).addToRequestQueue(new NetworkQueue.FileRequest(imageUrl, destination, new Response.Listener<File>() {
			@Override
			public void onResponse(File response) {
				// No manager may exist by the time the response arrives; the manager itself also
				// ignores campaigns it no longer lists.
				if (BridaNoManagerBase.getInstance() != null) {
					BridaNoManagerBase.getInstance().onCampaignFileStored(campaign);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(Parameters.getInstance().isVerboseTag(), "com.bridano.sdkandroid", "[BridaNo] Cannot download " + imageUrl, Logger.LOG_STATE.LOG_ERROR);
			}
		}));
	}
}
