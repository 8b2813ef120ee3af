package com.lanrevio.kezako.mystery.utils;

import android.util.Log;

/**
 * App logger. Runs before AppController is set, so it only uses android.util.Log.
 */
public class AppLog {

    private static final String TAG = "KM";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Messages are often concatenated with runtime values, so they are only formatted when args are given.
     */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
