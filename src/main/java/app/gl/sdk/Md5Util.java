/*
 * Hashing helpers for building and comparing signatures. buildSignBytes cuts a slice from a
 * concatenated string and hashes it with md5Hex, which formats the digest through toHexString; the
 * hex text comes back as bytes that bytesEqual can compare. Failures are printed and give null,
 * empty or false results instead of being thrown.
 */
package app.gl.sdk;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Returns the md5 hex bytes of characters 1 to 8 of value + input + key + salt.
     * @return md5 hex byte array
     */
    public static byte[] buildSignBytes(String value, int input, String key) {
        try {
            StringBuffer buffer = new StringBuffer();
            if (value != null) {
                buffer.append(value);
            }
            // A null value adds nothing. The slice covers indexes 1 to 8, so the first character
            // is dropped: with value "ab" and input 7, the slice starts "b7", followed by
            // characters of key and the fixed suffix.
            String string = buffer.append(input).append(key).append("SALT_PLACEHOLDER").toString().substring(1, 9);
            // The 16-byte MD5 digest becomes 32 hex characters, so the returned array is 32 bytes
            // in the default charset.
            return md5Hex(string.getBytes()).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the md5 digest as hex string.
     * @param data
     * @return md5 hex string
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance ("MD5");
            messageDigest.update(data);
            return toHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the hex string of a byte array, or null if it is empty.
     */
    public static String toHexString(byte[] b) {
        try {
            final StringBuilder stringBuilder = new StringBuilder("");
            if (b == null || b.length <= 0) {
                return null;
            }
            for (int i = 0; i < b.length; i++) {
                // Masking maps the signed byte to 0..255. Byte -1 becomes 255 and prints as ff; 10
                // prints as a and gets a leading 0, giving 0a.
                int v = b[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only for two non-empty arrays of equal length whose bytes match at every index.
     * Two empty arrays compare as false.
     */
    public static boolean bytesEqual(byte[] x, byte[] y) {
        if (x == null || y == null) {
            return false;
        }
        try {
            if (x.length == 0 || y.length == 0) {
                return false;
            }
            if(x.length != y.length)
                return false;

            for (int i = 0; i < x.length; i++) {
                if (x[i] != y[i]) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
