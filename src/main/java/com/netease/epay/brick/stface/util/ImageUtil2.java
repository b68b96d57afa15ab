/*
 * Null in gives null out; NO_WRAP keeps the whole encoding on one line, with padding.
 */
package com.netease.epay.brick.stface.util;

import android.util.Base64;

/** Images as the server takes them: Base64 without line breaks. */
public class ImageUtil2 {
    public static String encode(byte[] image) {
        return image == null ? null : Base64.encodeToString(image, Base64.NO_WRAP);
    }
}
