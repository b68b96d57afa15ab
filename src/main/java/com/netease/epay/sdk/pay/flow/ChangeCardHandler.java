/*
 * Turns a server response into an optional change-card dialog: only retcode "016011" on a host
 * other than CardPayActivity produces a two-button dialog showing retdesc. The left button calls
 * PaySelectorFragment.requestMarketing when the host is PayingActivity. The right button re-signs
 * the currently selected card through the "card" controller. On success it stores the new
 * quick-pay id on PayController and restarts PayingActivity; on failure it hands the original code
 * to PayController, or to the exit callback. Both buttons track an event with the selected card's
 * bank and quick-pay ids.
 */
package com.netease.epay.sdk.pay.flow;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PaySelectorFragment;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeCardHandler {

    /**
     * Copied from the response; both stay null when the constructor gets null, so no dialog is
     * shown later.
     */
    String retcode;
    String retdesc;

    public ChangeCardHandler(NewBaseResponse response) {
        if (response != null) {
            this.retcode = response.retcode;
            this.retdesc = response.retdesc;
        }
    }

    /**
     * Returns true only when the dialog was shown; returns false for a null activity, any other
     * retcode, or a CardPayActivity host.
     */
    public boolean showChangeCardDialog(final FragmentActivity activity) {
        if (activity != null) {

            if ("016011".equals(retcode)) {//更换支付方式

                if (activity instanceof CardPayActivity)
                    //判断是否在支付页，处于支付页不弹框，处于选取页弹框
                    return false;

                callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public String getMsg() {
                        return retdesc;
                    }

                    @Override
                    public String getLeft() {
                        return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                    }

                    @Override
                    public String getRight() {
                        return activity.getResources().getString(R.string.epaysdk_go_re_add_card);
                    }

                    @Override
                    public void leftClick() {//点击选择更换支付方式
                        if (activity instanceof PayingActivity) {
                            PaySelectorFragment.requestMarketing(activity);
                        }
                        // The selected payment option is shared state in PayConstants2 and yields
                        // card details only when it is a Card; otherwise the tracked ids are empty
                        // strings.
                        Card card = null;
                        if (PayConstants2.selectedChooser instanceof Card)
                            card = (Card) PayConstants2.selectedChooser;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("bankid", card != null ? card.bankId : "");
                        map.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
                        map.put("resultdesc", retdesc);
                        DATrackUtil.trackEvent("transferPaytypeClick", "pay", "payInfo", map);
                    }

                    @Override
                    public void rightClick() {//重新签约

                        Card card = null;
                        if (PayConstants2.selectedChooser instanceof Card)
                            card = (Card) PayConstants2.selectedChooser;
                        // The re-sign request is built from the selected card, or from null when
                        // the selection is not a card.
                        ControllerRouter.route("card", activity, ControllerJsonBuilder.getReSignCardJson(card), new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {

                                if (result.isSuccess) {
                                    String quickPayId = null;
                                    // optString returns an empty string for a missing key, so
                                    // quickPayId stays null only when the result object is not a
                                    // JSONObject.
                                    if (result.obj instanceof JSONObject) {
                                        quickPayId = ((JSONObject) result.obj).optString("quickPayId");
                                    }

                                    PayController payController = ((PayController) ControllerRouter.getController("pay"));
                                    if (payController != null)
                                        payController.reSignQuickPayId = quickPayId;

                                    // The current activity is finished before PayingActivity is
                                    // started from it, after the new quick-pay id has been stored
                                    // on the controller.
                                    activity.finish();
                                    PayingActivity.start(activity);
                                } else {

                                    fallbackToEpay();
                                }
                            }
                        });

                        // Tracked on every right click, independent of the re-sign outcome.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("bankid", card != null ? card.bankId : "");
                        map.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
                        map.put("resultdesc", retdesc);
                        DATrackUtil.trackEvent("addCardClick", "pay", "payInfo", map);
                    }

                    // On a failed re-sign, the original retcode and retdesc go to the pay
                    // controller as an event. With no controller, the SDK exits through the fail
                    // callback with that code.
                    private void fallbackToEpay() {
                        PayController payController = ((PayController) ControllerRouter.getController("pay"));
                        if (payController != null) {
                            payController.deal(new BaseEvent(retcode, retdesc, activity));
                        } else {//若PayController实例为空，则直接finish
                            ExitUtil.failCallback(retcode, retdesc);
                        }
                    }
                };

                if (callback != null) {
                    LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(callback), activity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set by showChangeCardDialog; each call that reaches the 016011 branch outside
     * CardPayActivity replaces it.
     */
    TwoButtonMessageFragment.ITwoBtnFragCallback callback;
}
