/*
 * Gets one user's details, or an error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface GetUserHandler {
    void onResult(UserEntity userEntity, int errorCode, String errorMsg);
}
