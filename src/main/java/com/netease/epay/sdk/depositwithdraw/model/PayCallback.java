/*
 * Handles the server reply to a deposit or withdrawal submission. success stores the returned id
 * and amounts, broadcasts a wallet refresh and copies finish-time text onto the selected card.
 * Users without a short password are first routed through the "setPwd" controller. Then succ_exit
 * shows a toast and either opens the withdrawal success page or sends a "000000" event to the "dw"
 * controller. Balance and change-bank failures get a two-button dialog; other failures use
 * NetCallback's default handling plus an empty hook.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositWithdrawBasePresenter;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.depositwithdraw.ui.WithdrawSuccActivity;

import org.json.JSONObject;

public class PayCallback<T> extends NetCallback<DepositWithdraw> {

    /**
     * Filled in success and read later inside succ_exit's runnable. A null value, whether unset or
     * absent from the result, means the final event carries no withdrawId object.
     */
    private String withdrawId = null;
    /**
     * Copied from the result alongside withdrawId and only used to fill the success page's Bundle.
     */
    private String totalAmount;
    private String actualAmount;
    private String handFee;

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        DWTransparentActivity.start(activity, null);
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        DepositWithdrawBasePresenter.showValidateFragment(activity);
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (ErrorCode.balanceErrorList.contains(response.retcode) || ErrorCode.changeBankList.contains(response.retcode)) {
            TwoButtonMessageFragment.ITwoBtnFragCallback o = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    // The left button ends the flow by handing the failed response to the "dw"
                    // controller; if that controller is no longer registered, the click does
                    // nothing.
                    DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                    if (controller != null) {
                        controller.deal(new BaseEvent(response, activity));
                    }
                }

                @Override
                public String getRight() {
                    return "更换支付方式";
                }

                @Override
                public void rightClick() {
                    // Only works from DepositWithdrawActivity, where it reopens the card sheet;
                    // from any other activity the right button is a no-op.
                    if (activity instanceof DepositWithdrawActivity) {
                        ((DepositWithdrawActivity) activity).showCardSheet();
                    }
                }
            };
            // Kaola builds use their own TwoButtonMessageFragment, shown directly through the
            // fragment manager; others go through LogicUtil.
            if (CoreData.inKaola()) {
                com.netease.epay.sdk.base_kl.ui.TwoButtonMessageFragment.getInstance(o)
                        .show(activity.getSupportFragmentManager(), com.netease.epay.sdk.base_kl.ui.TwoButtonMessageFragment.class.getName());
            } else {
                LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(o), activity);
            }
        } else {
            super.onUnhandledFail(activity, response);
            // Runs after the default failure handling; it is empty here, so a subclass can
            // override it to add handling after the default.
            other_toast_issue(response, activity);
        }
    }

    protected void other_toast_issue(NewBaseResponse response, FragmentActivity activity) {
    }

    @Override
    public void success(FragmentActivity activity, DepositWithdraw result) {
        withdrawId = result.withdrawId;
        totalAmount = result.totalAmount;
        actualAmount = result.actualAmount;
        handFee = result.handFee;
        // The wallet screens reload the balance on this.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("epaysdk.wallet.refresh"));
        // Only non-empty text is copied, and only when selectedCardIndex resolves to a card, so
        // later getSelectedCardFinishDesp reads return the new value.
        if (!TextUtils.isEmpty(result.finishTimeDesc) && Card.getSelectedCard(DepositWithdrawController.selectedCardIndex) != null) {
            Card.getSelectedCard(DepositWithdrawController.selectedCardIndex).finishTimeDesc = result.finishTimeDesc;
        }
        // Users without a short password are sent to set one first; dealResult ignores the
        // outcome, so succ_exit runs whether or not a password was set.
        if (BaseData.hasShortPwd) {
            succ_exit(activity);
        } else {
            ControllerRouter.route("setPwd", activity, ControllerJsonBuilder.getSetPwdJson(false, false, null), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    succ_exit(activity);
                }
            });
        }
    }

    private void succ_exit(final FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(null, activity);
        ToastResult.makeToast(activity, true, CoreData.biz.type() == 2 ? "充值成功" : "提现申请成功").show();

        // Only an SdkActivity gets the closing step; from any other activity the flow stops after
        // the toast.
        if (activity instanceof SdkActivity) {
            UIDispatcher.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {

                    // Looked up when the runnable runs; if the "dw" controller is gone, the SDK's
                    // success callback fires directly.
                    DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                    if (controller != null) {
                        // The success page is used only for NEPAY scenes with biz type 3 and a
                        // controller that asks for it. The activity is finished first, then still
                        // used as the context to start WithdrawSuccActivity with the stored
                        // amounts.
                        if (CoreData.scenes == EpayScenes.NEPAY && CoreData.biz.type() == 3 && controller.getShowSuccessPage()) {
                            activity.finish();
                            Bundle params = new Bundle();
                            params.putString("withdrawId", withdrawId);
                            params.putString("totalAmount", totalAmount);
                            params.putString("actualAmount", actualAmount);
                            params.putString("handFee", handFee);

                            JumpUtil.go2Activity(activity, WithdrawSuccActivity.class, params);
                        } else {
                            // Otherwise the controller gets a success-code event, with
                            // {"withdrawId": ...} attached only when an id was returned.
                            BaseEvent baseEvent = new BaseEvent("000000", null, activity);
                            if (withdrawId != null) {
                                JSONObject object = new JSONObject();
                                LogicUtil.jsonPut(object, "withdrawId", withdrawId);
                                baseEvent.obj = object;
                            }
                            controller.deal(baseEvent);
                        }
                    } else {
                        ExitUtil.successCallback();
                    }
                }
            }, 500);
        }
    }
}
