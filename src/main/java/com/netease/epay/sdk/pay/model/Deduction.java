package com.netease.epay.sdk.pay.model;

/** The detail of an amount's deduction, as a payment's amount carries it. */
public class Deduction {
}
