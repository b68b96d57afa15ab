/*
 * Gets members as a map of string keys to boolean flags, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import java.util.Map;

public interface GetMemberHandler {
    void onResult(Map<String, Boolean> members, int errorCode, String errorMsg);
}
