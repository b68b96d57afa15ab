/*
 * Groups child RouterHandlers under one path. It claims a request only if the parsed url path is
 * this path or lies below it and some child accepts it, then hands the request to the first such
 * child in insertion order. Children that are ActionBase instances get this router's path passed
 * to prependPath when added, so both adding order and nesting shape matching.
 */
package app.bridge.core;

import app.bridge.Router;
import app.bridge.RouterRequest;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 路由，匹配path然后，交给能处理的handler去处理
 */
public class PathRouter extends ActionBase {

    public PathRouter(@NotNull String path, String name) {
        super(path, name);
        Intrinsics.checkParameterIsNotNull(path, "path");
    }

    public PathRouter(@NotNull String path) {
        this(path, "");
    }

    private final ArrayList<RouterHandler> routers = new ArrayList<RouterHandler>();

    public final void addHandler(@NotNull RouterHandler routerHandler) {
        Intrinsics.checkParameterIsNotNull(routerHandler, "routerHandler");
        this.routers.add(routerHandler);
        // Only ActionBase children receive the parent path; other RouterHandler implementations
        // keep whatever matching they already do.
        if (routerHandler instanceof ActionBase) {
            ((ActionBase) routerHandler).prependPath(this.getPath());
        }
    }

    @Override
    public void handle(@NotNull RouterRequest request, @Nullable  Router.Callback2 callback ) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Iterator iterator = this.routers.iterator();

        // Handlers are tried in the order they were added, and the first whose canHandle is true
        // handles the request alone, even if later ones would also accept it.
        while(iterator.hasNext()) {
            RouterHandler handler = (RouterHandler)iterator.next();
            if ((handler).canHandle(request)) {
                (handler).handle(request, callback);
                return;
            }
        }

        // No child matched, so the callback, if any, gets a failure with a null result.
        if (callback != null) {
            callback.onResult(false, null);
        }

    }

    /**
     * Claims a request only when one of its handlers serves it, so routers that share a path
     * ("filepicker", "webview") do not shadow each other in the Router.
     */
    @Override
    public boolean canHandle(@NotNull RouterRequest request) {
        if (super.canHandle(request)) {
            for (RouterHandler handler : routers) {
                if (handler.canHandle(request)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean matchesPath(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // With path "webview", a parsed path of "webview" or "webview/open" matches, but
        // "webviewx" does not, because the prefix check requires the trailing slash.
        return Intrinsics.areEqual(parsePath(url), this.getPath()) || StringsKt.startsWith(parsePath(url), this.getPath() + "/", false);
    }

    @SuppressWarnings("unused")
    public PathRouter(String path, String name, int mask, DefaultConstructorMarker marker) {
        // Bit value 2 of mask selects the default name, so mask 2 gives name "" whatever name
        // holds.
        this(path, (mask & 2) != 0 ? "" : name);
    }
}
