package com.netease.epay.sdk.train;

import org.json.JSONObject;

/** One request a Train carries: its address, its own fields and the type its result is read into. */
public abstract class BaseTicket {
    final Class<?> resultType;

    protected BaseTicket(Class<?> resultType) {
        this.resultType = resultType;
    }

    protected abstract String url();

    /** The ticket's own fields, added to the session's common ones; null adds none. */
    protected JSONObject buildJson() {
        return null;
    }
}
