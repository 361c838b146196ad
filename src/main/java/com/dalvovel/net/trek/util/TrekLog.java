/*
 * Writes debug and error messages, optionally with a throwable's stack trace, to the Android log
 * under one fixed tag.
 */
package com.dalvovel.net.trek.util;

import android.util.Log;

public class TrekLog {
    private static final String TAG = "DalvovelTrek";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
