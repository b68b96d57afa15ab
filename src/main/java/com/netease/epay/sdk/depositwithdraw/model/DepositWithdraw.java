/*
 * Gson-mapped withdrawal result: its id, total and actual amounts, fee and finish-time text, all
 * held as plain strings.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import com.google.gson.annotations.SerializedName;

public class DepositWithdraw {
    @SerializedName("withdrawId")
    public String withdrawId;
    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("actualAmount")
    public String actualAmount;
    @SerializedName("handFee")
    public String handFee;
    public String finishTimeDesc;
}
