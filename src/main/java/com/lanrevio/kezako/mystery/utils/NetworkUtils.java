package com.lanrevio.kezako.mystery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Volley singleton: one request queue and one image loader for the whole app.
 * When the system property "remote.url" is set (e.g. http://127.0.0.1:8089), every request keeps
 * its path but goes to that scheme and host.
 */
public class NetworkUtils {

    public static final String PROPERTY_REMOTE_URL = "remote.url";

    private static NetworkUtils mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private NetworkUtils(Context context) {
        // Built like Volley.newRequestQueue, whose class also links the Apache HTTP stack
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewriteToRemoteUrl(originalUrl);
            }
        });
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")), new BasicNetwork(stack));
        mRequestQueue.start();
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkUtils(context);
        }
        return mInstance;
    }

    /**
     * Replaces scheme and host of the url with the "remote.url" property, keeping path and query.
     * The url is returned as is when the property is not set.
     */
    public static String rewriteToRemoteUrl(String originalUrl) {
        String remoteUrl = System.getProperty(PROPERTY_REMOTE_URL);
        if (remoteUrl == null || remoteUrl.isEmpty()) {
            return originalUrl;
        }
        Uri uri = Uri.parse(originalUrl);
        String pathAndQuery = uri.getEncodedPath() + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
        return (remoteUrl.endsWith("/") ? remoteUrl.substring(0, remoteUrl.length() - 1) : remoteUrl) + pathAndQuery;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
