/*
 * Writes tagged messages to the Android log under a fixed prefix. d and e both log at error level,
 * and isDebug is fixed at true.
 */
package com.jalralio.sdk.utils;

import android.util.Log;

public class LogUtils {
    private final static String TAG = "play800";
    public static final Boolean isDebug = true;

    public static void e(String tag, String errorMsg) {
        if (isDebug) {
            Log.e(TAG + "_" + tag, errorMsg);
        }
    }

    public static void d(String tag, String errorMsg) {
        if (isDebug) {
            Log.e(TAG + "_" + tag, errorMsg);
        }
    }
}
