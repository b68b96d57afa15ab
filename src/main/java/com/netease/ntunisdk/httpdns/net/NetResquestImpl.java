/*
 * Contract for request objects that take a NetResponse once sent.
 */
package com.netease.ntunisdk.httpdns.net;

public interface NetResquestImpl {
    void handle(NetResponse aResponse);
}
