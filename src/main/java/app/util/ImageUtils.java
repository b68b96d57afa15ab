/*
 * Copies a content uri's bytes into the app's cache directory under a new name built from the
 * current time and the content's type, returning the copy's path.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Copies the content behind uri (a picked image) into the app's cache and returns the copy's
     * path, or null when it cannot be read.
     */
    public static String copyUriToFile(Context context, Uri uri) {
        // A type the map does not know, or a null type, yields a null extension, and the file then
        // gets a jpg suffix.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The name uses the current millis, e.g. image_<millis>.png for a png, so each call writes
        // a new file.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
