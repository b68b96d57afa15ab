/*
 * Wraps clipboard access and the two ways to get an image: picking one from the gallery, or having
 * the camera write a new photo to a given path. Both image calls go through
 * startActivityForResult, so the caller's onActivityResult must match the request code it passed.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

public class SystemUtils {

    public static void setClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is left null; only the text matters to getClipboard.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The text of the clipboard's first item, or "" when it holds none.
     */
    public static String getClipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a uri or intent item into text as well, so non-text clips still give
        // a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Opens the gallery; the picked image's uri comes back as the result's data.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes the photo to imagePath (shared through the app's FileProvider).
     */
    public static void takePhoto(Activity activity, int requestCode, String imagePath) {
        File file = new File(imagePath);
        // Parent folders are created first so the photo's target directory exists before the
        // camera writes; a bare file name has no parent and is skipped.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getFileUri(activity, file));
        // Without the write grant the camera app may not write to the content uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
