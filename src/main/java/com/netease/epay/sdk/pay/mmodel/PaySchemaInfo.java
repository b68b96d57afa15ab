/*
 * Data only; both fields stay null until a parser fills them.
 */
package com.netease.epay.sdk.pay.mmodel;

/** A pay schema as MsonUtil reads it: its id and the address it redirects to. */
public class PaySchemaInfo {
    public String paySchemaId;
    public String redirectUrl;
}
