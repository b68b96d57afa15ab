/*
 * A single-method interface; the router and FlowGuard deliver each result through it.
 */
package com.netease.epay.sdk.controller;

/** Receives a routed controller's result instead of the SDK's exit callback. */
public interface ControllerCallback {
    void dealResult(ControllerResult result);
}
