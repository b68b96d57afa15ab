/*
 * Holds session-wide values as public static fields that any part reads and writes directly, with
 * no synchronization. The customer data bus is the one field behind accessors, so a flow can swap
 * it. callExit lets code that holds this class end the flow as a failure through ExitUtil.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.math.BigDecimal;
import java.util.ArrayList;

/** State the SDK's parts share for the session. */
public class BaseData {
    /**
     * Starts as an empty bus. getBus returns whichever bus was set last, so a caller that kept the
     * old one keeps working with it.
     */
    private static CustomerDataBus bus = new CustomerDataBus();
    public static ArrayList<Card> cardInfos;
    public static String appChannel;
    public static String helpMainUrl;
    /** Where the wallet app is downloaded from. */
    public static String epayAppDownloadURL;
    public static String onlineCustomerServiceUrl;
    public static boolean hasShortPwd;
    public static String accountId;
    /** The amount of the running deposit or withdraw. */
    public static BigDecimal orderAmount;
    /** The account's (masked) phone, where withdraw codes go. */
    public static String accountMobile;
    /** The host app as the SDK reports it, and the device. */
    public static String appId;
    public static String appNameFromSelf;
    public static String appVersionFromSelf;
    public static String productName;
    public static String deviceId;
    public static String riskInfo;
    /** The user's taps on the pay screens, as the risk check reads them (none recorded here). */
    public static org.json.JSONArray riskTouchArray;

    public static CustomerDataBus getBus() {
        return bus;
    }

    /** A flow that has logged in as another user puts its bus in place of the session's. */
    public static void updateDataBus(CustomerDataBus newBus) {
        bus = newBus;
    }

    /** The customer service phone the help texts name; nothing gives one here, so they read without a number. */
    public static String getSerivcePhone() {
        return "";
    }

    public static void callExit(String code, String msg) {
        // Ends the whole flow as a failure with this code and message, just as
        // ExitUtil.failCallback does.
        ExitUtil.failCallback(code, msg);
    }
}
