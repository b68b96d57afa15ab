/*
 * Public entry object for the credit-pay SDK. Each start method records a business type and its
 * parameters in the static CreditPayState, installs CreditPayResponseParser as the HTTP parse
 * callback and registers the caller's EpayCallBack with CreditPayResultDispatcher under the same
 * number. It then opens the main screen through CreditPayNavigator. Loading the class also
 * registers the hybrid handler classes that web pages reach by action name. Because the state is
 * static, a later start call replaces what an earlier one stored.
 */
package com.netease.epay.sdk.creditpay;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.creditpay.hybrid.ActivateHandler;
import com.netease.epay.sdk.creditpay.hybrid.ActivateThenPayHandler;
import com.netease.epay.sdk.creditpay.hybrid.ActiveConfirmHandler;
import com.netease.epay.sdk.creditpay.hybrid.AddCardHandler;
import com.netease.epay.sdk.creditpay.hybrid.CloseCreditPayHandler;
import com.netease.epay.sdk.creditpay.hybrid.CreditPayOrderHandler;
import com.netease.epay.sdk.creditpay.hybrid.CreditPayRepayHandler;
import com.netease.epay.sdk.creditpay.hybrid.ExternalDataHandler;
import com.netease.epay.sdk.creditpay.hybrid.HideActionMenuHandler;
import com.netease.epay.sdk.creditpay.hybrid.LivenessScanHandler;
import com.netease.epay.sdk.creditpay.hybrid.OpenOuterAppHandler;
import com.netease.epay.sdk.creditpay.hybrid.OpenWebPageHandler;
import com.netease.epay.sdk.creditpay.hybrid.VerifyFaceHandler;
import com.netease.epay.sdk.creditpay.hybrid.VerifyFingerHandler;
import com.netease.epay.sdk.creditpay.hybrid.VerifyLongPwdAction;
import com.netease.epay.sdk.creditpay.hybrid.VerifyShortPwdAction;
import com.netease.epay.sdk.creditpay.hybrid.VerifyShortPwdHandler;
import com.netease.epay.sdk.creditpay.hybrid.VerifySmsAction;
import com.netease.epay.sdk.creditpay.order.XdAccountLoader;

import org.json.JSONObject;

public class CreditPay {
    static {
        Hybrid.addHandlerType("openCustomPage", OpenOuterAppHandler.class);
        Hybrid.addHandlerType("openNewWebViewWithURL", OpenWebPageHandler.class);
        Hybrid.addHandlerType("closeCreditPaySDK", CloseCreditPayHandler.class);
        Hybrid.addHandlerType("activateByNameAndIdentityCard", ActiveConfirmHandler.class);
        Hybrid.addHandlerType("livenessScan", LivenessScanHandler.class);
        Hybrid.addHandlerType("verifyShortPassword", VerifyShortPwdHandler.class);
        Hybrid.addHandlerType("addCard", AddCardHandler.class);
        Hybrid.addHandlerType("creditPayActivateFinish", ActivateHandler.class);
        Hybrid.addHandlerType("creditPayOrder", CreditPayOrderHandler.class);
        Hybrid.addHandlerType("creditPayRepay", CreditPayRepayHandler.class);
        Hybrid.addHandlerType("creditPayHideActionMenu", HideActionMenuHandler.class);
        Hybrid.addHandlerType("activatePay", ActivateThenPayHandler.class);
        Hybrid.addHandlerType("validateFaceDetect", VerifyFaceHandler.class);
        Hybrid.addHandlerType("validateLongPassword", VerifyLongPwdAction.class);
        Hybrid.addHandlerType("validateShortPassword", VerifyShortPwdAction.class);
        Hybrid.addHandlerType("validateProtectMobile", VerifySmsAction.class);
        Hybrid.addHandlerType("validateFingerprint", VerifyFingerHandler.class);
        Hybrid.addHandlerType("fetchExternalData", ExternalDataHandler.class);
    }

    /**
     * Package-visible holder of the caller's result callback; every start method registers it with
     * the dispatcher.
     */
    EpayCallBack callBack;
    private JSONObject collectedData;

    @Keep
    public CreditPay(EpayCallBack callback) {
        callBack = callback;
    }

    @Keep
    public static boolean isQuhuaUrlSchema(String url) {
        return url != null && url.startsWith("quhua:");
    }

    // Calling this loads the class, which runs the static handler registration above.
    protected static void init() {
    }

    @Keep
    public CreditPay collectionData(JSONObject data) {
        collectedData = data;
        return this;
    }

    @Keep
    public void goPostLoanManagement(Context context, CreditPayInitParams params) {
        HttpClient.setParseCallback(new CreditPayResponseParser());
        // CreditPayActivity switches on the number set here after device registration, and 916
        // leads it to open the post-loan page.
        CreditPayState.bizType = 916;
        syncCollectedData();
        CreditPayResultDispatcher.registerCallBack(916, callBack);
        CreditPayState.setInitParams(params);
        CreditPayState.platformId = params.getPlatformId();
        CreditPayNavigator.openMain(context);
    }

    @Keep
    public void openQuhuaUrlSchema(Context context, CreditPayInitParams initParams, String schema) {
        // Unlike the other start methods, this one leaves CreditPayState's init params alone and
        // passes them and the schema in the Bundle, where CreditPayActivity.loadInitParams reads
        // them back.
        CreditPayState.bizType = 921;
        syncCollectedData();
        CreditPayResultDispatcher.registerCallBack(921, callBack);
        HttpClient.setParseCallback(new CreditPayResponseParser());
        Bundle bundle = new Bundle();
        bundle.putString("quhua_activity_schema", schema);
        bundle.putParcelable("quhua_activity_init_params", initParams);
        CreditPayNavigator.openMainWithBundle(context, bundle);
    }

    @Keep
    public void queryCreditPayAccountStatus(Context context, CreditPayInitParams params, String channel, String channelType) {
        // Only registers the callback and parser; bizType and the init params in CreditPayState
        // are not touched, and XdAccountLoader does the work without opening the main screen.
        CreditPayResultDispatcher.registerCallBack(920, callBack);
        HttpClient.setParseCallback(new CreditPayResponseParser());
        new XdAccountLoader(context, params, channel, channelType).load();
    }

    @Keep
    public void startActivate(Context context, CreditPayInitParams params) {
        HttpClient.setParseCallback(new CreditPayResponseParser());
        CreditPayState.bizType = 914;
        syncCollectedData();
        CreditPayResultDispatcher.registerCallBack(914, callBack);
        CreditPayState.setInitParams(params);
        // Uses appPlatformId directly, whereas the other start methods use getPlatformId, which
        // prefers platformId and falls back to appPlatformId.
        CreditPayState.platformId = params.getAppPlatformId();
        CreditPayNavigator.openMain(context);
    }

    @Keep
    public void startPay(Context context, CreditPayInitParams initParams, String platform, String orderId) {
        HttpClient.setParseCallback(new CreditPayResponseParser());
        CreditPayState.bizType = 915;
        syncCollectedData();
        CreditPayResultDispatcher.registerCallBack(915, callBack);
        CreditPayState.setInitParams(initParams);
        // initOrderInfo fills orderId and platformId only where they are still empty, so values
        // parsed from appParam win over these arguments; it must run before the two reads below.
        initParams.initOrderInfo(platform, orderId);
        CreditPayState.platformId = initParams.getPlatformId();
        CreditPayState.orderId = initParams.getOrderId();
        CreditPayNavigator.openMain(context);
    }

    private void syncCollectedData() {
        // A missing collection becomes an empty JSONObject, so the start methods that call this
        // never leave CreditPayState.extraParams null; the same object is shared, not copied.
        if (collectedData == null) {
            collectedData = new JSONObject();
        }
        CreditPayState.extraParams = collectedData;
    }
}
