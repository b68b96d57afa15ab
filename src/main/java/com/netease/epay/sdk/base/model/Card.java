package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.R;

/** A bank card of the user, as the server lists it. */
public class Card implements IPayChooser {
    public String bankId;
    public String bankName;
    public String bankQuickPayId;
    /** "DEBIT" or "CREDIT". */
    public String cardType;
    public String cardNoTail;
    public String bankStyleColor;
    public String iconUrl;
    public boolean useable = true;
    public boolean isCardInfoAndUserInfoFit = true;
    /** "withDraw" when the card may only be used to withdraw. */
    public String cardLimit;

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }

    public boolean isUsable() {
        return useable;
    }

    @Override
    public String getTitle() {
        return bankName + getCardDesFromCardType(cardType);
    }

    @Override
    public String getDesp() {
        return cardNoTail == null ? null : "尾号" + cardNoTail;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_bankdefault;
    }

    public static String getCardDesFromCardType(String cardType) {
        if ("CREDIT".equalsIgnoreCase(cardType)) {
            return "信用卡";
        }
        return "DEBIT".equalsIgnoreCase(cardType) ? "储蓄卡" : "";
    }
}
