package com.netease.epay.sdk.creditpay.model;

/** The answer to an activate-and-pay (quhua/url/apply_and_pay.htm); only its success counts. */
public class QuhuaActivatePayResp {
}
