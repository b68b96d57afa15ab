/*
 * Listener for received messages and for connects and closes keyed by connection id.
 */
package com.netease.ntunisdk.ngnetcore;

/**
 * Receives the events that NetCore hands on from the native socket library, on the thread that
 * polls.
 */
public interface NetCoreCallback {
    void onRecv(String msg);

    void onClose(int connectId);

    void onConnect(int connectId);
}
