/*
 * Card implements this; the getters supply an entry's text, icon and usability.
 */
package com.netease.epay.sdk.base.model;

/** One way to pay in the cashier's list: a card, the balance, an e-bank. */
public interface IPayChooser {
    String getTitle();

    String getDesp();

    String getLabel();

    String getIconUrl();

    int getIconDefaultRes();

    boolean isUsable();
}
