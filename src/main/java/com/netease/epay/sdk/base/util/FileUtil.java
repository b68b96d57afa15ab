/*
 * Three independent helpers: a streamed MD5 of a file, a storage folder path with a fallback to
 * internal storage, and a close that logs its failure instead of throwing.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.IOException;

/** File helpers of the SDK. */
public class FileUtil {
    /** The file's MD5 in lower-case hex, or null when it cannot be read. */
    public static String getMd5(File file) {
        // try-with-resources closes the stream on every path. A missing file throws
        // FileNotFoundException, an IOException, so the method returns null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads in 8 KB blocks until read returns -1, so large files are never held in memory
            // whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The folder dir of the app's external files (made when missing), or of its own files without external storage. */
    public static String getExternalFilePath(Context context, String dir) {
        // getExternalFilesDir returns null when external storage is unavailable. The fallback
        // folder sits under the app's own files, and the mkdirs result is not checked before the
        // path is returned.
        File folder = context.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(context.getFilesDir(), dir);
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // A failed close is only logged; the caller never sees it.
                LogUtil.e("close: " + e);
            }
        }
    }
}
