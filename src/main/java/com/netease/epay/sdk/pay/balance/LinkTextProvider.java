/*
 * Declares one method returning an int resource id for link text.
 */
package com.netease.epay.sdk.pay.balance;

public interface LinkTextProvider {
    int getLinkTextRes();
}
