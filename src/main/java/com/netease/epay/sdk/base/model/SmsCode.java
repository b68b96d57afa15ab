/*
 * Two response strings that identify the charge; there is no logic here.
 */
package com.netease.epay.sdk.base.model;

/** The answer to a deposit's SMS code request: the charge it belongs to. */
public class SmsCode {
    public String chargeId;
    public String oriMerchSeq;
}
