/*
 * Describes a bank card in two roles: as an entry in the pay chooser, and as a Parcelable passed
 * between screens. Every static helper goes through getSelectedCard, which checks the index
 * against the shared BaseData.cardInfos list. So a bad index or a missing list gives null or ""
 * rather than an exception. Only eight fields are parceled; the rest come back at their initial
 * values after a round trip.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.math.BigDecimal;

/**
 * A bank card of the user, as the server lists it. The statics read the cards of the session
 * (BaseData.cardInfos) by index, as the deposit and withdraw screens choose them.
 */
public class Card implements IPayChooser, Parcelable {
    public String bankId;
    public String bankName;
    public String bankQuickPayId;
    /** "DEBIT" or "CREDIT". */
    public String cardType;
    /**
     * The last digits that follow 尾号 in the labels.
     */
    public String cardNoTail;
    public String bankStyleColor;
    public String iconUrl;
    /** "USEABLE", or why the card can't pay now (QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE: sign it again). */
    public String useable = "USEABLE";
    /**
     * Starts true and is not parceled, so a copy rebuilt from a Parcel is always true here.
     */
    public boolean isCardInfoAndUserInfoFit = true;
    /** "withDraw" when the card may only be used to withdraw. */
    public String cardLimit;
    /** The phone the bank sends this card's codes to (masked). */
    public String mobile;
    /** Why the card can't be used now, when it can't. */
    public String msg;
    public String limitDesp;
    /**
     * The per-payment limit and the daily limit, kept as strings and turned into numbers by
     * getSelectedCardLimitDeal and getSelectedCardLimitDay.
     */
    public String singleLimit;
    public String dayLimit;
    /** When money reaches this card. */
    public String finishTimeDesc;
    /** True when the bank itself sends this card's SMS codes. */
    public boolean bankSend;
    /** True when the full card number must be entered before it is used. */
    public boolean needCardNo;
    /** The full number, once the user has entered it (never from the server). */
    public String cardNumber;

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }

    /**
     * The comparison is case-sensitive: only the exact "USEABLE" counts, and a null value is not
     * usable.
     */
    public boolean isUsable() {
        return "USEABLE".equals(useable);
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
        // Cards never show a label in the chooser.
        return null;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconDefaultRes() {
        // The same default bank icon for every card, whatever its bank.
        return R.drawable.epaysdk_icon_bankdefault;
    }

    public static String getCardDesFromCardType(String cardType) {
        // Unlike isUsable this ignores case, so "credit" also maps to the credit label; a null or
        // unknown type gives "".
        if ("CREDIT".equalsIgnoreCase(cardType)) {
            return "信用卡";
        }
        return "DEBIT".equalsIgnoreCase(cardType) ? "储蓄卡" : "";
    }

    public boolean isBankSend() {
        return bankSend;
    }

    public static int cardsLength() {
        // A null list counts as empty, so every index is invalid and hasCards returns false.
        return BaseData.cardInfos == null ? 0 : BaseData.cardInfos.size();
    }

    public static boolean checkIndexInvalid(int index) {
        // Valid indexes run from 0 to size-1; with 3 cards, for example, both 3 and -1 are
        // invalid.
        return index < 0 || index >= cardsLength();
    }

    public static Card getSelectedCard(int index) {
        // The one entry point for the index-based helpers. It reads the shared list at call time,
        // so results follow any replacement of BaseData.cardInfos.
        return checkIndexInvalid(index) ? null : BaseData.cardInfos.get(index);
    }

    public static boolean hasCards() {
        return cardsLength() > 0;
    }

    public static boolean hasUsableCards() {
        // Stops at the first usable card; a null list, or a list where no card is usable, gives
        // false.
        for (int i = 0; i < cardsLength(); i++) {
            if (isSelectedCardUsable(i)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSelectedCardUsable(int index) {
        Card card = getSelectedCard(index);
        return card != null && card.isUsable();
    }

    public static boolean isSelectedCardInfoCompleted(int index) {
        Card card = getSelectedCard(index);
        // A card is complete when it needs no full number or the user has already entered one; an
        // invalid index is never complete.
        return card != null && (!card.needCardNo || card.cardNumber != null);
    }

    public static String getSelectedCardBankName(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : card.bankName;
    }

    public static String getSelectedCardType(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : getCardDesFromCardType(card.cardType);
    }

    /** "(尾号1234)". */
    public static String getSelectedCardTail(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : "(尾号" + card.cardNoTail + ")";
    }

    public static String getSelectedCardMobile(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : card.mobile;
    }

    public static String getSelectedCardMsg(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : card.msg;
    }

    public static String getSelectedCardLimitDesp(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : card.limitDesp;
    }

    public static String getSelectedCardFinishDesp(int index) {
        Card card = getSelectedCard(index);
        return card == null ? "" : card.finishTimeDesc;
    }

    public static BigDecimal getSelectedCardLimitDeal(int index) {
        Card card = getSelectedCard(index);
        // An invalid index hands null to LogicUtil.getBigDecimalFromString instead of returning
        // early.
        return LogicUtil.getBigDecimalFromString(card == null ? null : card.singleLimit);
    }

    public static BigDecimal getSelectedCardLimitDay(int index) {
        Card card = getSelectedCard(index);
        return LogicUtil.getBigDecimalFromString(card == null ? null : card.dayLimit);
    }

    public static String getSelectedCardBankQuickPayId(int index) {
        Card card = getSelectedCard(index);
        // Returns null, not "", for an invalid index, unlike the string getters above.
        return card == null ? null : card.bankQuickPayId;
    }

    /** "招商银行储蓄卡(尾号1234)". */
    public static String getBankCardDesp(Card card) {
        // Takes the card itself rather than an index; a null card gives "".
        return card == null ? "" : card.bankName + getCardDesFromCardType(card.cardType) + "(尾号" + card.cardNoTail + ")";
    }

    public Card() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a field added to one method
     * must go in the same position in the other.
     */
    protected Card(Parcel in) {
        bankId = in.readString();
        bankName = in.readString();
        bankQuickPayId = in.readString();
        cardType = in.readString();
        cardNoTail = in.readString();
        useable = in.readString();
        mobile = in.readString();
        cardNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(bankQuickPayId);
        dest.writeString(cardType);
        dest.writeString(cardNoTail);
        dest.writeString(useable);
        dest.writeString(mobile);
        dest.writeString(cardNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild Card objects and arrays from a Parcel.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
