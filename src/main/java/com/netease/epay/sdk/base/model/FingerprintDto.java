package com.netease.epay.sdk.base.model;

import java.io.Serializable;

/**
 * A Serializable holder of two fingerprint-payment flags: whether it is on, and whether it can be
 * set.
 */
public class FingerprintDto implements Serializable {
    public boolean isOpenFingerprintPay;
    public boolean isCanSetFingerprintPay;
}
