/*
 * Static file helpers for copying, MD5 hashing to lowercase hex, and closing streams while only
 * printing failures.
 */
package app.download;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Replaces file2 with a copy of file1, creating parent folders. Returns true only when the
     * copy exists and its length equals the source's, and false on any exception.
     */
    public static boolean copyFile(File file1, File file2) {
        if (file2.exists()) file2.delete();
        File targetFileParent = file2.getParentFile();
        if (!targetFileParent.exists()) {
            targetFileParent.mkdirs();
            if (!targetFileParent.exists()) {
                return false;
            }
        }

        InputStream from = null;
        OutputStream to = null;

        try {
            from = new FileInputStream(file1);
            to = new FileOutputStream(file2);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = from.read(buffer)) > 0) {
                to.write(buffer, 0, read);
            }

            return file2.exists() && (file1.length() == file2.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }

        return false;
    }

    /**
     * Reading through DigestInputStream feeds every byte to the digest, so the loop only drains
     * the stream. Returns null if MD5 is unavailable or reading fails, and always closes the given
     * stream.
     */
    public static String md5OfStream(InputStream inputStream) {
        DigestInputStream digestInputStream = null;
        String value = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(inputStream, digest);
            byte[] readBuffer = new byte[256 * 1024];
            while (digestInputStream.read(readBuffer) > 0) ;
            digest = digestInputStream.getMessageDigest();
            value = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(digestInputStream);
            closeQuietly(inputStream);
        }

        return value;
    }

    /**
     * Uses the platform default charset, so the hash of non-ASCII text depends on it.
     */
    public static String md5OfString(String text) throws NoSuchAlgorithmException {
        return md5OfBytes(text.getBytes());
    }

    public static String md5OfBytes(byte[] textBytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] resultMd5 = digest.digest(textBytes);
        return bytesToHex(resultMd5);
    }

    /**
     * Throws if the file cannot be opened; otherwise md5OfStream closes the stream.
     */
    public static String md5OfFile(File file) throws FileNotFoundException {
        InputStream inputStream = new FileInputStream(file);
        return md5OfStream(inputStream);
    }

    /**
     * Masks before shifting to avoid sign extension: byte 0xFF (-1) gives f and f, so "ff", and
     * byte 0x0A gives "0a". The output always has two lowercase digits per byte.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder result = new StringBuilder(data.length * 2);

        for (int i = 0, j = data.length; i < j; i++) {
            result.append(Character.forDigit((data[i] & 0xF0) >> 4, 16));
            result.append(Character.forDigit((data[i] & 0xF), 16));
        }

        return result.toString();
    }

    /**
     * Null is ignored and close failures are only printed, so callers can use it in finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
