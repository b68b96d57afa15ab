/*
 * Callback base that Train feeds: subclasses must implement success, and may override arrive and
 * fall, whose defaults do nothing and return false.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.NewBaseResponse;

/** Where a Train's answer goes: success with the typed result, or fall with the failed answer. */
public abstract class IReceiver {
    /** The kind of failure a fall is. */
    public enum OtherCase {
        /**
         * Train picks NETWORK when the retcode equals the SDK's network-error code, and SERVER for
         * every other failure.
         */
        NETWORK, SERVER
    }

    /** Called first for every answer of the request at url, failed or not. */
    protected void arrive(String url) {
    }

    protected abstract void success(Object data);

    /** Returns true when the failure is dealt with; else the SDK shows the server's message. */
    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return false;
    }
}
