/*
 * Checks that the liveness licence and model assets are packaged, and copies the licence out to
 * internal storage. checkResources must run first, because it fills the static livenessLicPath
 * that hasLicenseFile then tests. Model assets are only opened to prove they exist; they are never
 * copied.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The liveness engine's licence and models, shipped as assets under these names (the engine reads
 * them from there). checkResources looks for all four and keeps a copy of the licence in the app's
 * files, whose path is livenessLicPath.
 */
public class LicenseUtil {
    public static final String LICENSE_PATH = "epaystface/liveness.lic";
    public static final String DETECTION_MODEL_PATH = "epaystface/detection.model";
    public static final String ALIGNMENT_MODEL_PATH = "epaystface/alignment.model";
    public static final String FRAME_SELECTOR_MODEL_PATH = "epaystface/frame_selector.model";

    /**
     * Null until checkResources copies the licence, and null again if a later copy fails.
     */
    public static String livenessLicPath;

    /** True when the licence and every model are there. */
    public static boolean checkResources(Context context) {
        // Copies on every call, overwriting the earlier copy; the licence goes first, so the path
        // is set even when a model is missing.
        livenessLicPath = copy(context, LICENSE_PATH);
        return livenessLicPath != null && has(context, DETECTION_MODEL_PATH) && has(context, ALIGNMENT_MODEL_PATH)
                && has(context, FRAME_SELECTOR_MODEL_PATH);
    }

    public static boolean hasLicenseFile() {
        // Also checks that the file is still on disk, since internal files can be cleared after
        // the copy.
        return livenessLicPath != null && new File(livenessLicPath).exists();
    }

    private static boolean has(Context context, String asset) {
        // Opening the stream is enough to show the asset exists; try-with-resources closes it.
        try (InputStream in = context.getAssets().open(asset)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an asset into the app's files; null when it is not shipped. */
    public static String copy(Context context, String asset) {
        // The asset path is reused under getFilesDir, so LICENSE_PATH lands at
        // files/epaystface/liveness.lic.
        File out = new File(context.getFilesDir(), asset);
        out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (IOException e) {
            // A missing asset and a write failure both give null.
            return null;
        }
    }
}
