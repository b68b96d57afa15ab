/*
 * Turns certain payment error codes into a two-button dialog in the host activity, and returns
 * whether a dialog was shown so the caller can handle other errors itself. Code 017109 offers two
 * choices: change the payment method, or raise the limit through the "face" controller. Codes
 * 017110 and 017111 offer changing the method or ending the payment with the error. Changing the
 * method stays inside PayingActivity when the host is one. Otherwise the business type is reset
 * and PayingActivity is restarted.
 */
package com.netease.epay.sdk.pay.flow;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PaySelectorFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class PayErrorHelper {
    /**
     * Copied onto the pay controller after the limit-raise route returns; it is skipped when null
     * or empty, as with the no-argument constructor.
     */
    private String pendingPayMethod;

    public PayErrorHelper(){

    }

    public PayErrorHelper(String payMethod){
        this.pendingPayMethod = payMethod;
    }

    public boolean showErrorDialog(final NewBaseResponse response, final FragmentActivity hostActivity) {
        if (response == null || hostActivity == null) {
            return false;
        }

        TwoButtonMessageFragment.ITwoBtnFragCallback fragmentCallback = null;
        if ("017109".equals(response.retcode)) {
            //017109：弹窗提示换支付方式或升额
            fragmentCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getLeft() {
                    return hostActivity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public String getRight() {
                    return hostActivity.getResources().getString(R.string.epaysdk_up_limit);
                }

                @Override
                public void leftClick() {
                    if (hostActivity instanceof PayingActivity) {
                        //在支付页面内直接切换支付方式
                        PaySelectorFragment.requestMarketing(hostActivity);
                    } else {
                        //其他页面先重置业务类型，再重新打开支付页面
                        resetBizToEpay();
                        hostActivity.finish();
                        PayingActivity.start(hostActivity);
                    }
                }

                @Override
                public void rightClick() {
                    //通过"face"接口实现升额
                    ControllerRouter.route("face", hostActivity, ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // This runs for any result of the face route, success or not: the
                            // payment page is restarted either way, and the pending method is
                            // copied only when the pay controller exists.
                            PayController payController = (PayController) ControllerRouter.getController("pay");
                            if (payController != null && !TextUtils.isEmpty(pendingPayMethod)) {
                                payController.pendingPayMethod = pendingPayMethod;
                            }
                            resetBizToEpay();
                            hostActivity.finish();
                            PayingActivity.start(hostActivity);
                        }
                    });
                }
            };
        } else if ("017110".equals(response.retcode) || "017111".equals(response.retcode)) {
            //017110、017111：弹窗提示换支付方式或结束支付
            fragmentCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getRight() {
                    return hostActivity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    // Ending the payment finishes the host and passes the error code and
                    // description to the pay controller, or directly to ExitUtil when no pay
                    // controller is registered.
                    hostActivity.finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        BaseEvent baseEvent = new BaseEvent(response.retcode, response.retdesc, hostActivity);
                        payController.deal(baseEvent);
                    } else {
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public void rightClick() {
                    if (hostActivity instanceof PayingActivity) {
                        //在支付页面内直接切换支付方式
                        PaySelectorFragment.requestMarketing(hostActivity);
                    } else {
                        //其他页面先重置业务类型，再重新打开支付页面
                        resetBizToEpay();
                        hostActivity.finish();
                        PayingActivity.start(hostActivity);
                    }
                }
            };

        }
        // Any other retcode leaves the callback null, so no dialog is shown and false is returned.
        if (fragmentCallback != null) {
            TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(fragmentCallback);
            LogicUtil.showFragmentInActivity(fragment, hostActivity);
            return true;
        }

        return false;
    }

    /**
     * 业务类型为802时，重置为BIZ_Epay
     */
    private void resetBizToEpay() {
        // Only business type 802 is replaced by BIZ_Epay; any other type is left as it is before
        // the payment page restarts.
        if (CoreData.biz.type() == 802) {
            CoreData.biz = BizType.BIZ_Epay;
        }
    }

}
