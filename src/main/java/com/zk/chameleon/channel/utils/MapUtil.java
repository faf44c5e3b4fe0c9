package com.zk.chameleon.channel.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    /**
     * A copy of the map, sorted by key.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
