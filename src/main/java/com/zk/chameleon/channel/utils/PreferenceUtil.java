package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {
    /**
     * A value from the app's shared preferences, "" when absent.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
