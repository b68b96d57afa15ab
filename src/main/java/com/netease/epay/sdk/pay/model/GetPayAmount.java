package com.netease.epay.sdk.pay.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.pay.PayConstants2;

import java.util.ArrayList;

/** The order's amount, the user's cards and e-banks for it (get_pay_amount.htm). */
public class GetPayAmount extends HomeData {
    public String orderAmount;
    public PrepayInfo precardInfo;
    public ArrayList<Card> cardInfos;

    /** Makes this answer the running payment's data. */
    public void initAmountData() {
        PayConstants2.orderAmount = orderAmount;
        PayConstants2.prepayInfo = precardInfo;
        BaseData.cardInfos = cardInfos;
        PayConstants2.ebankInfo = ebankInfo;
    }
}
