/*
 * Told when the lobby connection comes up and when it drops.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ConnectHandler {
    void onConnected();

    void onDisconnected();
}
