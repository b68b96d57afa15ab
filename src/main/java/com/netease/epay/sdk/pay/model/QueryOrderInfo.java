/*
 * isPaySuccess compares with SUCCESS exactly, so a null or any other status counts as not paid.
 */
package com.netease.epay.sdk.pay.model;

/** An order's state (query_order_info.htm). */
public class QueryOrderInfo {
    public String orderId;
    public String payStatus;
    public String payStatusDesc;

    public boolean isPaySuccess() {
        return "SUCCESS".equals(payStatus);
    }
}
