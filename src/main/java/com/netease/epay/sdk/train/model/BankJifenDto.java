/*
 * Models one bank's jifen offer as Gson maps it from the serialized keys, plus a local isMark
 * selection flag. isUseable decides whether the entry can be offered at all. getDeductionDesc uses
 * it together with isMark to pick which display string to format. toJson turns the object back
 * into an org.json JSONObject by serializing it with SdkGson and parsing that text again.
 */
package com.netease.epay.sdk.train.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.transport.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankJifenDto {
    @SerializedName("bankId")
    private String bankId;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankNickName")
    private String bankNickName;
    @SerializedName("jifenBankId")
    private String jifenBankId;
    @SerializedName("bankJifenAmount")
    private String bankJifenAmount;
    @SerializedName("totalJifenAmount")
    private String totalJifenAmount;
    @SerializedName("deductionAmount")
    private String deductionAmount;//抵扣金额

    /**
     * The getter returns this same list instance, and it stays null when the key is absent from
     * the parsed data.
     */
    @SerializedName("limitQuickPayIds")
    private ArrayList<String> limitQuickPayIds;

    // 仅本地使用的选中标记，不参与序列化
    @Expose(deserialize = false, serialize = false)
    public boolean isMark;

    public String getBankId() {
        return bankId;
    }

    public String getBankJifenAmount() {
        return bankJifenAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNickName() {
        return bankNickName;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    /**
     * Returns an empty string when isUseable fails. When the entry is marked, it formats the nick
     * name with deductionAmount. Otherwise it formats the nick name with bankJifenAmount after
     * LogicUtil.getSplitNum, so the text switches as isMark is toggled.
     */
    public String getDeductionDesc() {
        if (isUseable()) {
            if (isMark) {
                return LogicUtil.getStringByRes(R.string.epaysdk_jifen_discount,bankNickName, deductionAmount);
            } else {
                return LogicUtil.getStringByRes(R.string.epaysdk_jifen_unused, bankNickName, LogicUtil.getSplitNum(bankJifenAmount));
            }
        } else {
            return "";
        }
    }

    public String getJifenBankId() {
        return jifenBankId;
    }

    public ArrayList<String> getLimitQuickPayIds() {
        return limitQuickPayIds;
    }

    public String getTotalJifenAmount() {
        return totalJifenAmount;
    }

    /**
     * Needs bankId, jifenBankId and deductionAmount all non-empty. bankNickName and
     * bankJifenAmount are not checked, so getDeductionDesc may format them while they are null.
     */
    public boolean isUseable() {
        return !TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(jifenBankId) && !TextUtils.isEmpty(deductionAmount);
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankJifenAmount(String bankJifenAmount) {
        this.bankJifenAmount = bankJifenAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public void setJifenBankId(String jifenBankId) {
        this.jifenBankId = jifenBankId;
    }

    public void setTotalJifenAmount(String totalJifenAmount) {
        this.totalJifenAmount = totalJifenAmount;
    }

    /**
     * Returns null if the Gson text cannot be parsed as a JSONObject; which fields appear depends
     * on how SdkGson is configured.
     */
    public JSONObject toJson() {
        String objStr = SdkGson.getGson().toJson(this);
        JSONObject object = null;
        try {
            object = new JSONObject(objStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
