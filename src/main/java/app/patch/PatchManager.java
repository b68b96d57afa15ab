/*
 * Coordinates checking for a Flutter patch and starting the Flutter loader from it, keeping all
 * state in static fields behind one singleton. start runs the update check on a new thread through
 * the updater made by createLoaders. applyPatch then initializes Flutter on the main handler from
 * the stored patch file, reporting through the listener. Once initialized is set, later start
 * calls report success at once; any failure clears the flag so the next start checks again.
 */
package app.patch;

import android.content.Context;
import android.os.Looper;

import app.common.hybrid.patch.bundle.BundleLoader;
import app.patch.model.PatchInfo;
import app.patch.net.MainThreadHolder;
import app.patch.net.PatchApiUrls;
import app.patch.update.PatchStorage;
import app.patch.update.PatchUpdater;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.File;

public final class PatchManager {

    public static final PatchManager instance = new PatchManager();

    private static PatchUpdater fileLoader;
    private static PatchStorage patchLoader;
    private static PatchInfo patch;
    private static PatchListener listener;

    private static boolean initialized;

    private PatchManager() {
    }

    /**
     * These static bridges are used by the Runnables below to reach private members and fields.
     */
    public static final void callLoadPatch(PatchManager patchManager) {
        patchManager.loadPatch();
    }

    public static final PatchListener getListener(PatchManager patchManager) {
        return listener;
    }

    public static final PatchStorage getPatchLoader(PatchManager patchManager) {
        return patchLoader;
    }

    public static final void setInitialized(PatchManager patchManager, boolean value) {
        initialized = value;
    }

    public final void createLoaders(Context context) {
        fileLoader = new PatchUpdater(context);
        patchLoader = new PatchStorage(context);
    }

    public static final void startFlutterInit(PatchManager patchManager, Context context, File file) {
        patchManager.initFlutterLoader(context, file);
    }

    // Starts Flutter from the patch file when it exists, otherwise from the bundled one
    private final void initFlutterLoader(final Context context, final File file) {
        // Flutter loader setup must run on the main looper; called from elsewhere, this throws
        // instead of initializing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread".toString());
        } else if (file == null || !file.exists()) {
            BundleLoader.flutterLoader.startInitialization(context, new FlutterLoader.Settings());
        } else {
            BundleLoader.flutterLoader.initialize(context, file, new FlutterLoader.Settings());
        }
    }

    private final void loadPatch() {
        try {
            // Without a prior createLoaders call, this stays null, nothing is checked and the
            // listener is never called.
            PatchUpdater patchUpdate = fileLoader;
            if (patchUpdate != null) {
                patchUpdate.checkForUpdate(listener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            PatchListener patchListener = listener;
            if (patchListener != null) {
                patchListener.onError(th);
            }
            initialized = false;
        }
    }

    public final void start() {
        if (initialized) {
            PatchListener patchListener = listener;
            if (patchListener != null) {
                patchListener.onSuccess();
            }
            return;
        }
        // Each start call made before initialization spawns its own checking thread.
        new Thread(new Runnable() {
            public final void run() {
                PatchManager.callLoadPatch(instance);
            }
        }).start();
    }

    /**
     * With a recorded patch, Flutter init is posted to the main handler because initFlutterLoader
     * rejects other threads; without one, the listener only gets onFinish. The catch covers
     * posting only; an exception inside the posted task surfaces later on the main thread.
     */
    public final synchronized void applyPatch(final Context context) {
        try {
            if (patch != null) {
                MainThreadHolder.instance.createMainHandler().post(new Runnable() {
                    public final void run() {
                        PatchStorage lastPatchCopier = getPatchLoader(instance);
                        if (lastPatchCopier != null) {
                            startFlutterInit(instance, context, lastPatchCopier.getPatchFile());
                            PatchListener patchListener = getListener(instance);
                            PatchListener patchListener2 = patchListener;
                            if (patchListener2 != null) {
                                patchListener2.onSuccess();
                            }
                            // initialized is set only after onSuccess returns, so a start call
                            // made from inside onSuccess still launches a new check.
                            setInitialized(instance, true);
                            return;
                        }
                        // Reached when createLoaders never ran, since patchLoader is then null.
                        throw new NullPointerException();
                    }
                });
            } else {
                PatchListener patchListener = listener;
                PatchListener patchListener2 = patchListener;
                if (patchListener2 != null) {
                    patchListener2.onFinish();
                }
            }
        } catch (Exception e) {
            PatchListener patchListener = listener;
            PatchListener patchListener2 = patchListener;
            if (patchListener2 != null) {
                patchListener2.onError(e);
            }
            e.printStackTrace();
            initialized = false;
        }
    }

    public final synchronized void setPatch(PatchInfo patchInfo) {
        patch = patchInfo;
    }

    public final void setRootUrl(String str) {
        // Stored in a static field of PatchApiUrls, so it applies to every user of that class.
        PatchApiUrls.baseUrl = str;
    }

    public final void setListener(PatchListener patchListener) {
        listener = patchListener;
    }
}
