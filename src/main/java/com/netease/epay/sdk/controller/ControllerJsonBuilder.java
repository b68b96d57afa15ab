/*
 * Static factories that pack each routed controller's start options into a fresh JSONObject,
 * always through LogicUtil.jsonPut, for ControllerRouter.route to pass to the controller's
 * (JSONObject, ControllerCallback) constructor. Some builders extend others: getReSignCardJson and
 * getAddCardCtrlJson start from getCardJson, and getQuickJson starts from getSMSJson. Those key
 * names are therefore shared, and the receiving controller reads them under the same names. Each
 * call returns a new object, so a caller can add keys without touching the result of any other
 * call.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import org.json.JSONObject;

/** The start parameters of each routed controller. */
public class ControllerJsonBuilder {

    public static JSONObject getWalletJson(int channel) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "channel", channel);
        return json;
    }

    /**
     * Base of the card route, holding isNeedResult, type and bankId; the card builders below go
     * through here with type fixed to 3 or 1.
     */
    public static JSONObject getCardJson(boolean isNeedResult, int type, String bankId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedResult", isNeedResult);
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "bankId", bankId);
        return json;
    }

    /** Signs the card again for the payment (route "card"); a null card signs a new one. */
    public static JSONObject getReSignCardJson(Card card) {
        // isNeedResult is fixed to true and type to 3 here; with a null card, both bankId and
        // quickPayId are put as null.
        JSONObject json = getCardJson(true, 3, card == null ? null : card.bankId);
        LogicUtil.jsonPut(json, "quickPayId", card == null ? null : card.getBankQuickPayId());
        return json;
    }

    /**
     * Options for the h5onlinebank route: the page url and the bank id, both put as given.
     */
    public static JSONObject getH5OnLineBankJson(String url, String bankId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "url", url);
        LogicUtil.jsonPut(json, "bankId", bankId);
        return json;
    }

    /**
     * The same isNeedResult and type keys that the card json uses, with no bank.
     */
    public static JSONObject getResetPwdJson(boolean isNeedResult, int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedResult", isNeedResult);
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    public static JSONObject getCloseRiskJson(int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    /**
     * cachedPwd and partnerId are put as given, null included.
     */
    public static JSONObject getVerifyPwdJson(int pwdType, int type, String cachedPwd, String partnerId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "pwdType", pwdType);
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "cachedPwd", cachedPwd);
        LogicUtil.jsonPut(json, "partnerId", partnerId);
        return json;
    }

    /**
     * getQuickJson reuses these three keys and adds quickId and state.
     */
    public static JSONObject getSMSJson(String mobile, String partnerId, boolean isOnlyReset) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "mobile", mobile);
        LogicUtil.jsonPut(json, "partnerId", partnerId);
        LogicUtil.jsonPut(json, "isOnlyReset", isOnlyReset);
        return json;
    }

    public static JSONObject getQuickJson(String mobile, String partnerId, boolean isOnlyReset, String quickId, String state) {
        JSONObject json = getSMSJson(mobile, partnerId, isOnlyReset);
        LogicUtil.jsonPut(json, "quickId", quickId);
        LogicUtil.jsonPut(json, "state", state);
        return json;
    }

    /**
     * sharedToken goes in beside the type and the isSettable flag.
     */
    public static JSONObject getFingerJson(int type, boolean isSettable, String sharedToken) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "isSettable", isSettable);
        LogicUtil.jsonPut(json, "sharedToken", sharedToken);
        return json;
    }

    public static JSONObject getRegisterJson(boolean isNeedResult, boolean isOnlyRegister) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedResult", isNeedResult);
        LogicUtil.jsonPut(json, "isOnlyRegister", isOnlyRegister);
        return json;
    }

    /**
     * The key is the upper-case "UUID", unlike the parameter, so the face controller must read it
     * under that exact name.
     */
    public static JSONObject getFaceJson(String bizType, String uuid) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bizType", bizType);
        LogicUtil.jsonPut(json, "UUID", uuid);
        return json;
    }

    /**
     * exitWarning is put as given, so a null warning is passed on as null.
     */
    public static JSONObject getSetPwdJson(boolean isNeedResult, boolean isOnlySet, String exitWarning) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedResult", isNeedResult);
        LogicUtil.jsonPut(json, "isOnlySet", isOnlySet);
        LogicUtil.jsonPut(json, "exitWarning", exitWarning);
        return json;
    }

    /**
     * The card json with type 1, plus the title and warning strings.
     */
    public static JSONObject getAddCardCtrlJson(boolean isNeedResult, String bankId, String title, String warning) {
        JSONObject json = getCardJson(isNeedResult, 1, bankId);
        LogicUtil.jsonPut(json, "title", title);
        LogicUtil.jsonPut(json, "warning", warning);
        return json;
    }

    public static JSONObject getDepositWithdrawJson(boolean showWithDrawSuccessPage) {
        // The overload without a balance puts cbgBalanceInfo as null.
        return getDepositWithdrawJson(showWithDrawSuccessPage, null);
    }

    /** The balance is stored as the object itself: DepositWithdrawController casts it back. */
    public static JSONObject getDepositWithdrawJson(boolean showWithDrawSuccessPage, CBGAccountDetail.CBGBalanceInfo balanceInfo) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "showWithDrawSuccessPage", showWithDrawSuccessPage);
        LogicUtil.jsonPut(json, "cbgBalanceInfo", balanceInfo);
        return json;
    }
}
