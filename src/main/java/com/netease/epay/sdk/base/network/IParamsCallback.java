/*
 * HttpClient.startRequest calls getJsonObject once, before it builds the request.
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/** Gives a request's JSON when the request is sent. */
public interface IParamsCallback {
    JSONObject getJsonObject();
}
