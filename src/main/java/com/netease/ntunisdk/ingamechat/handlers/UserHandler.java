/*
 * Told when a user's online status or relation to the current user changes.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface UserHandler {
    void onOnlinestatusChanged(UserEntity userEntity);

    void onRelationUpdate(UserEntity userEntity, int relation);
}
