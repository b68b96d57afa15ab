/*
 * Plain mutable holder for one switch row: texts, icon URL, amounts and state flags, all as public
 * fields, some with defaults.
 */
package com.netease.epay.sdk.pay.ui.item;

import androidx.annotation.ColorInt;

import com.netease.epay.sdk.pay.R;

import java.math.BigDecimal;

public class SwitchItem {
    public String title;
    public String subtitle;
    public String tip;
    public String hint;
    public @ColorInt
    int textColor = 0;
    public boolean highlighted = false;
    public String iconUrl;
    public BigDecimal balance;//余额
    public BigDecimal baseAmount;
    public BigDecimal limitAmount;
    public boolean enabled;//是否可用
    public boolean checked;//是否被选中

    public BigDecimal discountAmount;
    public boolean discountEnabled;
    public boolean visible;

    /**
     * Defaults to the epaysdk_switch string resource and can be replaced for each item.
     */
    public int labelRes = R.string.epaysdk_switch;
    public boolean hidden = false;
}
