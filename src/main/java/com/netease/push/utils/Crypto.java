/*
 * Turns a string into a repeatable non-negative int.
 */
package com.netease.push.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Crypto {
    /**
     * A stable non-negative integer for a text id: the first four bytes of its MD5 digest.
     */
    public static int getUniqueInteger(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Big-endian packing of the first four digest bytes; & 0xff stops sign extension, so a
            // byte 0x80 contributes 0x80 in its position, not 0xFFFFFF80.
            int value = ((digest[0] & 0xff) << 24) | ((digest[1] & 0xff) << 16) | ((digest[2] & 0xff) << 8) | (digest[3] & 0xff);
            return value & 0x7fffffff;
        } catch (Exception e) {
            // The fallback is sign-masked too, e.g. a hash of 0x80000001 gives 1.
            return text.hashCode() & 0x7fffffff;
        }
    }
}
