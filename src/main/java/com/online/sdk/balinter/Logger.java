/*
 * Sends SDK messages and caught exceptions to Logcat under one tag, at debug, warning or error
 * level.
 */
package com.online.sdk.balinter;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class Logger {

    private static final String TAG = "OnlineSdk";

    public static void log(String message) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static boolean isDebugMode() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
