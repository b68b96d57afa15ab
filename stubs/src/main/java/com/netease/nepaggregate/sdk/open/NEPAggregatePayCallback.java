/*
 * Stand-in for the aggregate pay SDK's result callback (see NEPAggregatePay).
 */
package com.netease.nepaggregate.sdk.open;

public interface NEPAggregatePayCallback {
    void onResult(NEPAggregatePayResult result);
}
