/*
 * Gets a list of users in one reply, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

import java.util.List;

public interface GetUserListHandler {
    void onResult(List<UserEntity> users, int errorCode, String errorMsg);
}
