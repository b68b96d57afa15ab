/*
 * Wraps JSONObject.put so callers need no try block; put only forwards to jsonPut.
 */
package com.netease.epay.brick.stface.util;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON puts that do not throw: a null object or a bad value is skipped. */
public class JsonUtil2 {
    public static void put(JSONObject json, String key, Object value) {
        jsonPut(json, key, value);
    }

    public static void jsonPut(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            // JSONObject.put throws for a null key or a NaN or infinite number, and that case is
            // printed with the object left unchanged; a null value removes the key.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
