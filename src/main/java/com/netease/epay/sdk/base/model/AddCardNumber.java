package com.netease.epay.sdk.base.model;

/** What the server knows of a card number (query_card_info.htm): its bank and its type. */
public class AddCardNumber {
    public String bankId;
    public String bankName;
    /** "DEBIT" or "CREDIT". */
    public String cardType;
}
