/*
 * Launches the SDK's account and wallet flows through one shared pattern: each entry point hands
 * the caller's context and EpayCallBack to FlowGuard.guard, together with a session from
 * FlowGuard.currentSession (with or without the context), a BizType and a ControllerCallback. When
 * guard delivers its ControllerResult, that callback routes to a named controller ("modifyPwd",
 * "resetPwd", "card", "wallet", "verifyPwd" and so on), passing JSON from ControllerJsonBuilder.
 * Most flows give the route no callback of their own. The wallet exit flows and the face flow
 * supply one, and finish the flow through ExitUtil once the routed controller reports back.
 */
package com.netease.epay.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

/**
 * 封装各个SDK调用的入口
 */
public class AccountFlows {
    /**
     * 修改密码
     *
     * @param context
     * @param callBack
     */
    public static void openModifyPwd(final Context context, final EpayCallBack callBack) {
        // The route starts only inside dealResult, so nothing is opened until guard hands back a
        // ControllerResult. Every flow here passes true as guard's sixth argument.
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_MODIFY_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The modifyPwd controller gets no JSON and no result callback, only the activity
                // carried by guard's result.
                ControllerRouter.route("modifyPwd", controllerResult.activity, null, null);
            }
        }, true);
    }

    /**
     * 设置支付密码
     *
     * @param context
     * @param callBack
     */
    public static void openSetPwd(final Context context, final EpayCallBack callBack) {
        // The password flows take their session from currentSession() without the context, while
        // the wallet, add-card and face flows pass it in.
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_SET_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Shares the resetPwd controller with openForgetPwd. The two differ only in
                // BizType and in the second argument to getResetPwdJson: 2 here and 1 there.
                ControllerRouter.route("resetPwd", controllerResult.activity, ControllerJsonBuilder.getResetPwdJson(false, 2), null);
            }
        }, true);
    }

    /**
     * 找回支付密码
     *
     * @param context
     * @param callBack
     */
    protected static void openForgetPwd(final Context context, final EpayCallBack callBack) {
        // Protected, unlike the set and modify flows, so only this package or a subclass can start
        // it.
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_FORGET_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("resetPwd", controllerResult.activity, ControllerJsonBuilder.getResetPwdJson(false, 1), null);
            }
        }, true);
    }

    /**
     * 身份认证
     *
     * @param context
     * @param callBack
     */
    public static void openIdentify(final Context context, final EpayCallBack callBack) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_IDENTIFY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Reuses the card controller that openAddCard also routes to. Here getCardJson
                // gets 5 and no bank id, while openAddCard passes 3 and the caller's bankId.
                ControllerRouter.route("card", controllerResult.activity, ControllerJsonBuilder.getCardJson(false, 5, null), null);
            }
        }, true);
    }

    /**
     * 注销风险
     *
     * @param context
     * @param callBack
     */
    public static void openCloseRisk(final Context context, final EpayCallBack callBack) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_CLOSE_GENERAL, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // getCloseRiskJson(2) is the only input, and the route has no result callback, so
                // this class does not see the close_risk outcome.
                ControllerRouter.route("close_risk", controllerResult.activity, ControllerJsonBuilder.getCloseRiskJson(2), null);
            }
        }, true);
    }

    /**
     * 钱包主页
     *
     * @param context
     * @param callBack
     */
    public static void openWallet(final Context context, final EpayCallBack callBack) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_WALLET, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The inner callback runs when the wallet controller reports back, and it alone
                // ends the flow for openWallet.
                ControllerRouter.route("wallet", controllerResult.activity, null, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Sets CoreData.biz back to BIZ_WALLET and clears wallet mode before
                        // ExitUtil.clearAll gets an event built from the controller's success flag
                        // and message, tagged with the wallet's biz type.
                        CoreData.biz = BizType.BIZ_WALLET;
                        CoreData.isOnWalletMode = false;
                        EpayEvent exitEvent = new EpayEvent();
                        exitEvent.biztype = BizType.BIZ_WALLET.type();
                        exitEvent.isSucc = controllerResult.isSuccess;
                        exitEvent.desp = controllerResult.msg;
                        ExitUtil.clearAll(exitEvent);
                    }
                });
            }
        }, true);
    }

    /**
     * 钱包主页，Result有返回值
     *
     * @param context
     * @param callBack
     */
    public static void openWalletForResult(final Context context, final EpayCallBack callBack) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_WALLET, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Exit handling is the same as in openWallet. It differs in passing
                        // getWalletJson(1) rather than null, and in the extra false given to
                        // guard.
                        ControllerRouter.route("wallet", controllerResult.activity, ControllerJsonBuilder.getWalletJson(1), new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult controllerResult) {
                                CoreData.biz = BizType.BIZ_WALLET;
                                CoreData.isOnWalletMode = false;
                                EpayEvent exitEvent = new EpayEvent();
                                exitEvent.biztype = BizType.BIZ_WALLET.type();
                                exitEvent.isSucc = controllerResult.isSuccess;
                                exitEvent.desp = controllerResult.msg;
                                ExitUtil.clearAll(exitEvent);
                            }
                        });
                    }
                }, true, false);
    }

    /**
     * 钱包主页
     *
     * @param context
     * @param callBack
     */
    protected static void openWalletSimple(final Context context, final EpayCallBack callBack) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_WALLET, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Passes getWalletJson(2) with no result callback. Unlike the other two
                        // wallet flows, it does no CoreData reset or clearAll here.
                        ControllerRouter.route("wallet", controllerResult.activity, ControllerJsonBuilder.getWalletJson(2), null);
                    }
                }, true, false);
    }

    /**
     * 验证短密码
     *
     * @param context
     * @param callBack
     * @param cachedPwd
     * @param partnerId
     */
    protected static void verifyShortPwd(final Context context, final EpayCallBack callBack, final String cachedPwd, final String partnerId) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_VERIFY_SHORT_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Short and long verification share the verifyPwd controller. This one passes 1
                // and 2 as the first two arguments and verifyLongPwd passes 2 and 3, each followed
                // by the caller's cached password and partner id.
                ControllerRouter.route("verifyPwd", controllerResult.activity, ControllerJsonBuilder.getVerifyPwdJson(
                        1, 2, cachedPwd, partnerId), null);
            }
        }, true);
    }

    /**
     * 验证长密码
     *
     * @param context
     * @param callBack
     * @param cachedPwd
     * @param partnerId
     */
    protected static void verifyLongPwd(final Context context, final EpayCallBack callBack, String cachedPwd, String partnerId) {
        // cachedPwd and partnerId are not declared final but are only read, so the anonymous
        // callback can capture them as effectively final.
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_VERIFY_LONG_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("verifyPwd", controllerResult.activity, ControllerJsonBuilder.getVerifyPwdJson(
                        2, 3, cachedPwd, partnerId), null);
            }
        }, true);
    }

    /**
     * 验证短信
     *
     * @param context
     * @param callBack
     * @param mobile
     * @param partnerId
     */
    protected static void verifySms(final Context context, final EpayCallBack callBack, final String mobile, final String partnerId, final boolean isOnlyReset, String quickId, String state) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_VERIFY_SMS, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // TextUtils.isEmpty treats null and "" alike, so with no state the plain SMS JSON
                // is built and quickId is ignored. Any non-empty state switches to getQuickJson,
                // which also gets quickId and state. For example, state null gives
                // getSMSJson(mobile, partnerId, isOnlyReset).
                JSONObject json = TextUtils.isEmpty(state)
                        ? ControllerJsonBuilder.getSMSJson(mobile, partnerId, isOnlyReset)
                        : ControllerJsonBuilder.getQuickJson(mobile, partnerId, isOnlyReset, quickId, state);
                // Routes with the caller's context, not controllerResult.activity as most flows
                // here do. verifyFinger does the same.
                ControllerRouter.route("verifySms", context, json, null);
            }
        }, true);
    }

    /**
     * 添加银行卡
     *
     * @param context
     * @param callBack
     * @param bankId
     */
    static void openAddCard(final Context context, final EpayCallBack callBack, final String bankId) {
        // openAddCard and verifyFace are package-private, so only code in this package can start
        // them.
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_ADD_CARD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("card", controllerResult.activity, ControllerJsonBuilder.getCardJson(false, 3, bankId), null);
            }
        }, true);
    }

    /**
     * 指纹验证
     *
     * @param context
     * @param callBack
     * @param sharedToken
     */
    protected static void verifyFinger(final Context context, final EpayCallBack callBack, final String sharedToken) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(), BizType.BIZ_VERIFY_FINGER, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The finger JSON carries 4, true and the caller's sharedToken, and the route has
                // no result callback.
                ControllerRouter.route("finger", context, ControllerJsonBuilder.getFingerJson(4, true, sharedToken), null);
            }
        }, true);
    }

    /**
     * 人脸识别验证
     *
     * @param context
     * @param callBack
     * @param sharedToken
     */
    static void verifyFace(final Context context, final EpayCallBack callBack, final String sharedToken) {
        FlowGuard.guard(context, callBack, FlowGuard.currentSession(context), BizType.BIZ_VERIFY_FACE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The face controller receives the sharedToken with "verify", and the nested
                // callback decides how the flow ends.
                ControllerRouter.route("face", controllerResult.activity, ControllerJsonBuilder.getFaceJson("verify", sharedToken), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // A failed face check ends the flow at once, passing on the controller's
                        // code and message.
                        if (!controllerResult.isSuccess) {
                            ExitUtil.failCallback(controllerResult.code, controllerResult.msg);
                        } else {
                            // With a short password already set, success is toasted and reported
                            // immediately. Otherwise the flow first routes to setPwd.
                            if (BaseData.hasShortPwd) {
                                ToastResult.makeToast(controllerResult.activity, true, R.string.epaysdk_sdk_ver_suc).show();
                                ExitUtil.successCallback();
                            } else {
                                // The warning text is looked up only when the result carries an
                                // activity. With none, getSetPwdJson gets null as its message.
                                ControllerRouter.route("setPwd", controllerResult.activity, ControllerJsonBuilder.getSetPwdJson(false, false, controllerResult.activity != null ? controllerResult.activity.getString(R.string.epaysdk_exit_liveness_warming) : null), new ControllerCallback() {
                                    @Override
                                    public void dealResult(ControllerResult controllerResult1) {
                                        // The toast uses the context passed to verifyFace rather
                                        // than an activity from the setPwd result, then the flow
                                        // reports success through ExitUtil.
                                        ToastResult.makeToast(context, true, R.string.epaysdk_sdk_ver_suc).show();
                                        ExitUtil.successCallback();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }, true);
    }
}
