/*
 * Gives callers a main-looper Handler and a check for whether the current thread is the main
 * thread, through one shared Util instance.
 */
package com.netease.cbg.bike;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MainThread {
    @NotNull
    public static final MainThread.Util util = new MainThread.Util((DefaultConstructorMarker) null);

    public static final class Util {

        @NotNull
        public final Handler getMainHandler() {
            // Each call builds a new Handler, but all of them post to the same main looper queue.
            return new Handler(Looper.getMainLooper());
        }

        public final boolean isMainThread() {
            // A thread with no looper has a null myLooper and so reports false.
            return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
        }

        private Util() {
        }

        public Util(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
