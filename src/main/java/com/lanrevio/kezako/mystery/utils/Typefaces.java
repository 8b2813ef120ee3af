/*
 * Caches typefaces by asset path in one static map, loading a font from the app assets on its
 * first request and handing back the same instance on later calls.
 */
package com.lanrevio.kezako.mystery.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Cache of the typefaces loaded from the assets, each font file is read once.
 */
public class Typefaces {

    private static final HashMap<String, Typeface> sCache = new HashMap<>();

    public static Typeface get(Context context, String assetPath) {
        // One lock covers both the check and the put, so two threads asking for the same path
        // cannot both load it.
        synchronized (sCache) {
            if (!sCache.containsKey(assetPath)) {
                try {
                    sCache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    AppLog.e("Could not get typeface " + assetPath, e);
                    // A failed load returns null and caches nothing, so the next call tries the
                    // file again.
                    return null;
                }
            }
            return sCache.get(assetPath);
        }
    }
}
