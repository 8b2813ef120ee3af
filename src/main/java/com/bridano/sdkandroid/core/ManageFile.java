package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Where the SDK stores a campaign's files: the video at the top of the app's files folder under
 * the campaign's movie name, and each image in its own folder ("thumbnails", "banners") under the
 * campaign code.
 */
public final class ManageFile {

	public enum DirectoryName { thumbnails, banners }

	private ManageFile() {} // No instance

	public static File getMovieFile(Context context, Campaign campaign) {
		return new File(context.getFilesDir(), campaign.getMovieName());
	}

	public static File getImageFile(Context context, Campaign campaign, String directoryName) {
		return new File(context.getDir(directoryName, Context.MODE_PRIVATE), campaign.getCampaignCode());
	}

	/**
	 * @param directoryName a DirectoryName as a string
	 * @return the stored image, or null when there is none
	 */
	public static Bitmap getThumbnailFromStorage(Context context, Campaign campaign, String directoryName) {
		File file = getImageFile(context, campaign, directoryName);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * Deletes a video that cannot be played, so that it is downloaded again.
	 */
	public static void removeTruncatedMovie(Context context, Campaign campaign) {
		File file = getMovieFile(context, campaign);
		if (file.exists() && !file.delete()) {
			Logger.errorLog("[BridaNo] Cannot delete " + file);
		}
	}
}
