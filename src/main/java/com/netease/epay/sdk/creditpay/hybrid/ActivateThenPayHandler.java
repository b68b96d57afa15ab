/*
 * Lets a web page run one verification step through QvhuaHelper and, once that step succeeds,
 * complete payment by posting to the apply_and_pay endpoint. handleMessage checks the input and
 * stores the context, page callback and command. It then loads session, user and platform data
 * into EpayHelper and picks the QvhuaHelper method from params.verify. On success the returned
 * redirect URL becomes sessionId and applyAndPay sends the request. On failure, control goes to
 * PayController2 directly, to a single-message dialog that ends the flow through
 * onlyMessageCallback, or to a retry dialog that calls applyAndPay again. The fields are written
 * in handleMessage and read by later asynchronous callbacks, so handleMessage must run first.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.QvhuaHelper;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayQvhuaCallback;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.R;
import com.netease.epay.sdk.creditpay.hybrid.model.VerifyOrderRequest;
import com.netease.epay.sdk.creditpay.model.QuhuaActivatePayResp;
import com.netease.epay.sdk.creditpay.pay.PayController2;

import org.json.JSONObject;

public class ActivateThenPayHandler extends BaseHybridHandler {

    /**
     * Taken from the WebView's context in handleMessage. It is later used to show dialogs and to
     * report results to PayController2 after asynchronous replies arrive.
     */
    private Context context;
    private JsCallback callback;
    private VerifyOrderRequest params;
    private String command;
    /**
     * Holds the resultRedirectUrl from a successful verification and is sent as "sessionId" by
     * applyAndPay. It stays set, so every retry reuses the same value.
     */
    private String sessionId;

    /**
     * Shared failure ending used by the single-message dialog and by the retry dialog's left
     * button. It builds a failed EpayEvent from the given code and message, answers the page with
     * it, then reports it to PayController2.
     */
    private OnlyMessageFragment.IOnlyMessageCallback onlyMessageCallback = new OnlyMessageFragment.IOnlyMessageCallback() {

        @Override
        public void callback(String code, String msg) {

            EpayEvent errEvent = new EpayEvent();
            errEvent.isSucc = false;
            errEvent.biztype = CreditPayState.bizType;
            errEvent.code = code;
            errEvent.desp = msg;

            // If no page callback was stored the page gets no reply, but the pay controller below
            // is still told of the failure.
            if (callback != null) {
                FinanceRep rep = CreditPayCompat.convert(errEvent, FinanceRep.class);
                rep.command = command;
                callback.confirm(rep);
            }

            PayController2.getInstance().onPayResult(context, errEvent);
        }
    };

    @Override
    protected void handleMessage(final WebView view, final String command, JSONObject data, final JsCallback callback) {
        // With no data the handler replies with code 3 and returns before any state or EpayHelper
        // data is touched.
        if (data == null) {
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        params = new VerifyOrderRequest(data);
        // pending
        if (params.isPending()) {
            // A pending request is rejected with the same code 3 reply, also before any shared
            // state changes.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        context = view.getContext();
        this.callback = callback;
        this.command = command;
        // These three calls run before any QvhuaHelper call below, so verification starts with
        // this request's session, user and platform values.
        EpayHelper.initSession(params.orderPlatformId, params.platformTime);
        EpayHelper.initUserByCookie(params.cookie, params.cookieType);
        EpayHelper.initPlatform(params.sign, params.platformSignExpireTime, params.appPlatformId);

        // Precondition: the WebView must sit in a FragmentActivity, because QvhuaHelper needs one
        // to host its screens; any other context makes this cast throw.
        final FragmentActivity activity = (FragmentActivity) view.getContext();

        CreditPayQvhuaCallback creditPayQvhuaCallback = new CreditPayQvhuaCallback("CreditPayActivateThenPayHandler") {
            // On success the page is not answered yet; it is answered only after apply-and-pay
            // finishes.
            @Override
            public void onBizResult(EpayEvent event, String resultRedirectUrl) {

                if(event.isSucc){
                    sessionId = resultRedirectUrl;
                    applyAndPay();
                }else{
                    // The three listed codes go straight to PayController2 with no dialog and no
                    // page reply. Any other failure shows the activate-failed text, whose dialog
                    // ends through onlyMessageCallback.
                    if("-100".equals(event.code) || "060007".equals(event.code)|| "050002".equals(event.code)){
                        PayController2.getInstance().onPayResult(context, event);
                    }else{
                        showOnlyMessage(event.code, context.getResources().getString(R.string.epaysdk_activate_failed_and_change_pay_method), onlyMessageCallback);
                    }
                }
            }
        };

        // Each supported verify value calls a different QvhuaHelper method with the same callback
        // and the same uuid, btnString and orderId. Any other value gets code 3, with retDesc set
        // to the command plus ":unknown verify type".
        switch (params.verify) {
            case "ADDCARD":
                QvhuaHelper.getInstance(creditPayQvhuaCallback).addCard(activity, params.uuid, params.btnString, params.orderId);
                break;
            case "SHORTPWD":
                QvhuaHelper.getInstance(creditPayQvhuaCallback).verifyShortPwd(activity, params.uuid, params.btnString, params.orderId);
                break;
            case "FACE":
                QvhuaHelper.getInstance(creditPayQvhuaCallback).verifyFace(activity, params.uuid, params.btnString, params.orderId);
                break;
            case "NAME_IDENTITY_CARD":
                QvhuaHelper.getInstance(creditPayQvhuaCallback).activeConfirmID(activity, params.uuid, params.btnString, params.orderId);
                break;
            default:
                FinanceRep rep = FinanceRep.createRep(3, command);
                rep.retDesc = command + ":unknown verify type";
                callback.confirm(rep);
                break;
        }
    }

    /**
     * Sends the payment request after verification, and is also what the retry button calls, so it
     * reads only fields set in handleMessage or the verification callback. If context is not a
     * FragmentActivity it returns without any request or page reply.
     */
    private void applyAndPay() {
        if(!(context instanceof FragmentActivity)){
            return;
        }

        // Starts from the common credit-pay parameters and adds the session and order identifiers
        // under the server's key names, spelled as they stand.
        JSONObject reqJson = new CreditPayCommonParams().buildParams();
        LogicUtil.jsonPut(reqJson, "sessionId", sessionId);
        LogicUtil.jsonPut(reqJson, "plarfotmId", params.orderPlatformId);
        LogicUtil.jsonPut(reqJson, "appPlatformId", params.appPlatformId);
        LogicUtil.jsonPut(reqJson, "orderId", params.orderId);
        LogicUtil.jsonPut(reqJson, "quhuaSeqId", params.attachOrderId);
        LogicUtil.jsonPut(reqJson, "uuid", params.uuid);

        NetCallback computeCallback = new NetCallback<QuhuaActivatePayResp>() {
            @Override
            public void success(FragmentActivity activity, QuhuaActivatePayResp object) {
                onApplyAndPaySuccess(activity, (QuhuaActivatePayResp) object);
            }

            // A retcode in ErrorCode.alertErrorList or one of the three listed codes gets a
            // single-message dialog that ends the flow. Any other failure offers a retry.
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
                if(ErrorCode.alertErrorList.contains(resp.retcode) || "024073".equals(resp.retcode) || "237053".equals(resp.retcode) || "234020".equals(resp.retcode)){
                    showOnlyMessage(resp.retcode, resp.retdesc, onlyMessageCallback);
                }else{
                    showRetryDialog(resp.retdesc, resp.retcode);
                }
            }

            // On success the page gets code 0 and the controller is marked paid. The success event
            // goes to PayController2 only when showSuccessPage is false; otherwise nothing more is
            // sent here.
            public void onApplyAndPaySuccess(FragmentActivity activity, QuhuaActivatePayResp response) {
                EpayEvent errEvent = new EpayEvent();
                errEvent.biztype = CreditPayState.bizType;
                errEvent.isSucc = true;

                callback.confirm(FinanceRep.createRep(0, command));

                PayController2.getInstance().setPaid();

                if (!params.showSuccessPage) {
                    PayController2.getInstance().onPayResult(context, errEvent);
                }
            }
        };

        // The request runs against the current FragmentActivity, and its outcome arrives through
        // computeCallback above.
        HttpClient.startRequest("quhua/url/apply_and_pay.htm", reqJson, false, (FragmentActivity) context, computeCallback);
    }

    /**
     * Shows a two-button dialog carrying the server message. The left button ends with a failure
     * through onlyMessageCallback using the server code; the right button calls applyAndPay again.
     * There is no retry limit, so the user can keep retrying.
     */
    private void showRetryDialog(String msg, final String code) {
        if(!(context instanceof FragmentActivity)){
            return;
        }

        // Copied into a local variable so the anonymous callback can capture it.
        String tip = msg;
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment
                .getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

                    @Override
                    public String getMsg() {
                        return tip;
                    }

                    @Override
                    public String getLeft() {
                        return context.getString(R.string.epaysdk_change_pay_method);
                    }

                    @Override
                    public String getRight() {
                        return context.getString(R.string.epaysdk_retry);
                    }

                    @Override
                    public void leftClick() {
                        onlyMessageCallback.callback(code, tip);
                    }

                    @Override
                    public void rightClick() {
                        applyAndPay();
                    }
                });

        LogicUtil.showFragmentInActivity(fragment, (FragmentActivity) context);
    }

    /**
     * Shows a one-button dialog labelled with the change-pay-method text and hands the code,
     * message and given callback to the fragment. It does nothing if context is not a
     * FragmentActivity.
     */
    private void showOnlyMessage(String code, String msg, OnlyMessageFragment.IOnlyMessageCallback callback) {
        String commit = context.getString(R.string.epaysdk_change_pay_method);
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        LogicUtil.showFragmentInActivity(OnlyMessageFragment.newInstance(code, msg, commit, callback), (FragmentActivity) context);
    }
}
