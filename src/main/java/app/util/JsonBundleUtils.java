/*
 * Converts between Android Bundles and org.json objects, and strips JSON nulls. bundleToJson turns
 * values into strings, while jsonToBundle keeps numbers typed and flattens arrays and nested
 * objects into strings, so the two are not exact inverses. The removeNullValues overloads call
 * each other to walk nested objects and arrays.
 */
package app.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBundleUtils {

    /**
     * Returns null for a null bundle. Numbers become their decimal text: Integer 5 gives "5" and
     * Double 1.5 gives "1.5". Other non-null values use toString, and null values are skipped. An
     * exception stops the loop and returns the keys converted so far.
     */
    public static JSONObject bundleToJson(Bundle b) {
        if (b == null) return null;
        JSONObject rst = new JSONObject();
        Iterator<String> it = b.keySet().iterator();
        Object object;
        String key;
        try {
            while (it.hasNext()) {
                key = it.next();
                object = b.get(key);
                if (object instanceof Integer) {
                    rst.put(key, String.valueOf(object));
                } else if (object instanceof Long) {
                    rst.put(key, String.valueOf(object));
                } else if (object instanceof Double) {
                    rst.put(key, String.valueOf(object));
                } else if (object instanceof Float) {
                    rst.put(key, String.valueOf(object));
                } else if (object instanceof String) {
                    rst.put(key, (String) object);
                } else if (object != null) {
                    rst.put(key, object.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public static void removeNullValues(JSONObject params) {
        if (params == null) return;
        try {
            // Keys are gathered and removed after the loop, because removing while iterating the
            // keys would break the iterator. isNull is true for JSONObject.NULL.
            List<String> removeKeys = new ArrayList<>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (params.isNull(key)) {
                    removeKeys.add(key);
                } else if (params.optJSONObject(key) != null) {
                    removeNullValues(params.optJSONObject(key));
                } else if (params.optJSONArray(key) != null) {
                    removeNullValues(params.optJSONArray(key));
                }
            }
            for (String key : removeKeys) {
                params.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a bundle and never null. Whole numbers within the int range become ints, e.g.
     * 3.0 is stored as putInt 3; longs outside it stay longs.
     */
    public static Bundle jsonToBundle(JSONObject params) {
        Bundle rst = new Bundle();
        if (params == null) return rst;
        Iterator it = params.keys();
        String key;
        Object value;
        while (it.hasNext()) {
            key = (String) it.next();
            // Each key has its own try, so a failing key is skipped and the rest still convert.
            try {
                value = params.get(key);
                // get never returns null here; JSONObject.NULL and Booleans match none of the
                // branches below and are dropped.
                if (value == null) {
                    //ignore
                } else if (value instanceof Integer) {
                    rst.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Float) {
                    if (((Float) value).floatValue() == ((Float) value).intValue()) {
                        rst.putInt(key, ((Float) value).intValue());
                    } else {
                        rst.putFloat(key, ((Float) value).floatValue());
                    }
                } else if (value instanceof Double) {
                    // A double beyond the int range can't equal its clamped intValue (3e10 against
                    // 2147483647, for example), so it stays a double.
                    if (((Double) value).doubleValue() == ((Double) value).intValue()) {
                        rst.putInt(key, ((Double) value).intValue());
                    } else {
                        rst.putDouble(key, ((Double) value).doubleValue());
                    }
                } else if (value instanceof Number) {
                    // Longs beyond the int range, such as millisecond times, stay longs.
                    if (((Number) value).longValue() == ((Number) value).intValue()) {
                        rst.putInt(key, ((Number) value).intValue());
                    } else {
                        // For example, 3000000000 truncates to -1294967296 as an int, which
                        // differs from the long, so putLong keeps it.
                        rst.putLong(key, ((Number) value).longValue());
                    }
                } else if (value instanceof String) {
                    rst.putString(key, (String) value);
                } else if (value instanceof JSONArray) {
                    JSONArray values = (JSONArray) value;
                    if (values.length() == 0) {
                        //ignore
                    } else if (values.get(0) instanceof Integer || values.get(0) instanceof Number || values.get(0) instanceof String) {
                        List<String> joinValues = new ArrayList<String>();
                        for (int i = 0; i < values.length(); i++) {
                            joinValues.add(String.valueOf(values.get(i)));
                        }
                        rst.putString(key, JsonUtils.join(joinValues, ","));
                    }
                } else if (value instanceof JSONObject) {
                    JSONObject jo = (JSONObject) value;
                    // An empty object is dropped; a non-empty one is stored as its JSON text.
                    if (JsonBundleUtils.isEmpty(jo)) {
                        //ignore
                    } else {
                        rst.putString(key, jo.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    /**
     * Recurses into nested arrays and objects only; the entries of this array itself, including
     * nulls, are left in place.
     */
    public static void removeNullValues(JSONArray params) {
        if (params == null) return;
        for (int index = 0; index < params.length(); index++) {
            if (params.optJSONArray(index) != null) {
                removeNullValues(params.optJSONArray(index));
            } else if (params.optJSONObject(index) != null) {
                removeNullValues(params.optJSONObject(index));
            }
        }
    }

    /**
     * A null object, or one with no keys, counts as empty.
     */
    public static boolean isEmpty(JSONObject params) {
        return params == null || params.length() == 0;
    }

    public static boolean isEmpty(JSONArray params) {
        return params == null || params.length() == 0;
    }

}
