/*
 * Converts between Java collections and org.json types: a string list to a JSONArray, a Map to a
 * JSONObject, and a JSONObject to a nested Map. toMap and fromJson call each other, so nested
 * objects become nested maps.
 */
package com.netease.ntunisdk.ingamechat.tools;

import com.netease.ntunisdk.ingamechat.log.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JSON";

    /**
     * 字符串列表转换为 JSONArray
     */
    public static JSONArray listToJSONArray(List<String> records) {
        JSONArray array = new JSONArray();
        if (records == null || records.size() == 0) {
            return array;
        }
        for (String s : records) {
            array.put(s);
        }
        return array;
    }


    /**
     * Map 转换为 Json
     */
    public static JSONObject mapToJson(Map map) {
        if (map == null) {
            return new JSONObject();
        }
        JSONObject data = new JSONObject();
        try {
            for (Object key : map.keySet()) {
                data.put((String) key, map.get(key));
            }
        } catch (Exception ex) {
            L.e(TAG, "mapToJson >> " + ex.getMessage());
        }
        return data;
    }


    /**
     * 将JSONObject对象转换成Map
     */
    public static Map<String, Object> toMap(JSONObject json) {
        if(json == null){
            return null;
        }
        try {
            Iterator keys = json.keys();

            Map<String, Object> value = new HashMap<>();

            while (keys.hasNext()) {

                String key = (String) keys.next();
                value.put(key, fromJson(json.get(key)));

            }

            return value;
        } catch (Exception ex) {
            L.e(TAG, "toMap >> " + ex.getMessage());
            return null;
        }
    }


    private static Object fromJson(Object json) {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);

        } else {
            return json;

        }
    }
}
