/*
 * Told how reconnecting goes, through one status value per step.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ReConnectHandler {
    /** 1 when reconnecting starts, 2 when it succeeds, 0 when it gives up. */
    void onReConnect(int status);
}
