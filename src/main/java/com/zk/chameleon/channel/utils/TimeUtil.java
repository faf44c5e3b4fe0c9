package com.zk.chameleon.channel.utils;

public class TimeUtil {
    /**
     * The current Unix time in seconds, as text.
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
