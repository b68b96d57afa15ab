/*
 * Gets the user after an update, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface UpdateUserHandler {
    void onResult(UserEntity userEntity, int errorCode, String errorMsg);
}
