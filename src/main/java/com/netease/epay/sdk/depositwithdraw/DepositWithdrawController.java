/*
 * Entry point of the deposit/withdraw flow. The constructor reads two optional settings from the
 * JSON, and start opens DWTransparentActivity with no extras. deal resets the shared card index
 * and DWData, then exits through exitSDK when no callback was given, or otherwise through the
 * callback with the event's code and message.
 */
package com.netease.epay.sdk.depositwithdraw;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import org.json.JSONObject;

public class DepositWithdrawController extends BaseController {

    /**
     * Static and shared by the dialogs in this flow, which read it through Card.getSelectedCard*
     * lookups. -100 is the value deal restores.
     */
    public static int selectedCardIndex = -100;
    private boolean showSuccessPage = false;
    private CBGAccountDetail.CBGBalanceInfo balanceInfo = null;

    @Keep
    public DepositWithdrawController(JSONObject obj, ControllerCallback controllerCallback) {
        super(obj, controllerCallback);
        if (obj != null) {
            showSuccessPage = obj.optBoolean("showWithDrawSuccessPage");
            // opt returns the stored object as is, so a missing key gives null, and a value of any
            // other type makes this cast throw ClassCastException.
            balanceInfo = (CBGAccountDetail.CBGBalanceInfo) obj.opt("cbgBalanceInfo");
        }
    }

    public boolean getShowSuccessPage() {
        return showSuccessPage;
    }

    public CBGAccountDetail.CBGBalanceInfo getBalanceInfo() {
        return balanceInfo;
    }

    @Override
    @Keep
    public void start(Context context) {
        DWTransparentActivity.launch(context, null);
    }

    @Override
    public void deal(BaseEvent event) {
        // Reset before exiting so that a later run of the flow does not start with the previous
        // card selection or data.
        selectedCardIndex = -100;
        DWData.initData();
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
    }
}
