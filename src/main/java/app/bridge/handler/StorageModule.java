/*
 * Serves the storage routes: reading and writing string values in CacheStore by key, and reporting
 * the app's external cache and files directories. Every route replies with success true, and any
 * result is in the data or path field.
 */
package app.bridge.handler;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.cache.CacheStore;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class StorageModule extends PathRouter {

    public static final StorageModule instance = new StorageModule();

    /**
     *         路由说明：
     *
     *         1. xrouter://storage/read_cache read 缓存，参数key
     *         2. xrouter://storage/set_cache set缓存 参数 data,key
     *         3. xrouter://storage/get_cache_dir 获取外部缓存目录
     *         4. xrouter://storage/get_files_dir 获取外部文件目录
     */
    private StorageModule() {
        super("storage", "xrouter");
    }

    static {
        instance.addHandler(new ActionBase("read_cache") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    // When the store returns null for the key, JSONObject.put removes the entry
                    // and the reply has no data field.
                    String value = CacheStore.getInstance().get(request.getParams().optString("key"));
                    if (callback != null) {
                        callback.onResult(true, (new JSONObject()).put("data", value));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
        instance.addHandler(new ActionBase("set_cache") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                // Both key and data fall back to optString's default when absent, so a call
                // without them still calls put and reports success.
                String key = request.getParams().optString("key");
                String value = request.getParams().optString("data");
                CacheStore.getInstance().put(key, value);
                if (callback != null) {
                    callback.onResult(true, null);
                }

            }

        });
        instance.addHandler(new ActionBase("get_cache_dir") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    if (callback != null) {
                        File cacheDir = request.getContext().getExternalCacheDir();
                        // getExternalCacheDir returns null when external storage is unavailable.
                        // In that case put drops the path key, while success stays true.
                        JSONObject result = (new JSONObject()).put("path", cacheDir != null ? cacheDir.getAbsoluteFile() : null);
                        callback.onResult(true, result);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
        instance.addHandler(new ActionBase("get_files_dir") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    if (callback != null) {
                        // Passing null asks for the root of the app's external files directory
                        // rather than a typed subdirectory. A null result is handled as in
                        // get_cache_dir.
                        File filesDir = request.getContext().getExternalFilesDir((String) null);
                        JSONObject result = (new JSONObject()).put("path", filesDir != null ? filesDir.getAbsoluteFile() : null);
                        callback.onResult(true, result);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

        });
    }
}
