/*
 * Both constructors do nothing; each subclass reads its own fields from data.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

/** The "msg" of a page's JS message; each subclass reads its fields from it. */
public abstract class BaseMsg {
    public BaseMsg(JSONObject data) {
    }

    public BaseMsg() {
    }
}
