/*
 * A checked wrapper around the IOException that is passed on in the failure report.
 */
package com.netease.epay.sdk.base.network;

import java.io.IOException;

/** A request that got no answer from the server (the connection failed). */
public class HttpException extends Exception {
    public HttpException(IOException cause) {
        super(cause);
    }
}
