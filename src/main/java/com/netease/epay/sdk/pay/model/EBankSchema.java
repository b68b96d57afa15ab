/*
 * Holds one schema string that Gson fills from the JSON key "schema".
 */
package com.netease.epay.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class EBankSchema {
    @SerializedName("schema")
    public String schema;
}
