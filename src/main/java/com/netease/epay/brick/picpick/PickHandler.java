/*
 * Forwards every message to the one callback set at construction.
 */
package com.netease.epay.brick.picpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-thread Handler that hands each message to its callback (a screen of the kit). */
public class PickHandler extends Handler {
    private final PickHandlerCallback callback;

    public PickHandler(PickHandlerCallback callback) {
        // Bound to the main looper, so messages are handled on the main thread whichever thread
        // creates the handler or sends to it.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    public interface PickHandlerCallback {
        void handleMessage(Message message);
    }
}
