/*
 * Describes one server request as a ticket. A subclass gives the address through url() and may add
 * its own fields through buildJson(). getReq() merges those fields into the common request, and
 * the Class passed to the constructor tells Train which type the answer is converted into.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

import java.util.Iterator;

/** One request a Train carries: its address, its own fields and the type its result is read into. */
public abstract class BaseTicket {
    /**
     * Target of Train's Gson conversion of the answer; it is fixed at construction, so one ticket
     * always yields one result type.
     */
    final Class<?> resultType;
    /** 0: the request runs without a loading view; else the screen shows one until the answer. */
    int loading = 1;

    protected BaseTicket(Class<?> resultType) {
        this.resultType = resultType;
    }

    protected abstract String url();

    /** The ticket's own fields, added to the session's common ones; null adds none. */
    protected JSONObject buildJson() {
        return null;
    }

    /** The request as it is sent: the session's common fields with the ticket's own. */
    protected JSONObject getReq() {
        JSONObject json = new JsonBuilder().build();
        JSONObject own = buildJson();
        if (own != null) {
            // Every own key is put into the common object, with its value as opt returns it, only
            // after the common fields are built.
            for (Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                String key = keys.next();
                LogicUtil.jsonPut(json, key, own.opt(key));
            }
        }
        return json;
    }

    /** A train the ticket names for itself; the tickets here name none. */
    protected Train getTargetTrain() {
        return null;
    }

    protected void loadingConfig(int loading) {
        this.loading = loading;
    }
}
