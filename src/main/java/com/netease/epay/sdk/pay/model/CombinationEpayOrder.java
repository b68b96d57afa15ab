/*
 * Holds one merchant wallet sub-order id that Gson maps from the JSON key of the same name.
 */
package com.netease.epay.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class CombinationEpayOrder {
    @SerializedName("merchantWalletSubOrderId")
    public String merchantWalletSubOrderId;
}
