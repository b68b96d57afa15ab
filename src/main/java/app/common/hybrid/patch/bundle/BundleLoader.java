/*
 * A shared FlutterLoader whose initialize runs the engine loader's two setup steps in order:
 * startInitialization with the given settings, then a blocking ensureInitializationComplete.
 */
package app.common.hybrid.patch.bundle;

import android.content.Context;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.File;

/**
 * The app's Flutter loader: starts the engine from the bundled code, or from a downloaded patch, whose file then
 * stands for the bundle's AOT library.
 */
public class BundleLoader extends FlutterLoader {

    public static final BundleLoader flutterLoader = new BundleLoader();

    public void initialize(Context context, File patch, Settings settings) {
        startInitialization(context, settings);
        // ensureInitializationComplete must follow startInitialization; patch must be non-null, or
        // getAbsolutePath throws before the engine is told which library to load.
        ensureInitializationComplete(context, new String[]{"--aot-shared-library-name=" + patch.getAbsolutePath()});
    }
}
