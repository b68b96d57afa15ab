/*
 * Models implement this to serialize back to a JSON object or text.
 */
package com.netease.ntunisdk.ingamechat.models;

/**
 * A model that writes itself as JSON, with the same keys it is read from.
 */
public interface JSONProtol {
    Object getJsonObject();

    String getJsonString();
}
