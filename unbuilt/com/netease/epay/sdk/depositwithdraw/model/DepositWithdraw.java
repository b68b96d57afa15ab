package com.netease.epay.sdk.depositwithdraw.model;

import b.c.a.w.c_2;

/**
 * Withdraw result parsed from the server; finishTimeDesc has no mapping annotation, unlike the
 * other fields.
 */
public class DepositWithdraw {
    @c_2("withdrawId")
    public String withdrawId;
    @c_2("totalAmount")
    public String totalAmount;
    @c_2("actualAmount")
    public String actualAmount;
    @c_2("handFee")
    public String handFee;
    public String finishTimeDesc;
}
