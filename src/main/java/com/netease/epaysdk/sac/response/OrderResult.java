/*
 * Response body of the proxy order request; Gson fills orderId from the JSON field of that name.
 */
package com.netease.epaysdk.sac.response;

import com.google.gson.annotations.SerializedName;

public class OrderResult {
    @SerializedName("orderId")
    public String orderId;
}
