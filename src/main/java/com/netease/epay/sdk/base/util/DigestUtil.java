/*
 * Hashes text with MessageDigest and returns lower-case hex. encode puts the factor and a colon
 * before the password and uses SHA-256, while getMD5 hashes the text as given.
 */
package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Passwords never leave the device as typed: they go as digests. */
public class DigestUtil {

    /** A short password, salted with the session's factor (LogicUtil.getFactor), as SHA-256 hex. */
    public static String encode(String pwd, CustomerDataBus bus) {
        // The hashed text is the factor, a colon, then the password: factor "f1" with "123456"
        // hashes "f1:123456".
        return digest("SHA-256", LogicUtil.getFactor(bus) + ":" + pwd);
    }

    public static String getMD5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            // Fixing UTF-8 makes the same text give the same digest whatever the platform's
            // default charset.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps two digits per byte, so 0x0a gives "0a" and -1 gives "ff". A SHA-256
                // digest becomes 64 characters and an MD5 digest 32.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256 and MD5, so this is not expected. It is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
