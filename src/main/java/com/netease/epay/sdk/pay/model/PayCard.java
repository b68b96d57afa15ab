/*
 * Adds points-deduction display to a payable card. An optional BankJifenDto, set after
 * construction through setJifen, changes the chooser description and whether it is shown. One
 * specific unusable reason adds a resolve link.
 */
package com.netease.epay.sdk.pay.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.balance.LinkTextProvider;
import com.netease.epay.sdk.train.model.BankJifenDto;

public class PayCard extends Card implements IPayChooserExpand, LinkTextProvider {
    public static final String USABLE_RESIGN = "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE";


    @Expose(deserialize = false, serialize = false)
    private BankJifenDto dto;

    private PayCard(Parcel in) {
        super(in);
    }

    /**
     * Uses the points text only when the card is usable and the DTO has a non-empty deduction
     * amount. The points amount goes through getSplitNum. In every other case this falls back to
     * the base description.
     */
    @Override
    public String getDesp() {
        if (isUsable()
                && dto != null
                && !TextUtils.isEmpty(dto.getDeductionAmount())) {
            return LogicUtil.getStringByRes(R.string.epaysdk_pay_chooser_jifen_desp,
                    LogicUtil.getSplitNum(dto.getBankJifenAmount()),
                    dto.getDeductionAmount());
        }
        return super.getDesp();
    }

    public BankJifenDto getJifen() {
        return dto;
    }

    // Shows a "resolve" link when the card is unusable for this reason
    @Override
    public int getLinkTextRes() {
        // Any other value of useable, including null, gives 0 in place of a string resource.
        return USABLE_RESIGN.equals(useable) ? R.string.epaysdk_forward_resolve : 0;
    }

    /**
     * True for every unusable card. A usable card returns true only after setJifen has stored a
     * non-null DTO.
     */
    @Override
    public boolean showDesc() {
        return !isUsable() || dto != null;
    }

    public void setJifen(BankJifenDto dto) {
        this.dto = dto;
    }
}
