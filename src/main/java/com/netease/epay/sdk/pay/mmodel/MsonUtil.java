/*
 * Turns JSON text into objects with Android's streaming JsonReader. convert reads a JSON object
 * into a PaySchemaInfo, keeping paySchemaId and redirectUrl and skipping other keys; for any other
 * class it returns null. handleMap and handleArray read a JSON object or array into a Map or
 * Collection and call each other for nested values, so the reader must sit on the matching begin
 * token when either is called.
 */
package com.netease.epay.sdk.pay.mmodel;

import android.text.TextUtils;
import android.util.JsonReader;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>根据类型把json串转换为实例</p>
 */
@Keep
public final class MsonUtil {

    /**
     * Wraps the string in a reader and passes isParent as true, so the reader is closed once
     * parsing ends.
     */
    public static final <T> T convert(String json, final Class<T> clz) {
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        return convert(jsonReader, clz, true);
    }

    /**
     * When isParent is true, the finally block closes the reader; when it is false, the reader
     * stays open for a caller still reading an enclosing document. An IOException is printed and
     * gives null, as do a class other than PaySchemaInfo and a null reader.
     */
    public static final <T> T convert(JsonReader reader, final Class<T> clz, Boolean isParent) {
        try {
            if (TextUtils.equals(clz.getName(), PaySchemaInfo.class.getName())) {
                if (reader != null) {
                    reader.beginObject();
                    PaySchemaInfo simpleObj = new PaySchemaInfo();

                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "paySchemaId":
                                simpleObj.paySchemaId = reader.nextString();
                                break;

                            case "redirectUrl":
                                simpleObj.redirectUrl = reader.nextString();
                                break;

                            default:
                                // An unknown key is skipped together with its whole value, nested
                                // objects or arrays included, so the reader stays lined up on the
                                // next name.
                                reader.skipValue();
                                break;
                        }
                    }

                    reader.endObject();
                    return (T) simpleObj;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on both the success path and the failure path, and it runs before the
            // value returned inside the try reaches the caller.
            if (reader != null && isParent)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }


    @SuppressWarnings("unchecked")
    public static Map handleMap(Map map, JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();

        if (map == null) {
            map = new HashMap();
        }
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();

            switch (jsonReader.peek()) {
                case NUMBER: {
                    // A number is read as text so it can be tried first as a Long and then as a
                    // Double: 42 becomes Long 42, while 1.5 and 1e3 fail Long parsing and become
                    // 1.5 and 1000.0. An integer too large for a Long also falls back to a Double.
                    String nextString = jsonReader.nextString();
                    try {
                        map.put(name, Long.parseLong(nextString));
                    } catch (NumberFormatException ignored) {
                        try {
                            map.put(name, Double.parseDouble(nextString));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case STRING: {
                    map.put(name, jsonReader.nextString());
                    break;
                }
                case BOOLEAN:
                    map.put(name, jsonReader.nextBoolean());
                    break;

                case NULL:
                    // A JSON null is stored as a key mapped to null, so containsKey returns true
                    // for it.
                    map.put(name, null);
                    break;

                case BEGIN_ARRAY:
                    map.put(name, handleArray(null, jsonReader));
                    break;

                case BEGIN_OBJECT: {

                    map.put(name, handleMap(null, jsonReader));
                    break;
                }
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return map;
    }

    @SuppressWarnings("unchecked")
    public static Collection handleArray(Collection list, JsonReader jsonReader) throws IOException {

        jsonReader.beginArray();

        if (list == null) {
            list = new ArrayList();
        }
        while (jsonReader.hasNext()) {
            switch (jsonReader.peek()) {
                case NUMBER: {
                    String nextString = jsonReader.nextString();
                    try {
                        list.add(Long.parseLong(nextString));
                    } catch (NumberFormatException ignored) {
                        try {
                            list.add(Double.parseDouble(nextString));
                        } catch (NumberFormatException e) {
                            // If neither parse succeeds, the element is left out, so the list can
                            // be shorter than the JSON array.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case STRING: {
                    list.add(jsonReader.nextString());
                    break;
                }
                case BOOLEAN:
                    list.add(jsonReader.nextBoolean());
                    break;

                case NULL:
                    list.add(null);
                    break;

                case BEGIN_ARRAY:
                    list.add(handleArray(null, jsonReader));
                    break;

                case BEGIN_OBJECT: {

                    list.add(handleMap(null, jsonReader));
                    break;
                }
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // Consumes the closing bracket so the caller's reader goes on with the token after the
        // array.
        jsonReader.endArray();
        return list;

    }
}
