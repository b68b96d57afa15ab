/*
 * Resolves files under one fixed folder of external storage and turns them into content URIs
 * through FileProvider.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class StorageUtils {

    /**
     * Computed once when the class loads, so later changes to the storage path aren't picked up.
     */
    private static String rootDir = new File(Environment.getExternalStorageDirectory(), "netease" + File.separator + "cbg").getAbsolutePath();

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getStorageFile(String path) {
        return new File(rootDir, path);
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared in the manifest or the call throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
