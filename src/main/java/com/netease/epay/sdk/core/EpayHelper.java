/*
 * The static setup methods write the caller's credentials, sign and session ids into the shared
 * bus from BaseData, which FlowGuard later checks. The instance methods start flows that report to
 * the callBack given at construction. Payments go through cashier, which checks the order id and
 * throttles repeated starts. FlowGuard then clears earlier controllers and checks the screen and
 * session before cashier routes to the "pay" controller with no callback. Wallet flows are handed
 * to AccountFlows.
 */
package com.netease.epay.sdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.json.JSONObject;

/** The SDK's front door for the app: set up the session, then start a flow that ends in callBack. */
public class EpayHelper {
    private static final String VERSION = "3.5.0";
    /**
     * The minimum gap between two cashier starts, measured in milliseconds of elapsedRealtime.
     */
    private static final long CASHIER_INTERVAL_MS = 10000;
    /**
     * Static, so the throttle covers every EpayHelper instance; 0 means no payment has started yet
     * in this process.
     */
    private static long lastCashierCall;

    private final EpayCallBack callBack;

    public EpayHelper(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    public static void initParams(EpayInitParams params) {
        CustomerDataBus bus = BaseData.getBus();
        // Every field is overwritten, so whatever the chosen EpayInitParams constructor left unset
        // arrives as null and replaces earlier values.
        bus.userCredentials = params.credentials;
        bus.initJson = params.initJson;
        bus.initSign = params.initSign;
        bus.sign = params.sign;
        bus.signExpireTime = params.signExpireTime;
        bus.appPlatformId = params.appPlatformId;
        bus.platformTime = params.platformTime;
        bus.orderPlatformId = params.orderPlatformId;
        // Kept in step with signExpireTime; a null or non-numeric expiry gives 0.
        bus.epayCookieExpTimeStamp = parseTime(params.signExpireTime);
        ConfigQuery.getInstance().preInit();
        // Config sync uses the provider's app context, because no caller context reaches this
        // method.
        ConfigQuery.getInstance().sync(EpayInitProvider.getAppContext(), new JsonBuilder().build());
    }

    public static void setAppChannel(Context context, String channel) {
        // A single global value, so the last call wins.
        BaseData.appChannel = channel;
    }

    public static void initSession(String orderOrAppPlatformId, String platformTime) {
        // Changes only these two fields; credentials and sign from earlier calls stay as they
        // were.
        BaseData.getBus().orderPlatformId = orderOrAppPlatformId;
        BaseData.getBus().platformTime = platformTime;
    }

    public static void initUserByCookie(String cookie, String cookieType) {
        BaseData.getBus().userCredentials = UserCredentials.initWithCookie(cookieType, cookie);
    }

    public static void initPlatform(String sign, String signExpireTime, String appPlatformId) {
        CustomerDataBus bus = BaseData.getBus();
        bus.sign = sign;
        bus.signExpireTime = signExpireTime;
        bus.appPlatformId = appPlatformId;
        // Example: a signExpireTime of " 300 " trims to 300, while "soon" gives 0.
        bus.epayCookieExpTimeStamp = parseTime(signExpireTime);
    }

    public static String getSdkVerisonName() {
        return "android" + VERSION;
    }

    private static long parseTime(String time) {
        try {
            // trim drops surrounding spaces before parsing, and a null time gives 0 without
            // throwing.
            return time == null ? 0 : Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The CBG wallet: balance, withdraw, bank cards, bills and payment settings. */
    public void manageCBGAccountDetail(Context context) {
        AccountFlows.openWalletForResult(context, callBack);
    }

    /** The bank card list; it ends with success when the list is closed. */
    public void manageBankCard(Context context) {
        AccountFlows.openWalletSimple(context, callBack);
    }

    /** A payment web page with the session; success when it closes, failure when it did not load. */
    public void openH5(Context context, final String url) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_OPEN_H5, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // The url is checked only after the guard has passed, so the callBack is already
                // installed and the -101 failure reaches it through ExitUtil.
                if (TextUtils.isEmpty(url)) {
                    ExitUtil.failCallback("-101", "no url");
                } else {
                    // Launched from the activity that the guard checked, with the url passed
                    // unchanged.
                    WebViewActivity.launchForResult(result.activity, url);
                }
            }
        }, true);
    }

    /** Pays order orderId with the saved card quickPayId. */
    public void cashier_payQuickCard(Context context, String orderId, String quickPayId) {
        if (TextUtils.isEmpty(quickPayId)) {
            // Reported straight to callBack before FlowGuard runs, so earlier controllers keep
            // running and the throttle time is left untouched.
            callBack.result(failEvent("no quickPayId"));
            return;
        }
        cashier(context, orderId, quickPayId, BizType.BIZ_Epay);
    }

    /** Pays order orderId with a card the user adds now. */
    public void cashier_AddCard(Context context, String orderId) {
        cashier(context, orderId, null, BizType.BIZ_CASHIER_ADD_CARD);
    }

    private void cashier(Context context, final String orderId, final String quickPayId, BizType biz) {
        if (TextUtils.isEmpty(orderId)) {
            callBack.result(failEvent("no orderId"));
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: a start at 5000 ms blocks every start until 15000 ms; the first call passes
        // because lastCashierCall is still 0, and a rejected start does not move the time.
        if (lastCashierCall != 0 && now - lastCashierCall < CASHIER_INTERVAL_MS) {
            callBack.result(failEvent("a payment is already being started"));
            return;
        }
        // Recorded before the guard, so a start that then fails on its context or session still
        // blocks the next 10 s.
        lastCashierCall = now;
        // The order id goes into the shared bus before the guard runs, even if the guard then
        // fails.
        BaseData.getBus().orderId = orderId;
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), biz, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "orderId", orderId);
                LogicUtil.jsonPut(json, "quickPayId", quickPayId);
                // With a null callback the pay controller leaves through exitSDK, and its outcome
                // goes to ExitUtil.clearAll.
                ControllerRouter.route("pay", result.activity, json, null);
            }
        }, true);
    }

    private static EpayEvent failEvent(String msg) {
        EpayEvent event = new EpayEvent();
        // The same -101 code that openH5 uses for a missing url.
        event.code = "-101";
        event.desp = msg;
        return event;
    }
}
