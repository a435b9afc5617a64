/*
 * Writes debug-level Logcat lines, under the fixed tag unless one is given; String.valueOf turns a
 * null message into "null".
 */
package com.ralvovio.demo;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtil {
    private static final String TAG = "ralvovio";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logState(Object state) {
        log("state: " + state);
    }
}
