/*
 * A response holder with four public strings; nothing here checks cardType or fills in defaults.
 */
package com.netease.epay.sdk.base.model;

/** What the server knows of a card number (query_card_info.htm): its bank and its type, and the holder it is added for. */
public class AddCardNumber {
    public String bankId;
    public String bankName;
    /** "DEBIT" or "CREDIT". */
    public String cardType;
    /** The account's holder name, masked; none when the account has no name yet. */
    public String maskRealName;
}
