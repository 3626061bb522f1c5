/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.elnoren.log;

import android.util.Log;

public class CLog {

    private static final String TAG = "CLog";

    private CLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
