/*
 * Stand-in for the aggregate pay SDK's result (see NEPAggregatePay): its code, error log and channel.
 */
package com.netease.nepaggregate.sdk.open;

public class NEPAggregatePayResult {

    public enum PayCode {
        SUCCESS, FAIL
    }

    public final PayCode code;
    public final String errorLog;
    public final String channelDesc;
    public final String channelCode;

    public NEPAggregatePayResult(PayCode code, String errorLog, String channelDesc, String channelCode) {
        this.code = code;
        this.errorLog = errorLog;
        this.channelDesc = channelDesc;
        this.channelCode = channelCode;
    }
}
