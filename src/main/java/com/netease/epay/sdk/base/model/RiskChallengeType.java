/*
 * A single public string naming the check; nothing here validates it.
 */
package com.netease.epay.sdk.base.model;

/** The extra check the server asks for before it goes on. */
public class RiskChallengeType {
    public String type;
}
