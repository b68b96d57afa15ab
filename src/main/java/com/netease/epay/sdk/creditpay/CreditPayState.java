/*
 * Holds the static, process-wide state of one credit-pay flow: business type, order and session
 * ids, login, cookie and platform-signature values, and the user name. setInitParams copies init
 * values in, reset clears them when a flow ends, and getPageName maps a bizType to the page name
 * used in error reports.
 */
package com.netease.epay.sdk.creditpay;

import org.json.JSONObject;

public class CreditPayState {
    /**
     * -2 is the idle value that reset restores; getPageName maps it to "unknown".
     */
    public static int bizType = -2;

    public static String orderId;
    public static String appParam;
    /**
     * Starts as an empty object, but reset sets it to null rather than to a new object.
     */
    public static JSONObject extraParams = new JSONObject();

    public static String platformId;
    public static String appPlatformId;
    public static String sessionId;
    public static String loginId;
    public static String loginToken;
    public static String loginKey;
    public static String platformSign;
    public static String platformSignExpireTime;
    public static String timeStamp;
    public static String cookie;
    public static String cookieKey;

    public static String userName;


    public static void reset(){
        bizType = -2;

        cookieKey = null;
        cookie = null;
        loginKey = null;
        loginToken = null;
        loginId = null;
        platformSignExpireTime = null;
        platformSign = null;
        appPlatformId = null;
        timeStamp = null;
        platformId = null;
        orderId = null;
        sessionId = null;
        userName = null;
        appParam = null;
        extraParams = null;
    }


    /**
     * Copies only login, cookie, signature, time stamp, app platform id and app param values;
     * bizType, platformId, sessionId, orderId and userName are not touched here. A null argument
     * throws NullPointerException on the first getter.
     */
    public static void setInitParams(CreditPayInitParams creditPayInitParams){
        loginId = creditPayInitParams.getLoginId();
        loginToken = creditPayInitParams.getLoginToken();
        loginKey = creditPayInitParams.getLoginKey();
        cookieKey = creditPayInitParams.getCookieKey();
        cookie = creditPayInitParams.getCookie();
        platformSign = creditPayInitParams.getPlatformSign();
        appPlatformId = creditPayInitParams.getAppPlatformId();
        platformSignExpireTime = creditPayInitParams.getPlatformSignExpireTime();
        timeStamp = creditPayInitParams.getTimeStamp();
        appParam = creditPayInitParams.getAppParam();
    }

    /**
     * Used by the response parser to label reports: 914 activate, 915 pay, 916 post-loan, 920
     * account status query, 921 banner activity; any other value, including the idle -2, gives
     * "unknown".
     */
    public static String getPageName( int pageInt){
        String pageName;
        switch (pageInt) {
            case 914:
                pageName = "creditpay_activate";
                break;
            case 915:
                pageName = "creditpay_pay";
                break;
            case 916:
                pageName = "creditpay_postloan";
                break;
            case 920:
                pageName = "creditpay_query_account_status";
                break;
            case 921:
                pageName = "creditpay_banner_activity";
                break;
            default:
                pageName = "unknown";
                break;
        }
        return pageName;
    }

}
