/*
 * Downloads the tag JSON with Volley, stores it as a raw string in the tag preferences and limits
 * how often it is fetched again. downloadTags and downloadTagsIfNecessary share one private path;
 * the second passes canDownloadTags, which allows a download when none has been stored yet or two
 * hours have passed. A successful response is saved with the current time in seconds, profile
 * selection is triggered, and the listener, if still reachable, is told of success. An error only
 * notifies the listener. getTags and getUrlImgRes are static readers that need no instance.
 */
package com.lanrevio.kezako.mystery.common.tag;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.callback.TagsListener;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.AppUtils;
import com.lanrevio.kezako.mystery.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * Manages game tags (profiles, cross promo, ...)
 */
public class TagsManager {

    /**
     * Two hours in seconds (7200), compared against a stored timestamp that is also in seconds.
     */
    private final static long DELAY_IN_SECONDS_DOWNLOAD_TAGS = 2*60*60; // 2h

    private static final String PREF_TAGS = "tags";
    private static final String PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS = "datetime_last_download_tags";

    /**
     * Filled with the bucket name, the app version code as an integer and the game locale's ISO
     * code.
     */
    public static final String TAGS_URL_FORMAT = "https://%s.s3.amazonaws.com/android/%d/%s/tags.json";

    /** Set the socket timeout in milliseconds */
    private static final int SOCKET_TIMEOUT_MS = 5 * 1000;

    /**
     * Weak so the manager does not keep its listener alive; it stays null with the no-arg
     * constructor, and then both callbacks are skipped.
     */
    private WeakReference<TagsListener> mTagsListenerWeakRef;

    public TagsManager(TagsListener tagsListener) {
        mTagsListenerWeakRef = new WeakReference<>(tagsListener);
    }

    public TagsManager() {
    }

    /**
     * Does nothing when not authorized or when no game locale is set, and in those cases the
     * listener is not called either.
     */
    private void downloadTags(boolean downloadAuthorized) {
        if (downloadAuthorized) {
            final String TAG = "[TAG]";
            AppLog.d(TAG + " Download tags...");
            Locale gameLocale = GameSettingsManager.getGameLocale();
            if (gameLocale != null) {
                String urlTags = String.format(TAGS_URL_FORMAT, AppUtils.getBucketName(), AppController.getInstance().getVCode(), gameLocale.getIso());
                AppLog.d(TAG + " Url tags: " + urlTags);
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        urlTags, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is saved before the listener is told, so getTags already
                        // returns the new tags inside onSuccessTagsDownload.
                        saveTags(response);
                        if (mTagsListenerWeakRef != null && mTagsListenerWeakRef.get() != null) {
                            mTagsListenerWeakRef.get().onSuccessTagsDownload();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.d("error: %s", error.getLocalizedMessage());
                        if (mTagsListenerWeakRef != null && mTagsListenerWeakRef.get() != null) {
                            mTagsListenerWeakRef.get().onErrorTagsDownload();
                        }
                    }
                });
                // 5 s socket timeout with Volley's default retry count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request is only queued here; its callbacks run later, after this method has
                // returned.
                NetworkUtils.getInstance(AppController.getInstance()).addToRequestQueue(stringRequest);
            }
        }
    }

    /**
     * Download tags
     */
    public void downloadTags() {
        downloadTags(true);
    }

    /**
     * Download tags if necessary
     */
    public void downloadTagsIfNecessary() {
        final String TAG = "[TAG]";
        AppLog.d(TAG + " Download tags if necessary");
        // Same path as downloadTags, gated by the two-hour limit.
        downloadTags(canDownloadTags());
    }

    /**
     * Save tags
     */
    public static void saveTags(String tags) {
        final String TAG = "[TAG]";
        Log.d(TAG, TAG + " Save tags: " + tags);

        AppController.editorTags.putString(PREF_TAGS, tags);
        // Seconds since the epoch, the same unit canDownloadTags compares against.
        AppController.editorTags.putLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, System.currentTimeMillis() / 1000);
        // commit writes synchronously, so the new tags are stored before profile selection below
        // runs.
        AppController.editorTags.commit();

        ProfileManager.selectProfileIfNecessary();
    }

    /**
     * @return true if tags can be downloaded (i.e. if it is the 1st tag file download or if the delay is already reached, false otherwise
     */
    public static boolean canDownloadTags() {
        // A stored time of 0 means nothing has been downloaded yet. Example: a last download at
        // 1000 s allows the next one once the clock reaches 1000 + 7200 = 8200 s.
        return AppController.prefsTags.getLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, 0) == 0
                || AppController.prefsTags.getLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, 0) + DELAY_IN_SECONDS_DOWNLOAD_TAGS <= System.currentTimeMillis() / 1000;
    }

    /**
     * Returns tags (from shared preferences)
     */
    public static String getTags() {
        // Returns an empty string when no tags have been saved.
        return AppController.prefsTags.getString(PREF_TAGS, "");
    }

    /**
     * Returns external url of an tag image
     * @param imgName Name of the tag image
     */
    public static String getUrlImgRes(String imgName) {
        // The density string fills the drawable-%s folder in the URL, so each screen density gets
        // its own image variant.
        return String.format("https://%s.s3.amazonaws.com/res/img/tags/drawable-%s/%s", AppUtils.getBucketName(), AppUtils.getStringDensity(), imgName);
    }
}
