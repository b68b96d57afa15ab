/*
 * Bitmap output helpers: one writes a full-quality JPEG to the shared Pictures directory and has
 * the media scanner index it, the other encodes a bitmap into an in-memory stream.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG to the shared Pictures folder and has the media scanner add it to
     * the album. Throws when the bitmap is null or the file cannot be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A file with the same name in Pictures is overwritten, since FileOutputStream truncates
        // it.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The scan runs asynchronously with no callback, so the image may show up in the gallery a
        // little after this returns.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file;
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The stream wraps a copy of the encoded bytes, so reading it needs no file or cleanup.
        return new ByteArrayInputStream(out.toByteArray());
    }
}
