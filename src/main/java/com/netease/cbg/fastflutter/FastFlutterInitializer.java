/*
 * Sets up the shared Router with the application context, returning early when the static
 * initialized flag is set.
 */
package com.netease.cbg.fastflutter;

import android.content.Context;

import app.bridge.Router;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FastFlutterInitializer {

    public static final FastFlutterInitializer instance = new FastFlutterInitializer();

    private FastFlutterInitializer() {
    }

    public final void init(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (initialized) {
            return;
        }
        Router router = Router.INSTANCE;
        // The router receives the application context, whatever kind of context the caller passed.
        Context ctx = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
        router.init(ctx);
        context.getApplicationContext();
    }

    private static boolean initialized;
}
