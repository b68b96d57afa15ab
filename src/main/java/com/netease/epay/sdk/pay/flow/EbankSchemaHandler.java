/*
 * Decides what a tap on an online-bank entry does, based on the schema pull state that
 * EbankSchemaPuller records on the ebank. If the schema is ready, the bank app opens directly. If
 * the pull is still running, a loading indicator shows until the puller's local broadcast reaches
 * SchemaReceiver and then onSchemaReceived. Any other state routes to the H5 online-bank
 * controller. After an outside app is opened, scheduleJump checks 1.5 seconds later whether the
 * page is still in front. queryOrderAfterJump, called on return, queries the order only if that
 * check found the page hidden.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.model.HomeData;
import com.netease.epay.sdk.pay.model.QueryOrderInfo;
import com.netease.epay.sdk.pay.e.QueryOrderTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankSchemaHandler {
    Fragment fragment;
    HomeData.EbankInfo.Ebank ebank;
    BroadcastReceiver receiver;
    /**
     * Set while the delayed check from scheduleJump is pending, so taps inside that 1.5-second
     * window are ignored.
     */
    private boolean jumping = false;
    /**
     * Set when the delayed check found the fragment not resumed, meaning the outside app took
     * over; queryOrderAfterJump consumes and clears it.
     */
    private boolean resumePending = false;

    public EbankSchemaHandler(Fragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.fragment = fragment;
        this.ebank = ebank;
    }

    private void registerReceiver2(Context context) {
        if (context == null) {
            return;
        }
        // The null check keeps repeated taps during a pull from registering a second receiver,
        // which would run onSchemaReceived twice for one broadcast.
        if (receiver == null) {
            receiver = new SchemaReceiver(this);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, new IntentFilter("com.netease.epaysdk.EBANK_SCHEMA_QUERY"));
        }
    }

    /**
     * 延迟1.5秒检查页面状态：仍在前台则转普通网银跳转，否则标记待处理
     */
    private void scheduleJump() {
        UIDispatcher.runOnUiThread(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                // Cleared before the detached check, so a later tap can jump again even when this
                // run does nothing else.
                jumping = false;
                if (fragment.isDetached()) {
                    return;
                }

                // If the fragment is still resumed after 1.5 seconds, the outside app did not come
                // to the front, so the H5 flow is used as a fallback.
                if (fragment.isResumed()) {
                    jumpToOnlineBank();
                } else {
                    //fragment不可见，标记待处理
                    resumePending = true;
                }
            }
        }, 1500);
        jumping = true;
    }

    public void handleSchemaState(Context context) {
        // State 4 is set by the puller's arrive callback. The stored URL is also checked because
        // only a successful response fills it.
        if (ebank.getSchemaPullState() == 4 && !TextUtils.isEmpty(ebank.sdk$SchemaJumpUrl)) {
            if (jumping) {//客户误点过快
                return;
            }
            //用户点击时schema已准备好，直接跳转
            AppUtils.openOuterApp(fragment.getActivity(), ebank.sdk$SchemaJumpUrl);
            scheduleJump();
        } else if (ebank.getSchemaPullState() == 3) {
            //用户点击时请求还在进行中，注册广播等待结果
            registerReceiver2(context);
            // State 3 is set once the request has been issued; this indicator stays up until
            // onSchemaReceived dismisses it.
            LoadingHandler.getInstance().showLoading(fragment.getActivity());
        } else { //其他情况都使用普通跳转
            jumpToOnlineBank();
        }
    }

    public void unregisterReceiver2(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The schema argument only decides between success and failure. The URL actually opened is the
     * one the puller stored on the ebank before broadcasting.
     */
    public void onSchemaReceived(String schema) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        LoadingHandler.getInstance().dismissRightNow(fragment.getActivity());

        if (TextUtils.isEmpty(schema)) {//抓取schema失败，转普通跳转
            jumpToOnlineBank();
        } else {
            AppUtils.openOuterApp(activity, ebank.sdk$SchemaJumpUrl);
            scheduleJump();
        }
    }

    /**
     * Routes to the "h5onlinebank" controller with the bank's web URL and id. Only a successful
     * result is forwarded to the pay controller, as an event with the result code and message;
     * other results are dropped here.
     */
    private void jumpToOnlineBank() {
        FragmentActivity activity = fragment.getActivity();
        ControllerRouter.route("h5onlinebank", activity, ControllerJsonBuilder.getH5OnLineBankJson(ebank.ebankUrl, ebank.bankId), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    //处理跳转结果
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.deal(new BaseEvent(result.code, result.msg));
                    }
                }
            }
        });
    }

    /**
     * 跳转返回的时候，需要查一次单，看是不是支付成功
     */
    public void queryOrderAfterJump(FragmentActivity activity) {
        // The flag is cleared right after the query is issued, so each hidden-page jump triggers
        // at most one order query.
        if (resumePending) { //如果是跳转了，返回后需要查订单信息，看看是否支付成功
            Train.get(new QueryOrderTicket(PayConstants2.orderId))
                    .of(activity)
                    .exe(new IReceiver() {
                        protected void handleOrderInfo(QueryOrderInfo data) {
                            // Only a paid order acts. If the pay controller exists it receives a
                            // "000000" event. Otherwise the activity is finished and the code is
                            // passed to ExitUtil. The success toast shows in both cases.
                            if (data.isPaySuccess()) {
                                BaseController baseController = (BaseController) ControllerRouter.getController("pay");
                                if (baseController != null) {
                                    BaseEvent baseEvent = new BaseEvent("000000", null, activity);
                                    baseController.deal(baseEvent);
                                } else {
                                    LogicUtil.finishActivity(activity);
                                    ExitUtil.failCallback("000000", null);
                                }
                                ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                            }
                        }

                        @Override
                        protected void success(Object data) {
                            handleOrderInfo((QueryOrderInfo) data);
                        }
                    });

            resumePending = false;
        }
    }

    /**
     * Static, so it holds only the handler it is given. It forwards only intents whose action
     * matches the puller's broadcast, passing the "schema" extra, which is null when the pull
     * failed.
     */
    public static class SchemaReceiver extends BroadcastReceiver {

        EbankSchemaHandler handler;

        public SchemaReceiver(EbankSchemaHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.netease.epaysdk.EBANK_SCHEMA_QUERY".equals(intent.getAction())) {
                String schema = intent.getStringExtra("schema");
                handler.onSchemaReceived(schema);
            }
        }
    }
}
