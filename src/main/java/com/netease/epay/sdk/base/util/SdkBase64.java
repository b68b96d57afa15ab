/*
 * Base64 with NO_WRAP in both directions, so encoded text has no line breaks, and null maps to
 * null. Malformed text makes decode throw IllegalArgumentException.
 */
package com.netease.epay.sdk.base.util;

import android.util.Base64;

/** Base64 without line breaks, as the SDK stores and sends binary values. */
public class SdkBase64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }
}
