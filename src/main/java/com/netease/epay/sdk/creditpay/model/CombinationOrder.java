/*
 * Gson model holding one sub-order id, read from the JSON field merchantWalletSubOrderId.
 */
package com.netease.epay.sdk.creditpay.model;

import com.google.gson.annotations.SerializedName;

public class CombinationOrder {
    @SerializedName("merchantWalletSubOrderId")
    public String merchantWalletSubOrderId;
}
