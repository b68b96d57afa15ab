/*
 * Turns certain failed deposit/withdraw responses into an add-card suggestion dialog. create()
 * returns KaolaSuggestActionHandler in the Kaola scene and this base class otherwise, so
 * subclasses can change the handling. handleSuggestAction accepts only two return codes, tracks
 * that the suggestion occurred, and shows a two-button dialog whose text comes from the response.
 * Cancel reports the original code and description to the "dw" controller together with the
 * activity. Add-card routes to the card module and, whatever the result, reports the same code and
 * description without the activity. Each choice is tracked before it acts.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.wallet.R;

public class SuggestActionHandler {

    public static SuggestActionHandler create() {
        if (CoreData.inKaola()) {
            return new KaolaSuggestActionHandler();
        } else {
            return new SuggestActionHandler();
        }
    }

    // Offers to add a bank card for the suggest-action return codes; returns false for any other code
    protected boolean handleSuggestAction(final FragmentActivity activity, final NewBaseResponse response) {
        // Returning false tells the caller the response was not consumed, so it must handle any
        // other code itself.
        if (!"080003".equals(response.retcode) && !"040090".equals(response.retcode)) {
            return false;
        }
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", response.retcode, response.retdesc);
        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return response.retdesc;
            }

            @Override
            public String getLeft() {
                return activity.getString(R.string.epaysdk_cancel);
            }

            @Override
            public String getRight() {
                return activity.getString(R.string.epaysdk_add_bankcard);
            }

            @Override
            public void leftClick() {
                DATrackUtil.trackSuggestActionOccur("close", response.retcode, response.retdesc);
                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                if (controller != null) {
                    // Passes the original failure code and description, so the controller sees the
                    // same error the user just dismissed.
                    BaseEvent baseEvent = new BaseEvent(response.retcode, response.retdesc, activity);
                    controller.deal(baseEvent);
                }
            }

            @Override
            public void rightClick() {
                DATrackUtil.trackSuggestActionOccur("addCard", response.retcode, response.retdesc);
                ControllerRouter.route("card", activity, ControllerJsonBuilder.getCardJson(false, 4, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Runs for every add-card result, successful or not, and always reports
                        // the original failure code rather than the card outcome.
                        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                        if (controller != null) {
                            BaseEvent baseEvent = new BaseEvent(response.retcode, response.retdesc);
                            controller.deal(baseEvent);
                        }
                    }
                });
            }
        };
        TwoButtonMessageFragment.getInstance(callback).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
        // true means the dialog is now showing and the caller should stop handling this response.
        return true;
    }
}
