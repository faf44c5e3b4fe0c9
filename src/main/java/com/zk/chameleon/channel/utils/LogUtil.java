/*
 * Static helpers writing debug, warning and error lines to Android's log under one fixed tag.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ZKChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
