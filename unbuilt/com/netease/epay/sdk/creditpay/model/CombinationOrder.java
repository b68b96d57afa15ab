package com.netease.epay.sdk.creditpay.model;

import b.c.a.w.c_2;

/**
 * Holds the sub-order id used in combination payment, read from the JSON key
 * merchantWalletSubOrderId.
 */
public class CombinationOrder {
    @c_2("merchantWalletSubOrderId")
    public String merchantWalletSubOrderId;
}
