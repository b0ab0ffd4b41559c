package com.lanretia.base.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map as one line of text (a JSON object) and back, e.g. request headers handed between
 * screens.
 */
public class MapTransferStringUtils {

    public static String transMapToString(Map map) {
        if (map == null) {
            return "";
        }
        Map<String, Object> copy = new HashMap<>();
        for (Object key : map.keySet()) {
            copy.put(String.valueOf(key), map.get(key));
        }
        return new JSONObject(copy).toString();
    }

    /** The map of the text; an empty map for empty or unreadable text. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> transStringToMap(String str) {
        Map<String, V> map = new HashMap<>();
        if (str == null || str.trim().isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, (V) (json.isNull(key) ? null : json.get(key)));
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
