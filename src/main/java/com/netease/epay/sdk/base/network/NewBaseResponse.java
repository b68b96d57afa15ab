/*
 * Generic server response envelope that Gson fills from JSON, mapping wire names such as
 * operationResp and detailMsg onto retcode and retdesc, with the typed payload in result. Success
 * depends only on retcode being "000000". The extra constructors build a response locally from a
 * code and message, for example from an ErrorCode.CUSTOM_CODE.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.util.ErrorCode;

import java.util.List;

public class NewBaseResponse<T> {
    @SerializedName("operationResp")
    public String retcode;
    @SerializedName("detailMsg")
    public String retdesc;
    /**
     * Filled from the newRiskChallengeType key, or from challengeError when that key is present
     * instead.
     */
    @SerializedName(alternate = "challengeError", value = "newRiskChallengeType")
    public RiskChallengeType riskType;
    @SerializedName("suggestActions")
    public List<SuggestAction> suggestActions;
    public T result;
    // 是否临时授权码有效
    @SerializedName("flagAuthCodeEffective")
    public Boolean flagAuthCodeEffective;
    @SerializedName("extraH5Data")
    public String extraH5Data;

    public NewBaseResponse() {}

    /**
     * A null or missing retcode counts as failure.
     */
    public boolean isSuccess() {
        return TextUtils.equals("000000", retcode);
    }

    @Override
    public String toString() {
        return retcode + "&" + retdesc;
    }

    public NewBaseResponse(String code, String desc) {
        this.retcode = code;
        this.retdesc = desc;
    }

    public NewBaseResponse(ErrorCode.CUSTOM_CODE code) {
        this.retcode = code.getCode();
        this.retdesc = code.getMsg();
    }
}
