/*
 * Gets the logged-in user, or an error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface LoginHandler {
    void onLogin(UserEntity userEntity, int errorCode, String errorMsg);
}
