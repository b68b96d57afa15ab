/*
 * Gson-mapped container for a list of BankJifenDto entries and a flag for whether bank jifen is
 * used by default; both are read-only and stay null or false when their keys are absent.
 */
package com.netease.epay.sdk.train.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BankJifenInfo {
    @SerializedName("bankJifens")
    private ArrayList<BankJifenDto> bankJifens;
    @SerializedName("useBankJifenAsDefault")
    private boolean useBankJifenAsDefault;

    public ArrayList<BankJifenDto> getBankJifens() {
        return bankJifens;
    }

    public boolean isUseBankJifenAsDefault() {
        return useBankJifenAsDefault;
    }
}
