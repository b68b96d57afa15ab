/*
 * Static helpers for JSON and Base64 handling. Most parse a response string shaped as a top-level
 * object with a header object and a body object whose payload field holds base64-encoded JSON.
 * parseFirstInfo and getRpcId read the header and parseSecondInfo reads the body. parsePayload,
 * parseThirdInfo, parseThirdObjectInfo and the two list parsers decode the payload first. toMap
 * and toList turn org.json trees into Java maps and lists, and the parsing methods catch their own
 * exceptions and return an empty or zero value.
 */
package com.netease.ntunisdk.ingamechat.tools;

import android.util.Base64;

import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools {

    /**
     * A non-String key throws ClassCastException, which is caught after the loop has stopped, so
     * the result holds only the entries put before that key. A null map gives an empty object.
     */
    public static JSONObject Map2JSON(Map jsonmap) {
        if (jsonmap == null) {
            return new JSONObject();
        }
        JSONObject mapJSON = new JSONObject();
        try {
            for (Object key : jsonmap.keySet()) {
                mapJSON.put((String) key, jsonmap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapJSON;
    }

    /**
     * Turns JSON null into Java null and nested objects into maps, but leaves arrays as JSONArray;
     * fromJsonList is the mirror case, so toMap and toList each recurse only into their own
     * container type.
     */
    private static Object fromJson(Object json) {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else {
            return json;
        }
    }

    private static Object fromJsonList(Object json) {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    /**
     * 将目标字符串进行BASE64编码
     *
     * @param src 需要编码的字符串
     * @return String
     */
    public static String getBase64(String src) {
        if (src == null) {
            return "";
        }
        // Encodes the bytes of the platform default charset; Base64.DEFAULT wraps long output with
        // line breaks and ends it with a newline.
        return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
    }

    /**
     * 将base64字符串解码
     */
    public static String getDecode(String code) {
        if (code == null) {
            return "";
        }
        // Base64.decode throws IllegalArgumentException on invalid input, and this method does not
        // catch it; the bytes become a String in the platform default charset.
        return (new String(Base64.decode(code, Base64.DEFAULT)));
    }

    public static String getEnvJsonInfo(String key, String envJsonInfo) {
        try {
            JSONObject json = new JSONObject(envJsonInfo);
            return json.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getRpcId(String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject header = json.optJSONObject("header");
            // A missing header makes optJSONObject return null, so optInt throws
            // NullPointerException, which the catch turns into 0, the same value as an absent
            // rpcid.
            return header.optInt("rpcid");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String parseFirstInfo(String key, String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject header = json.optJSONObject("header");
            return header.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each array element is turned into JSON text by getString and parsed by
     * ChannelMessage.getChannelMessage. An absent key gives an empty list, and any failure also
     * gives an empty list.
     */
    public static List<ChannelMessage> parseMessageListInfo(String key, String rst) {
        List<ChannelMessage> messages;
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            String payload = getDecode(body.optString("payload"));
            json = new JSONObject(payload);
            JSONArray authorities = json.optJSONArray(key);
            messages = new ArrayList<>();
            if (authorities != null) {
                for (int i = 0; i < authorities.length(); i++) {
                    messages.add(ChannelMessage.getChannelMessage(authorities.getString(i)));
                }
            }
            return messages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static String parseOptString(String key, String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            // Reads a key of the top-level object, not of the body; a missing or non-object value
            // throws NullPointerException and returns "".
            return json.optJSONObject(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parsePayload(String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            return getDecode(body.optString("payload"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseSecondInfo(String key, String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            return body.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseThirdInfo(String key, String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            String payload = getDecode(body.optString("payload"));
            json = new JSONObject(payload);
            return json.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseThirdObjectInfo(String key, String rst) {
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            String payload = getDecode(body.optString("payload"));
            json = new JSONObject(payload);
            JSONObject object = json.optJSONObject(key);
            // Returns "" both when the key is absent or not an object and when any earlier step
            // fails.
            if (object != null) {
                return object.toString();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same decoding path as parseMessageListInfo, building each element with
     * UserEntity.getUserEntity.
     */
    public static List<UserEntity> parseUserListInfo(String key, String rst) {
        List<UserEntity> users;
        try {
            JSONObject json = new JSONObject(rst);
            JSONObject body = json.optJSONObject("body");
            String payload = getDecode(body.optString("payload"));
            json = new JSONObject(payload);
            JSONArray authorities = json.optJSONArray(key);
            users = new ArrayList<>();
            if (authorities != null) {
                for (int i = 0; i < authorities.length(); i++) {
                    users.add(UserEntity.getUserEntity(authorities.getString(i)));
                }
            }
            return users;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A null array throws inside the try and returns an empty list.
     */
    public static List<Object> toList(JSONArray array) {
        try {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonList(array.get(i)));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Elements are stringified and parsed by ChannelInfo.getChannelInfo; a null array gives an
     * empty list.
     */
    public static List<ChannelInfo> toListFirst(JSONArray array) {
        try {
            List<ChannelInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(ChannelInfo.getChannelInfo(array.getString(i)));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * A null object throws at keys() and returns an empty map, which lets ChannelInfo tolerate
     * absent keys. Nested objects become maps, while nested arrays stay JSONArray.
     */
    public static Map<String, Object> toMap(JSONObject object) {
        try {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keysItr = object.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = object.get(key);
                map.put(key, fromJson(value));
            }
            return map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
